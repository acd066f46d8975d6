/*
 * Writes report metadata rows into a database table through JDBC. A caller builds it with a
 * connection and a Vector of JetUReportDoc, may set a drop flag or table name, then calls
 * createTable and insertValues; isTableExist lets the caller check for the table first.
 * createTable drops the table when flagged, asks the driver for its VARCHAR type name and builds a
 * ten-column create statement. insertValues then writes one row per document through a prepared
 * statement. The connection is never closed here, so the caller owns it.
 */
package jet.universe;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class ReportTable {
	public static String reportName = "ReportName";

	public static String description = "Description";

	public static String filename = "Filename";

	public static String type = "FileType";

	public static String queryName = "QueryName";

	public static String author = "Author";

	public static String keywords = "Keywords";

	public static String lastModifiedTime = "LastModifiedTime";

	public static String lastPrintTime = "LastPrintTime";

	public static String lastRunTime = "LastRunTime";

	/**
	 * Matches the ten placeholders in prepareInsertSQL and the ten columns in prepareTableSQL;
	 * none of the methods shown read it.
	 */
	public static int columnCount = 10;

	Connection con = null;

	/**
	 * Static, so setTableName changes the table name used by every ReportTable instance and by all
	 * later SQL.
	 */
	public static String strTableName = "ReportsInfo";

	Vector tableValue; //Vector of JetUReportDoc ;

	String strTypeName = "";

	String strTypeParam = "";

	boolean bDropFlag = false;

	public static int LENGTH = 100;

	public void insertValues() throws SQLException {
		String strSQL = prepareInsertSQL();
		// The insert names no columns, so parameter positions 1 to 10 must follow the column order
		// built in prepareTableSQL; an empty vector runs no updates.
		PreparedStatement pstmt = con.prepareStatement(strSQL);
		int nSz = tableValue.size();
		JetUReportDoc doc = null;
		for ( int i  = 0; i < nSz; i++) {
			doc = (JetUReportDoc)tableValue.elementAt(i);
			pstmt.setString(1, doc.getName());
			pstmt.setString(2, doc.getDesc());
			pstmt.setString(3, doc.getFile());
			pstmt.setString(4, doc.getType());
			pstmt.setString(5, doc.getQueryName());
			pstmt.setString(6, doc.getAuthor());
			pstmt.setString(7, doc.getKeywords());
			pstmt.setString(8, doc.getLastModifiedTimeString());
			pstmt.setString(9, doc.getLastPrintTimeString());
			pstmt.setString(10, doc.getLastRunTimeString());
			pstmt.executeUpdate();
		}
		pstmt.close();
	}

	public String prepareInsertSQL() {
		StringBuffer sb = new StringBuffer();
		sb.append("insert into ").append(strTableName).append(
				" values( ?,?,?,?,?,?,?,?,?," + "?)");
		return sb.toString();
	}

	public ReportTable(Connection connection, Vector vInfo) {
		con = connection;
		tableValue = vInfo;
	}

	public void setDropFlag(boolean b) {
		bDropFlag = b;
	}

	public void setTableName(String strTable) {
		strTableName = strTable;
	}

	public void createTable() throws SQLException {
		// With the drop flag unset, the create statement is sent even if the table already exists.
		if (bDropFlag)
			dropTable();
		String strSQL = prepareTableSQL();
		Statement st = con.createStatement();

		st.executeUpdate(strSQL);
		st.close();

	}

	public String prepareTableSQL() throws SQLException {
		StringBuffer sb = new StringBuffer();
		// Fills strTypeName and strTypeParam first; every column gets the same type, and only the
		// last one lacks a trailing comma.
		getTypeInfo(java.sql.Types.VARCHAR);
		String strType = "  " + strTypeName + strTypeParam + ",";
		sb.append("Create table ").append(strTableName);
		sb.append(" ( ").append(reportName).append(strType);
		sb.append(description).append(strType);
		sb.append(filename).append(strType);
		sb.append(type).append(strType);
		sb.append(queryName).append(strType);
		sb.append(author).append(strType);
		sb.append(keywords).append(strType);
		sb.append(lastModifiedTime).append(strType);
		sb.append(lastPrintTime).append(strType);
		sb.append(lastRunTime).append("  ").append(strTypeName)
				.append(strTypeParam).append(" )");
		return sb.toString();
	}
	
	/**
	 * Reads the JDBC type-info rows, where column 1 is TYPE_NAME, 2 is DATA_TYPE and 6 is
	 * CREATE_PARAMS, and stops at the first row whose DATA_TYPE matches. If that type takes create
	 * parameters, a fixed length of LENGTH is used, so a driver reporting VARCHAR yields
	 * "VARCHAR(100)". If no row matches, both fields keep their earlier values.
	 */
	public void getTypeInfo(int nType) throws SQLException {
		DatabaseMetaData dmd = con.getMetaData();
		ResultSet rs = dmd.getTypeInfo();
		String strName = "";
		short nTempType;
		String strTmpParam = "";

		while (rs.next()) {
			strName = rs.getString(1);
			nTempType = rs.getShort(2);
			strTmpParam = rs.getString(6);
			if (nTempType == nType) {
				strTypeName = strName;
				if (strTmpParam != null)
					strTypeParam = "(" + LENGTH + ")";
				break;
			}
		}
		rs.close();
	}
	
	public boolean isTableExist() throws SQLException {
		boolean bExist = false;
		DatabaseMetaData dmd = con.getMetaData();
		// The "%" pattern with null catalog, schema and types lists every table the driver
		// reports; column 3 holds TABLE_NAME, compared case-insensitively with strTableName.
		ResultSet rs = dmd.getTables(null, null, "%", null);
		while (rs.next()) {
			String strName = rs.getString(3);
			if (strName.equalsIgnoreCase(strTableName)) {
				bExist = true;
				break;
			}
		}
		rs.close();

		return bExist;
	}
	
	public void dropTable() throws SQLException {
		String strSQL = "drop table " + strTableName;
		Statement st = con.createStatement();
		st.executeUpdate(strSQL);
		st.close();
	}
}
