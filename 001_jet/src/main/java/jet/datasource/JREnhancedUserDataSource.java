package jet.datasource;

import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A user data source that takes the report parameters (JRParameter by name) as well as the
 * parameter string, and can be asked for its metadata only (accessData false).
 */
public interface JREnhancedUserDataSource extends JRUserDataSource {
  /**
   * The names of the report parameters the parameter string uses.
   */
  public Vector getParameterNames(String param) throws JRUserDataSourceException;

  /**
   * parameters maps names to JRParameter. With accessData false, only the result set's metadata is
   * wanted.
   */
  public ResultSet getResultSet(String param, Hashtable parameters, boolean accessData)
      throws JRUserDataSourceException;
}
