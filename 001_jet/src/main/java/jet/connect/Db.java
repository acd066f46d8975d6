/*
 * Holds integer codes for SQL column types and for nullability, and turns either kind of code into
 * a printable name. The two converters are independent static switches with no shared state.
 * DbColDesc.toString uses toTypeString for its sqlType field. Value classes compare a descriptor's
 * sqlType against these codes, for example DbChar against SQL_LONGVARCHAR and DbBinary against
 * SQL_LONGVARBINARY.
 */
package jet.connect;

/**
 * <p>This class contains constants that represent JDBC Types.</p>
 */
public class Db {
    // Numbers indicating SQL types
    public final static int SQL_CHAR = 1;
    public final static int SQL_NUMERIC = 2;
    public final static int SQL_DECIMAL = 3;
    public final static int SQL_INTEGER = 4;
    public final static int SQL_SMALLINT = 5;
    public final static int SQL_FLOAT = 6;
    public final static int SQL_REAL = 7;
    public final static int SQL_DOUBLE = 8;
    public final static int SQL_DATE = 91;
    public final static int SQL_TIME = 92;
    public final static int SQL_TIMESTAMP = 93;
    public final static int SQL_VARCHAR = 12;
    public final static int SQL_LONGVARCHAR = -1;
    public final static int SQL_BINARY = -2;
    public final static int SQL_VARBINARY = -3;
    public final static int SQL_LONGVARBINARY = -4;
    public final static int SQL_BIGINT = -5;
    public final static int SQL_TINYINT = -6;
    public final static int SQL_BIT = -7;
    public final static int SQL_NULL = 0;
    public final static int SQL_OTHER = 1111;

    /**
     * Kept separate from SQL_NULL (0); toTypeString names it TYPE_NULL.
     */
    public final static int SQL_TYPE_NULL = -26803;

    // constants for Nullable
    public final static int SQL_NO_NULLS = 0;
    public final static int SQL_NULLABLE = 1;
    public final static int SQL_NULLABLE_UNKNOWN = 2;


    /**
     * Returns the type name without the SQL_ prefix. There is one case for each of the 22 type
     * constants above, so any listed code has a name. An unlisted code such as 42 falls to the
     * default and gets the text "Type unknown!" rather than an exception.
     */
    public static String toTypeString(int type) {
        String str;

        switch (type) {
            case SQL_CHAR:
                str = "CHAR";
                break;
            case SQL_DATE:
                str = "DATE";
                break;
            case SQL_DECIMAL:
                str = "DECIMAL";
                break;
            case SQL_DOUBLE:
                str = "DOUBLE";
                break;
            case SQL_FLOAT:
                str = "FLOAT";
                break;
            case SQL_INTEGER:
                str = "INTEGER";
                break;
            case SQL_LONGVARCHAR:
                str = "LONGVARCHAR";
                break;
            case SQL_NULL:
                str = "NULL";
                break;
            case SQL_TYPE_NULL:
                str = "TYPE_NULL";
                break;
            case SQL_NUMERIC:
                str = "NUMERIC";
                break;
            case SQL_OTHER:
                str = "OTHER";
                break;
            case SQL_REAL:
                str = "REAL";
                break;
            case SQL_SMALLINT:
                str = "SMALLINT";
                break;
            case SQL_TIME:
                str = "TIME";
                break;
            case SQL_TIMESTAMP:
                str = "TIMESTAMP";
                break;
            case SQL_VARCHAR:
                str = "VARCHAR";
                break;
            case SQL_BINARY:
                str = "BINARY";
                break;
            case SQL_LONGVARBINARY:
                str = "LONGVARBINARY";
                break;
            case SQL_VARBINARY:
                str = "VARBINARY";
                break;
            case SQL_BIGINT:
                str = "BIGINT";
                break;
            case SQL_TINYINT:
                str = "TINYINT";
                break;
            case SQL_BIT:
                str = "BIT";
                break;
            default:
                str = "Type unknown!";
        }

        return str;
    }


    /**
     * Reads its argument as a nullability code, not an SQL type, so toColAttrString(1) gives
     * NULLABLE even though 1 is also SQL_CHAR.
     */
    public static String toColAttrString(int type) {
        String str;

        switch (type) {
            case SQL_NO_NULLS:
                str = "NO_NULLS";
                break;
            case SQL_NULLABLE:
                str = "NULLABLE";
                break;
            case SQL_NULLABLE_UNKNOWN:
                str = "NULLABLE_UNKNOWN";
                break;
            // Unknown codes give an empty string, unlike the message from toTypeString.
            default:
                str = "";
        }

        return str;
    }
}
