/*
 * Shared constants and helpers for the format: the header tag and version, the byte sizes of
 * primitive fields, a column's on-disk width by SQL type, a blob-column test, and the modified
 * UTF-8 size of a string. getColLength feeds the per-level lengths that GroupWriter computes.
 */
package jet.ie;

import java.io.UTFDataFormatException;
import java.sql.Types;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;

public class PJFAux {
    public final static byte[] PJF_TAG = { 80, 74, 70 };
    public final static int PJF_VER_NO = 0x2000f;

    public final static String DEFAULT_ENCODING = "8859_1"; //ISO8859-1

    public final static int BooleanSize = 1,
                            ByteSize = 1,
                            UnsignedByteSize = 1,
                            ShortSize = 2 ,
                            UnsignedShortSize = 2 ,
                            IntSize = 4,
                            LongSize = 8,
                            FloatSize = 4,
                            DoubleSize = 8,
                            OffsetSize = LongSize,
                            UTCSize = LongSize,
                            NanosSize = IntSize;


    /**
     *
     * @return bytes of data length
     */
    public static int getColLength(DbColDesc col) {

        // Fixed-width types map to their primitive size. Character and binary types take a
        // two-byte length plus their precision, so VARCHAR(20) needs 22 bytes. TIMESTAMP is an
        // offset plus nanoseconds, 12 bytes, and blob columns take only an eight-byte offset.
        int sqlType = col.getSqlType();
    int bytes;
    switch (sqlType) {
        case Types.BIT:
            bytes=BooleanSize;
            break;
        case Types.TINYINT:
            bytes=ByteSize;
            break;
        case Types.SMALLINT:
            bytes=ShortSize;
            break;
        case Types.INTEGER:
            bytes=IntSize;
            break;
            case Types.BIGINT:
                    bytes = LongSize;
                    break;
        case Types.DATE:
        case Types.TIME:
            bytes=OffsetSize;
            break;
        case Types.TIMESTAMP:
            bytes=OffsetSize+NanosSize;
            break;
        case Types.DECIMAL:
        case Types.NUMERIC:
            // Side effect: the computed decimal byte count is stored on the column descriptor
            // before it is used.
            col.bigDecimalLength=DbBuffer.decimalNeedBytes(col);
                        bytes = UnsignedShortSize+
                                        col.bigDecimalLength;
                        break;
            case Types.REAL:
                    bytes = FloatSize;
                    break;
        case Types.FLOAT:
        case Types.DOUBLE:
            bytes=DoubleSize;
            break;
        case Types.LONGVARBINARY:
        case Types.LONGVARCHAR:
            // blob columns store an offset
            bytes=OffsetSize;
            break;
        case Types.BINARY:
        case Types.VARBINARY:
        case Types.CHAR:
        case Types.VARCHAR:
            bytes=UnsignedShortSize+col.getPrecision();
            break;
        default:
        // Any other SQL type is rejected with an unchecked exception.
        throw new RuntimeException("cannot support SQL type:"+sqlType);
    }
    return bytes;
    }
    static String spaces="                                                        ";
    /**
     * Uses four spaces per level; a depth needing more characters than the spaces string holds
     * throws StringIndexOutOfBoundsException.
     */
    public static String indent(int deep){
        return spaces.substring(0, deep*4);
    }


    /**
     * Only LONGVARBINARY and LONGVARCHAR count as blob columns, the same types getColLength sizes
     * as offsets.
     */
    public static boolean isBlobCol(int sqlType) {
    switch (sqlType) {
        case Types.LONGVARBINARY:
        case Types.LONGVARCHAR:
            return true;
        default:
            return false;
    }
    }

    /**
     * Returns the size of the string in modified UTF-8 form,
     * including the 2-byte length prefix.
     * @param s the string to measure
     * @throws UTFDataFormatException if the encoded data exceeds 65535 bytes
     */
    public static int UTFSize(String s) throws UTFDataFormatException {
        int len = s.length();
        int dataLen = 0;
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // Character 0 falls outside this range and so counts two bytes, as in modified UTF-8.
            // "aé€" measures 1 + 2 + 3 = 6 bytes and is returned as 8 with the length prefix.
            if ((c >= 0x0001) && (c <= 0x007F)) {
                dataLen += 1;
            } else if (c > 0x07FF) {
                dataLen += 3;
            } else {
                dataLen += 2;
            }
        }
        if (dataLen > 65535)
            throw new UTFDataFormatException();
        return dataLen + 2;
    }
}
