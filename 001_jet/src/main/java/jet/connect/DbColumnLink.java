package jet.connect;

import toolkit.db.api.SQLMapInfo;

public class DbColumnLink {
  private String mappingName = null;
  private String columnName = null;

  public DbColumnLink(String mappingName, String columnName) {
    this.mappingName = mappingName;
    this.columnName = columnName;
  }

  public String getMappingName() {
    return mappingName;
  }

  public void setMappingName(String mappingName) {
    this.mappingName = mappingName;
  }

  public String getColumnName() {
    return columnName;
  }

  public void setColumnName(String columnName) {
    this.columnName = columnName;
  }

  /**
   * returns the column name or if mapping is used the database specific
   * name of the column
   *
   * @param info SQLMapInfo
   * @return String
   */
  public String getDbColumnName(SQLMapInfo info) {
    // Without mapping info the plain column name is used.
    if (info == null) return columnName;
    // The key is the upper-cased mapping name, so mappingName must be non-null here. An unmapped
    // name yields null.
    return (String)info.getColMap().get(mappingName.toUpperCase());
  }
}
