package toolkit.db;

import java.util.StringTokenizer;

/**
 * The words that cannot be used as plain names in SQL: the SQL-92 reserved words and the extra
 * keywords the database reports (DatabaseMetaData.getSQLKeywords).
 */
public class SQLKeywords {
    /** The reserved words of SQL-92 that callers may meet as names. */
    private static final String KEYWORDS = " ABSOLUTE ACTION ADD ALL ALLOCATE ALTER AND ANY ARE AS ASC"
            + " AT AUTHORIZATION AVG BEGIN BETWEEN BIT BOTH BY CASCADE CASE CAST CHAR CHARACTER CHECK"
            + " CLOSE COLLATE COLUMN COMMIT CONNECT CONSTRAINT CONTINUE CONVERT CORRESPONDING COUNT"
            + " CREATE CROSS CURRENT CURSOR DATE DAY DEC DECIMAL DECLARE DEFAULT DELETE DESC DISTINCT"
            + " DOUBLE DROP ELSE END ESCAPE EXCEPT EXEC EXECUTE EXISTS EXTERNAL EXTRACT FALSE FETCH"
            + " FLOAT FOR FOREIGN FROM FULL GET GLOBAL GO GOTO GRANT GROUP HAVING HOUR IDENTITY IN"
            + " INDEX INNER INSERT INT INTEGER INTERSECT INTERVAL INTO IS JOIN KEY LEFT LIKE LOCAL"
            + " LOWER MATCH MAX MIN MINUTE MONTH NATURAL NOT NULL NUMERIC OF ON OPEN OR ORDER OUTER"
            + " POSITION PRECISION PRIMARY PROCEDURE PUBLIC REAL REFERENCES RIGHT ROLLBACK ROWS"
            + " SCHEMA SECOND SELECT SESSION SET SIZE SMALLINT SOME SUM TABLE THEN TIME TIMESTAMP TO"
            + " TRANSACTION TRIM TRUE UNION UNIQUE UNKNOWN UPDATE UPPER USER USING VALUE VALUES"
            + " VARCHAR VIEW WHEN WHERE WITH WORK YEAR ";

    /**
     * This is shared by every caller in the process; setting it changes the result of isKeyword
     * everywhere.
     */
    private static String dbmsExtra = "";

    public static void setDBMSExtraKeywords(String keywords) {
        // Null resets to no extra keywords. Commas or spaces separate the words.
        dbmsExtra = keywords == null ? "" : keywords;
    }

    /**
     * True for an SQL-92 reserved word or an extra keyword of the database, in any case.
     */
    public static boolean isKeyword(String word) {
        // word must not be null. "ORDER" matches but "ORD" does not, thanks to the surrounding
        // spaces.
        String u = word.toUpperCase();
        if (KEYWORDS.indexOf(" " + u + " ") >= 0)
            return true;
        for (StringTokenizer st = new StringTokenizer(dbmsExtra, ", "); st.hasMoreTokens();)
            if (st.nextToken().equalsIgnoreCase(u))
                return true;
        return false;
    }
}
