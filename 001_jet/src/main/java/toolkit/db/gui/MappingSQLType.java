/*
 * Converts column type descriptions between three forms: GUI type names such as "Currency",
 * java.sql.Types codes, and Java class names such as "java.math.BigDecimal". The class-name form
 * is the hub for column metadata: mappingSQLTypeToInt turns a class name into a Types code, and
 * getColumnProperty turns that code into default size figures from iColProperty. The GUI-name
 * conversions form a separate pair that does not always round-trip; NUMERIC becomes "Currency",
 * which maps back to DECIMAL. All state is static, filled once when the class loads.
 */
package toolkit.db.gui;

import java.sql.Types;
import java.util.Hashtable;

/**
 * Mapping SQL Type to String and vice versa.<p>
 *
 * Mapping the column type of a database-table.
 */
public class MappingSQLType {

    //Basis Types (GUI).
    public static final String TYPE_INTEGER = "Integer";
    /**
     * The GUI names are matched by exact, case-sensitive equals in mapSQLTypeToInt.
     */
    public static final String TYPE_NUMBER = "Number";
    public static final String TYPE_STRING = "String";
    public static final String TYPE_DECIMAL = "Decimal";
    public static final String TYPE_CURRENCY = "Currency";
    public static final String TYPE_BOOLEAN = "Boolean";
    public static final String TYPE_DATE = "Date";
    public static final String TYPE_TIME = "Time";
    public static final String TYPE_DATETIME = "DateTime";
    public static final String TYPE_BINARY = "Binary";
    public static final String TYPE_NULL = "Null";

    //SQL Types
    public static final String strSQLType[] = {"String", "java.math.BigDecimal", 
            "boolean", "byte", "short", "int", "long", "float", "double",
            "java.io.InputStream", "java.sql.Date", "java.sql.Time",
            "java.sql.Timestamp"
            };

  public static final String strDefaultSQLType = "String";

  /**
   * These are row indexes into strSQLType and iColProperty, not java.sql.Types values
   * (Types.VARCHAR is 12, this VARCHAR is 0); the row order of both arrays must stay in step with
   * them.
   */
  public static final int VARCHAR = 0;
  public static final int NUMERIC = 1;
  public static final int BIT = 2;
  public static final int TINYINT = 3;
  public static final int SMALLINT = 4;
  public static final int INTEGER = 5;
  public static final int BIGINT = 6;
  public static final int REAL = 7;
  public static final int DOUBLE = 8;
  public static final int LONGVARBINARY = 9;
  public static final int DATE = 10;
  public static final int TIME = 11;
  public static final int TIMESTAMP = 12;
  public static final int UNKNOWN = 13;
  /* Column Properties: pos 0 - ColumnSize;  pos 1 - Buffer Length; pos 2 - Decimal Digits; pos 3 - Num Prec radix*/
  public static final int iColProperty[][] = {
    {254, 254, 0, 0},  //java.lang.String
    {18, 20, 2, 10},   //java.math.BigDecimal
    {1, 1, 0, 2},      //boolean
    {3, 1, 0, 10},     //byte
    {5, 2, 0, 10},     //short
    {10, 4, 0, 10},    //int
    {19, 8, 0, 10},    //long
    {7, 4, 2, 10},     //float
    {15, 8, 2, 10},    //double
    {-1, -1, 0, 0},    //java.io.InputStream
    {8, 8, 0, 0},      //java.sql.Date
    {16, 16, 0, 10},   //java.sql.Time
    {23, 16, 3, 10},   //java.sql.Timestamp
    {0, 0, 0, 0}       //unknown Datatype
    };
  /**
   * Each name's position equals the value NullableType stores for it.
   */
  public static final String strNullable[] = {"NO_NULLS", "NULLABLE", "NULLABLE_UNKNOWN"};
  static Hashtable SQLType = new Hashtable();
  static Hashtable NullableType = new Hashtable();
  static {
    // The keys are exactly the strings in strSQLType, and every string mappingIntToSQLType returns
    // is one of them, so its output can always be looked up here.
    SQLType.put("boolean", new Integer(Types.BIT));
    SQLType.put("byte", new Integer(Types.TINYINT) );
    SQLType.put("short", new Integer(Types.SMALLINT));
    SQLType.put("int", new Integer(Types.INTEGER));
    SQLType.put("long", new Integer(Types.BIGINT));
    SQLType.put("float", new Integer(Types.REAL));
    SQLType.put("double", new Integer(Types.DOUBLE));
    SQLType.put("java.math.BigDecimal", new Integer(Types.NUMERIC));
    SQLType.put("String", new Integer(Types.VARCHAR));
    SQLType.put("java.sql.Date", new Integer(Types.DATE));
    SQLType.put("java.sql.Time", new Integer(Types.TIME));
    SQLType.put("java.sql.Timestamp", new Integer(Types.TIMESTAMP));
    SQLType.put("java.io.InputStream", new Integer(Types.LONGVARBINARY));
    NullableType.put("NO_NULLS", new Integer(0));
    NullableType.put("NULLABLE", new Integer(1));
    NullableType.put("NULLABLE_UNKNOWN", new Integer(2));
  }

    /**
     * Map the SQL TypeName or the GUI TypeName, retrived from the client
     * to SQL Type value.
     *
     * @param  strType  : data type.
     * @return int      : the SQL data type in int.
     */
    public static final int mapSQLTypeToInt(String strType)
    {
        // A null argument throws NullPointerException on the first equals; an unrecognised name
        // yields Types.OTHER.
        if (strType.equals(TYPE_BOOLEAN)) {
            return Types.BIT;
        } else if (strType.equals(TYPE_INTEGER)) {
            return Types.INTEGER;
        } else if (strType.equals(TYPE_NUMBER)) {
            return Types.DOUBLE;
        } else if (strType.equals(TYPE_CURRENCY)) {
            return Types.DECIMAL;
        } else if (strType.equals(TYPE_STRING)) {
            // "String" becomes LONGVARCHAR here, while the class-name table maps "String" to
            // VARCHAR.
            return Types.LONGVARCHAR;
        } else if (strType.equals(TYPE_DATE)) {
            return Types.DATE;
        } else if (strType.equals(TYPE_TIME)) {
            return Types.TIME;
        } else if (strType.equals(TYPE_DATETIME)) {
            return Types.TIMESTAMP;
        } else if (strType.equals(TYPE_BINARY)) {
            return Types.LONGVARBINARY;
        } else if (strType.equals(TYPE_NULL)) {
            return Types.NULL;
        } else {
            return Types.OTHER;
        }
    }

    /**
     * Map the SQL TypeValue, retrived from the client
     * to GUI TypeName.
     *
     * @param intType : the SQL data type.
     * @return        : the GUI type string.
     */
    public static final String mapSQLTypeToString(int intType) {
        // Several codes share one GUI name, e.g. CHAR, VARCHAR and LONGVARCHAR all give "String";
        // codes with no case give an empty string.
        switch(intType) {
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.LONGVARCHAR: return TYPE_STRING;
        case Types.BIT:          return TYPE_BOOLEAN ;

        case Types.INTEGER:
        case Types.SMALLINT:
        case Types.TINYINT:
        case Types.BIGINT:        return TYPE_INTEGER ;
        case Types.DOUBLE:
        case Types.FLOAT:
        case Types.REAL:          return TYPE_NUMBER;
        case Types.NUMERIC:
        case Types.DECIMAL:      return TYPE_CURRENCY;

        case Types.DATE:      return TYPE_DATE;
        case Types.TIME:       return TYPE_TIME;
        case Types.TIMESTAMP: return TYPE_DATETIME;

        case Types.BINARY:
        case Types.VARBINARY:
        case Types.LONGVARBINARY: return TYPE_BINARY;

        case Types.NULL:          return TYPE_NULL;
        default:                  return "";
        }
    }

  /**
   * Never fails on unknown input: any code not listed, e.g. Types.CLOB, falls back to "String".
   */
  public static String mappingIntToSQLType(int intType) {
    switch(intType) {
      case Types.CHAR: return "String";
      case Types.NUMERIC:
      case Types.DECIMAL: return "java.math.BigDecimal";
      case Types.BIT: return "boolean";
      case Types.TINYINT: return "byte";
      case Types.SMALLINT: return "short";
      case Types.INTEGER: return "int";
      case Types.BIGINT: return "long";
      case Types.REAL: return "float";
      case Types.DOUBLE: return "double";
      case Types.VARCHAR: return "String";
      case Types.LONGVARCHAR: return "String";
      case Types.LONGVARBINARY: return "java.io.InputStream";
      case Types.DATE: return "java.sql.Date";
      case Types.TIME: return "java.sql.Time";
      case Types.TIMESTAMP: return "java.sql.Timestamp";
      default: return "String";
    }
  }

  /* Shifts the legacy date/time type codes 9, 10 and 11 to Types.DATE, TIME and TIMESTAMP. */
  public static final int mapColType(int colType) {
    switch(colType) {
      case 9:
      case 10:
      case 11:
        // Example: 10 + 82 = 92, the value of Types.TIME; other codes pass through unchanged.
        colType += 82;
        break;
    }
    return colType;
  }


  public static int[] getColumnProperty(String colTypeName) {
    // The name is first resolved through the SQLType table, so a name not in strSQLType throws
    // NullPointerException when the lookup result is unboxed; e.g. "String" gives VARCHAR and then
    // the row {254, 254, 0, 0}.
    return getColumnProperty(mappingSQLTypeToInt(colTypeName));
  }

  public static int[] getColumnProperty(int colType) {
    // Returns the table row itself, not a copy, so a caller that writes into it changes the values
    // every later caller sees. Codes without a case, including CHAR and LONGVARCHAR, get the
    // all-zero UNKNOWN row.
    switch(colType) {
      case Types.NUMERIC:
      case Types.DECIMAL: return iColProperty[NUMERIC];
      case Types.BIT: return iColProperty[BIT];
      case Types.TINYINT: return iColProperty[TINYINT];
      case Types.SMALLINT: return iColProperty[SMALLINT];
      case Types.INTEGER: return iColProperty[INTEGER];
      case Types.BIGINT: return iColProperty[BIGINT];
      case Types.REAL: return iColProperty[REAL];
      case Types.DOUBLE: return iColProperty[DOUBLE];
      case Types.VARCHAR: return iColProperty[VARCHAR];
      case Types.LONGVARBINARY: return iColProperty[LONGVARBINARY];
      case Types.DATE: return iColProperty[DATE];
      case Types.TIME: return iColProperty[TIME];
      case Types.TIMESTAMP: return iColProperty[TIMESTAMP];
      default: return iColProperty[UNKNOWN];
    }
  }

  public static int mappingSQLTypeToInt(String colTypeName) {
      // A name missing from the table makes get return null, and the cast and intValue then throw
      // NullPointerException.
      return ((Integer)SQLType.get(colTypeName)).intValue();
  }

  public static int mappingNullableType(String strNullable) {
    // Accepts only the three strings in strNullable, giving their positions 0 to 2; any other
    // string throws NullPointerException.
    return ((Integer)NullableType.get(strNullable)).intValue();
  }

}
