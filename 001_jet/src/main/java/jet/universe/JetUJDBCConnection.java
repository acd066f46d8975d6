/*
 * Describes one JDBC database connection as a set of persisted JetObject properties (URL, driver,
 * user, password, naming and encoding patterns, date formats, transaction and read-only choices),
 * and opens and releases the live java.sql.Connection through ConnectionsBroker. The live
 * connection sits in the transient connection field and isConnecting() reports it.
 * fetchSupportInfo, getTypeInfo and addTableViews check it first, so they release only a
 * connection they opened themselves. Driver capabilities and type info live in a
 * JetUJdbcSupportInfo child node, which getSupportInfo() creates on demand. The metadata methods
 * read columns and tables through DatabaseMetaData and turn them into DbColDesc lists or added
 * table views.
 */
package jet.universe;

import guitools.GuiUtil;
import guitools.toolkit.JDebug;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbColDesc;
import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetPassword;
import jet.controls.JetString;
import jet.universe.exception.AddTableViewException;

import toolkit.db.ConnectionInfo;
import toolkit.db.DateTimeFormat;
import toolkit.db.DbTools;
import toolkit.db.TableInfo;
import toolkit.db.gui.ConnectionsBroker;
import toolkit.db.gui.MappingSQLType;

public class JetUJDBCConnection extends JetUConnection implements DateTimeFormat {
	/**
	 * 1-based column positions in the result set of DatabaseMetaData.getColumns: COLUMN_NAME,
	 * DATA_TYPE, COLUMN_SIZE, DECIMAL_DIGITS and NULLABLE.
	 */
	static final int JDBC_COLDESC_COLUMN_NAME		= 4;
	static final int JDBC_COLDESC_DATA_TYPE			= 5;
	static final int JDBC_COLDESC_COLUMN_SIZE		= 7;
	static final int JDBC_COLDESC_DECIMAL_DIGITS	= 9;
	static final int JDBC_COLDESC_NULLABLE			= 11;


	/**
	 * Values stored in qualifiedNamePattern; initialize() registers them as Unqualified, 2Part and
	 * 3Part and selects Unqualified.
	 */
	public static final int PATTERN_1PART_NAME	= 0;
	public static final int PATTERN_2PART_NAME	= 1;
	public static final int PATTERN_3PART_NAME	= 2;

	/**
	 * Values of extraNamePattern; with EXTRA_NAME_USERDEFINED, setConnectionInfo takes the
	 * extra-name and quote characters from the ConnectionInfo instead of fetching them from the
	 * driver.
	 */
	public static final int EXTRA_NAME_JDBC		= 0;
	public static final int EXTRA_NAME_USERDEFINED	= 1;

	public static final int ENCODINGAUTO	= 0;
	public static final int ENCODINGYES		= 1;
	public static final int ENCODINGNO		= 2;

	/**
	 * Values of transactionIsolation; apart from TRANSACTION_DEFAULT, which initialize() selects,
	 * they equal the java.sql.Connection isolation level constants.
	 */
	public static final int TRANSACTION_DEFAULT				= -333221;
	public static final int TRANSACTION_NONE				= 0x0;
	public static final int TRANSACTION_READ_UNCOMMITTED	= 0x1;
	public static final int TRANSACTION_READ_COMMITTED		= 0x2;
	public static final int TRANSACTION_REPEATABLE_READ		= 0x4;
	public static final int TRANSACTION_SERIALIZABLE		= 0x8;

	/**
	 * Three-way readOnly setting: driver default, read-only or read-write.
	 */
	public static final int READ_ONLY_DEFAULT				= 0;
	public static final int READ_ONLY_TRUE					= 1;
	public static final int READ_ONLY_FALSE					= -1;

	public JetString url 						= new JetString(this, "URL");
	public JetString drv						= new JetString(this, "Driver");
	public JetString user						= new JetString(this, "User");
	public JetPassword password					= new JetPassword(this,"Password");
	public JetEnumeration qualifiedNamePattern	= new JetEnumeration(this, "QualifiedNamePattern");
	public JetEnumeration extraNamePattern 		= new JetEnumeration(this, "ExtraNamePattern");
	public JetEnumeration encodingPattern		= new JetEnumeration(this, "EncodingPattern"); // = 0 - auto, 1 - use, 2 - not use
	public JetString dateFormat		 			= new JetString(this, "DateFormat");
	public JetString timeFormat		 			= new JetString(this, "TimeFormat");
	public JetString timestampFormat 			= new JetString(this, "TimestampFormat");
	public JetBoolean uptoDateSI		 		= new JetBoolean(this, "uptoDateSI");
	public JetEnumeration transactionIsolation	= new JetEnumeration(this, "TransactionIsolation");
	public JetEnumeration readOnly				= new JetEnumeration(this, "ReadOnly");
	public JetBoolean security					= new JetBoolean(this, "SecurityCheck", false);
	public JetString sqlNameAnalyser		 	= new JetString(this, "SQLNameAnalyser");
	public JetString sqlStmtCreator	 			= new JetString(this, "SQLStmtCreator");
  /**
   * Live connection, or null when disconnected; being transient it is left out of Java
   * serialization, and its non-null state is what isConnecting() reports.
   */
  transient protected Connection connection	= null;


	public void setUptoDateSupportInfo(boolean uptodate)
  {
    uptoDateSI.set(uptodate);
  }

	// on null node JetUJdbcSupportInfo - create it.
	public void fetchSupportInfo() throws SQLException, ClassNotFoundException {
    // Connects only when no connection is open and disconnects only in that case, so a caller that
    // already holds a connection keeps it open afterwards.
    boolean wasConnecting = isConnecting();
    if (!wasConnecting) {
      connect();
    }
		JetUJdbcSupportInfo si = getSupportInfo();
		si.fetchJDBCSupportInfo(getConnection());
    if (!wasConnecting) {
      disconnect();
    }
	}

	public void connect() throws SQLException,ClassNotFoundException {
    // Overwrites connection with one from ConnectionsBroker built from the current URL, user,
    // password and driver values; disconnect() hands it back to the broker.
    connection = ConnectionsBroker.getConnection( url.get(), user.get(), password.get(), drv.get());
  }

	public Vector getFieldsOfTable(String catalog, String schema, String tableNamePattern)
    throws SQLException, ClassNotFoundException{

		// Connects at the start and disconnects at the end, so no connection stays open
		// afterwards; returns one DbColDesc per column in result order, with the JDBC type mapped
		// by MappingSQLType.
		connect();
		DatabaseMetaData dbMetaData = connection.getMetaData();

		// Empty catalog or schema become null, which for DatabaseMetaData.getColumns means the
		// name does not narrow the search, whereas an empty string would match only objects
		// without one.
		if((catalog != null) && (catalog.length() == 0))
			catalog = null;

		if((schema != null) && (schema.length() == 0))
			schema = null;

		// InterClient is queried with the "%" column pattern
		String col = null;
		if(dbMetaData.getDriverName().equals("InterClient")){
			UDebug.OUTMSG(JResource.getDebugMsg("JDBC"), this.getClass().getName(),
				JResource.getDebugMsg("JDBC0"));
			col = "%";
		}
		ResultSet rs = dbMetaData.getColumns(catalog, schema, tableNamePattern, col);

		Vector colsList = new Vector();
		boolean ok = rs.next();

		// no columns found: retry with the "%" column pattern
		if(!ok){
			col = "%";
			rs.close();
			rs = dbMetaData.getColumns(catalog, schema, tableNamePattern, col);
			ok = rs.next();
		}

		while(ok) {
			String cName = rs.getString(JDBC_COLDESC_COLUMN_NAME).trim();
			int dt = MappingSQLType.mapColType(rs.getInt(JDBC_COLDESC_DATA_TYPE));

			// getInt returns 0 for SQL NULL, so a column with no reported size or decimal digits
			// gets 0 here.
			int size  = rs.getInt(JDBC_COLDESC_COLUMN_SIZE);
			int scale = rs.getInt(JDBC_COLDESC_DECIMAL_DIGITS);
			int nulls = rs.getInt(JDBC_COLDESC_NULLABLE);

			DbColDesc descElem = new DbColDesc(cName, dt, size, scale, nulls);
			colsList.addElement(descElem);

			ok = rs.next();
		}
    rs.close();
    disconnect();

		return colsList;
	}

	public Vector getFieldsOfView(String catalog, String schema, String viewName)
    throws SQLException, ClassNotFoundException {
		// Views are read exactly like tables, because getColumns accepts any table-like object
		// name.
		return getFieldsOfTable(catalog, schema,viewName);
	}

	protected void initialize()
  {
		// Registers display names and values for each enumerated property, then selects defaults:
		// unqualified names, JDBC extra names, automatic encoding, the DbTools date and time
		// formats, default isolation and read-only mode, and security off.
		qualifiedNamePattern.add("Unqualified", new Integer(PATTERN_1PART_NAME));
		qualifiedNamePattern.add("2Part", new Integer(PATTERN_2PART_NAME));
		qualifiedNamePattern.add("3Part", new Integer(PATTERN_3PART_NAME));
		qualifiedNamePattern.set(new Integer(PATTERN_1PART_NAME));

		extraNamePattern.add("Default(JDBC)", new Integer(EXTRA_NAME_JDBC));
		extraNamePattern.add("User Defined", new Integer(EXTRA_NAME_USERDEFINED));
		extraNamePattern.set(new Integer(EXTRA_NAME_JDBC));

		encodingPattern.add("Auto", new Integer(ENCODINGAUTO));
		encodingPattern.add("Yes", new Integer(ENCODINGYES));
		encodingPattern.add("No", new Integer(ENCODINGNO));
		encodingPattern.set(new Integer(ENCODINGAUTO));

    dateFormat.set(DbTools.DEF_DATE_FORMAT);
    timeFormat.set(DbTools.DEF_TIME_FORMAT);
    timestampFormat.set(DbTools.DEF_TIMESTAMP_FORMAT);

		uptoDateSI.set(false);

		transactionIsolation.add("Default", new Integer(TRANSACTION_DEFAULT));
		transactionIsolation.add("None", new Integer(TRANSACTION_NONE));
		transactionIsolation.add("Read Uncommitted", new Integer(TRANSACTION_READ_UNCOMMITTED));
		transactionIsolation.add("Read Committed", new Integer(TRANSACTION_READ_COMMITTED));
		transactionIsolation.add("Repeatable Read", new Integer(TRANSACTION_REPEATABLE_READ));
		transactionIsolation.add("Serializable", new Integer(TRANSACTION_SERIALIZABLE));
		transactionIsolation.set(new Integer(TRANSACTION_DEFAULT));

		readOnly.add("Default", new Integer(READ_ONLY_DEFAULT));
		readOnly.add("Read Only", new Integer(READ_ONLY_TRUE));
		readOnly.add("Read Write", new Integer(READ_ONLY_FALSE));
		readOnly.set(new Integer(READ_ONLY_DEFAULT));

		security.set(false);

		sqlNameAnalyser.setEditFlag(3);
  }

  public static boolean IsConnectionOK(String url, String uid, String pswd, String driver, StringBuffer err)
  {
    // Tests the given settings by opening a connection and handing it straight back to the broker.
    // On failure it returns false and appends to err either the driver message or the CAT_91 text
    // for a missing driver class. The logged message lists URL, user and driver but not the
    // password.
    try {
      StringBuffer sb = new StringBuffer();
      sb.append("URL:\t");
      sb.append(url);
      sb.append("\n");
      sb.append("User:\t");
      sb.append(uid);
      sb.append("\n");
      sb.append("Driver:\t");
      sb.append(driver);
      sb.append("\n");
      String msg = sb.toString();
      JDebug.OUTMSG(JResource.getDebugMsg("Catalog"), JetUJDBCConnection.class.getName(), msg, JDebug.DBG_INFO);
      Connection testConn = ConnectionsBroker.getConnection(url, uid, pswd, driver);
      if(testConn != null) ConnectionsBroker.freeConnection(testConn);
    } catch (SQLException sqlExcept) {
      err.append(sqlExcept.getMessage());
      JDebug.WARNING(sqlExcept);
      return false;
    } catch (ClassNotFoundException cnfExcept) {
      String excMsg = cnfExcept.getMessage();
      err.append(JResource.getMessage("CAT_91", excMsg != null ? excMsg : ""));
      JDebug.WARNING(cnfExcept);
      return false;
    }
    return true;
  }

	public String getPSWD(){
		return password.get();
	}

	public void setPSWD(String pswd){
		password.set(pswd);
	}

	public int getExtraNamePattern() {
		return extraNamePattern.intValue();
	}

	public void setExtraNamePattern(int eNP) {
		extraNamePattern.set(new Integer(eNP));
	}

	public void setTimestampFormat(String format) {
		timestampFormat.set(format);
	}

	public String getTimestampFormat() {
		return timestampFormat.get();
	}

	public boolean isSecurityCheck(){
		return security.get();
	}

  // true if the table type tf (1 - table, 2 - view) is selected in the pattern bits
	private boolean isMatchingType(int tf, int pattern){
    // Example: pattern 3 accepts tables and views, pattern 2 only views, and a tf of -1 never
    // matches.
    if ((pattern&1) != 0 && (tf==1))
      return true;
    if ((pattern&2) != 0 && (tf==2))
      return true;
    return false;
  }

	public void disconnect() throws SQLException {
		// Does nothing when not connected; otherwise it returns the connection to
		// ConnectionsBroker and clears the field, so isConnecting() turns false.
		if(connection != null)
    {
      ConnectionsBroker.freeConnection(connection);
			connection = null;
		}
	}

	public static final int mapColType(int origType) {
		// Example: 10 becomes 92; values outside 9 to 11 pass through unchanged.
		switch(origType){
			case 9:
			case 10:
			case 11:
				return origType += 82; // 9..11 -> Types.DATE, Types.TIME, Types.TIMESTAMP

			default:
				return origType;
		}
	}

  /**
     Checks if the URLs of two UJDBCConnection's are the same.
   */
	public boolean cnntToSameDB(JetUConnection cC) {
		// Any other connection kind yields false without comparing URLs.
		if(cC instanceof JetUJDBCConnection)
			return GuiUtil.areEqual(getURL(), ((JetUJDBCConnection)cC).getURL());
		return false;
	}

	public int getEncodingPattern(){
		return encodingPattern.intValue();
	}

	public void setEncodingPattern(int p){
		encodingPattern.set(new Integer(p));
	}

	public String getJdbcDriver() {
		return drv.get();
	}

	public void setJdbcDriver(String jd) {
		drv.set(jd);
	}

  public ConnectionInfo getConnectionInfo() {
       // Builds a snapshot of all settings; calling getSupportInfo() here may add an empty
       // support-info child as a side effect.
       return new ConnectionInfo(getURL(), getUID(), getPSWD(), getJdbcDriver(),
           getQualifiedNamePattern(), getExtraNamePattern(),
           getSupportInfo().getExtraNameChar(), getSupportInfo().getQuoteChar(),
           getEncodingPattern(), getDateFormat(), getTimeFormat(),
           getTimestampFormat(), isUptoDateSupportInfo(),
           getTransactionIsolation(), getReadOnly());
  }


	public String getUID(){
		return user.get();
	}


	public void setUID(String uid){
		user.set(uid);
	}

	public void setConnectionInfo(ConnectionInfo info)
  {
		// URL, user, password and driver are stored before the support info is fetched, because
		// fetchSupportInfo() connects with them.
		setURL(info.getUrl());
		setUID(info.getUid());
		setPSWD(info.getPassword());
		setJdbcDriver(info.getDriver());
		setQualifiedNamePattern(info.getQualifiedNamePattern());
		setDateFormat(info.getDateFormat());
		setTimeFormat(info.getTimeFormat());
		setTimestampFormat(info.getTimestampFormat());
		// The branch below tests the incoming pattern; it is stored on this object only
		// afterwards.
		int exNamePattern = info.getExtraNamePattern();
    if(exNamePattern == EXTRA_NAME_USERDEFINED)
    {
        getSupportInfo().setExtraNameChar(info.getExtraNameChar());
        getSupportInfo().setQuoteChar(info.getQuoteNameChar());
    }
    else
    {
      try
      {
        // Reads the extra-name and quote characters from the driver, which needs a reachable
        // database.
        fetchSupportInfo();
      }
      catch(SQLException | ClassNotFoundException e)
      {
        /* on failure the extra name chars in the included
           JetUJdbcSupportInfo are left as they are.
        */
      }
    }
		setExtraNamePattern(exNamePattern);
		setEncodingPattern(info.getEncodingPattern());
		setTransactionIsolation(info.getTransactionIsolation());
		setReadOnly(info.getReadOnly());
		setUptoDateSupportInfo(info.isUptoDateSupportInfo());
	}

	public JetUJdbcSupportInfo getSupportInfo() {
    // Returns the first JetUJdbcSupportInfo among the children; when there is none it adds a new
    // empty one, so the result is never null.
    Vector children = getChildren();
		int chCnt = children.size();
		JetUJdbcSupportInfo si = null;
		for(int pos = 0; pos < chCnt; pos++){
			JetObject chld = (JetObject)children.elementAt(pos);
      if(chld instanceof JetUJdbcSupportInfo)
      {
        return (JetUJdbcSupportInfo)chld;
			}
		}
		// add JetUJdbcSupportInfo
    si = new JetUJdbcSupportInfo();
    add(si);
		return si;
	}

	public Vector getTypeInfo() {
		JetUJdbcSupportInfo si = getSupportInfo();
		if(si == null)	return null;

		Vector typeInfo = si.getTypeInfo();
		// An empty list counts as not yet fetched, so the type info is then read from the driver.
		// A connection is opened and closed only if none was open, and fetch errors are swallowed,
		// leaving the list empty.
		if(typeInfo.size() == 0) {// if not fetched
			try {
        boolean wasConnecting = isConnecting();
        if (!wasConnecting)
          connect();
				si.fetchJDBCTypeInfo(getConnection());
        if (!wasConnecting)
          disconnect();
				typeInfo = si.getTypeInfo();
			} catch(ClassNotFoundException | SQLException e) {
				// ignore
			}
		}


		return typeInfo;
	}

	private JetUJDBCTypeInfo getTypeInfo(int sqlType) {
		JetUJDBCTypeInfo ti = null;
		Vector types = getTypeInfo();
		int cnt = types.size();
		// Linear search of the type list by the SQL type code held in DataType.
		for(int i = 0; i < cnt; i++){
			ti = (JetUJDBCTypeInfo)types.elementAt(i);
			if(ti.DataType.get() == sqlType)
      {
        return ti;
			}
		}
		return ti;
	}

	protected boolean isSQLTypeCaseSensitive(int sqlType) {
		JetUJDBCTypeInfo ti = getTypeInfo(sqlType);
		// Reports false when no type info entry is found.
		return ti == null ? false : ti.CaseSensitive.get();
	}

	private int getIntValueFromType(String type){
		// Maps a JDBC TABLE_TYPE string by substring, checking TABLE first: "SYSTEM TABLE" gives
		// 1, "MATERIALIZED VIEW" gives 2, anything else -1.
		int index = type.indexOf("TABLE");
		if(index != -1)
			return 1;
    index = type.indexOf("VIEW");
		if(index != -1)
			return 2;

		return -1;
	}

	public void setReadOnly(int ro){
		readOnly.set(new Integer(ro));
	}

	public int getReadOnly(){
		return readOnly.intValue();
	}

	public Vector addTableViews(String catalog,
		String schemaPattern, String tablePattern, int tableTypes)
		throws ClassNotFoundException, SQLException, AddTableViewException
	{
    // Adds a table view for each table or view that matches the patterns and the tableTypes bits,
    // and returns the names under which they were added. Failures to add are collected and thrown
    // as one AddTableViewException, after the result set is closed and any connection opened here
    // is released.
    String tableName;
		Vector objectList = new Vector();
		boolean isOpned = isConnecting();
		StringBuffer sb = new StringBuffer();
		if(!isOpned)	connect();
    Connection conn = getConnection();
		DatabaseMetaData md = conn.getMetaData();
		// A null types argument makes getTables return every table type; the filtering is done
		// afterwards by isMatchingType.
		ResultSet rs = md.getTables(catalog,schemaPattern,tablePattern,null);
		String catalogName = "", schemaName = "", tabName="";
		TableInfo ti;
		int type;
    int nameExt;

		while(rs.next()) {
			catalogName = rs.getString(1);
			schemaName	= rs.getString(2);
			tabName		= rs.getString(3);
      type		= getIntValueFromType(rs.getString(4));
			if(!isMatchingType(type, tableTypes))
				continue;
			tableName = tabName;
      nameExt = 0;
      // Makes the name unique: if ORDERS exists it tries ORDERS0, then ORDERS1, and so on.
      while(isNameExist(tableName)) {
        tableName = tabName + String.valueOf(nameExt);
        ++nameExt;
      }
			ti = new TableInfo(catalogName, schemaName, tabName, type);
      // Column metadata is read while the connection is still open.
      ti.getColumns(conn);

			if (addTableView(tableName, ti) == null) {
				sb.append("Catalog Name: "+catalogName+'\n');
				sb.append("Schema Name: "+schemaName+'\n');
				sb.append("Table Name: "+tabName);
			}
			// The name is listed even when adding the view failed.
			objectList.addElement(tableName);

		}
		rs.close();
		if(!isOpned)	disconnect();
		if(sb.length() > 0) throw new AddTableViewException(0, sb.toString());

		return objectList;
	}

	public void setTransactionIsolation(int ti)
	{
		transactionIsolation.set(new Integer(ti));
	}

	public int getTransactionIsolation()
	{
		return transactionIsolation.intValue();
	}

	public void copyPropsFrom(JetUJDBCConnection cnntSrc)
	{
		// Copies every setting except the name and uptoDateSI; the extra-name and quote characters
		// go into this object's support-info child, which is created if missing.
		setDesc(cnntSrc.getDesc());
		setURL(cnntSrc.getURL());
		setUID(cnntSrc.getUID());
		setPSWD(cnntSrc.getPSWD());
		setQualifiedNamePattern(cnntSrc.getQualifiedNamePattern());
		setJdbcDriver(cnntSrc.getJdbcDriver());
		setDateFormat(cnntSrc.getDateFormat());
		setTimeFormat(cnntSrc.getTimeFormat());
		setTimestampFormat(cnntSrc.getTimestampFormat());
		getSupportInfo().setExtraNameChar(cnntSrc.getSupportInfo().getExtraNameChar());
		getSupportInfo().setQuoteChar(cnntSrc.getSupportInfo().getQuoteChar());
		setExtraNamePattern(cnntSrc.getExtraNamePattern());
		setEncodingPattern(cnntSrc.getEncodingPattern());
		setTransactionIsolation(cnntSrc.getTransactionIsolation());
		setReadOnly(cnntSrc.getReadOnly());
	}

	public String getTimeFormat()
	{
		return timeFormat.get();
	}


	public void setTimeFormat(String format)
	{
		timeFormat.set(format);
	}

  public String getDateFormat() {
    return dateFormat.get();
  }

  public void setDateFormat(String format) {
    dateFormat.set(format);
  }

  public boolean isConnecting() {
    if(connection != null)
      return true;
    return false;
  }

	public JetUJDBCConnection(String name, String desc, String url, String uid, String pswd, int qualifPattern, String driver) throws SQLException, ClassNotFoundException {

		// Builds the connection from explicit values and then fetches driver support info at once,
		// so it connects to the database and throws if that fails.
		super(name, desc);

		initialize();
		this.url.set(url);
		user.set(uid);
		password.set(pswd);
		drv.set(driver);
		this.qualifiedNamePattern.set(new Integer(qualifPattern));
		createSupportInfo();
	}

	public JetUJDBCConnection(String name, String desc, ConnectionInfo info) throws SQLException, ClassNotFoundException {
		// Applies all settings through setConnectionInfo, which may connect to fetch support info.
		super(name, desc);
		initialize();
    setConnectionInfo(info);
	}

	public JetUJDBCConnection() {
		// Sets defaults only; nothing is fetched from a database.
		initialize();
	}

	public boolean isUptoDateSupportInfo()
	{
		return uptoDateSI.get();
	}

	public void updateSupportInfo() throws SQLException, ClassNotFoundException
	{
   // A true flag marks the support info as due for a refresh: it is refetched and the flag
   // cleared; createNew() sets the flag so a copy refetches here.
   if(uptoDateSI.get())
   {
      fetchSupportInfo();
      setUptoDateSupportInfo(false);
   }
	}

	public String getURL(){
		return url.get();
	}


	public void setURL(String url){
		this.url.set(url);
	}

  /**
   * Returns the open db connection, or null when not connected.
   */
  public Connection getConnection() {
    return connection;
  }

	public JetUConnection createNew() {
		// The copy keeps the resource name and settings but starts disconnected, with uptoDateSI
		// set true so updateSupportInfo() refetches its driver info.
		JetUJDBCConnection cnnt = new JetUJDBCConnection();
    cnnt.setResourceName(getResourceName());
		cnnt.setUptoDateSupportInfo(true);
		cnnt.copyPropsFrom(this);
		return cnnt;
	}

	protected void createSupportInfo() throws SQLException, ClassNotFoundException {
		// Adds a new support-info child and fills it from the driver; fetchSupportInfo connects
		// for that when needed.
		add(new JetUJdbcSupportInfo());
		fetchSupportInfo();
	}

	public int getQualifiedNamePattern()
	{
		return qualifiedNamePattern.intValue();
	}


	public void setQualifiedNamePattern(int qualified)
	{
		qualifiedNamePattern.set(new Integer(qualified));
	}
}
