package jet.datasource;

import jet.datasource.sanfrancisco.PODataSourceInfo;

/**
 * Told when a business object data source has been defined or edited.
 */
public interface PODataSourceListener {
  public void addPODataSource(PODataSourceInfo info);

  /**
   * The data source named name now has the settings info.
   */
  public void editPODataSource(String name, PODataSourceInfo info);
}
