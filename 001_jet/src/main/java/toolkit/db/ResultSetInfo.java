/*
 * Wraps a JDBC ResultSet and, when one is set, builds one ColumnInfo per column from its metadata
 * into vecColumns, which getColumns returns.
 */
package toolkit.db;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

import jet.datasource.LoadUserDataSourceException;

/**
 * ResultSetInfo hält ein ResultSet und die Spalteninformationen seiner Metadaten
 */
public class ResultSetInfo {
	public ResultSet rs=null;
	public Vector vecColumns=new Vector();

	/**
	 * Must be called before getColumns holds anything; each call appends another set of ColumnInfo
	 * entries, as vecColumns is not emptied first.
	 */
	public	void		setResultSet(ResultSet rs) throws
		LoadUserDataSourceException {
		this.rs=rs;
		buildColumnInfos();
	}

	public ResultSet	getResultSet() {
		return rs;
	}

	protected void	buildColumnInfos() throws
		LoadUserDataSourceException {
		try {
		  ResultSetMetaData meta = rs.getMetaData();
			int columnCount = meta.getColumnCount();

	  	for (int i=1; i<=columnCount; i++) {
				int columnDisplaySize = meta.getColumnDisplaySize(i);
				int precision = meta.getPrecision(i);
				 // Example: precision 0 with display size 10 stores 10.
				 if (precision <= 0 && columnDisplaySize > 0)
						 //fall back to the display size when no precision is reported
						 precision = columnDisplaySize;
				String colName = meta.getColumnName(i);
				int jdbcType = meta.getColumnType(i);
				String typeName = meta.getColumnTypeName(i);
				// Length, radix 10 and the empty description are fixed values, not read from
				// metadata.
				int length = 0;
				int scale = meta.getScale(i);
				int radix = 10;
			  int nullable = meta.isNullable(i);
				String desc = "";

				vecColumns.addElement(new ColumnInfo(
					colName,
					i, jdbcType, typeName, precision, length, scale, radix, 
					nullable, desc
				));
	  	}
		} catch (SQLException e) {
			// A metadata SQLException is rethrown with code 0 and its message; entries added
			// before the failure stay in vecColumns.
			throw new LoadUserDataSourceException(0, e.getMessage());
		}
	}
  public Vector getColumns() {
    return vecColumns;
  }
  public void setColumns(Vector vCols) {
    this.vecColumns = vCols;
  }
}
