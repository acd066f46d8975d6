package com.mirevo.jdbc.obj;

import guitools.toolkit.JDebug;

import java.io.File;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.Env;

/**
 * JDBC driver for URLs starting with "jdbc:mirevo:object". A URL names one or more model files
 * after the prefix and a separator, e.g. "jdbc:mirevo:object:a@b" names models a and b.
 */
public class ObjectDriver implements Driver {
    public static final boolean isNewJoin = true;
    /**
     * Table definitions read by the last parseUrl call.
     */
    Vector vTableDefs;
    public static final String PROTOCAL = "jdbc:mirevo:object";
    /**
     * Fallback directory for model files, taken from Env.libPath once when the class loads.
     */
    private static final String oldOdfPath;
    /**
     * Maps the URL part after the prefix and separator to a directory ending in the file
     * separator.
     */
    private Hashtable odfPathMap = new Hashtable(1);


    static {
        // Registers one instance with DriverManager when the class loads, so Class.forName on this
        // class is enough to make the driver usable. A registration failure is only printed.
        try {
            DriverManager.registerDriver(new ObjectDriver());
        } catch (Exception e) {
            e.printStackTrace();
        }

        oldOdfPath = Env.libPath;
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return true;
    }

    public boolean acceptsURL(String url) throws SQLException {
        // Compared in lower case, so the URL prefix is matched without regard to case.
        if (url != null && url.toLowerCase().startsWith(PROTOCAL)) {
            return true;
        }
        return false;
    }

    private boolean isExist(String file) {
        File f = new File(file);
        return f.exists();
    }

    /**
     * An empty or null path is ignored. The key is cut to the text after "jdbc:mirevo:object"
     * and one separator character, e.g. "jdbc:mirevo:object:a@b" is stored under "a@b". The
     * duplicate check uses the full url, though, not that cut key.
     */
    public void setOdfPath(String path, String url) {
        if (path == null || path.length() <= 0)
            return;
        if (odfPathMap.get(url) != null) {
            return;
        }
        if (!path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        odfPathMap.put(url.substring(PROTOCAL.length() + 1), path);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
            throws SQLException {
        return null;
    }

    public String getOdfFile(String url) throws SQLException {

        // Strips the prefix and the single separator character after it; a URL no longer than the
        // prefix throws StringIndexOutOfBoundsException.
        url = url.substring(PROTOCAL.length() + 1);
        return parseUrl(url);

    }

    /**
     * Each "@"-separated name is looked up in turn, trying dir+name.odf, dir+name.xml, then the
     * same in the lib path. When a file is found, its tables replace vTableDefs, so only the last
     * model survives. A model that is found but cannot be read throws SQLException. The return
     * value is the file found for the last name, or null.
     */
    private final synchronized String parseUrl(String url) throws SQLException {
        String file = null;
        vTableDefs = null;
        StringTokenizer st = new StringTokenizer(url, "@");
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            // With no mapped directory dir is null, and string concatenation makes the candidate
            // start with "null", so that lookup fails and the lib path is tried.
            String dir = (String) odfPathMap.get(url);
            file = dir + token + ".odf";
            if (!isExist(file)) {
                file = dir + token + ".xml";
                if (!isExist(file)) {
                    file = oldOdfPath + token + ".odf";

                    if (!isExist(file)) {
                        file = oldOdfPath + token + ".xml";
                        if (!isExist(file)) {
                            file = null;
                        }
                    }
                }
            }
            if (file != null) {
                try {
                    ObjModelFileReader omfr = new ObjModelFileReader(file);
                    vTableDefs = omfr.readTables();
                } catch (Exception e) {
                    // A model that fails to read is logged and fails the connection.
                    JDebug.WARNING(e);
                    throw new SQLException(file + ": " + e);
                }
            }
        }
        return file;
    }

    private static Class joinTableResultSetClass;
    private static Class jObjectResultSetClass;

    /**
     * Turns a missing class into NoClassDefFoundError, an Error that connect does not convert to
     * SQLException.
     */
    private static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


    public Connection connect(String url, Properties info) throws SQLException {
        Vector tableDefs;
        synchronized (this) {
            try {
                if (!acceptsURL(url))
                    return null;

                // Must use the same stripping as setOdfPath so the key matches an odfPathMap entry.
                url = url.substring(PROTOCAL.length() + 1);
                parseUrl(url);

            } catch (Exception e) {
                throw new SQLException(e.getMessage());
            }
            tableDefs = vTableDefs;
        }

        Class jrsClass;
        // isNewJoin is a constant true, so the join result set class is always the one loaded; the
        // loaded class is cached in a static field for later connections.
        if (isNewJoin) {
            if (joinTableResultSetClass != null) {
                jrsClass = joinTableResultSetClass;
            } else {
                jrsClass = loadClass("com.mirevo.jdbc.join.JoinTableResultSet");
                joinTableResultSetClass = jrsClass;
            }
        } else {
            if (jObjectResultSetClass != null) {
                jrsClass = jObjectResultSetClass;
            } else {
                jrsClass = loadClass("com.mirevo.jdbc.obj.JObjectResultSet");
                jObjectResultSetClass = jrsClass;
            }
        }
        return new ObjectConnection(tableDefs, jrsClass);
    }

    public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException {
        throw new java.sql.SQLFeatureNotSupportedException();
    }
}
