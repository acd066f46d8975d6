/*
 * Hands out JDBC connections from one shared PoolService and adjusts each before returning it.
 * When the class loads, a driver list is read from a properties file under Env.binPath and merged
 * into the "jdbc.drivers" system property, ODBC bridge driver classes are loaded, and only then is
 * the pool created. getConnection logs the request, takes a connection from the pool, then applies
 * the optional read-only flag and isolation level. Connections are closed one at a time with
 * closeCachedConnection or freeConnection, or all together by disposing the pool.
 */
package toolkit.db.gui;

import guitools.toolkit.JDebug;

import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import jet.Env;

import toolkit.db.version2.PoolService;

public class ConnectionsBroker {

    /**
     * Shared by every caller and created once, in the static block below.
     */
    static PoolService service = null;
    static {
        // The driver property and classes are set up before the pool exists; the boolean result is
        // ignored, so a failure here only leaves logged warnings.
        loadJdbcDrivers();
        service = new PoolService();
    }

    /**
     * Close a cached connection
     * @param con Connection
     * @return true, when connection is closed successful
     * @throws SQLException
     */
    public static boolean closeCachedConnection(Connection con) throws SQLException {
        // The result is true whenever close does not throw; a failed close raises SQLException
        // rather than returning false.
        con.close();
        return (true);
    }

    /**
     * Returns true only when the properties step succeeds and the sun bridge class loads. The
     * second bridge class is tried when either of those fails, and retval stays false even if it
     * loads.
     */
    public static boolean loadJdbcDrivers() {
        boolean retval = true;

        //try to load the given jdbc drivers
        String filename = Env.binPath + "jdbcdrivers.properties";
        FileInputStream fis = null;
        try {
            if (filename != null) {
                fis = new FileInputStream(filename);
                Properties props = new Properties();
                props.load(fis);
                fis.close(); fis = null;
                String tmp = (String) props.get("jdbc.drivers");
                if (tmp != null) {
                    tmp = tmp.trim();
                    if (tmp.length() > 0) {
                        //remove ":" at the beginning
                        if (tmp.startsWith(":")) {
                            // A leading ":" is dropped so that joining with the existing list does
                            // not leave an empty entry.
                            tmp = tmp.substring(1).trim();
                        }

                        //add all driver from "jdbc.drivers"-property
                        String oldProp = System.getProperty("jdbc.drivers");
                        // Existing entries come first, e.g. existing "a.Drv" and file ":b.Drv"
                        // give "a.Drv:b.Drv"; an existing "a.Drv:" gives the same result without a
                        // doubled colon.
                        if (oldProp != null) {
                            oldProp = oldProp.trim();
                            if (oldProp.length() > 0) {
                                if (oldProp.endsWith(":")) {
                                    tmp = oldProp + tmp;
                                } else {
                                    tmp = oldProp + ":" + tmp;
                                }
                            }
                        }

                        //set the new "jdbc.drivers"-property
                        Properties oldProps = System.getProperties();
                        oldProps.put("jdbc.drivers", tmp);
                        System.setProperties(oldProps);
                    }
                }
            }
        } catch (Throwable t) {
            // Any Throwable here, such as a missing file, is logged, and driver loading still goes
            // ahead.
            retval = false;
            JDebug.WARNING(t);
        }

        //load jdbc-odb-bridge via "jdbc.drivers" or via direct load
        try
        {
            Class.forName ("sun.jdbc.odbc.JdbcOdbcDriver");
        }
        catch (Throwable t)
        {
            // This failure is not logged; it only decides whether the fallback class is tried.
            retval = false;
        }
        //if not, try another driver
        try {
            if (!retval)
            {
              Class.forName ("com.ms.jdbc.odbc.JdbcOdbcDriver");
            }
        } catch (Throwable t) {
            retval = false;
            JDebug.WARNING(t);
        }

        return retval;
    }

    public static Connection getConnection(String url, String uid, String pwd, String JdbcDriver) throws SQLException, ClassNotFoundException {
        // -333221 and 0 are the "leave as driver default" values, so neither setter is called on
        // the connection.
        return ConnectionsBroker.getConnection(url, uid, pwd, JdbcDriver,
                -333221, 0);
    }

    public static Connection getConnection(String url, String uid, String pwd, String JdbcDriver,
            int transactionIsolationLevel, int readOnly) throws SQLException, ClassNotFoundException {

        String strReadOnly = "default", strTransactionIsolationLevel = "default";
        String strDefault = "default";
        // Only the sign matters: 5 logs "true", -1 logs "false", and 0 keeps "default".
        if (readOnly != 0)  {
            strReadOnly = (readOnly > 0) ? "true" : "false";
        }

        // These labels are used only in the log message; an unrecognised level such as 42 is
        // logged as "unknown level - 42" and is still passed to setTransactionIsolation below.
        switch (transactionIsolationLevel) {
            case -333221:
                strTransactionIsolationLevel = strDefault;
                break;
            case Connection.TRANSACTION_NONE:
                strTransactionIsolationLevel = "Transaction None";
                break;
            case Connection.TRANSACTION_READ_UNCOMMITTED :
                strTransactionIsolationLevel = "Transaction Read Uncommitted";
                break;
            case Connection.TRANSACTION_READ_COMMITTED :
                strTransactionIsolationLevel = "Transaction Read Committed";
                break;
            case Connection.TRANSACTION_REPEATABLE_READ :
                strTransactionIsolationLevel = "Transaction Repeatable Read";
                break;
            case Connection.TRANSACTION_SERIALIZABLE :
                strTransactionIsolationLevel = "Transaction Serializable";
                break;
            default:
                strTransactionIsolationLevel = "unknown level - " + transactionIsolationLevel;
                break;
        }

        JDebug.OUTMSG("ConnectionsBroker.getConnection()","ConnectionsBroker",
                "url="+url +"\r\nuid="+uid+"\r\njdbcDriver=" + JdbcDriver +
                "\r\nTransactionIsolationLevel=" + strTransactionIsolationLevel + "\r\n" +
                "ReadOnly=" + strReadOnly, JDebug.DBG_INFO);

        // If the pool returns null, both setters are skipped and null is returned to the caller.
        Connection conn = service.getConnection(JdbcDriver, url, uid, pwd);
        try {
            // A failed setter is logged and swallowed, so the caller still receives the connection
            // with whatever setting it already had.
            if ((conn != null) && (readOnly != 0))  {
                conn.setReadOnly(readOnly > 0);
            }
        } catch (Throwable t) {JDebug.WARNING(t);}
        try {
            if ((conn != null) && (transactionIsolationLevel != -333221))  {
                conn.setTransactionIsolation(transactionIsolationLevel);
            }
        } catch (Throwable t) {JDebug.WARNING(t);}

        return conn;
    }

    public static void closeAllCachedConnections()
    {
        service.dispose();
    }

    public static void freeConnection(Connection conn) throws SQLException {
        conn.close();
    }

}
