/*
 * Carries the metadata of one column (name, position, type code and type name, precision, length,
 * scale, radix, nullability and remarks) as a plain holder filled by its constructor.
 */
package toolkit.db;

public class ColumnInfo
{
  /**
   * Fields are public, so code can change them directly without going through the setters.
   */
  public String strName;
  public int iIndex;
  public int iSQLType;
  public String strSQLTypeName;
  public int iPrecision;
  public int iLength;
  public int iScale;
  public int iRadix;
  public int iNullable;
  public String strRemarks;
  public String getSQLTypeName()
  {
      return strSQLTypeName;
  }
  public int getPrecision()
  {
    return iPrecision;
  }
  public String getRemarks()
  {
    return strRemarks;
  }
  /**
   * The type code is stored in iSQLType and read back through getDataType.
   */
  public void setDataType(int aType)
  {
    iSQLType = aType;
  }
  public void setSQLTypeName(String aSQLTypeName)
  {
    strSQLTypeName = aSQLTypeName;
  }
  public void setPrecision(int aPrecision)
  {
    iPrecision = aPrecision;
  }
  public void setRemarks(String aRemarks)
  {
    strRemarks = aRemarks;
  }
  /**
   * Shows only the name and the type name, on two lines.
   */
  public String toString()
  {
    return "Name = " + strName + "\n" + "SQLType Name = " + strSQLTypeName;
  }

  /**
   * Stores all ten values in argument order with no checks; nulls and any integers are kept as
   * given.
   */
  public ColumnInfo(String aName, int aIndex, int aSQLType, String aSQLTypeName, int aPrecision, int aLength, int aScale, int aRadix, int aNullable, String aRemarks)
  {
    strName = aName;
    iIndex  = aIndex;
    iSQLType = aSQLType;
    strSQLTypeName = aSQLTypeName;
    iPrecision = aPrecision;
    iLength = aLength;
    iScale = aScale;
    iRadix = aRadix;
    iNullable = aNullable;
    strRemarks = aRemarks;
  }
  public int getScale()
  {
    return iScale;
  }
  public void setScale(int aScale)
  {
    iScale = aScale;
  }
  public int getIndex()
  {
    return iIndex;
  }
  public int getRadix()
  {
    return iRadix;
  }
  public void setRadix(int aRadix)
  {
    iRadix = aRadix;
  }
  public int getNullable()
  {
    return iNullable;
  }
  public void setNullable(int aNullable)
  {
    iNullable = aNullable;
  }
  public String getName()
  {
    return strName;
  }
  public void setName(String aName)
  {
    strName = aName;
  }
  public int getLength()
  {
    return iLength;
  }
  public void setLength(int aLength)
  {
    iLength = aLength;
  }
  public int getDataType()
  {
    return iSQLType;
  }
}
