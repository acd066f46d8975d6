/*
 * Wraps a nullable long for SQL BIGINT columns, keeping the null state in the inherited bNull
 * flag, which every setter updates. It reads from a JDBC ResultSet, copies from other DbValue or
 * DbNumber objects, parses text, and narrows to the other primitive types by plain casts.
 * compareTo and equals cast their argument to DbBigInt, so they expect this same type.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <p/>
 * This class is the Java type that matches a SQL BIGINT value.
 */
public class DbBigInt extends DbNumber {
    public long value;

    public long get() {
        return value;
    }

    public void set(long l) {
        value = l;
        bNull = false;
    }

    public void set(ResultSet rs, int nIndex) throws SQLException {
        value = rs.getLong(nIndex);
        // getLong returns 0 for SQL NULL, so the wasNull call made right after it decides the
        // flag.
        bNull = rs.wasNull();
    }

    public int intValue() {
        // The cast keeps the low 32 bits, so 4294967297 becomes 1.
        return (int) value;
    }

    public String toString() {
        if (bNull)
            return "NULL";
        else
            return String.valueOf(value);
    }

    public DbBigInt() {
    }

    public DbBigInt(long value) {
        this.value = value;
        bNull = false;
    }

    public DbBigInt(DbColDesc desc) {
        super(desc);
    }

    public double doubleValue() {
        return (double) value;
    }

    public void set(DbValue dbValue) {
        value = ((DbBigInt) dbValue).value;
        bNull = dbValue.bNull;
    }

    public void setValue(DbNumber dbNumber) {
        // Other number types are converted through longValue. A null source sets only the flag and
        // leaves the old value in place.
        if (dbNumber instanceof DbBigInt)
            set(dbNumber);
        else {
            bNull = dbNumber.bNull;
            if (!bNull)
                value = dbNumber.longValue();
        }
    }

    public void setValue(String strValue) {
        // Text such as "1.5", or a null argument, makes parseLong throw NumberFormatException
        // before either field changes.
        value = Long.parseLong(strValue);
        bNull = false;
    }

    /**
     * Null sorts below every non-null value, and two nulls compare equal.
     */
    public int compareTo(DbValue dbValue) {
        DbBigInt dbBigInt = (DbBigInt) dbValue;

        if (dbBigInt.bNull) {
            return bNull ? 0 : 1;
        } else if (bNull) {
            return dbBigInt.bNull ? 0 : -1;
        } else if (value == dbBigInt.value) {
            return 0;
        } else if (value < dbBigInt.value) {
            return -1;
        } else {
            return 1;
        }
    }

    public float floatValue() {
        return (float) value;
    }

    public long longValue() {
        return value;
    }

    public boolean equals(DbValue dbValue) {
        DbBigInt dbBigInt = (DbBigInt) dbValue;

        if (dbBigInt.bNull != bNull)
            return false;
        if (bNull)
            return true;
        if (value != dbBigInt.value)
            return false;
        else
            return true;
    }

    public Object clone() {
        // The copy carries both the value and the null flag, and is built on the same desc.
        DbBigInt dbBigInt = new DbBigInt(desc);

        dbBigInt.bNull = bNull;
        dbBigInt.value = value;

        return dbBigInt;
    }

    public byte byteValue() {
        return (byte) value;
    }

    public short shortValue() {
        return (short) value;
    }
}
