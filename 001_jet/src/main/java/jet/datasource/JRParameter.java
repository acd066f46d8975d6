/*
 * Turns a ParamDesc into a plain Java name, type code and value for a user data source. The
 * constructor matches the parameter's type string, ignoring case, against the ParamDesc type
 * names, then picks the Java class from the DbValue's class and that type code.
 * dataTypeToHVDataType maps the type codes onto the host variable type names.
 */
package jet.datasource;

import java.math.BigDecimal;
import java.sql.Timestamp;

import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.formula.ParamDesc;

/**
 * A report parameter handed to a user data source: its name, its type (INTEGER ... DATETIME) and
 * its value as a Java object (Long, Double, BigDecimal, Boolean, String or Timestamp).
 */
public class JRParameter {
  public static final int INTEGER = 1;
  public static final int NUMBER = 2;
  public static final int CURRENCY = 3;
  public static final int BOOLEAN = 4;
  public static final int STRING = 5;
  public static final int DATE = 6;
  public static final int TIME = 7;
  public static final int DATETIME = 8;

  /**
   * Indexed by type code; slot 0 is null, so the constructor's loop starts at 1.
   */
  private static final String[] TYPES = {null, ParamDesc.TYPE_INTEGER, ParamDesc.TYPE_NUMBER,
      ParamDesc.TYPE_CURRENCY, ParamDesc.TYPE_BOOLEAN, ParamDesc.TYPE_STRING, ParamDesc.TYPE_DATE,
      ParamDesc.TYPE_TIME, ParamDesc.TYPE_DATETIME};

  private String name;
  /**
   * Stays STRING when the type string matches no entry of TYPES.
   */
  private int type = STRING;
  private Object value;

  public JRParameter(ParamDesc p) {
    name = p.getName();
    for (int i = 1; i < TYPES.length; i++)
      if (TYPES[i].equalsIgnoreCase(p.getType()))
        type = i;
    DbValue v = p.getValue();
    // A missing or null value leaves value null, so getValue and getStringValue return null.
    if (v == null || v.isNull())
      return;
    // A CURRENCY DbDecimal keeps its own value; other numbers become a Long for INTEGER, a
    // BigDecimal made from a double for CURRENCY, or else a Double, so a NUMBER DbDecimal comes
    // through as a double.
    if (v instanceof DbDecimal && type == CURRENCY)
      value = ((DbDecimal) v).get();
    else if (v instanceof DbNumber)
      value = type == INTEGER ? (Object) Long.valueOf(((DbNumber) v).longValue())
          : type == CURRENCY ? (Object) BigDecimal.valueOf(((DbNumber) v).doubleValue())
          : (Object) Double.valueOf(((DbNumber) v).doubleValue());
    else if (v instanceof DbBit)
      value = Boolean.valueOf(((DbBit) v).get());
    else if (v instanceof DbDateTime)
      value = new Timestamp(((DbDateTime) v).get());
    else if (v instanceof DbChar)
      value = ((DbChar) v).get();
    else
      value = v.toString();
  }

  public String getName() {
    return name;
  }

  public int getType() {
    return type;
  }

  public Object getValue() {
    return value;
  }

  public String getStringValue() {
    return value == null ? null : value.toString();
  }

  /**
   * The host variable data type name of a parameter type: "Integer", "Number", "Boolean",
   * "DateTime" or "String".
   */
  public static String dataTypeToHVDataType(int type) {
    switch (type) {
      case INTEGER: return "Integer";
      case NUMBER:
      case CURRENCY: return "Number";
      case BOOLEAN: return "Boolean";
      case DATE:
      case TIME:
      case DATETIME: return "DateTime";
    }
    return "String";
  }
}
