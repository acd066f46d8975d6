/*
 * Describes one table by qualifier, owner, name and type, and on request reads its columns from
 * JDBC metadata into DbColDesc objects. getColumns(Connection) fills the cached vector that the
 * no-argument getColumns returns, which is null until then.
 */
package toolkit.db;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbColDesc;
import jet.universe.UDebug;

import toolkit.db.gui.MappingSQLType;

/**
 * TableInfo stellt einen Tabellendescriptor zur Verfügung: Qualifizierer,
 *  Besitzer, Name und Typ einer Tabelle sowie ihre Spalten.
 */
public class TableInfo {

  // Column indexes in the result of DatabaseMetaData.getColumns():
  static final int JDBC_COLDESC_COLUMN_NAME = 4;
  static final int JDBC_COLDESC_DATA_TYPE = 5;
  static final int JDBC_COLDESC_COLUMN_SIZE = 7;
  static final int JDBC_COLDESC_DECIMAL_DIGITS = 9;
  static final int JDBC_COLDESC_NULLABLE = 11;

  private String strQualifierName = null;
  private String strOwnerName = null;
  private String strTableName = null;
  private int iType;
  private Vector columnsVec = null;
  private Vector columnVec = null;
  private Hashtable paramLink = null;

  public TableInfo(String strQualifierName, String strOwnerName,
								   String strTableName, int sType) {
    this.strQualifierName = strQualifierName;
    this.strOwnerName = strOwnerName;
    this.strTableName = strTableName;
    iType = sType;
  }

	public String getTableName() {
    return strTableName;
  }

  public int getTableType() {
    return iType;
  }

	public Hashtable getLinkParamInfo() {
		return paramLink;
	}

	public void setLinkParamInfo(Hashtable h) {
    paramLink = h;
	}

  public String getOwnerName() {
    return strOwnerName;
  }

  public Vector getColumns() {
    return columnsVec;
  }

  public Vector getColumns(Connection con_c) throws SQLException {
	// An empty qualifier becomes null; in JDBC metadata calls null means the catalog does not
	// narrow the search, whereas "" means tables without a catalog.
	if (strQualifierName != null && strQualifierName.length() == 0)
			strQualifierName = null;

	try {
	//SQLServer way to select other catalog:
		if (strQualifierName != null && strQualifierName.trim().length() > 0) {
			DatabaseMetaData dbmd1 = con_c.getMetaData();
			if (dbmd1 != null) {
				String dbName =  dbmd1.getDriverName() ;
				if (dbName != null && ( (dbName.toUpperCase().indexOf("SQLSRV") >= 0) ||
				(dbName.toUpperCase().indexOf("SQLSERVER") >= 0) ||
				(dbName.toUpperCase().indexOf("I-NET UNA") >= 0) ))
					con_c.setCatalog(strQualifierName);
			}
		}
	} catch (Exception e) {}

    DatabaseMetaData dBaseMetaData = con_c.getMetaData();
    // The owner is normalized the same way before being used as the schema pattern.
    if (strOwnerName != null && strOwnerName.length() == 0)
        strOwnerName = null;
    String colPat=null;
    // Only the driver named exactly InterClient gets a "%" column pattern up front; others start
    // with null.
    if (dBaseMetaData.getDriverName().equals("InterClient")) {
      UDebug.OUTMSG(
        JResource.getDebugMsg("JDBC"), this.getClass().
        getName(), JResource.getDebugMsg("JDBC0")
      );
      colPat = "%";
    }

    ResultSet columnsRs = dBaseMetaData.getColumns(
        strQualifierName, strOwnerName, strTableName, colPat);
    columnsVec = new Vector();
    // If the first query gives no rows, it is repeated with "%", which matches every column name.
    boolean rs_exit = columnsRs.next();
    if (!rs_exit) {
        columnsRs.close();
        columnsRs = dBaseMetaData.getColumns(strQualifierName, strOwnerName,
                                            strTableName, "%");
        rs_exit = columnsRs.next();
    }
    while (rs_exit)
    {
      // Column names are trimmed and JDBC types mapped via MappingSQLType.mapColType; getInt
      // returns 0 where size, digits or nullable are SQL NULL.
      DbColDesc cd =
            new DbColDesc(columnsRs.getString(JDBC_COLDESC_COLUMN_NAME).trim(),
                          		 MappingSQLType.mapColType(columnsRs.getInt(
                                             JDBC_COLDESC_DATA_TYPE)),
                          		 columnsRs.getInt(JDBC_COLDESC_COLUMN_SIZE),
                          		 columnsRs.getInt(JDBC_COLDESC_DECIMAL_DIGITS),
                          		 columnsRs.getInt(JDBC_COLDESC_NULLABLE));
      columnsVec.addElement(cd);
      rs_exit = columnsRs.next();
    }
    columnsRs.close();
    // Each call builds a new vector, which also replaces the cached one.
    return columnsVec;
  }

  public String getQualifierName() {
    return strQualifierName;
  }
}
