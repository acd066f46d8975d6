package jet.datasource;

/**
 * Checks the mapping names given to the columns of a user data source.
 */
public interface JRUDSNameChecker {
  public boolean isColumnMappingNameOK(String name);

  /**
   * The mapping name the column at path of the user data source had, or null.
   */
  public String getOldColumnMappingNameByPath(String uds, String path);
}
