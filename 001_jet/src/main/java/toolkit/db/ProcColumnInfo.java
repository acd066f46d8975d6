/*
 * Procedure column description that passes its arguments to ColumnInfo in that constructor's
 * order, with empty strings for two text fields.
 */
package toolkit.db;

public class ProcColumnInfo extends ColumnInfo
{

  public ProcColumnInfo(int sqlDataType, String sName,
                        int precision, int decDigit, int nRadix, int nullable,
                        int position, int ntypedef)
  {
    super(sName, sqlDataType, precision, "", decDigit, nRadix, nullable, position, ntypedef, "");
  }
}
