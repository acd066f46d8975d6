package jet.datasource;

/**
 * Describes a column of a result set made for the report engine.
 */
public class JRColDesc {
  public String colName;
  public int sqlType;
  public int precision;
  public int scale;
  /**
   * All fields are public and can be set directly; getColName returns colName.
   */
  public int nullable;

  public JRColDesc(String colName, int sqlType, int precision, int scale, int nullable) {
    this.colName = colName;
    this.sqlType = sqlType;
    this.precision = precision;
    this.scale = scale;
    this.nullable = nullable;
  }

  public String getColName() {
    return colName;
  }
}
