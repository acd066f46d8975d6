package toolkit.db;

import guitools.toolkit.JDebug;

import java.io.File;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Helpers for SQL text: identifier quoting, operators, parameter references ("@name", ":name" or
 * with the name in double quotes) and the display forms of connection options.
 */
public class DbTools {
    public static final String DEF_DATE_FORMAT = "yyyy-MM-dd";
    public static final String DEF_TIME_FORMAT = "HH:mm:ss";
    public static final String DEF_TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static final String sQuoteChar = "\"";
    public static final String sExtraNameChar = "";

    /** Extra height of some controls on platforms other than Windows. */
    public static final int unx = 10;

    /**
     * A backslash file separator is taken to mean Windows.
     */
    public static boolean isWindows() {
        return File.separatorChar == '\\';
    }

    /**
     * Allows only letters, digits and '_' after the first letter; extra keywords are checked only
     * against SQLKeywords.
     */
    public static boolean canCastAsSQLIdentifier(String s) {
        return canCastAsSQLIdentifier(s, "");
    }

    /**
     * True for a name that needs no quotes: a letter, then letters, digits or '_', and neither an
     * SQL keyword nor one of the comma-separated extra keywords.
     */
    public static boolean canCastAsSQLIdentifier(String s, String extraKeywords) {
        return isIdentifier(s, "", extraKeywords);
    }

    /**
     * Null or empty gives false. Character.isLetter also accepts non-ASCII letters. A null
     * extraNameChar allows no further characters.
     */
    private static boolean isIdentifier(String s, String extraNameChar, String extraKeywords) {
        if (s == null || s.length() == 0 || !Character.isLetter(s.charAt(0)))
            return false;
        for (int i = 1; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '_'
                    && (extraNameChar == null || extraNameChar.indexOf(c) < 0))
                return false;
        }
        // Keywords are compared in upper case, so "select" counts as a keyword too.
        String u = s.toUpperCase();
        if (SQLKeywords.isKeyword(u))
            return false;
        if (extraKeywords != null) {
            // Commas and spaces both separate the extra keywords, so "TOP, LIMIT" gives two words.
            StringTokenizer st = new StringTokenizer(extraKeywords, ", ");
            while (st.hasMoreTokens())
                if (st.nextToken().equalsIgnoreCase(u))
                    return false;
        }
        return true;
    }

    /**
     * Uses the default double quote with no extra name characters or keywords.
     */
    public static String quotedWhenNeed(String name) {
        return quotedWhenNeed(name, sExtraNameChar, sQuoteChar, "");
    }

    /**
     * The name in quoteChar when it is not a plain identifier (extraNameChar lists further
     * characters allowed in names); a quote character inside the name is doubled.
     */
    public static String quotedWhenNeed(String name, String extraNameChar, String quoteChar, String extraKeywords) {
        // A null or blank quoteChar returns the name unquoted, even when it is not an identifier.
        if (name == null || isIdentifier(name, extraNameChar, extraKeywords) || quoteChar == null
                || quoteChar.trim().length() == 0)
            return name;
        String q = quoteChar.trim();
        StringBuffer sb = new StringBuffer(q);
        for (int i = 0; i < name.length(); i++) {
            // Each quote in the name is written twice, for example a"b becomes "a""b".
            if (name.startsWith(q, i))
                sb.append(q);
            sb.append(name.charAt(i));
        }
        return sb.append(q).toString();
    }

    /** A SQL string literal of the value. */
    public static String makeQuotedString(String s) {
        // s must not be null. Each single quote is doubled, so it's becomes 'it''s'.
        StringBuffer sb = new StringBuffer("'");
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '\'')
                sb.append('\'');
            sb.append(s.charAt(i));
        }
        return sb.append('\'').toString();
    }

    /**
     * "!=" negates to "=", which negates to "<>", so negating twice gives "<>" rather than "!=".
     */
    private static final String[][] NOT_OPS = {{"=", "<>"}, {"<>", "="}, {"!=", "="}, {"<", ">="},
            {">=", "<"}, {">", "<="}, {"<=", ">"}};
    /**
     * "=" and "<>" read the same with their sides swapped, so they are not listed.
     */
    private static final String[][] REVERSED_OPS = {{"<", ">"}, {">", "<"}, {"<=", ">="}, {">=", "<="}};

    /**
     * Matching is exact and case-sensitive, with no trimming; an operator not in the table gives
     * null.
     */
    private static String lookup(String[][] table, String op) {
        for (int i = 0; i < table.length; i++)
            if (table[i][0].equals(op))
                return table[i][1];
        return null;
    }

    /** The operator that negates op: "=" gives "<>", "LIKE" gives "NOT LIKE", "NOT IN" gives "IN". */
    public static String getNotOperator(String op) {
        String s = op.trim();
        String r = lookup(NOT_OPS, s);
        if (r != null)
            return r;
        // The table is checked first, then "NOT ", so "NOT LIKE" gives "LIKE". The rest keeps its
        // original case.
        if (s.toUpperCase().startsWith("NOT "))
            return s.substring(4).trim();
        // "IS NOT " must be tested before "IS ", because "IS NOT NULL" also starts with "IS ".
        if (s.toUpperCase().startsWith("IS NOT "))
            return "IS " + s.substring(7).trim();
        if (s.toUpperCase().startsWith("IS "))
            return "IS NOT " + s.substring(3).trim();
        // Anything else is simply prefixed, so "IN" gives "NOT IN".
        return "NOT " + s;
    }

    /** The operator with its two sides exchanged: "<" gives ">", "=" stays. */
    public static String getReversedOperator(String op) {
        String r = lookup(REVERSED_OPS, op.trim());
        // An operator not in the table is returned as given, without trimming.
        return r == null ? op : r;
    }

    /** The formula form of a comparison operator: "=" gives "==", "<>" gives "!=". */
    public static String toFmlOperator(String op) {
        String prefix = "";
        // The outer-join mark is kept in front, so "(+)=" gives "(+)==".
        if (op.startsWith("(+)")) {
            prefix = "(+)";
            op = op.substring(3);
        }
        if (op.trim().equals("="))
            op = "==";
        else if (op.trim().equals("<>"))
            op = "!=";
        return prefix + op;
    }

    /**
     * A correlation name for the table at pos: its first letter (or T) followed by pos.
     */
    public static String getCorrelationNameOfTable(int pos, String tableName) {
        // For example, (3, "orders") gives "o3"; a null or empty name, or one starting with a
        // non-letter, gives "T3".
        char c = tableName != null && tableName.length() > 0 && Character.isLetter(tableName.charAt(0))
                ? tableName.charAt(0) : 'T';
        return String.valueOf(c) + pos;
    }

    /**
     * Finds the first parameter reference from index from: {start, end, nameStart, nameEnd} (end
     * past the closing quote), or null.
     */
    private static int[] findParameter(String s, int from, boolean colonToo) {
        // The scan stops one character early because a reference needs a character after its
        // marker.
        for (int i = from; i < s.length() - 1; i++) {
            char c = s.charAt(i);
            // Text in single quotes is skipped whole. An unterminated literal ends the search with
            // null.
            if (c == '\'') {
                int j = s.indexOf('\'', i + 1);
                if (j < 0)
                    return null;
                i = j;
                continue;
            }
            if (c != '@' && !(colonToo && c == ':'))
                continue;
            // In "a=@\"my col\"" the result is {2, 11, 4, 10}. An empty or unclosed quoted name is
            // not a reference, and the scan goes on.
            if (s.charAt(i + 1) == '"') {
                int j = s.indexOf('"', i + 2);
                if (j > i + 2)
                    return new int[] {i, j + 1, i + 2, j};
            } else if (Character.isLetter(s.charAt(i + 1)) || s.charAt(i + 1) == '_') {
                // In "x=:p_1+1" the result is {2, 6, 3, 6}; the name runs while letters, digits or
                // '_' follow.
                int j = i + 2;
                while (j < s.length() && (Character.isLetterOrDigit(s.charAt(j)) || s.charAt(j) == '_'))
                    j++;
                return new int[] {i, j, i + 1, j};
            }
        }
        return null;
    }

    /**
     * Takes the first parameter reference out of src: the text before it goes into before (which
     * is emptied first), src keeps what follows it, and its name is returned. Without one, before
     * receives all of src, src is emptied and null is returned.
     */
    public static String getFirstParameterNameInString(StringBuffer src, StringBuffer before) {
        // Both '@' and ':' mark references here. For example, src "a=@x and b" gives before "a=",
        // leaves src " and b" and returns "x".
        String s = src.toString();
        int[] p = findParameter(s, 0, true);
        before.setLength(0);
        if (p == null) {
            before.append(s);
            src.setLength(0);
            return null;
        }
        before.append(s.substring(0, p[0]));
        src.delete(0, p[1]);
        return s.substring(p[2], p[3]);
    }

    /** The mapping names referred to by "@name" in a raw SQL text, each once. */
    public static Vector getMappingNamesInRawSql(String sql) {
        // Only '@' references count here, not ':'. Names keep the order of their first appearance.
        Vector v = new Vector();
        // Each search resumes after the previous reference, so one reference is never counted
        // twice.
        for (int[] p = findParameter(sql, 0, false); p != null; p = findParameter(sql, p[1], false)) {
            String name = sql.substring(p[2], p[3]);
            if (!v.contains(name))
                v.addElement(name);
        }
        return v;
    }

    public static boolean hasTheStringInVector(String s, Vector v) {
        return v.contains(s);
    }

    public static boolean hasCompCols(Vector selCols) {
        // Every element must be a PsqlSelColumn.
        for (int i = 0; i < selCols.size(); i++)
            if (((PsqlSelColumn) selCols.elementAt(i)).isCompCol())
                return true;
        return false;
    }

    /** Puts every entry of from into to. */
    public static void copyHT(Hashtable from, Hashtable to) {
        // Keys already in to are overwritten.
        to.putAll(from);
    }

    /** Gives every key of to that from also holds the value from has. */
    public static void updateHT(Hashtable from, Hashtable to) {
        // Keys found only in from are not added. Hashtable holds no null values, so a null from
        // get means the key is absent.
        for (Enumeration e = to.keys(); e.hasMoreElements();) {
            Object key = e.nextElement();
            if (from.get(key) != null)
                to.put(key, from.get(key));
        }
    }

    public static boolean isMirevoObjProtocal(String url) {
        return url != null && url.toLowerCase().startsWith(com.mirevo.jdbc.obj.ObjectDriver.PROTOCAL);
    }

    /** The query's own setting unless it is the default (-333221), else the connection's. */
    public static int mergeTransactionIsolation(int connection, int query) {
        // The -333221 value is taken as the query's default.
        return query == -333221 ? connection : query;
    }

    /** The query's own setting unless it is the default (0), else the connection's. */
    public static int mergeReadOnly(int connection, int query) {
        // The sign carries the meaning, as in getReadOnlyStringFromInt: positive is read only,
        // negative is read write, and zero is default.
        return query == 0 ? connection : query;
    }

    public static String getTransactionStringFromInt(int i) {
        // These codes match the java.sql.Connection TRANSACTION_* constants. Any other value shows
        // as "Default".
        switch (i) {
            case 0: return "None";
            case 1: return "Read Uncommitted";
            case 2: return "Read Committed";
            case 4: return "Repeatable Read";
            case 8: return "Serializable";
        }
        return "Default";
    }

    public static String getReadOnlyStringFromInt(int i) {
        return i > 0 ? "Read Only" : i < 0 ? "Read Write" : "Default";
    }

    public static String getQualifyOptionStringFromInt(int i) {
        return i == 1 ? "2Part" : i == 2 ? "3Part" : "Unqualified";
    }

    public static String getExtraNamePatternFromInt(int i) {
        return i == 1 ? "User Defined" : "Default(JDBC)";
    }

    public static String getEncodingPatternFromInt(int i) {
        return i == 1 ? "Yes" : i == 2 ? "No" : "Auto";
    }

    /** Logs the exception and every exception chained to it. */
    public static void printSQLExceptionMessage(SQLException e) {
        // Follows getNextException until null, so a null e logs nothing.
        for (; e != null; e = e.getNextException())
            JDebug.WARNING("SQLState " + e.getSQLState() + ", error " + e.getErrorCode() + ": " + e.getMessage());
    }
}
