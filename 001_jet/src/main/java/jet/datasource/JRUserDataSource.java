package jet.datasource;

import java.sql.ResultSet;

/**
 * A data source written by the user: gives a result set for a parameter string.
 */
public interface JRUserDataSource {
  public ResultSet getResultSet(String param) throws JRUserDataSourceException;

  public void releaseResultSet() throws JRUserDataSourceException;
}
