package jet.datasource;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Runs the SQL of a report query in place of the engine's own connection.
 */
public interface JRExternalQueryRunner {
  public ResultSet getResultSet(String sql) throws SQLException;

  /**
   * Takes back a result set that getResultSet gave out.
   */
  public void releaseResultSet(ResultSet rs);
}
