/*
 * Tests one column of a Record against a fixed DbValue with one of six relational operators, and
 * can render that condition as text. Callers fill the public fields columnName, value and
 * operator; the operator codes EQUALS through GREATEQUALS also index strOper. compare finds the
 * column index on its first call and caches it, then compares the cell with value and maps the
 * signed result to a boolean. canCompare is a separate static check of whether two java.sql.Types
 * codes fall in the same comparable group.
 */
package jet.util;

import java.sql.Types;

import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetObject;

public class DbValueComparer {
    public String columnName;

    public DbValue value;
    public int operator;
    public static final String opers[] = new String[] { "Equal,NotEquals,Less,Great,LessEqual,GreatEqual" };
    public static final int EQUALS = 0;

    public static final int NOTEQUALS = 1;

    public static final int LESS = 2;

    public static final int GREAT = 3;

    public static final int LESSEQUALS = 4;

    public static final int GREATEQUALS = 5;

    /**
     * Operator symbols indexed by the operator codes above, so operator must lie in 0 to 5 for
     * getOperString.
     */
    public static final String strOper[] = new String[] { "=", "<>", "<", ">", "<=", ">=" };

    public DbValue getValue() {
        return value;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getOperString() {
        return strOper[operator];
    }

    /**
     * Any symbol not matched exactly throws a bare RuntimeException.
     */
    public static int getOperatorForName(String name) {
        if (name.equals("="))
            return EQUALS;
        if (name.equals("<>"))
            return NOTEQUALS;
        if (name.equals("<"))
            return GREAT;
        if (name.equals(">"))
            return LESS;
        if (name.equals("<="))
            return GREATEQUALS;
        if (name.equals(">="))
            return LESSEQUALS;
        throw new RuntimeException();
    }

    /**
     * Types compare only within their group: character, numeric, date/time, or BIT with BIT; any
     * other type gives false. Example: INTEGER with DOUBLE is true, VARCHAR with DATE is false.
     */
    public static boolean canCompare(int type1, int type2) {
        boolean canCompare = false;
        switch (type1) {
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.LONGVARCHAR:
            if ((type2 == Types.CHAR) || (type2 == Types.VARCHAR)
                    || (type2 == Types.LONGVARCHAR))
                canCompare = true;
            break;
        case Types.TINYINT:
        case Types.BIGINT:
        case Types.NUMERIC:
        case Types.DECIMAL:
        case Types.INTEGER:
        case Types.SMALLINT:
        case Types.FLOAT:
        case Types.REAL:
        case Types.DOUBLE:
            if ((type2 == Types.BIGINT) || (type2 == Types.TINYINT)
                    || (type2 == Types.NUMERIC) || (type2 == Types.DECIMAL)
                    || (type2 == Types.INTEGER) || (type2 == Types.SMALLINT)
                    || (type2 == Types.FLOAT) || (type2 == Types.REAL)
                    || (type2 == Types.DOUBLE))
                canCompare = true;
            break;
        case Types.DATE:
        case Types.TIME:
        case Types.TIMESTAMP:
            if ((type2 == Types.DATE) || (type2 == Types.TIME)
                    || (type2 == Types.TIMESTAMP))
                canCompare = true;
            break;
        case Types.BIT:
            if (type2 == Types.BIT)
                canCompare = true;
            break;
        }
        return canCompare;
    }

    /**
     * Column position cached by compare; once it is set, every later Record is assumed to have the
     * same column layout.
     */
    private int colIdx = -1;

    public DbValueComparer() {
    }

    public boolean compare(Record rcd) {
        int retv;
        // An exception while resolving the index returns false and leaves colIdx at -1, so the
        // next call retries; the Error for an unknown name is not an Exception and propagates.
        if (colIdx == -1)
            try {
                colIdx = rcd.getRecordModel().indexOfCell(columnName);
                if (colIdx == -1) {
                    throw new Error("Undefined column name " + columnName);
                }
            } catch (Exception e) {
                return false;
            }
        DbValue v = rcd.getCell(colIdx);
        // A DbNumber cell uses DbNumber.compare, so value must then also be a DbNumber.
        if (v instanceof DbNumber) {
            retv = ((DbNumber) v).compare((DbNumber)value);
        } else
            retv = v.compareTo(value);

        boolean compare;
        switch (operator) {
        case EQUALS:
            compare = (retv == 0);
            break;
        case NOTEQUALS:
            compare = (retv != 0);
            break;
        // The ordering cases test retv for exactly -1 or 1, so they need comparisons that return
        // only -1, 0 or 1.
        case LESS:
            compare = (retv == -1);
            break;
        case GREAT:
            compare = (retv == 1);
            break;
        case LESSEQUALS:
            compare = ((retv == 0) || (retv == -1));
            break;
        case GREATEQUALS:
            compare = ((retv == 0) || (retv == 1));
            break;
        default:
            throw new Error("Unknow operator " + operator);
        }
        return compare;
    }

    /**
     * Returns the value as text; values whose SQL type needs quotes are
     * quoted, with single and double quotes escaped by a backslash.
     */
    public String getValueString() {
        String valString = value.toString();
        if (JetObject.isNeedQuotes(value.getSqlType())) {
            StringBuffer buf = new StringBuffer(valString);
            int index = valString.indexOf('\'');

            // cntRepeat counts the backslashes already inserted, each of which shifts later quote
            // positions in buf by one; for a'b'c the quotes at 1 and 3 get backslashes at 1 and 4,
            // giving a\'b\'c.
            int cntRepeat = 0;
            while (index != -1) {
                buf.insert(index + cntRepeat, '\\');
                cntRepeat++;
                index = valString.indexOf('\'', index + 1);
            }

            // repeat the mechanic for string in buf
            valString = new String(buf);
            // valString now equals buf, so indexes found in it are positions in buf before this
            // loop's own insertions.
            index = valString.indexOf('\"');
            cntRepeat = 0;
            while (index != -1) {
                buf.insert(index + cntRepeat, '\\');
                cntRepeat++;
                index = valString.indexOf('\"', index + 1);
            }
            return new StringBuffer().append("'").append(buf).append("'")
                    .toString();
        } else
            return valString;
    }

    @Override
    public String toString() {
        return new StringBuffer("dbvaluecom:").append(columnName).append(" ")
                .append(getOperString()).append(" ").append(getValueString())
                .toString();
    }
}
