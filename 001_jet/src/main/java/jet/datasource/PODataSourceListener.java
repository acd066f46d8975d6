package jet.datasource;

import jet.datasource.sanfrancisco.PODataSourceInfo;

/**
 * Told when a new business object data source has been defined.
 */
public interface PODataSourceListener {
  public void addPODataSource(PODataSourceInfo info);
}
