/*
 * Holds the settings for one database connection: driver, URL, user, password, date, time and
 * timestamp formats, plus integer codes for transaction isolation, read-only mode, table-name
 * qualification, name lookup and encoding. The package-private constructor sets every field and
 * the class has only getters, so code outside the package can read the values but not change them.
 * toString prints the integer codes as text through DbTools, and equals compares every field.
 */
package toolkit.db.api;

import toolkit.db.DbTools;

public class ConnectionInfo {

    private String sDriver;
    private String sURL;
    private String sUser;
    private transient String sPassword;
    private String sDateFormat;
    private String sTimeFormat;
    private String sTimestampFormat;
    /**
     * Field initializers run before the constructor body, which always assigns this field, so this
     * value matters only as the marker TRANSACTION_DEFAULT, which differs from every level below.
     */
    private int iTransactionIsolation = -333221;/*default for transaction isolation */
    public static final int TRANSACTION_DEFAULT = -333221;
    /**
     * These levels use the same numbers as the TRANSACTION_* constants of java.sql.Connection,
     * from NONE = 0 up to SERIALIZABLE = 8.
     */
    public static final int TRANSACTION_NONE = 0;
    public static final int TRANSACTION_READ_UNCOMMITTED = 1;
    public static final int TRANSACTION_READ_COMMITTED = 2;
    public static final int TRANSACTION_REPEATABLE_READ = 4;
    public static final int TRANSACTION_SERIALIZABLE = 8;

    private int iReadOnly = 0;        //read only mode, one of the READ_ONLY_* constants
    /**
     * 0 is the default, 1 is true and -1 is false; an int is used because a boolean could not hold
     * the default case.
     */
    public static final int READ_ONLY_DEFAULT = 0;
    public static final int READ_ONLY_TRUE = 1;
    public static final int READ_ONLY_FALSE = -1;

    private int iQualifiedNamePattern = 0; /*How we qualify the table names*/
    public static final int TABLE_QUALIFIED_PATTERN_UNQUALIFIED = 0; /*only table name. ( no user name )*/
    public static final int TABLE_QUALIFIED_PATTERN_TWO_PARTS = 1;   /*user.table */
    public static final int TABLE_QUALIFIED_PATTERN_THREE_PARTS = 2; /*db.user.table*/

    private int iExtraNamePattern = 0; /*How we get the table name and column name*/
    public static final int EXTRA_NAME_JDBC = 0;        //using JDBC
    public static final int EXTRA_NAME_USERDEFINED = 1; //using user-defined names

    public String getDriver() {
        return sDriver;
    }
    public int getTransactionIsolation() {
        return iTransactionIsolation;
    }
    public String getTimeFormat() {
        return sTimeFormat;
    }


    public String toString() {
        StringBuffer strBuf = new StringBuffer();

        strBuf.append(super.toString()).append("[ ");
        strBuf.append(sDriver).append(" | ").append(sURL);
        strBuf.append(" | ").append(sUser).append(" | ").append(sPassword);
        strBuf.append(" | ").append(sDateFormat).append(" | ").append(sTimeFormat);
        strBuf.append(" | ").append(sTimestampFormat).append(" | ");
        // The five integer settings are printed through DbTools helpers rather than as raw
        // numbers, so the mapping from code to text lives in DbTools.
        strBuf.append(DbTools.getTransactionStringFromInt(iTransactionIsolation));
        strBuf.append(" | ").append(DbTools.getReadOnlyStringFromInt(iReadOnly));
        strBuf.append(" | ").append(DbTools.getQualifyOptionStringFromInt(iQualifiedNamePattern));
        strBuf.append(" | ").append(DbTools.getExtraNamePatternFromInt(iExtraNamePattern));
        strBuf.append(" | ").append(DbTools.getEncodingPatternFromInt(iEncodingPattern));
        strBuf.append(" ]");
        return strBuf.toString();
    }

    /**
     * Arguments map in order to driver, URL, user, password, date, time and timestamp formats,
     * then the isolation, read-only, qualification, name-lookup and encoding codes; no code is
     * checked against the constants.
     */
    ConnectionInfo(String sD, String sU, String sUid, String sPass,
                    String sDF , String sTF , String sTSF,
                    int isoLvl , int readOnly , int qualifyname , int extraname, int encoding){
        sDriver = sD;
        sURL = sU;
        sUser = sUid;
        sPassword = sPass;
        sDateFormat = sDF ;
        sTimeFormat = sTF ;
        sTimestampFormat = sTSF ;
        iTransactionIsolation = isoLvl ;
        iReadOnly = readOnly ;
        iQualifiedNamePattern = qualifyname;
        iExtraNamePattern = extraname;
        iEncodingPattern = encoding;
    }
    public String getTimestampFormat() {
        return sTimestampFormat;
    }
    public int getExtraNamePattern() {
        return iExtraNamePattern;
    }
    public String getPassword() {
        return sPassword;
    }
    public String getUser() {
        return sUser;
    }

    public String getDateFormat() {
        return sDateFormat;
    }
    public boolean equals(Object obj)
    {
        if(obj == this) //same reference
        {
            return true;
        }
        else if(obj instanceof ConnectionInfo) //check all its members
        {
            ConnectionInfo inObj = (ConnectionInfo)obj;
            // Strings are compared ignoring case, except the password, which must match exactly,
            // and the five integer codes must be equal; the other object is read through its
            // getters. A null string field on this object makes the call throw
            // NullPointerException, because equalsIgnoreCase or equals is invoked on it.
            if( !sDriver.equalsIgnoreCase(inObj.getDriver()) ||
                    !sURL.equalsIgnoreCase(inObj.getURL()) ||
                    !sUser.equalsIgnoreCase(inObj.getUser()) ||
                    !sPassword.equals(inObj.getPassword()) ||
                    !sDateFormat.equalsIgnoreCase(inObj.getDateFormat()) ||
                    !sTimeFormat.equalsIgnoreCase(inObj.getTimeFormat()) ||
                    !sTimestampFormat.equalsIgnoreCase(inObj.getTimestampFormat()) ||
                    iTransactionIsolation != inObj.getTransactionIsolation() ||
                    iReadOnly != inObj.getReadOnly() ||
                    iQualifiedNamePattern != inObj.getQualifiedNamePattern() ||
                    iExtraNamePattern != inObj.getExtraNamePattern() ||
                    iEncodingPattern != inObj.getEncodingPattern()) //some members are not the same
            {
                return false;
            }
            else
            {
                return true;
            }
        }
        else //no the same type at all
        {
            return false;
        }
    }

    /**
     * @return Returns the iEncodingPattern.
     */
    public int getEncodingPattern() {
        return iEncodingPattern;
    }
    /**
     * @return Returns the sURL.
     */
    public String getURL() {
        return sURL;
    }
    /**
     * @return Returns the iReadOnly.
     */
    public int getReadOnly() {
        return iReadOnly;
    }
    /**
     * @return Returns the iQualifiedNamePattern.
     */
    public int getQualifiedNamePattern() {
        return iQualifiedNamePattern;
    }
    /**
     * This field is declared after the methods that read it, which Java allows, and the
     * constructor still overwrites this initial value.
     */
    private int iEncodingPattern = 0; /*encoding mode, one of the ENCODING_* constants*/
    public static final int ENCODING_AUTO = 0;
    public static final int ENCODING_YES = 1;
    public static final int ENCODING_NO = 2;

}
