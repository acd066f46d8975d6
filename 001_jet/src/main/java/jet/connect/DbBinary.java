/*
 * Holds a nullable byte array for binary SQL columns. For a LONGVARBINARY descriptor,
 * set(ResultSet, int) drains the column's stream in BLOB-sized chunks and grows value to fit;
 * other column types take getBytes directly. Copying from another DbBinary allocates a fresh
 * array, while set(byte[]) and clone keep a reference to the same array. Comparison and equality
 * throw Error.
 */
package jet.connect;

import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This class is the Java type that matches a BINARY SQL
 * value.
 */
public class DbBinary extends DbValue {
    public byte[] value;

    public byte[] get() {
        return value;
    }

    public void set(byte[] aValue) {
        this.value = aValue;
        bNull = false;
    }

    /**
     * Read chunk of 4096 bytes.
     */
    static private final int BLOB = 0x1000;

    public void set(ResultSet rs, int nIndex) throws SQLException {
        try {
            if (desc.getSqlType() == Db.SQL_LONGVARBINARY) {
                value = null;
                InputStream is = rs.getBinaryStream(nIndex);
                if (is != null) {
                    int nTotalRead = 0;
                    byte[] tmpBuf = new byte[BLOB];
                    while (true) {
                        int nRead = is.read(tmpBuf);
                        if (nRead == -1)
                            break;
                        else {
                            // Grows the array to exactly the byte count so far. For example, reads
                            // of 4096 and then 100 bytes give arrays of 4096 and then 4196 bytes,
                            // and the earlier content is copied each time.
                            if (value == null || value.length < nTotalRead + nRead) {
                                byte[] tmp = new byte[nTotalRead + nRead];
                                if (value != null && value.length > 0) {
                                    System.arraycopy(value, 0, tmp, 0, value.length);
                                }
                                value = tmp;
                            }
                            System.arraycopy(tmpBuf, 0, value, nTotalRead, nRead);
                            nTotalRead += nRead;
                        }
                    }
                    is.close();
                }
                // If the stream is null or yields no bytes, value stays null and the value reads
                // as NULL.
                bNull = (value == null);
            } else {
                value = rs.getBytes(nIndex);
                bNull = rs.wasNull();
            }
        } catch (Exception e) {
            // A read failure leaves the value null, not a partial or earlier result.
            value = null;
            bNull = true;
        }
    }

    public void set(DbValue value) {
        // When the source is null, the old array is kept and only the flag changes.
        if (!value.bNull) {
            byte[] temp = ((DbBinary) value).value;
            this.value = new byte[temp.length];
            System.arraycopy(temp, 0, this.value, 0, temp.length);
        }
        this.bNull = value.bNull;
    }

    public String toString() {
        // String.valueOf on a byte array prints the Object text (type and hash), not the bytes.
        if (bNull)
            return "NULL";
        else
            return String.valueOf(value);
    }

    public DbBinary() {
    }

    public DbBinary(DbColDesc desc) {
        super(desc);
    }

    public void setValue(String strValue) {
        // getBytes uses the platform default charset.
        value = strValue.getBytes();
        bNull = false;
    }

    public int compareTo(DbValue dbValue) {
        throw new Error("Can not compare binary.");
    }

    public boolean equals(DbValue dbValue) {
        throw new Error("Can not compare binary.");
    }

    public Object clone() {
        DbBinary dbBinary = new DbBinary(desc);

        dbBinary.bNull = bNull;
        // The clone refers to the same array, so changing its bytes changes this value too.
        dbBinary.value = value;

        return dbBinary;
    }
}
