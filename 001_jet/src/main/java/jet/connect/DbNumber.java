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
     * Compares the numbers whatever their types (null first); integer types are compared exactly,
     * others as doubles.
     */
    public int compare(DbNumber n) {
        // Null sorts first, and two nulls are equal.
        if (bNull || n.bNull)
            return bNull ? (n.bNull ? 0 : -1) : 1;
        if (isFloating() || n.isFloating())
            return Double.compare(doubleValue(), n.doubleValue());
        // A long comparison stays exact beyond 2^53, where doubles would merge neighbouring
        // values.
        return Long.compare(longValue(), n.longValue());
    }

    private boolean isFloating() {
        // DbDecimal is compared as a double as well, so digits beyond double precision are lost.
        return this instanceof DbReal || this instanceof DbDouble || this instanceof DbDecimal;
    }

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
