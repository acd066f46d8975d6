/*
 * Opens JDBC connections through DriverManager, loading the driver class first when one is named,
 * and keeps them so that dispose can close them all. Both methods synchronize on the service.
 */
package toolkit.db.version2;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Opens the connections ConnectionsBroker hands out, and closes those still open on dispose.
 */
public class PoolService {
    private Vector connections = new Vector();

    public synchronized Connection getConnection(String driver, String url, String uid, String pwd)
            throws SQLException, ClassNotFoundException {
        if (driver != null && driver.trim().length() > 0)
            Class.forName(driver.trim());
        Connection c = DriverManager.getConnection(url, uid, pwd);
        // Drops connections already closed on each open; walking backwards keeps the indices valid
        // while removing.
        for (int i = connections.size() - 1; i >= 0; i--)
            if (((Connection) connections.elementAt(i)).isClosed())
                connections.removeElementAt(i);
        connections.addElement(c);
        return c;
    }

    public synchronized void dispose() {
        for (int i = 0; i < connections.size(); i++) {
            // A failed close is ignored, so the remaining connections still get closed.
            try {
                ((Connection) connections.elementAt(i)).close();
            } catch (SQLException e) {
            }
        }
        connections.removeAllElements();
    }
}
