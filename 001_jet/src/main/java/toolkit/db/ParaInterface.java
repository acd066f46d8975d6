package toolkit.db;

/**
 * A procedure parameter as the value checks see it: its SQL type and the radix of its numbers.
 */
public interface ParaInterface {
    public int getSQLType();

    /**
     * The radix in which this parameter's numeric values are written.
     */
    public int getRadix();
}
