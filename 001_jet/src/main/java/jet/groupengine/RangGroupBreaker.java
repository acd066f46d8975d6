/*
 * Sorts each record into a group by testing one value against an ordered list of conditions. The
 * value comes from the record's specfunc cell if the model has one, otherwise from its preprocess
 * cell. The first condition that matches gives the group name values[i] and the order value i. If
 * none match, the record goes to the "other" group, named values[oper.length] with order
 * oper.length. setProperties must supply the conditions before any record is evaluated. The static
 * helpers map operator codes to and from display strings, count and join operands, and check
 * literal strings against JDBC types.
 */
package jet.groupengine;

import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.connect.Record;


public class RangGroupBreaker
    implements GroupBreaker {
  /**
   * Base operator codes 0 to 4. The evaluation loops strip the NOT bit and switch on the base code
   * that remains.
   */
  public static final int BETWEEN = 0;
  public static final int IN = 1;
  public static final int GREATER = 2;
  public static final int LESS = 3;
  public static final int EQUAL = 4;
  /**
   * NOT is the sign bit and is OR-ed onto a base code to negate it. For example NOT | LESS is
   * 0x80000003, and masking it with 0x7FFFFFFF gives back LESS (3).
   */
  public static final int NOT = 0x80000000;

  private static final String STR_BETWEEN = "between";
  private static final String STR_IN = "in";
  private static final String STR_GREATER = ">";
  private static final String STR_LESS = "<";
  private static final String STR_EQUAL = "=";
  private static final String STR_NOT_BETWEEN = "not between";
  private static final String STR_NOT_IN = "not in";
  private static final String STR_NOT_GREATER = "<=";
  private static final String STR_NOT_LESS = ">=";
  private static final String STR_NOT_EQUAL = "!=";

  /**
   * oper[i] and rang[i] (the operand strings) together describe condition i. values needs one more
   * entry than oper, because values[oper.length] names the group for records that match no
   * condition.
   */
  int[] oper;
  String[] values;
  String[][] rang;

  GroupModel model;
  /**
   * These two objects are overwritten by every evaluation and returned directly, so a returned
   * value changes with the next record; SpecLeafGroup and SpecMidGroup clone it to keep it.
   */
  DbInteger orderValue = new DbInteger(DbValue.INTEGER_DESC);
  DbChar groupName = new DbChar(DbValue.CHAR_DESC);
  DbValue temp = null;

  /**
   * Parses operand rang[i][j] into temp and returns v.compareTo(temp). On the first call temp is
   * null, so the NullPointerException branch creates it by cloning v. After that, temp keeps the
   * DbValue type of that first value and is reused for later parsing.
   */
  private final int compareValue(int i, int j, DbValue v) {
    try {
      temp.setValue(rang[i][j]);
    }
    catch (NullPointerException npe) {
      temp = (DbValue) v.clone();
      temp.setValue(rang[i][j]);
    }
    return v.compareTo(temp);
  }

  public RangGroupBreaker(GroupModel model) {
    this.model = model;
  }

  public DbValue getLastOrderValue() {
    return orderValue;
  }

  public DbValue execGroupName(Record r) {
    DbValue v;
    if (model.specfunc != null) {
      v = r.getCell(model.specfunc);
    } else {
      v = r.getCell(model.preprocess);
    }
    // Starts with the "other" name, which is returned if the loop below finds no matching
    // condition.
    groupName.set(this.values[oper.length]);
    for (int i = 0; i < oper.length; i++) {
      boolean notflag = false;
      int mainType = oper[i] & 0x7FFFFFFF;
      if ( (oper[i] & 0x80000000) != 0) {
        notflag = true;
      }
      switch (mainType) {
        case BETWEEN:
          // BETWEEN is inclusive at both ends. With operands "10" and "20", v = 15 passes both
          // tests, v = 20 passes too (cr is 0), and v = 25 fails the upper test.
          int cr = compareValue(i, 0, v);
          if ( (cr == 0 || cr == 1)) {
            cr = compareValue(i, 1, v);
            if ( (cr == 0 || cr == -1)) {
              if (!notflag) {
                groupName.set(this.values[i]);
                return groupName;
              }
              // For NOT BETWEEN a value inside the range does not match, so the loop goes on to
              // the next condition instead of falling through to the notflag test below.
              continue;
            }
          }
          if (notflag) {
            groupName.set(this.values[i]);
            return groupName;
          }
          break;
        case IN:
          // IN checks v for equality against each operand of condition i in turn.
          for (int j = 0; j < rang[i].length; j++) {
            if (compareValue(i, j, v) == 0) {
              if (!notflag) {
                groupName.set(this.values[i]);
                return groupName;
              }
              // For NOT IN, finding v in the list means no match, so notflag is cleared to stop
              // the check after the loop from claiming the record; the break leaves only the inner
              // loop.
              notflag = false;
              break;
            }
          }
          if (notflag) {
            groupName.set(this.values[i]);
            return groupName;
          }
          break;
        case GREATER:
          // compareValue returns 1 when v is greater than the operand. NOT GREATER therefore
          // matches every other result, which is shown to users as "<=".
          if (compareValue(i, 0, v) == 1) {
            if (!notflag) {
              groupName.set(this.values[i]);
              return groupName;
            }
          } else {
            if (notflag) {
              groupName.set(this.values[i]);
              return groupName;
            }
          }
          break;
        case LESS:
          if (compareValue(i, 0, v) == -1) {
            if (!notflag) {
              groupName.set(this.values[i]);
              return groupName;
            }
          } else {
            if (notflag) {
              groupName.set(this.values[i]);
              return groupName;
            }
          }
          break;
        case EQUAL:
          if (compareValue(i, 0, v) == 0) {
            if (!notflag) {
              groupName.set(this.values[i]);
              return groupName;
            }
          } else {
            if (notflag) {
              groupName.set(this.values[i]);
              return groupName;
            }
          }
          break;
      }
    }
    return groupName;
  }

  /**
   * Returns true only when keepSpecOther is false and the record falls into the "other" group,
   * judged by comparing the evaluated name's string with values[oper.length].
   */
  public boolean isDiscard(Record r) {
    if (!model.keepSpecOther) {
      if (this.values[oper.length].equals(execGroupName(r).toString())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Runs the same condition scan as execGroupName, but yields the index of the first matching
   * condition. For example, with three conditions a record matching only the second gets 1, and a
   * record matching none gets 3.
   */
  public DbValue execOrderValue(Record r) {
    DbValue v;
    if (model.specfunc != null) {
      v = r.getCell(model.specfunc);
    } else {
      v = r.getCell(model.preprocess);
    }
    orderValue.set(oper.length);

    for (int i = 0; i < oper.length; i++) {
      boolean notflag = false;
      int mainType = oper[i] & 0x7FFFFFFF;
      if ( (oper[i] & 0x80000000) != 0) {
        notflag = true;
      }
      int cr = 0;

      switch (mainType) {
        case BETWEEN:
          cr = compareValue(i, 0, v);
          if ( (cr == 0 || cr == 1)) {
            cr = compareValue(i, 1, v);
            if ( (cr == 0 || cr == -1)) {
              if (!notflag) {
                orderValue.set(i);
                return orderValue;
              }
              continue;
            }
          }
          if (notflag) {
            orderValue.set(i);
            return orderValue;
          }
          break;
        case IN:
          for (int j = 0; j < rang[i].length; j++) {
            if (compareValue(i, j, v) == 0) {
              if (!notflag) {
                orderValue.set(i);
                return orderValue;
              }
              notflag = false;
              break;
            }
          }
          if (notflag) {
            orderValue.set(i);
            return orderValue;
          }
          break;
        case GREATER:
          if (compareValue(i, 0, v) == 1) {
            if (!notflag) {
              orderValue.set(i);
              return orderValue;
            }
            break;
          } else {
            if (notflag) {
              orderValue.set(i);
              return orderValue;
            }
          }
          break;
        case LESS:
          if (compareValue(i, 0, v) == -1) {
            if (!notflag) {
              orderValue.set(i);
              return orderValue;
            }
            break;
          } else {
            if (notflag) {
              orderValue.set(i);
              return orderValue;
            }
          }
          break;
        case EQUAL:
          if (compareValue(i, 0, v) == 0) {
            if (!notflag) {
              orderValue.set(i);
              return orderValue;
            }
            break;
          } else {
            if (notflag) {
              orderValue.set(i);
              return orderValue;
            }
          }
          break;
      }
    }
    // No condition matched, so the value set before the loop, oper.length, is returned.
    return orderValue;
  }

  public String otherName() {
    return values[oper.length];
  }

  /**
   * Lists the eight operators offered for choice; IN and NOT IN are not among them, although the
   * other static helpers accept them.
   */
  public static int[] getAvailableOperators() {
    return new int[] {
        BETWEEN,
        GREATER,
        LESS,
        EQUAL,
        NOT | BETWEEN,
        NOT | GREATER,
        NOT | LESS,
        NOT | EQUAL
    };
  }

  public static int getDefaultOperator() {
    return EQUAL;
  }

  /**
   * Returns null for a code that none of the ten cases matches.
   */
  public static String getPresentationName(int operator) {
    String res = null;
    switch (operator) {
      case BETWEEN:
        res = STR_BETWEEN;
        break;
      case IN:
        res = STR_IN;
        break;
      case GREATER:
        res = STR_GREATER;
        break;
      case LESS:
        res = STR_LESS;
        break;
      case EQUAL:
        res = STR_EQUAL;
        break;
      case NOT | BETWEEN:
        res = STR_NOT_BETWEEN;
        break;
      case NOT | IN:
        res = STR_NOT_IN;
        break;
      case NOT | GREATER:
        res = STR_NOT_GREATER;
        break;
      case NOT | LESS:
        res = STR_NOT_LESS;
        break;
      case NOT | EQUAL:
        res = STR_NOT_EQUAL;
    }
    return res;
  }

  /**
   * Inverse of getPresentationName; any name outside the ten strings throws a RuntimeException.
   */
  public static int getOperatorByName(String name) {
    int res;
    if (name.equals(STR_BETWEEN)) {
      res = BETWEEN;
    }
    else if (name.equals(STR_IN)) {
      res = IN;
    }
    else if (name.equals(STR_GREATER)) {
      res = GREATER;
    }
    else if (name.equals(STR_LESS)) {
      res = LESS;
    }
    else if (name.equals(STR_EQUAL)) {
      res = EQUAL;
    }
    else if (name.equals(STR_NOT_BETWEEN)) {
      res = NOT | BETWEEN;
    }
    else if (name.equals(STR_NOT_IN)) {
      res = NOT | IN;
    }
    else if (name.equals(STR_NOT_GREATER)) {
      res = NOT | GREATER;
    }
    else if (name.equals(STR_NOT_LESS)) {
      res = NOT | LESS;
    }
    else if (name.equals(STR_NOT_EQUAL)) {
      res = NOT | EQUAL;
    }
    else {
      throw new RuntimeException("Illegal operator name:" + name);
    }
    return res;
  }

  /**
   * IN counts as one operand because getStringForOprands joins its whole list into a single
   * string.
   */
  public static int getOprandCount(int operator) {
    switch (operator) {
      case BETWEEN:
      case NOT | BETWEEN:
        return 2;
      case GREATER:
      case LESS:
      case EQUAL:
      case IN:
      case NOT | IN:
      case NOT | EQUAL:
      case NOT | GREATER:
      case NOT | LESS:
        return 1;
      default:
        throw new RuntimeException("Illegal operator type:" + operator);
    }
  }

  /**
   * Must be called before any record is evaluated; the arrays are kept as given, and values must
   * hold oper.length + 1 entries.
   */
  public void setProperties(int[] oper, String[] values, String[][] rang) {
    this.oper = oper;
    this.values = values;
    this.rang = rang;
  }

  private static String sepString = ",";
  /**
   * The array length comes from getOprandCount, so an unknown operator throws before the switch
   * runs. For IN, the operands 1, 2, 3 become the single string "1,2,3"; an empty operand list
   * leaves res[0] null.
   */
  public static String[] getStringForOprands(int operator, Vector operands) {
    String[] res = new String[getOprandCount(operator)];
    switch (operator) {
      case BETWEEN:
      case NOT | BETWEEN:
        res[0] = operands.elementAt(0).toString();
        res[1] = operands.elementAt(1).toString();
        break;
      case GREATER:
      case LESS:
      case EQUAL:
      case NOT | EQUAL:
      case NOT | GREATER:
      case NOT | LESS:
        res[0] = operands.firstElement().toString();
        break;
      case IN:
      case NOT | IN:
        for (int i = 0; i < operands.size(); i++) {
          res[0] = (i > 0 ? res[0] + sepString : "") + operands.elementAt(i).toString();
        }
        break;
    }
    return res;
  }

  /**
   * Reports whether a typed literal fits the JDBC type; any type not listed here returns false.
   */
  public static boolean checkString(int type, String value) {
    boolean res = false;
    switch (type) {
      case Types.CHAR:
      case Types.VARCHAR:
      case Types.LONGVARCHAR:
        // The value must be wrapped in double quotes with no other quote inside. "abc" with its
        // quotes passes, because the first quote after index 0 is the last character; a bare abc
        // fails, and so does a lone quote, because of the length check.
        res = value.length() > 1 && value.indexOf('"') == 0
            && value.indexOf('"', 1) == value.length() - 1;
        break;
      case Types.NUMERIC:
      case Types.DECIMAL:
      case Types.DOUBLE:
      case Types.FLOAT:
      case Types.REAL:
        try {
          // Any string Double.valueOf accepts passes; the parsed result is discarded.
          Double.valueOf(value);
          res = true;
        }
        catch (NumberFormatException nfe) {}
        break;
      case Types.INTEGER:
      case Types.TINYINT:
      case Types.BIGINT:
      case Types.SMALLINT:
        try {
          Integer.parseInt(value);
          res = true;
        }
        catch (NumberFormatException nfe1) {}
        break;
      case Types.BIT:
        // Only the words true and false are accepted, in any letter case.
        res = value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false");
        break;
      case Types.DATE:
        try {
          // Validity here depends only on whether the parse throws, since parse never returns null
          // on success.
          SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
          res = sdf.parse(value) != null;
        }
        catch (ParseException pe) {}
        break;
      case Types.TIME:
        try {
          SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss");
          res = sdf.parse(value) != null;
        }
        catch (ParseException pe) {}
        break;
      case Types.TIMESTAMP:
        try {
          SimpleDateFormat sdf = new SimpleDateFormat(
              "yyyy-MM-dd hh:mm:ss");
          res = sdf.parse(value) != null;
        }
        catch (ParseException pe) {}
        break;
    }
    return res;
  }

}
