package jet.datasource;

/**
 * Error of a result set made by the report engine or a user data source.
 */
public class JRResultSetException extends java.sql.SQLException {
    public JRResultSetException() {
        super();
    }

    public JRResultSetException(String msg) {
        super(msg);
    }
}
