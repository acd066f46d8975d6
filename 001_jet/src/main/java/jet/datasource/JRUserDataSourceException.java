package jet.datasource;

/**
 * Error of a user data source.
 */
public class JRUserDataSourceException extends java.sql.SQLException {
    public JRUserDataSourceException() {
        super();
    }

    public JRUserDataSourceException(String msg) {
        super(msg);
    }
}
