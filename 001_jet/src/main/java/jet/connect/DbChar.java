/*
 * Wraps a nullable string for character SQL columns. When it reads from a ResultSet, it trims the
 * text to the column precision unless the column is LONGVARCHAR. Then, depending on the
 * descriptor's NOTAUTOENCODE and ENCODE bits, it may rebuild the text by reading its
 * default-charset bytes as ISO-8859-1 characters. getRaw and setRaw convert between the string and
 * bytes in the descriptor's encoding name. compareTo can ignore case when the descriptor says so,
 * but equals is always case-sensitive.
 */
package jet.connect;

import guitools.toolkit.JDebug;

import java.io.UnsupportedEncodingException;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This class is the Java type that matches a CHAR SQL
 * value.
 */
public class DbChar extends DbValue {
    public String value = "";

    final public String get() {
        return value;
    }

    /**
     * A null argument also marks the value null.
     */
    final public void set(String value) {
        this.value = value;
        if (this.value != null) {
            bNull = false;
        } else {
            bNull = true;
        }
    }

    public void set(ResultSet rs, int nIndex) throws SQLException {
        value = rs.getString(nIndex);
        bNull = rs.wasNull();

        if (value == null)
            bNull = true;
        else {
            try {
                // For example, with precision 5, "abcdefg" becomes "abcde".
                int maxSize = getColDesc().getPrecision();
                if (getColDesc().getSqlType() != Db.SQL_LONGVARCHAR
                    && value.length() > maxSize) {
                    value = value.substring(0, maxSize);
                }
                // Without NOTAUTOENCODE, the text is rebuilt only when it holds a character above
                // 0xff. With NOTAUTOENCODE, it is rebuilt only when ENCODE is also set.
                if (!desc.isNotAutoEncode()) {
                    // re-encode as 8859_1 only if any character is > 255
                    boolean restore = false;
                    int len = value.length();
                    for (int i = 0; i < len; i++) {
                        if (value.charAt(i) > 0xff) {
                            restore = true;
                            break;
                        }
                    }
                    if (restore) {
                        // Decoding as 8859_1 maps each byte to one char from 0 to 255, so the
                        // result's length equals the byte count.
                        String newValue = new String(value.getBytes(), "8859_1");
                        value = newValue;
                    }
                } else if (desc.isEncode()) {
                    String newValue = new String(value.getBytes(), "8859_1");
                    value = newValue;
                }
            } catch (Exception e) {
                // silently ignore exception if the string could not be restored
            }
        }
    }

    public void set(DbValue dbValue) {
        value = ((DbChar) dbValue).value;
        bNull = dbValue.bNull;
    }

    public String toString() {
        if (bNull)
            return "NULL";
        else
            return value;
    }

    public DbChar() {
    }

    public DbChar(String value) {
        this.value = value;
        bNull = false;
    }

    public DbChar(DbColDesc desc) {
        super(desc);
    }

    public void setValue(String strValue) {
        // Clears the null flag even when strValue is null, unlike set(String).
        value = strValue;
        bNull = false;
    }

    public int compareTo(DbValue dbValue) {
        DbChar dbChar = (DbChar) dbValue;
        int value;

        if (dbChar.bNull) {
            return bNull ? 0 : 1;
        } else if (bNull) {
            return dbChar.bNull ? 0 : -1;
        } else {
            // The local variable value shadows the field, which is why the field is reached as
            // this.value. Upper-casing both sides makes "abc" and "ABC" compare as 0. The raw
            // result is then reduced to -1, 0 or 1.
            if (desc.isIgnoreCase())
                value = this.value.toUpperCase().compareTo(dbChar.value.toUpperCase());
            else
                value = this.value.compareTo(dbChar.value);

            if (value == 0) {
                return 0;
            } else if (value < 0) {
                return -1;
            } else {
                return 1;
            }
        }
    }

    public boolean equals(DbValue dbValue) {
        // Unlike DbBigInt and DbBit, an argument of another type returns false instead of throwing
        // ClassCastException.
        if (dbValue instanceof DbChar) {
            DbChar dbChar = (DbChar) dbValue;
            if (dbChar.bNull != bNull)
                return false;
            if (bNull)
                return true;
            else
                return value.equals(dbChar.value);
        } else {
            return false;
        }
    }

    public Object clone() {
        DbChar dbChar = new DbChar(desc);

        dbChar.bNull = bNull;
        dbChar.value = value;

        return dbChar;
    }

    public byte[] getRaw() {
        byte[] val = null;
        try {
            // On an unsupported encoding name, the warning is logged and null is returned.
            val = value.getBytes(desc.getEncodingName());
        } catch (UnsupportedEncodingException e) {
            JDebug.WARNING(e);
        }
        return val;
    }

    public void setRaw(byte[] value) {
        try {
            // If decoding fails, the old value and flag are kept.
            this.value = new String(value, desc.getEncodingName());
            bNull = false;
        } catch (UnsupportedEncodingException e) {
            JDebug.WARNING(e);
        }
    }
}
