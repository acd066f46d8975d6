/*
 * Wraps a nullable boolean for SQL BIT columns. It follows the same pattern as DbBigInt: setters
 * keep bNull in step, compareTo and equals treat two nulls as equal, and clone copies the value
 * and the flag.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This class is the Java type that matches a BIT SQL
 * value.
 */
public class DbBit extends DbValue {
    public boolean value;

    public boolean get() {
        return value;
    }

    public void set(boolean b) {
        value = b;
        bNull = false;
    }

    public void set(ResultSet rs, int nIndex) throws SQLException {
        value = rs.getBoolean(nIndex);
        // getBoolean gives false for SQL NULL, so wasNull decides the flag.
        bNull = rs.wasNull();
    }

    public void set(DbValue dbValue) {
        value = ((DbBit) dbValue).value;
        bNull = dbValue.bNull;
    }

    public String toString() {
        if (bNull)
            return "NULL";
        else
            return String.valueOf(value);
    }

    public DbBit() {
    }

    public DbBit(boolean value) {
        this.value = value;
        bNull = false;
    }

    public DbBit(DbColDesc desc) {
        super(desc);
    }

    /**
     * Any text other than "true", in any letter case, sets false; this includes "1" and "yes". A
     * null argument throws NullPointerException.
     */
    public void setValue(String strValue) {
        if (strValue.equalsIgnoreCase("true"))
            value = true;
        else
            value = false;

        bNull = false;
    }

    /**
     * The order is null < false < true.
     */
    public int compareTo(DbValue dbValue) {
        DbBit dbBit = (DbBit) dbValue;

        if (dbBit.bNull) {
            return bNull ? 0 : 1;
        } else if (bNull) {
            return dbBit.bNull ? 0 : -1;
        } else if (value == dbBit.value) {
            return 0;
        } else if (value) {
            return 1;
        } else {
            return -1;
        }
    }

    public boolean equals(DbValue dbValue) {
        DbBit dbBit = (DbBit) dbValue;

        if (dbBit.bNull != bNull)
            return false;
        if (bNull)
            return true;
        if (value != dbBit.value)
            return false;
        else
            return true;
    }

    public Object clone() {
        DbBit dbBit = new DbBit(desc);

        dbBit.bNull = bNull;
        dbBit.value = value;

        return dbBit;
    }
}
