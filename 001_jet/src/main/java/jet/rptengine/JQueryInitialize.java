/*
 * Turns a report query definition into the runtime pieces that fetch and group its data: column
 * descriptors for the query's fields followed by its formula columns, a formula container tied to
 * report sections, a chain of group models ending in a leaf and, when asked, a record model and
 * data buffer over them. The constructor builds all of this through initialize, whose steps must
 * run in order because each reads what an earlier one built. setSubLinks rewrites the SQL text by
 * replacing ':' and '@' references with values from a supplied table. getResultSet runs that
 * rewritten text over a user connection or one built from the catalog, and clear and clearMem
 * release the statement, link tables and built structures.
 */
package jet.rptengine;

import guitools.toolkit.JDebug;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.connect.DbBuffer;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbRecordModel;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.groupengine.DataBuffer;
import jet.groupengine.GroupModel;
import jet.groupengine.LeafGroupList;
import jet.groupengine.LeafGroupModel;
import jet.groupengine.NormalGroupBreaker;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptQueryFloat;
import jet.report.JetRptSection;
import jet.report.JetRptSystemVariable;
import jet.universe.JetUConnection;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindEntity;
import jet.universe.psql.RptPsqlQuery;
import jet.util.HashVector;

import toolkit.db.gui.JdbcDatabase;

/**
 * rs and stmt belong to the most recent getResultSet call and are closed by the next one or by
 * clear.
 */
class JQueryInitialize
//======================================================================
{
	//currently not used.
	Locale locale;
	String encoding;
	TimeZone timezone;

	protected JavaFormula javaFormula = null;
	/**
	 * Stays null when the object is built with initData false, and is reset to null by clearMem.
	 */
	DataBuffer dataBuffer = null;
	
	protected String strURL = null;
	protected String strUID = null;
	protected String strPSWD = null;
	protected String strJdbcDriver = null;
	/**
	 * True until the four-string setConnection is called; while true, createJdbcDatabase takes
	 * every connection setting from the catalog connection.
	 */
	protected boolean bUseDefaultConnection = true;
	/**
	 * When not null, getResultSet uses this connection and never builds jdb.
	 */
	protected Connection userDbConnection = null;
	JCommunicator communicator;
	JetRptQueryFloat rpt;
	JetUUniverse universe;
	ResultSet rs;
	Statement stmt = null;
	/**
	 * Created by the first getResultSet call that has no user connection, then reused by later
	 * calls.
	 */
	JdbcDatabase jdb = null;

	/**
	 * rawSqlStmt keeps the text read from rpt; sqlStmt starts equal to it and is replaced by
	 * resolveStmt output on each setSubLinks, which always starts again from rawSqlStmt.
	 */
	String rawSqlStmt = null, sqlStmt = null; //a copy of original SQL statement
	/**
	 * Field columns occupy indexes 0 to colNames.length - 1 and formula columns follow, so formula
	 * j sits at colNames.length + j.
	 */
	DbColDesc[] colDescs; //to be passed to DbBuffer;	
	String[] colNames;
	String[] fmlNames;

	DbRecordModel recordModel; //to be passed to DbBuffer;
	DbBuffer dbBuffer;

	LeafGroupList groupable = null;
	GroupModel reportModel = null;

	Vector headers = new Vector(1);
	Vector details = new Vector(1);
	Vector footers = new Vector(1);
	Vector groupPanels = new Vector(3);
	Vector geoObjs = new Vector();
	Vector table = new Vector(1);
	/**
	 * Handed to rpt.getCompInfos with the vectors above and read by createFormulaContainer to turn
	 * section names into sections.
	 */
	private Hashtable nameToSection = new Hashtable();

	/**
	 * Each value is one JetRptSection, or a Vector of them once a formula is linked to a second
	 * section.
	 */
	private Hashtable formulaToSection = null;
	RptFormulaContainer fmlsContainer = null;
	/**
	 * getDbExp looks names up upper-cased, so keys must be upper case to match.
	 */
	protected Hashtable subLinks = null;
	/**
	 * getParameter likewise upper-cases the name before the lookup.
	 */
	protected Hashtable parLinks = null;
	private JetRptSystemVariable sysVariable = new JetRptSystemVariable();
	boolean singleThread;
	/**
	 * Must be set before createFormulaContainer runs, which passes it to the formula container.
	 */
	Vector GroupOrder;

	/**
	 * With initData false this stops after the descriptors, formula container and group model,
	 * leaving recordModel, dbBuffer and dataBuffer null.
	 */
	private void initialize(boolean initData)
	//----------------------------------------------------------------------
	{
		// groupPanels and nameToSection are read afterwards by createGroupModel and
		// createFormulaContainer, so this call has to come first.
		rpt.getCompInfos(headers, groupPanels, details, footers,
			geoObjs, table, nameToSection);

		GroupOrder = rpt.groupOrder.get();//for sorting order

		sqlStmt = rpt.sqlStatement.get();
		rawSqlStmt = rpt.sqlStatement.get();
		colNames = rpt.fldColNames.toStringArray();
		fmlNames = rpt.fmlColNames.toStringArray();

		// The type, precision, scale and nullable arrays are indexed in step with colNames, one
		// entry per field column.
		int[] cts = rpt.fldSqlTypes.toIntArray();
		int[] cps = rpt.fldPrecisions.toIntArray();
		int[] css = rpt.fldScales.toIntArray();
		int[] cls = rpt.fldNullables.toIntArray();
		rpt.fldFlags.toIntArray();
		int[] cmap = rpt.fieldsBackIndex.toIntArray();
		colDescs = new DbColDesc[colNames.length + fmlNames.length];
		for (int i = 0; i < colNames.length; ++i)
		{
			DbColDesc columnDescription = new DbColDesc(colNames[i], cts[i], cps[i], css[i], cls[i]);
			colDescs[i] = columnDescription;
		}

		// With no back-index from the report, an identity map one longer than the column count is
		// built, slot 0 left at zero; for 3 columns it is {0, 1, 2, 3}.
		if (cmap.length == 0)
		{
			cmap = new int[colNames.length + 1];
			for (int i = 1; i < cmap.length; ++i)
				cmap[i] = i;
		}

		// The same local arrays are reused for the formula columns, indexed in step with fmlNames.
		cts = rpt.fmlSqlTypes.toIntArray();
		cps = rpt.fmlPrecisions.toIntArray();
		css = rpt.fmlScales.toIntArray();
		cls = rpt.fmlNullables.toIntArray();
		rpt.fmlFlags.toIntArray();

		// Must run before the loop below, which reads each formula from the container by name.
		createFormulaContainer();
		HashVector forms = fmlsContainer.getFormulas();

		for (int i = 0; i < fmlNames.length; ++i)
		{
			JetRptFormula f = (JetRptFormula) forms.get(fmlNames[i]);
			DbColDesc d = f.getColDesc();
			// A formula that already carries a descriptor keeps it, only renamed to the report's
			// formula name; otherwise one is built from the formula metadata above.
			if (d == null)
				d = new DbColDesc(fmlNames[i], cts[i], cps[i], css[i], cls[i]);
			else
				d.setColName(fmlNames[i]);

			// Non-global constant formulas are marked constant; only when that test fails is a sum
			// formula marked groupable.
			if (f.isConstant() && !f.isGlobal())
				d.setConstant(true);

			else if (f.isSumFormula())
				d.setGroupable(true);

			// For example, with 3 field columns the second formula (i = 1) goes to index 4.
			colDescs[i + colNames.length] = d;
		}

		//create GroupModel //
		// if there is no groupPanels, only one LeafGroupModel

		createGroupModel();
		
		// createGroupModel has already run, so reportModel and groupable are set even when
		// initData is false; only the data side is skipped.
		if (!initData)
			return;

		recordModel = new JDbRecordModel(colDescs, groupable);
		recordModel.setColumnMap(cmap);

		int pageCount = rpt.maxPageNumber.get();
		int pageSize = rpt.recordsPerPage.get();

		// pageSize and pageCount come from the report's records-per-page and maximum-page
		// settings; the remaining arguments are fixed values.
		dataBuffer = new DataBuffer(reportModel, recordModel,
			fmlsContainer.getFormulaQueue(), javaFormula, singleThread,
			null, -1, -1, null, -1000, pageSize, pageCount);

		dbBuffer = dataBuffer.getDbBuffer();

		dbBuffer.setNeedWaitFetch(false);
	}

	public void setEncoding(String encoding)
	{
		this.encoding = encoding;
	}

	/**
	 * Same as the full constructor with singleThread false and initData true.
	 */
	JQueryInitialize(JetUUniverse universe,
		JetRptQueryFloat rpt, JCommunicator communicator, JavaFormula javaFormula)
	{
		this(universe, rpt, communicator, false, javaFormula, true);
	}

	//initData: whether to build the record model and data buffer
	JQueryInitialize(JetUUniverse universe, JetRptQueryFloat rpt,
		JCommunicator communicator, boolean singleThread,
		JavaFormula javaFormula,boolean initData)
		//-------------------------------------------------------------------------
	{
		// All fields are assigned before initialize, which reads rpt, universe, javaFormula and
		// singleThread.
		this.communicator = communicator;
		this.rpt = rpt;
		this.universe = universe;
		this.singleThread = singleThread;
		this.javaFormula = javaFormula;
		initialize(initData);
	}

	/**
	 * Returns the SQL text for one reference, or null when subLinks has no value for key, in which
	 * case resolveStmt keeps the reference as written. DbChar, DbDate, DbTime and DbTimestamp
	 * values are formatted by RptPsqlQuery with the matching type name; other DbDateTime
	 * subclasses give null and any other value uses toString. needcomma is true for ':' references
	 * and false for '@' ones.
	 */
	private String getDbExp(String key, JetUUniverse up,
		JetUJDBCConnection connection, boolean needcomma, JetUJdbcSupportInfo jdbcsupport)
		//-----------------------------------------------------------------------------

	{
		DbValue dv = (DbValue) subLinks.get(key);
		String r = null;
		if (dv instanceof DbChar)
			r = RptPsqlQuery.getValueOfRptParameter("string", dv, up, connection, needcomma, jdbcsupport);
		else if (dv instanceof DbDateTime)
		{
			if (dv instanceof DbDate)
				r = RptPsqlQuery.getValueOfRptParameter("date", dv, up, connection, needcomma, jdbcsupport);
			else if (dv instanceof DbTime)
				r = RptPsqlQuery.getValueOfRptParameter("time", dv, up, connection, needcomma, jdbcsupport);
			else if (dv instanceof DbTimestamp)
				r = RptPsqlQuery.getValueOfRptParameter("datetime", dv, up, connection, needcomma, jdbcsupport);
		}
		else if (dv != null)
			r = dv.toString();
		return r;
	}

	public void setLocale(Locale l)
	{
		locale = l;
	}

	/**
	 * Closes the result set before its statement; a failure in either is logged and does not stop
	 * the other. Both fields become null, so a second call does nothing.
	 */
	private void closeStmt() throws SQLException
	//-------------------------------------------------------------
	{
		if (rs != null)
		{
			try
			{
				rs.close();
			}
			catch (Throwable t)
			{
				JDebug.WARNING(t);
			}
			rs = null;
		}
		if (stmt != null)
		{
			try
			{
				stmt.close();
			}
			catch (Throwable t)
			{
				JDebug.WARNING(t);
			}
			stmt = null;
		}
	}

	/**
	 * The cast requires the communicator's main data stream to be a JDataStream.
	 */
	public DSObjectRecycler getRecycler()
	{
		return ((JDataStream) communicator.getMainDataStream()).getRecycler();
	}

	/**
	 * Runs sqlStmt, so setSubLinks must come first for references to be replaced.
	 */
	protected void getResultSet() throws SQLException, ClassNotFoundException
	//--------------------------------------------------------------------------
	{
		Connection con = userDbConnection;
		if (con == null)
		{
			if (jdb == null) //not connected:
				jdb = createJdbcDatabase();

			// If connect returns false, con stays null and the previous statement and result set
			// are left as they were.
			if (jdb.connect() == true)
				con = jdb.getConnection();
		}
		if (con != null)
		{
			// Closes any earlier statement first, so rs only ever belongs to the latest call.
			closeStmt();
			stmt = con.createStatement();
			// Text of six characters or fewer is not executed: the statement is created but rs
			// stays null, as closeStmt cleared it; "SELECT" alone is skipped this way.
			if (sqlStmt.length() > 6)
			{
				JDebug.OUTMSG("SQL statment", getClass().getName(), sqlStmt, JDebug.DBG_INFO);
				rs = stmt.executeQuery(sqlStmt);
			}
		}
	}

	/**
	 * Links one group model per group panel, each child taking the previous as parent one level
	 * deeper. With panels, a root GroupModel with no grouping column sits at level 0, panel i at
	 * level i + 1, and the last panel becomes a LeafGroupModel; 2 panels give root (0), GroupModel
	 * (1), LeafGroupModel (2). Without panels a single LeafGroupModel is both root and leaf.
	 */
	private void createGroupModel()
		//----------------------------------------------------------
	{
		GroupModel parent = null;
		DbColDesc grouping = null, compSorter = null;
		int level = 0, length = -1, groupOrder = 0, sortOrder = 0;
		String masterObject = null;
		// Number of panels, counted from the first, sorted on the server; for 1 only the first
		// panel is, besides the root.
		int sortByServerLevels = rpt.sortBySvr.get();
		GroupModel group;

		int count = groupPanels.size();

		if (count != 0)
		{
			group = new GroupModel(grouping, null, parent, level,
				length, groupOrder, sortOrder, masterObject);
			group.setBreaker(new NormalGroupBreaker(group));
			parent = group;
			reportModel = group;
			// The root is sorted on the server whatever sortBySvr holds.
			reportModel.sortByServer();
			++level;

			for (int i = 0; i < count; ++i)
			{
				JetRptGroupPanel gp = (JetRptGroupPanel) groupPanels.elementAt(i);
				String grpBy = gp.groupBy.get();
				grouping = null;
				compSorter = null;
				sortOrder = 0;
				groupOrder = GroupModel.getOrderForString(gp.groupOrder.get());
				String sortBy = null;

				Vector svec = gp.sortBy.get();

				// Only the first sort-by column and first sort order are used; with none, sortBy
				// stays null and no comparator column matches.
				if (svec.size() > 0)
				{
					sortBy = (String) svec.elementAt(0);
					svec = gp.sortOrder.get();
					sortOrder = GroupModel.getOrderForString((String) svec.elementAt(0));
				}

				boolean found = false;
				// The group-by name is matched case-insensitively against field columns first,
				// then formula columns; with no match grouping stays null.
				for (int j = 0; j < colNames.length; ++j)
				{
					if (colNames[j].equalsIgnoreCase(grpBy))
					{
						grouping = colDescs[j];
						found = true;
						break;
					}
				}
				for (int j = 0; !found && j < fmlNames.length; ++j)
				{
					if (fmlNames[j].equalsIgnoreCase(grpBy))
					{
						grouping = colDescs[j + colNames.length];
						break;
					}
				}
				// Sort-by names are matched only against formula columns.
				for (int j = 0; j < fmlNames.length; ++j)
				{
					if (fmlNames[j].equalsIgnoreCase(sortBy))
					{
						compSorter = colDescs[j + colNames.length];
						break;
					}
				}
				if (i < count - 1)
					group = new GroupModel(grouping, compSorter, parent, level,
						length, groupOrder, sortOrder, masterObject);
				else
					group = new LeafGroupModel(grouping, compSorter, parent,
						level, length, groupOrder, sortOrder, masterObject);
				if (i < sortByServerLevels)
				{
					group.sortByServer();
				}

				group.setBreaker(new NormalGroupBreaker(group));
				parent = group;
				++level;

				group.setModelCreater(gp);
			}
		}
		else
		{
			group = new LeafGroupModel(grouping, null, parent, level, length,
				groupOrder, sortOrder, masterObject);
			group.setBreaker(new NormalGroupBreaker(group));
			reportModel = group;
		}

		// group is the leaf in both branches, so the cast holds.
		groupable = new LeafGroupList((LeafGroupModel) group);
	}

	protected DbRecordModel getDbRecordModel()
	{
		return recordModel;
	}

	/**
	 * Returns the SQL as stored in the report, without the substitutions resolveStmt puts into
	 * sqlStmt.
	 */
	public String getSqlStatementOnly()
	{
		return rpt.sqlStatement.get();
	}

	//from formulaToSection, Vector formulas;
	private final void addFormulaGuiInfo(String fname,
		JetRptSection section)
		//-----------------------------------------------------------------------
	{
		// The first section for a formula is stored directly; a second turns the entry into a
		// Vector holding both, and later ones are appended, duplicates included.
		Object o = formulaToSection.get(fname);
		Vector v = null;
		if (o == null)
			formulaToSection.put(fname, section);
		else
		{
			if (o instanceof Vector)
				v = (Vector) o;
			else
			{
				v = new Vector();
				formulaToSection.put(fname, v);
				v.addElement(o);
			}
			v.addElement(section);
		}
	}

	/**
	 * clear later empties these same Hashtable objects, which the caller also holds.
	 */
	public void setSubLinks(Hashtable subLinks, Hashtable parLinks)
		//---------------------------------------------------------------------
	{
		this.subLinks = subLinks;
		this.parLinks = parLinks;
		resolveStmt();
	}

	public void setSystemVariable(JetRptSystemVariable v)
	{
		sysVariable = v;
	}

	public JetRptSystemVariable getSystemVariable()
	{
		return sysVariable;
	}

	public DataBuffer getDataBuffer()
	{
		return dataBuffer;
	}
	
	/**
	 * Settings left null here are still filled from the catalog connection; they only take effect
	 * when jdb is created, since an existing jdb is reused.
	 */
	public void setConnection(String strURL, String strUID, String strPSWD, String strJdbcDriver)
	{
		this.strURL = strURL;
		this.strUID = strUID;
		this.strPSWD = strPSWD;
		this.strJdbcDriver = strJdbcDriver;
		bUseDefaultConnection = false;
	}

	/**
	 * Writes the chosen settings back into the fields: in default mode all four come from the
	 * catalog JDBC connection, otherwise only null ones are filled. Transaction isolation and
	 * read-only come from that connection, or from JetUJDBCConnection defaults when there is none.
	 */
	protected JdbcDatabase createJdbcDatabase()
	{
		JetUConnection conn = universe.getDatabase().getConnection();
		JetUJDBCConnection con = null;
		if (conn != null && conn instanceof JetUJDBCConnection)
			con = (JetUJDBCConnection) conn;
		// Without a JDBC connection in the catalog only the values set by setConnection are there;
		// with none set, connect fails with an SQLException.
		if (bUseDefaultConnection && con != null)
		{
			strURL = con.getURL();
			strUID = con.getUID();
			strPSWD = con.getPSWD();
			strJdbcDriver = con.getJdbcDriver();
			} 
			else if (con != null)
			{
			if (strURL == null)
				strURL = con.getURL();
			if (strUID == null)
				strUID = con.getUID();
			if (strPSWD == null)
				strPSWD = con.getPSWD();
			if (strJdbcDriver == null)
				strJdbcDriver = con.getJdbcDriver();
		}
		return new JdbcDatabase(strURL,
			strUID,
			strPSWD,
			strJdbcDriver,
			con == null ? JetUJDBCConnection.TRANSACTION_DEFAULT : con.getTransactionIsolation(),
			con == null ? JetUJDBCConnection.READ_ONLY_DEFAULT : con.getReadOnly());
	}
	
	/**
	 * Returns null before setSubLinks and after clear.
	 */
	public DbValue getParameter(String name)
	{
		if (parLinks != null)
			return (DbValue) parLinks.get(name.toUpperCase());
		else
			return null;
	}

	/**
	 * Names without a resource print a CannotFindEntity trace and, like resources that are not
	 * formulas, are left out of the container.
	 */
	private void createFormulaContainer()
	//--------------------------------------------------------------------
	{

		String qname = rpt.queryName.get();
		fmlsContainer = new RptFormulaContainer(universe, qname);

		int len = fmlNames.length;
		for (int i = 0; i < len; ++i)
		{

			JetUResourceEntity entity = universe.getResourceByName(qname, fmlNames[i]);
			if (entity == null)
				(new CannotFindEntity(qname)).printStackTrace();

			if (entity instanceof JetUFormulaInterface)
				fmlsContainer.putFormula(fmlNames[i], (JetUFormulaInterface) entity);
		}

		// GroupOrder was read in initialize before this method runs.
		fmlsContainer.setGroupOrder(GroupOrder);

		fmlsContainer.setParameter(null);

		formulaToSection = new Hashtable();
		String[] f2sFormulas = rpt.f2sFmlNames.toStringArray();
		String[] f2sSections = rpt.f2sSecNames.toStringArray();
		JetRptSection guiInfo;
		JetRptFormula formula;
		HashVector map = fmlsContainer.getFormulas();
		// f2sFmlNames and f2sSecNames are parallel arrays; pairs whose section name is not in
		// nameToSection are skipped.
		for (int i = 0; i < f2sFormulas.length; ++i)
		{
			guiInfo = (JetRptSection) nameToSection.get(f2sSections[i]);
			formula = (JetRptFormula) map.get(f2sFormulas[i]);
			if (guiInfo != null)
			{
				addFormulaGuiInfo(f2sFormulas[i], guiInfo);
				fmlsContainer.setGUIinfo(formula, guiInfo);
			}
		}

		// The completed map is handed over before groupFormulas_S, which runs last.
		fmlsContainer.setFormulaToSection(formulaToSection);
		fmlsContainer.groupFormulas_S();
	}

	/**
	 * Errors from closing are swallowed, and the link tables are emptied, not just dropped.
	 */
	public void clear()
	//--------------------------------------------------------------------------
	{
		try
		{
			closeStmt();
		}
		catch (Exception ee)
		{
		}

		if (subLinks != null)
		{
			subLinks.clear();
			subLinks = null;
		}
		if (parLinks != null)
		{
			parLinks.clear();
			parLinks = null;
		}
	}

	public void setConnection(Connection con)
	//--------------------------------------------------------------------------
	{
		this.userDbConnection = con;
	}

	public void setTimeZone(TimeZone tz)
	//------------------------------------------------
	{
		this.timezone = tz;
	}

	/**
	 * Exceptions from closing the record model or clearing the data buffer are ignored; if close
	 * throws, recordModel keeps its reference. table and nameToSection are not emptied, and rpt,
	 * universe and jdb are kept.
	 */
	public void clearMem()
	//-------------------------------------------------
	{
		clear();
		if (recordModel != null)
		{
			try
			{
				recordModel.close();
				recordModel = null;
			}
			catch (Exception ignored)
			{
			}
		}
		if (reportModel != null)
		{
			reportModel.clear();
			reportModel = null;
		}

		try
		{
			if (dataBuffer != null)
			{
				dataBuffer.clear();
				dataBuffer = null;
			}
		}
		catch (Exception ignored)
		{
		}

		headers.removeAllElements();
		details.removeAllElements();
		footers.removeAllElements();
		groupPanels.removeAllElements();
		geoObjs.removeAllElements();

		headers = null;
		details = null;
		footers = null;
		groupPanels = null;
		geoObjs = null;

		javaFormula = null;
		colDescs = null;
		colNames = null;
		fmlNames = null;
		fmlsContainer = null;
		groupable = null;
	}

	public void setJavaFormula(JavaFormula javaFormula)
	{
		this.javaFormula = javaFormula;
	}

	/**
	 * Copies rawSqlStmt into sqlStmt in one pass, replacing each ':' or '@' reference. A reference
	 * is a quoted name, as :"Start Date" looked up as START DATE, or the character after the
	 * prefix plus following letters, digits and underscores, as :pid looked up as PID. A value
	 * found in subLinks replaces it; otherwise it is written back in its original case. SQL string
	 * literals are not tracked, so a prefix inside one is scanned too.
	 */
	private String resolveStmt()
	{
		//preprocess rawSqlStmt to get sqlStmt
		JetUJDBCConnection con = null;
		JetUConnection conn = universe.getDatabase().getConnection();
		JetUJdbcSupportInfo jsi = null;
		
		if (conn != null && conn instanceof JetUJDBCConnection)
		{
			con = (JetUJDBCConnection) conn;
			jsi = con.getSupportInfo();
		}

		int length = rawSqlStmt.length();
		StringBuffer buf = new StringBuffer();
		StringBuffer s0 = new StringBuffer();
		char c, prefix;
		//01 A - Z
		//02 a - z
		//03 _ (underscore)
		//04 0 - 9
		//10 use: ":name";":date";":date time"; "@funct"; "@variable"; value is letteral in context.
		for (int i = 0; i < length; ++i)
		{
			c = rawSqlStmt.charAt(i);
			switch (c)
			{
				case '@':
				case ':':
					prefix = c;
					// A prefix that is the last character is dropped from the output.
					if (++i < length)
					{
						c = rawSqlStmt.charAt(i);
						s0.setLength(0);

						// The loop stops on the closing quote, which the outer loop's ++i then
						// skips.
						if (c == '"')
						{
							++i;
							while (i < length)
							{
								c = rawSqlStmt.charAt(i);
								if (c != '"')
								{
									s0.append(c);
									++i;
								}
								else
								{
									break;
								}
							}
							// an unterminated quoted name is dropped
							if (i < length && s0.length() > 0)
							{
								// An empty quoted name such as :"" is dropped along with its
								// prefix.
								String exp = getDbExp(
										s0.toString().toUpperCase(),
										universe,
										con,
										prefix == ':',
										jsi);
								buf.append(exp != null ? exp : prefix + "\"" + s0.toString() + "\"");
							}
						}
						else
						{
							// The first character after the prefix is taken whatever it is, so
							// "::int" gives the key ":INT", written back unchanged unless subLinks
							// holds it.
							s0.append(c);
							int k = i;
							++i;
							while (i < length)
							{
								c = rawSqlStmt.charAt(i);
								// Inside this loop i is always past k, so the first test never
								// holds and only letters, digits and underscores extend the name.
								if ((i == k && (c < '0' || c > '9'))
									|| (c >= 'a'
										&& c <= 'z')
									|| (c >= 'A'
										&& c <= 'Z')
									|| c
										== '_'
									|| (c
										>= '0'
										&& c
											<= '9'))
								{
									s0.append(c);
									++i;
								}
								else
								{
									break;
								}
							}
							if (s0.length() > 0)
							{
								String exp = getDbExp(
										s0.toString().toUpperCase(),
										universe,
										con,
										prefix == ':',
										jsi);
								buf.append(exp != null ? exp : prefix + s0.toString());
								// The character that ended the name is copied as is and the outer
								// ++i skips it, so in ":a:b" the second ':' is not read as a
								// prefix.
								if (i != length)
									buf.append(c);
							}
						}
					}
					break;

				default :
					buf.append(c);
			}
		}
		sqlStmt = buf.toString();
		JDebug.OUTMSG("SQL statment", getClass().getName(), sqlStmt, JDebug.DBG_INFO);
		return sqlStmt;

	};

} // class JQueryInitialize
