package toolkit.db.gui;

import java.sql.Connection;
import java.sql.SQLException;

import toolkit.db.DbTools;

/**
 * JdbcDatabase includes the whole information to connect to database.
 */
public class JdbcDatabase {
    //type of connection
    public static int JDBC_ODBC_BRIDGE = 0;//jdbc-odbc
    public static int JDBC = 1;//jdbc

    private String sUrl  = null;//url of database
    public String sDsn = null;//log name of database
    private String sUid  = null;//user id
    private String sPswd = null;//password
    private String sJdbcDrv = null;//jdbc driver



    /**
     *  define the transition isolation level at the return connection.
     *  use one of the java.sql.Connection levels
     *  <p/>
     *  TRANSACTION_NONE
     *  TRANSACTION_READ_COMMITTED
     *  TRANSACTION_READ_UNCOMMITTED
     *  TRANSACTION_REPEATABLE_READ
     *  TRANSACTION_SERIALIZABLE
     *  or -333221 for the default level
     */
    private int isolationLevel = -333221;

    /**
     *  defined the read/write status of the connectio.
     *
     *  0 - DEFAULT
     * >0 - read only
     * <0 - read/write
     */
    private int readOnly = 0;
    private Connection   dbcon;


  /* A user database connection */
  private Connection userDbConnection = null;

    /**
     * set password
     */
    public void setPswd(String sPswd) {
        this.sPswd = sPswd;
    }

    /**
     * get password
     */
    public String getPswd() {
        return sPswd;
    }

    /**
     * set user id
     */
    public void setUid(String sUid) {
        this.sUid = sUid;
    }

    /**
     * get user id
     */
    public String getUid() {
        return sUid;
    }

    /**
     * Returns successful of the last connection attempt, else return false.
     */
    public boolean isSuccessful() {
        return bSuccessful;
    }

    /**
     * Returns the JdbcDatabase informations.
     */
    public String toString() {
        return
                "URL : " + sUrl + "\n" +
                "userName : " + sUid + "\n" +
                "password : " + sPswd + "\n" +
                "JdbcDriver : " + sJdbcDrv + "\n" +
                "TansactionIsolationLevel : " + isolationLevel + "\n" +
                "ReadOnly : " + readOnly + "\n";
    }

    /**
     * Constructor that creates an empty JdbcDatabase object.
     */
    public JdbcDatabase() {
        isEmpty = true;
    }

    /**
     * Constructor that creates a JdbcDatabase object, defined by
     * parameters.
     *
     * @param url        : the URL of a database.
     * @param uid        : the user account.
     * @param pswd       : the user password.
     * @param jdbcDriver : the jdbc driver that will be used.
     */

    public JdbcDatabase(String url, String uid, String pswd, String jdbcDriver) {
        setConnectionInfo(url, uid, pswd, jdbcDriver,
                -333221,
                0);
    }

    /**
     * Constructor that creates a JdbcDatabase object, defined by
     * parameters.
     *
     * @param url        : the URL of a database.
     * @param uid        : the user account.
     * @param pswd       : the user password.
     * @param jdbcDriver : the jdbc driver that will be used.
     * @param transactionIsolationLevel : the transition isolation level.
     * @param readOnly   : >0 - read only;  <0 - read/write;  0 - default
     */
    public JdbcDatabase(String url, String uid, String pswd, String jdbcDriver,
            int transactionIsolationLevel, int readOnly) {
        setConnectionInfo(url, uid, pswd, jdbcDriver, transactionIsolationLevel,
                readOnly);
    }

    /**
     * Wraps a connection that already exists. connect() and disconnect() do nothing for it, and
     * getConnection() always returns it.
     */
    public JdbcDatabase(Connection con)
    {
      userDbConnection = con;
    }

    /**
     * Disconnect connection from the database.
     */
    public void disconnect() throws SQLException {
        // A connection passed in by the caller is never closed here; its owner closes it.
        if(userDbConnection != null)
          return;

        // The field is cleared before closing. If close fails it is restored, so the caller can
        // try disconnect again.
        Connection con = dbcon;
        dbcon = null;
        try {
            if (con != null) {
                ConnectionsBroker.freeConnection(con);
            }
        } catch(SQLException sqle) {
            dbcon = con;
            bSuccessful = false;
            sErrorString = "";
            DbTools.printSQLExceptionMessage(sqle);
            throw sqle;
        }
    }

    /**
     * Sets the jdbc driver.
     */
    public void setJdbcDriver(String jdbcDrv) {
        sJdbcDrv = jdbcDrv;
    }

    /**
     * This method can be used as a setting method to establish all the
     * parameters needed to connect to a jdbc source.
     *
     * @param url : the URL of a database.
     * @param uid : the user account.
     * @param pswd : the user password.
     * @param jdbcDrv : the jdbc driver that will be used.
     * @param transactionIsolationLevel : the transition isolation level.
     * @param readOnly : >0 - read only;  <0 - read/write;  0 - default
     */
    public void setConnectionInfo( String url, String uid, String pswd, String jdbcDrv,
            int transactionIsolationLevel, int readOnly) {
        sUid  = uid;
        sPswd = pswd;
        sJdbcDrv = jdbcDrv;
        this.isolationLevel = transactionIsolationLevel;
        this.readOnly = readOnly;
        // setUrl runs last because it reads sJdbcDrv to choose the protocol; the driver has to be
        // assigned first.
        setUrl(url);
    }

    /**
     * Returns the jdbc driver name.
     */
    public String getJdbcDriver() {
        return sJdbcDrv;
    }

    /**
     * Returns the Connection.
     */
    public Connection getConnection() {
  if(userDbConnection != null)
    return userDbConnection;

  return dbcon;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public int getProtocol() {
        return protocol;
    }

    public void setIsolationLevel(int isolationLevel) {
        this.isolationLevel = isolationLevel;
    }

    public int getIsolationLevel() {
        return isolationLevel;
    }

    /**
     * Returns the last connection error string.
     */
    public String getErrorString() {
        if (sErrorString == null) {
            return "";
        }
        return sErrorString;
    }

    public void setReadOnly(int readOnly) {
        this.readOnly = readOnly;
    }

    public int getReadOnly() {
        return readOnly;
    }

    /**
     * Define the url of the database.
     */
    public void setUrl(String url) {

        sUrl = url;

        sDsn = null;
        if (sUrl == null) {
            return;
        }
        sDsn = sUrl.trim();

        // A url that is blank after trimming leaves no DSN and counts as plain JDBC.
        if (sDsn.length() == 0) {
            sDsn = null;
            protocol = JDBC;
            return;
        }

        // Only a "jdbc:odbc:" url with no driver given is treated as the ODBC bridge. The 10
        // characters of that prefix are removed to leave the DSN, so "jdbc:odbc:Sales" gives sDsn
        // "Sales".
        if ((sDsn.toLowerCase().startsWith("jdbc:odbc:")) &&
                ((sJdbcDrv == null) || (sJdbcDrv.trim().length() == 0))) {
            sDsn = sDsn.substring(10);
            protocol = JDBC_ODBC_BRIDGE;
        }
        else {
            protocol = JDBC;
        }
    }

    /**
     * Retrieve the sUrl data.
     */
    public String getUrl() {
        return sUrl;
    }

    /**
     * Connects to the database after all of the necessary parameters have been set up.
     */
    public boolean connect() throws SQLException, ClassNotFoundException {
        if(userDbConnection != null)
          return true;

        // The flag is reset first, so a null connection or an exception leaves isSuccessful()
        // false.
        bSuccessful = false;

        Connection con = null;
        try {
            con = ConnectionsBroker.getConnection(sUrl, sUid, sPswd,
                    sJdbcDrv, isolationLevel, readOnly);
            if (con != null) {
                bSuccessful = true;
                // The new connection is stored before the old one is freed. If freeing throws,
                // dbcon already points to the working connection, but the catch below then clears
                // it.
                if (dbcon != null) {
                    Connection oldCon = dbcon;
                    dbcon = con;
                    ConnectionsBroker.freeConnection(oldCon);
                }
                else {
                    dbcon = con;
                }
            }
        } catch (SQLException sqle) {
            dbcon = null;
            throw sqle;
        } catch (ClassNotFoundException cnfe) {
            dbcon = null;
            throw cnfe;
        }

        return bSuccessful;
    }


  public boolean isEmpty = false;
  private boolean bSuccessful = false;
  /**
   * This default applies until setUrl runs. The (Connection) and no-argument constructors never
   * call setUrl.
   */
  public int protocol = JDBC_ODBC_BRIDGE;
  private String sErrorString = null;
}
