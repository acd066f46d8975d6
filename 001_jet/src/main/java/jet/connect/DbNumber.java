package jet.connect;

/**
 * Base of the numeric DbValue types; every number can be read as any primitive number type.
 */
public abstract class DbNumber extends DbValue {

    public DbNumber() {
    }

    public DbNumber(DbColDesc cd) {
        super(cd);
    }

    public abstract byte byteValue();

    public abstract short shortValue();

    public abstract int intValue();

    public abstract long longValue();

    public abstract float floatValue();

    public abstract double doubleValue();

    public abstract void setValue(DbNumber v);

    /**
     * Another number is converted through setValue(DbNumber); other values go to set.
     */
    public void setValue(DbValue v) {
        if (v instanceof DbNumber)
            setValue((DbNumber) v);
        else
            super.setValue(v);
    }
}
