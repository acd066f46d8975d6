/*
 * Calls a stored procedure through JDBC. It builds a call escape string from the catalog, schema,
 * name and parameter count, prepares it on the database connection, binds IN values parsed from
 * their text form, registers OUT parameters, and runs the call. The result set or update count is
 * kept, and bIsResultSetFresh lets getResultSet reuse it until setParameter or setNamePatten
 * clears the flag. getSupportInfo should run before the statement is built so that the driver's
 * quoting and separators are used. close releases the statement and disconnects the database.
 */
package jet.connect;

import guitools.toolkit.JDebug;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DataTruncation;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import toolkit.db.DateTimeFormat;
import toolkit.db.DbTools;
import toolkit.db.ParameterFormatInvalid;
import toolkit.db.ProcInfo;
import toolkit.db.ProcParaInfo;
import toolkit.db.SqlSupportInfo;
import toolkit.db.gui.JdbcDatabase;

public class DbProcedure {
	private JdbcDatabase db;

	/**
	 * Statement and result set of the latest execute; closeStmt closes and clears both before each
	 * new run.
	 */
	CallableStatement callstmt = null;

	ResultSet rs = null;


	String strCatalogName;

	String strSchemaName;

	String strName;

	Vector vecParams;

	/**
	 * Selects how much of the qualified name goes into the call: 2 uses catalog and schema, 1 uses
	 * only the schema, and any other value uses the bare name.
	 */
	int iNamePatten = 0;

	DateTimeFormat dateTimeFormat = null;


	String strExtraNameChar = "";

	String strExtraKeywords = "";

	String strCatalogSeparator = ".";

	String sQuoteChar = "\"";

	boolean bSuppCatInProc = false;

	boolean bSuppSchInProc = false;

	String strSQL = null;

	/**
	 * True once execute has run with the current parameters and name pattern; setParameter and
	 * setNamePatten reset it so the next getResultSet runs the call again.
	 */
	boolean bIsResultSetFresh = false;

	int updateCount;


	/**
	 * Disconnect failures are only logged, so close throws only when closing the statement fails.
	 */
	public void close() throws SQLException {
		closeStmt();
		if (db != null && db.getConnection() != null) {
			try {
				db.disconnect();
			} catch (Throwable e) {
				JDebug.WARNING(e);
			}
		}
	}

	public void setNamePatten(int patten) {
		this.iNamePatten = patten;
		bIsResultSetFresh = false;
	}

	/**
	 * Rebuilds the string when it is missing or stale, and returns null if building fails.
	 */
	public String getSqlStatement() {
		if (strSQL == null || !bIsResultSetFresh) {
			try {
				prepareSQLStatement();
			} catch (SQLException e) {
				return null;
			}
		}
		return strSQL;
	}

	protected void execute() throws SQLException, ClassNotFoundException,
			ParameterFormatInvalid {
		// Previous results are closed first, and a connection is opened on demand when the
		// database holds none.
		closeStmt();
		prepareSQLStatement();
		Connection con = db.getConnection();
		if (con == null) {
			db.connect();
			con = db.getConnection();
		}
		if (con != null) {
			// Switches the connection to the procedure's catalog when the names differ, ignoring
			// case; if the driver rejects the switch, the failure is ignored and the call goes
			// ahead.
			if (strCatalogName != null
					&& !strCatalogName.equalsIgnoreCase(con.getCatalog())) {
				try {
					con.setCatalog(strCatalogName);
				} catch (Exception e) {
				}
			}
			callstmt = con.prepareCall(strSQL);
			prepareParameter();
			boolean bIsResultSet = false;
			try {
				// A DataTruncation warning is logged and leaves bIsResultSet false, so the update
				// count is read instead.
				bIsResultSet = callstmt.execute();
			} catch (DataTruncation e) {
				JDebug.OUTMSG("SQLWarning", this.getClass().getName(), e
						.getMessage(), JDebug.DBG_INFO);
			}
			if (bIsResultSet) {
				rs = callstmt.getResultSet();
				bIsResultSetFresh = true;
			} else {
				updateCount = callstmt.getUpdateCount();
				JDebug.OUTMSG("Returned result:", this.getClass()
						.getName(), "No ResultSet returned.  The update count is "
						+ updateCount + ".", JDebug.DBG_INFO);
			}
			// The flag is set even when no result set came back, so getResultSet then returns null
			// until the parameters or the pattern change.
			bIsResultSetFresh = true;
		}

	}

	public int getUpdateCount() {
		return updateCount;
	}

	public DbProcedure(JdbcDatabase db, String strCatalogName,
			String strSchemaName, String strName, Vector vecParams,
			int iNamePatten, DateTimeFormat dateTimeFormat) {
		this.db = db;
		this.strCatalogName = strCatalogName;
		this.strSchemaName = strSchemaName;
		this.strName = strName;
		this.vecParams = vecParams;
		this.iNamePatten = iNamePatten;
		this.dateTimeFormat = dateTimeFormat;
	}

	public DbProcedure(JdbcDatabase db, ProcInfo procInfo, int iNamePatten,
			DateTimeFormat dateTimeFormat) {
		this(db, procInfo.getCatalog(), procInfo.getSchema(), procInfo
				.getName(), procInfo.getParameters(), iNamePatten,
				dateTimeFormat);
	}

	/**
	 * Builds the JDBC escape syntax. For example, catalog c, schema s, name p, two parameters and
	 * pattern 2 give {call c.s.p(?,?)} when no name needs quoting, while pattern 0 with no
	 * parameters gives {call p}.
	 */
	protected void prepareSQLStatement() throws SQLException {
		if (strCatalogSeparator.equals(""))
			strCatalogSeparator = ".";
		String strStmt2, strTmp2, strProcName;
		int i, iParamCount;
		iParamCount = vecParams.size();
		strSQL = "{call ";
		strStmt2 = "";
		// With bSuppCatInProc set, the catalog part is added even when no catalog name is given;
		// the schema check below works the same way with bSuppSchInProc.
		if (((strCatalogName != null && strCatalogName.length() > 0) || bSuppCatInProc)
				&& iNamePatten == 2)
			strStmt2 = strStmt2
					+ DbTools.quotedWhenNeed(strCatalogName, strExtraNameChar,
							sQuoteChar, strExtraKeywords)
					+ strCatalogSeparator;
		if (((strSchemaName != null && strSchemaName.length() > 0) || bSuppSchInProc)
				&& (iNamePatten == 1 || iNamePatten == 2))
			strStmt2 = strStmt2
					+ DbTools.quotedWhenNeed(strSchemaName, strExtraNameChar,
							sQuoteChar, strExtraKeywords) + ".";
		strProcName = strStmt2
				+ DbTools.quotedWhenNeed(strName, strExtraNameChar, sQuoteChar,
						strExtraKeywords);
		strSQL = strSQL + strProcName;

		strTmp2 = "";
		// One placeholder per parameter; the leading comma is dropped when the list is wrapped in
		// parentheses.
		for (i = 0; i < iParamCount; i++)
			strTmp2 = strTmp2 + ",?";

		if (!strTmp2.equals(""))
			strSQL = strSQL + "(" + strTmp2.substring(1) + ")";
		strSQL = strSQL + "}";
		JDebug.OUTMSG("SQL statment", this.getClass().getName(), strSQL,
				JDebug.DBG_INFO);
	}

	protected void closeStmt() throws SQLException {
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException e) {
				JDebug.OUTMSG("Catched SQLException", this.getClass()
						.getName(), e.getMessage(), JDebug.DBG_INFO);
			}
			rs = null;
		}
		if (callstmt != null) {
			callstmt.close();
			callstmt = null;
		}
	}

	/**
	 * Binds parameters in two passes. The first checks every non-null IN value against its type
	 * and date formats, gathering all failures into one exception that is thrown before anything
	 * is bound. The second binds or registers each parameter at the index from getIndex rather
	 * than at its list position.
	 */
	protected void prepareParameter() throws SQLException,
			ParameterFormatInvalid {
		ProcParaInfo procparaInfo;
		int i, iParamCount, iParamIndex, iSQLType;

		Date date;
		iParamCount = vecParams.size();
		ParameterFormatInvalid parameterFormatInvalid = new ParameterFormatInvalid();
		for (i = 0; i < iParamCount; i++) {
			procparaInfo = (ProcParaInfo) vecParams.elementAt(i);
			if (procparaInfo.isINParameter() && (!procparaInfo.bIsNull)) {
				if (!procparaInfo.isValueValid(dateTimeFormat))
					parameterFormatInvalid.add(procparaInfo);
			}
		}
		if (parameterFormatInvalid.hasInvalidParameter())
			throw parameterFormatInvalid;
		for (i = 1; i <= iParamCount; i++) {
			procparaInfo = (ProcParaInfo) vecParams.elementAt(i - 1);
			iParamIndex = procparaInfo.getIndex();
			iSQLType = procparaInfo.getSQLType();

			// A non-null parameter can be both IN and OUT, in which case it is bound here and also
			// registered below.
			if (procparaInfo.isINParameter()) {
				if (procparaInfo.bIsNull)// set null

				{
					try {
						callstmt.setNull(iParamIndex, iSQLType);
					} catch (SQLException e) {
						// retry with the old JDBC date/time type codes (9, 10, 11)
						if (iSQLType == java.sql.Types.TIME
								|| iSQLType == java.sql.Types.DATE
								|| iSQLType == java.sql.Types.TIMESTAMP)
							callstmt.setNull(iParamIndex,
									iSQLType - 82);
						else
							throw new SQLException(e.getMessage());
					}
					continue;
				} else {

					try {
						switch (iSQLType) {
						case java.sql.Types.BIT:
							// Only the text 1 means true; any other value binds false.
							callstmt.setBoolean(iParamIndex, procparaInfo
									.getValue().equals("1"));
							break;
						case java.sql.Types.TINYINT:
							callstmt.setByte(iParamIndex, Byte
									.parseByte(procparaInfo.getValue()));
							break;
						case java.sql.Types.SMALLINT:
							callstmt.setShort(iParamIndex, Short
									.parseShort(procparaInfo.getValue()));
							break;
						case java.sql.Types.INTEGER:
							callstmt.setInt(iParamIndex, Integer
									.parseInt(procparaInfo.getValue()));
							break;
						case java.sql.Types.BIGINT:
							callstmt.setLong(iParamIndex, Long
									.parseLong(procparaInfo.getValue()));
							break;
						case java.sql.Types.REAL:
							callstmt.setFloat(iParamIndex, Float
									.parseFloat(procparaInfo.getValue()));
							break;
						case java.sql.Types.FLOAT:
						case java.sql.Types.DOUBLE:
							callstmt.setDouble(iParamIndex, Double
									.parseDouble(procparaInfo.getValue()));
							break;
						case java.sql.Types.DECIMAL:
						case java.sql.Types.NUMERIC:
							callstmt
									.setBigDecimal(iParamIndex, new BigDecimal(
											procparaInfo.getValue()));
							break;
						case java.sql.Types.CHAR:
						case java.sql.Types.VARCHAR:
						case java.sql.Types.LONGVARCHAR:
							callstmt.setString(iParamIndex, procparaInfo
									.getValue());
							break;
						case java.sql.Types.BINARY:
						case java.sql.Types.VARBINARY:
						case java.sql.Types.LONGVARBINARY:
							// Text is turned into bytes with the platform default charset.
							callstmt.setBytes(iParamIndex, procparaInfo
									.getValue().getBytes());
							break;
						// Date, time and timestamp values are parsed with the matching pattern
						// from dateTimeFormat, then bound as the corresponding java.sql type.
						case java.sql.Types.DATE: {
							SimpleDateFormat  simpleDateFormat = new SimpleDateFormat(
									dateTimeFormat.getDateFormat());

							date = simpleDateFormat.parse(procparaInfo
									.getValue());
							callstmt.setDate(iParamIndex, new java.sql.Date(date
									.getTime()));
							break;
						}
						case java.sql.Types.TIME: {
							SimpleDateFormat  simpleDateFormat = new SimpleDateFormat(
									dateTimeFormat.getTimeFormat());

							date = simpleDateFormat.parse(procparaInfo
									.getValue());
							callstmt.setTime(iParamIndex, new Time(date.getTime()));
							break;
						}
						case java.sql.Types.TIMESTAMP: {
							SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
									dateTimeFormat.getTimestampFormat());

							date = simpleDateFormat.parse(procparaInfo
									.getValue());
							callstmt.setTimestamp(iParamIndex, new Timestamp(date
									.getTime()));
							break;
						}
						}
					} catch (NumberFormatException e) {
						// values were checked by isValueValid above
					} catch (IllegalArgumentException e1) {
						// values were checked by isValueValid above
					} catch (ParseException e1) {
						// values were checked by isValueValid above
					} catch (DataTruncation e) {
						JDebug.OUTMSG("SQLWarning", this.getClass()
								.getName(), e.getMessage(), JDebug.DBG_INFO);
					}

				}
			}
			// OUT parameters must be registered before execute so their values can be read from
			// the statement afterwards.
			if (procparaInfo.isOUTParameter()) {
				switch (iSQLType) {
				case java.sql.Types.BIGINT:
				case java.sql.Types.BINARY:
				case java.sql.Types.BIT:
				case java.sql.Types.CHAR:
				case java.sql.Types.DATE:
				case java.sql.Types.DOUBLE:
				case java.sql.Types.FLOAT:
				case java.sql.Types.INTEGER:
				case java.sql.Types.LONGVARBINARY:
				case java.sql.Types.LONGVARCHAR:
				case java.sql.Types.REAL:
				case java.sql.Types.SMALLINT:
				case java.sql.Types.TIME:
				case java.sql.Types.TIMESTAMP:
				case java.sql.Types.TINYINT:
				case java.sql.Types.VARBINARY:
				case java.sql.Types.VARCHAR:
					callstmt.registerOutParameter(iParamIndex, iSQLType);
					break;
				// Decimal types are registered with the parameter's scale so that the fractional
				// digits of the result are kept.
				case java.sql.Types.DECIMAL:
				case java.sql.Types.NUMERIC:
					callstmt.registerOutParameter(iParamIndex, iSQLType,
							procparaInfo.getScale());
					break;
				// Types not listed above are registered as OTHER.
				default:
					callstmt.registerOutParameter(iParamIndex,
							java.sql.Types.OTHER);
				}
			}
		}
	}

	/**
	 * Runs the procedure only when no fresh result is held; otherwise it returns the cached result
	 * set, which may be null when the call returned an update count.
	 */
	public ResultSet getResultSet() throws SQLException,
			ClassNotFoundException, ParameterFormatInvalid {
		if (!bIsResultSetFresh) {
			execute();
		}
		return rs;
	}

	/**
	 * Copies the driver's quoting rules, extra name characters and catalog/schema support, which
	 * prepareSQLStatement uses; an empty separator is replaced by a dot when the statement is
	 * built.
	 */
	public void getSupportInfo(SqlSupportInfo sqlInfo) {
		strCatalogSeparator = sqlInfo.getQualifierSeparator();
		strExtraNameChar = sqlInfo.getExtraNameChar();
		strExtraKeywords = sqlInfo.getExtraKeywords();
		sQuoteChar = sqlInfo.getQuoteChar();
		bSuppCatInProc = sqlInfo.supportsCatalogsInProcedureCalls();
		bSuppSchInProc = sqlInfo.supportsSchemasInProcedureCalls();
	}

	/**
	 * The new list takes effect on the next execute.
	 */
	public void setParameter(Vector vecParams) {
		this.vecParams = vecParams;
		bIsResultSetFresh = false;
	}
}
