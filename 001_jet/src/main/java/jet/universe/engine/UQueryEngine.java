/*
 * Turns one named queriable of a universe into a runnable query and then into a ResultSet.
 * createEngine picks the subclass from the queriable's type. Callers then run initialize, which
 * splits the sub links and gathers the mapped db fields, formulas and parameters; start, which
 * checks that every parameter has a value and has the subclass build its DbQuery; getResultSet;
 * and end, which releases the result. All steps share paramsBuff (ParamDesc keyed by upper-case
 * name), htDbFields, one formula container for mapped fields and one for local-where conditions,
 * and the split of sub links into server, local and parameter parts. The ResultSet comes from a
 * user-supplied set, a data source driver class, a result file, an external runner, or the
 * DbQuery.
 */
package jet.universe.engine;

import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbQuery;
import jet.connect.DbValue;
import jet.datasource.JRColDesc;
import jet.datasource.JRExternalQueryRunner;
import jet.datasource.JRResultSet;
import jet.datasource.JRResultSetException;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.LoadUserDataSourceException;
import jet.exception.FormulaRingException;
import jet.exception.InvalidParameterException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.formula.VarsTable;
import jet.report.JetRptSubLink;
import jet.rptengine.RptFormulaContainer;
import jet.universe.JetUConnection;
import jet.universe.JetUDBField;
import jet.universe.JetUField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUWherePortion;
import jet.universe.dsdriver.UDSDriver;
import jet.universe.dsdriver.UDSDriverFormatException;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.ParameterNotResolved;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.universe.resultfile.UResultFileResultSet;
import jet.util.DbValueComparer;
import jet.util.HashVector;

import toolkit.db.DbTools;
import toolkit.db.ParameterFormatInvalid;
import toolkit.db.PsqlTable;
import toolkit.db.gui.ConnectionsBroker;
import toolkit.db.gui.JdbcDatabase;

/**
 * <p>
 * UQueryEngine is base class of the engines for the subclasses of JetUQueriable. It is responsible of
 * providing SQL query statement and realizing the executing of query by connecting
 * the database.
 * </p>
 *
 */

public abstract class UQueryEngine
{
/**
 * Appears only in toString, so trace messages can tell engine instances apart.
 */
int id;
public void setID( int nID )
{
id = nID;
}
//========Test Function===========
void PrintInitialized(){
}

/**
 * force to close server query's ResultSet
 */
public void closeResultSet() throws SQLException
{
// A ResultSet held by the DbQuery itself is left open here; end closes it through dbQuery.close.
// If close fails, the error is swallowed and the reference is still cleared.
if( rs == null ) return;
if( dbQuery == null || dbQuery.getRS() != rs ){
	try{
		rs.close();
		rs = null;
	}catch(Exception e){
		rs = null;
	}
	
}
}

/**
 * <p>
 * Performs any temporary initialization necessary to make query
 * ready to return data.
 * <p>
 */
protected abstract void initQuery() throws LoadUserDataSourceException;

/**
 * <p>
 * Creates DbQuery for given subclass of JetUQueriable.
 * <p>
 */
protected abstract void createDbQuery() throws FldNotFoundInQuery, SubLinkError, LoadUserDataSourceException, 
		JRUserDataSourceException, JRResultSetException;

/**
 * <p>
 * extract parameters and formulas from mapping fields .
 * 
 * <p>
 */
protected void initMappingFields() throws CannotFindEntity, CannotFindFrmlRefFld,
									FormulaHasGrammarError, FldNotFoundInQuery
{
	// Each mapped name is resolved within this query. Db fields go to htDbFields, formulas must
	// have parsed without error, and parameters are keyed in upper case. Entities of any other
	// type are skipped. The first name that does not resolve throws CannotFindEntity.
	int nCount = mappingFlds.size();
	// A fresh container is made on each call, so formulas from an earlier call are dropped.
	fmlsContainer = new RptFormulaContainer( unvs, strQueryName );
	String strFldName = null;
	JetUResourceEntity unvEntity = null;

	for( int i=0; i<nCount; i++ ){
		strFldName = (String)mappingFlds.elementAt( i );
		unvEntity = unvs.getResourceByName( strQueryName, strFldName );
		if( unvEntity == null )
			throw new CannotFindEntity( strFldName );
		if( unvEntity instanceof JetUDBField )
			htDbFields.put( strFldName, unvEntity );
		else if( unvEntity instanceof JetUFormulaInterface )
			putFormula( fmlsContainer, strFldName, (JetUFormulaInterface)unvEntity );
		else if( unvEntity instanceof JetUParameter )
			putParameter( strFldName.toUpperCase(), (JetUParameter)unvEntity );
	}	// for( i )
	// Runs only after every mapped formula is in the container, so the db fields and parameters
	// those formulas reference are also registered. Entries already present are kept.
	putRefFldsToBuf( fmlsContainer, htDbFields );
	putRefParamToBuf( fmlsContainer );
}

protected void setQuery(String strQueryName)
{
	this.strQueryName = strQueryName;
}
public Vector getLocalLinks() 
{
	return localLinks;
}

public String getQueryName()
{
	return strQueryName;
}
public Hashtable getFormulaToSection()
{
	return fmlsContainer.getFormulaToSection();
}

/**
 * put formulas in local where conditions to buffer
 */
protected void putFormulasInLocalWhereToBuffer() throws FormulaHasGrammarError, QueryWhereFormulaGrammarError
{
	// Only columns that resolve to formulas are added. fmlsInLocalWhere must already exist, which
	// initLocalWhere ensures before calling this.
	if( localLinks.isEmpty() ) return;
	int nCount = localLinks.size();
	String strColName = null;
	JetUResourceEntity unvEntity = null;

	for( int i=0; i<nCount; i++ ){
		strColName = ((DbValueComparer)localLinks.elementAt(i)).columnName;
		unvEntity = unvs.getResourceByName(
								strQueryName, strColName );
		if( unvEntity instanceof JetUFormulaInterface )
			putFormula( fmlsInLocalWhere, strColName, (JetUFormulaInterface)unvEntity );
	}	// for( i )
}

public void setHowToMap( String how )
{
	howToMap = how;
}

public void setSubLinks( Vector vec )
{
	// The links are re-split at once. Any exception is only logged as a warning, so the caller
	// sees no failure and the link vectors may be left partly filled.
	subLinks = vec;
	try{	
		initSubLink();
		if( haveLocalWhere() )
			initLocalWhere();
	}catch(Exception e){
		JDebug.WARNING( e );
	}
}

public void setRptSubLinks(Vector vec){
	// Same pattern as setSubLinks, for report sub links; failures are logged, not rethrown.
	rptSubLinks = vec;
	try{
		initRptSubLink();
		if( haveLocalWhere() )
			initLocalWhere();
	}catch (Exception e){
		JDebug.WARNING( e );
	}
}

public Vector getSubLinks()
{
	return subLinks;
}

/**
 * This class's subclass should override this method to return an instance
 * of required jdbc support info subclass
 */
protected JetUJdbcSupportInfo getSupportInfo()
{
	// Driver capabilities fetched from a user-chosen connection, when fetchSupportInfo is on, take
	// precedence over those of the universe connection.
	JetUJdbcSupportInfo si = getUserSupportInfo();
	if( si != null ) return si;
	return jCnnt.getSupportInfo();
}

/**
 * Creates the JdbcDatabase; the given transactionIsolation and readOnly
 * are merged with the values of the universe connection.
 */
protected JdbcDatabase createJdbcDatabase( int transactionIsolation, int readOnly ){
	// Precedence: a user Connection is used as is; otherwise the universe connection supplies the
	// login values, and after setConnection(String...) it only fills the values left null.
	if ( userDbConnection != null ) {
		return new JdbcDatabase(userDbConnection);
	}

	if (bUseDefaultConnection) {
		// With the default connection, any values stored earlier in these fields are overwritten.
		strURL =  jCnnt.getURL();
		strUID =  jCnnt.getUID();
		strPSWD = jCnnt.getPSWD();
		strJdbcDriver =  jCnnt.getJdbcDriver();
	}
	else {
		// After setConnection(String...), only the values passed as null fall back to the universe
		// connection.
		if (strURL == null) strURL = jCnnt.getURL();
		if (strUID == null) strUID = jCnnt.getUID();
		if (strPSWD == null) strPSWD = jCnnt.getPSWD();
		if (strJdbcDriver == null) strJdbcDriver = jCnnt.getJdbcDriver();
	}
	// The caller's isolation and read-only values are combined with the universe connection's
	// values by DbTools before the database is built.
	transactionIsolation = DbTools.mergeTransactionIsolation(jCnnt.getTransactionIsolation(), transactionIsolation);
	readOnly = DbTools.mergeReadOnly( jCnnt.getReadOnly(), readOnly);
	return new JdbcDatabase(strURL, strUID, strPSWD, strJdbcDriver, transactionIsolation, readOnly);
}

public boolean isMirevoOOJDBCDriver() {
	return bIsMirevoOOJDBCDriver;
}

//===========Test Function ================
void PrintOutPut(){
}

/**
 * Drops the engine's references, so most getters return null afterwards and the engine cannot run
 * again. paramsBuff and htDbFields are emptied first, so a caller still holding the table from
 * getParamsBuff sees it empty.
 */
public void clearMem() 
{
	unvs 		= null;
	
	mappingFlds = null;
	
	orderBy 	= null;
	subLinks 	= null;
	if(htDbFields != null) htDbFields.clear();
	htDbFields 	= null;
	fmlsContainer = null;
	
	if(paramsBuff != null) paramsBuff.clear();
	paramsBuff = null;
	
	if(vecDbFields != null) vecDbFields.removeAllElements();
	vecDbFields = null;
	
	if(vecFormulas != null) vecFormulas.clear();
	vecFormulas = null;
	
	dbQuery = null;
	rs = null;
	jCnnt = null;
}

//===========Test Function ================
void PrintParameters(){
}

/**
 * Set only when the DbQuery produced the ResultSet; end closes the DbQuery only while this is
 * true.
 */
protected boolean bStarted = false;

public int[] getDbFldsInLocalWhereBackIndex()
{
	return aiDbFieldsInLocalWhereBackIndex;
}

/**
 * it's necessary to remove formulas if they will present as
 * dbfields in local where connection
 */
protected void purifyFmlsInLocalWhereCon()
{

	// Removes local-where formulas that the main container already holds. The loop walks from the
	// end so that, if removeFrml shrinks this same vector, the indices not yet visited stay valid.
	Vector vecFormulas = fmlsInLocalWhere.getFormulas();
	int nCount = vecFormulas.size();
	for( int i=nCount-1; i >= 0 ; i-- )
	{
		String strFormula = (String)vecFormulas.elementAt( i );
		if( fmlsContainer.containsReal( strFormula ) )
			fmlsInLocalWhere.removeFrml( strFormula );
	}	// for( i ) ends here.
}

/**
 * Builds a clause such as "T.A asc,T.B desc" from orderBy ["A","B"] and asc ["asc","desc"]. asc
 * must have at least as many elements as orderBy. Returns null when the universe connection is not
 * JDBC; otherwise it also sets jCnnt.
 */
protected String prepareOrderByString(Vector orderBy , Vector asc){
	String result = "";
	JetUConnection conn = unvs.getDatabase().getConnection();
	if(conn == null || !(conn instanceof JetUJDBCConnection)) return null;
	jCnnt 	 = (JetUJDBCConnection) conn;
	StringBuffer 	strBuff 	= new StringBuffer("");
	String 			tmp 		= null;
	
	int nCount = orderBy.size();
	for(int i = 0; i < nCount; ++i){
		tmp = (String)orderBy.elementAt(i);
		strBuff.append(
				getQaulifiedName(tmp))
			.append(" ")
			.append(((String)asc.elementAt(i)))
			.append(",");
		
		tmp = null;
	}
	result = strBuff.toString();
	// Strips the trailing comma; an empty orderBy gives the empty string.
	if(result.length() > 0)
		result = result.substring(0, result.length() - 1);
	
	return result;
}

//===========Test Function ================
void PrintOrderBy(Vector oderBy, Vector asc){
}

/**
 * Null when the universe connection is not a JDBC connection; start then stops before building a
 * query unless a user data source is used.
 */
protected JetUJDBCConnection jCnnt = null;
protected JetUUniverse unvs;

protected String strQueryName;
protected Vector mappingFlds;
protected Vector groupParams;
protected Vector subLinks;
protected Vector rptSubLinks;

/**
 * Element 0 holds the order-by field names and element 1 their directions, as passed to
 * setOrderBy.
 */
protected Vector aOrderBys[];
protected String strWherePortion;
protected String strWherePortionName;
protected String orderBy;

/**
 * htDbFieldsInLocalWhere contains those dbfields exist in formulas in local
 * where part
 */

protected Hashtable htDbFields = new Hashtable();

/**
 * fmlsContainer is a formula container for formulas in map and 
 * group part;
 * fmlsInLocalWhere is a formula container for formulas in local where 
 * condition part.
 */
protected RptFormulaContainer fmlsContainer = null;

/**
 * Db fields referenced by local-where conditions and their formulas, keyed in upper case by
 * putFldsInLocalLinkToBuf.
 */
protected Hashtable htDbFieldsInLocalWhere = null;

protected RptFormulaContainer fmlsInLocalWhere = null;

/**
 * <p>
 * Buffer contains those fields selected in SQL statement
 * </p>
 */
protected Vector vecDbFields = null;
/**
 * getColumnMap reads this from position 1 up, one slot per result column: the 1-based position of
 * the column's name in vecDbFields, or -1 when the column is not a mapped field. Slot 0 is never
 * read.
 */
protected int[] aiDbFieldsBackIndex = new int[0];

/**
 * <p>
 * Buffer contains those fields selected in SQL statement
 * </p>
 */
protected Vector vecDbFieldsInLocalWhere = null;
/**
 * Same layout as aiDbFieldsBackIndex, pointing into vecDbFieldsInLocalWhere for the columns marked
 * -1 there.
 */
protected int[] aiDbFieldsInLocalWhereBackIndex = new int[0];

/**
 * <p>
 * Buffer contains those formulas selected in SQL Statement
 * </p>
 */
protected HashVector vecFormulas = null;

/**
 * <p>
 * Buffer contains those formulas in Local Where connection
 * </p>
 */
protected HashVector vecFormulasInLocalWhere = null;


/**
 * <p>
 * Buffer contains those parameters selected in SQL Statement
 * </p>
 */
protected Hashtable paramsBuff = new Hashtable();

/**
 * The three link vectors are cleared and refilled by initSubLink. Server links are moved into
 * localLinks when server sub links are not supported.
 */
protected Vector serverLinks = new Vector();	// subLinks that exist in server
protected Vector localLinks = new Vector();  	// subLinks that exist in local
protected Vector paramLinks = new Vector();		// subLinks that are used as parameters
protected Vector rptServerLinks = null;
protected Vector rptLocalLinks = null;
protected Vector rptParamLinks = null;

/**
 * the database information given by setConnection; When using this object, if
 * it is null, using the value of jCnnt.
 */
protected String strURL = null;
/**
 * Null values here fall back to the universe connection when a database is created or support info
 * is fetched.
 */
protected String strUID = null;
protected String strPSWD = null;
protected String strJdbcDriver = null;
/**
 * Stays true until setConnection(String...) is called, and is never set back to true.
 */
protected boolean bUseDefaultConnection = true;

protected DbQuery dbQuery = null;

protected ResultSet rs = null;
protected File flResultFile = null;
/**
 * Also set by setResultFile. While true, server sub links and order by are not supported.
 */
protected boolean bUseResultFile = false;

protected boolean bUseDSDriver = false;
protected UDSDriver dsdriver = null;
protected boolean bUseUserDataSource = false;
/**
 * A null or empty spec turns the driver off but keeps any earlier dsdriver object. A spec that
 * resolves to the default driver also leaves bUseDSDriver false. A format error is reported with
 * code 0 and an empty name.
 */
public void setDSDriver( String dsdrver ) throws LoadUserDataSourceException
{
	if( dsdrver == null || dsdrver.equals("") )
	{
		bUseDSDriver = false;
		return;
	}
	try
	{
		dsdriver = new UDSDriver( dsdrver );
		bUseDSDriver = !dsdriver.isDefaultDriver();
	}
	catch( UDSDriverFormatException udsfe )
	{
		throw new LoadUserDataSourceException( 0, "" );
	}
}

/**
 * True only while a ResultSet obtained from jreqRunner has not been handed back through end.
 */
protected boolean bRunnerStart = false;
protected JRExternalQueryRunner jreqRunner = null;

	/**
 * true if the JDBC driver is com.mirevo.jdbc.obj.ObjectDriver.
  */
private boolean bIsMirevoOOJDBCDriver = false;

protected String howToMap = null;
	

public UQueryEngine( JetUUniverse unvs, String strQueryName, Vector vecFields,
					 Vector groupParams, Vector vecSubLinks, boolean bUseResultFile )
					 throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError,
					 CannotUseGlobalVarInFrmlWhere, FormulaRingException,
					 ParseFormulaFailedException, QueryWhereFormulaGrammarError,
					 FldNotFoundInQuery, SubLinkError
{
	// Same as the full constructor with no report sub links.
	this( unvs, strQueryName, vecFields, groupParams, vecSubLinks, null, bUseResultFile );
}
public UQueryEngine( JetUUniverse unvs, String strQueryName, Vector vecFields,
					 Vector groupParams,
					 Vector vecSubLinks, Vector rptSubLinks, boolean bUseResultFile )
					 throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError,
					 CannotUseGlobalVarInFrmlWhere, FormulaRingException,
					 ParseFormulaFailedException, QueryWhereFormulaGrammarError,
					 FldNotFoundInQuery, SubLinkError
{
	// The constructor only stores its inputs and detects the connection; nothing is resolved until
	// initialize is called.
	this.unvs = unvs;
	setQuery( strQueryName);
	this.mappingFlds = vecFields;
	this.groupParams = groupParams;
	this.subLinks = vecSubLinks;
	this.bUseResultFile = bUseResultFile;
	this.rptSubLinks = rptSubLinks;
	
	JetUConnection conn = unvs.getDatabase().getConnection();
	
	// jCnnt stays null for connections that are not JDBC.
	if( conn != null && ( conn instanceof JetUJDBCConnection ) )
		jCnnt = (JetUJDBCConnection)conn;
		
	String jdbcDriver = jCnnt == null ? null : jCnnt.getJdbcDriver();
	// Matching the specific driver class name sets a flag that turns off server sub links and
	// order by for this engine.
	if(jdbcDriver != null
		&& jdbcDriver.equals("com.mirevo.jdbc.obj.ObjectDriver") ){
		bIsMirevoOOJDBCDriver = true;
	}
}

public void setFetchSupportInfo( boolean b )
{
	fetchSupportInfo = b;
}

/**
 *
 * @exception CannotFindFrmlRefFld
 * @exception FormulaHasGrammarError
 */
protected void initLocalWhere() throws QueryWhereFormulaGrammarError, CannotUseGlobalVarInFrmlWhere,
									   FormulaRingException, ParseFormulaFailedException, FormulaRingException,
									   ParseFormulaFailedException,  CannotUseGlobalVarInFrmlWhere,
									   CannotFindFrmlRefFld, FormulaHasGrammarError
{
	// Needs initSubLink to have filled localLinks first. Both local-where buffers are rebuilt on
	// each call.
	if( haveLocalWhere() )
	{
		htDbFieldsInLocalWhere = new Hashtable();
		fmlsInLocalWhere = new RptFormulaContainer( unvs, strQueryName );

		// put formulas in local where connection to buffer
		putFormulasInLocalWhereToBuffer();
		// parse it
		try
		{
			fmlsInLocalWhere.parseFormulas( true );
		}
		catch( ParseFormulaFailedException e )
		{
			// Parse failures are rethrown unchanged.
			throw e;
		}
		// Local-where conditions may not use global variables; any global variable found in these
		// formulas fails the whole engine setup.
		if( fmlsInLocalWhere.getGVarTable().size() != 0 )
			throw new CannotUseGlobalVarInFrmlWhere();
		// start here with recalling dbfields in formulas in local where
		putFldsInLocalLinkToBuf();
		// put dbfields in refdbfield_table of formulas to Hashtable
		putRefFldsToBuf( fmlsInLocalWhere, htDbFieldsInLocalWhere );
		// put parameters in refparam_table of formulas to hasttable
		putRefParamToBuf( fmlsInLocalWhere );
	}
}

public HashVector getFormulasInLocalWhere()
{
	return vecFormulasInLocalWhere;
}

public Vector[] getOrderBys()
{
	return aOrderBys;
}
/**
 * put parameters in formula to parameter buffer
 */
protected void putRefParamToBuf( RptFormulaContainer fmlsContainer )
					throws CannotFindFrmlRefFld
{
// Names are upper-cased, and putParameter ignores a name already present, so the first
// registration of a parameter wins.
Hashtable		htParam			= fmlsContainer.getRefParameters();
if( htParam == null )	return;

Enumeration		egParam			= htParam.keys();
String			strKey			= null;
JetUParameter 	param			= null;

	while( egParam.hasMoreElements() ){
		strKey 	= (String)egParam.nextElement();
		param	= (JetUParameter)htParam.get(strKey);
		putParameter(strKey.toUpperCase(), param);
	}
}
public void initParameters() throws ParameterNotResolved, CannotFindEntity,
						 CannotFindFrmlRefFld, FormulaHasGrammarError
{
	// Resolves column-calculated group parameters into fields, formulas or parameters; see
	// putMapFldsInParamToBuff.
	putMapFldsInParamToBuff();
}

protected abstract void setUserDefinedSqlString();


/**
 * Copies the values of matching conditions into the sub links and
 * sets the parameter links again
 */
public void updateSubLink( Vector vec )
{
	// Values are copied by position only when both vectors have the same size, and only where the
	// column names match. Example: old [A=1, B=2] and new [A=5, C=7] give A=5 and leave B=2.
	// paramLinks holds the same comparer objects as subLinks, so initParamLink then applies the
	// new values. A SubLinkError is ignored.
	if( vec == null )	return;
	int nNewCount = vec.size();
	int nOldCount = subLinks.size();

	DbValueComparer oldCon=null,newCon=null;
	if( nNewCount == nOldCount )
	{
		for( int i=0; i<nOldCount; i++)
		{
			oldCon = (DbValueComparer)subLinks.elementAt(i);
			newCon = (DbValueComparer)vec.elementAt(i);

			if( oldCon.columnName.equals(newCon.columnName) )
				oldCon.value = newCon.value;
		}	// for( i )
	}

	try
	{
		initParamLink();
	}
	catch( SubLinkError err ){}
}	// updateSubLink( ) ends here.

protected abstract Vector getTotalCols();

public int[] getDbFldsBackIndex()
{
	return aiDbFieldsBackIndex;
}

public abstract JRColDesc[] getColDescs();


public Vector getFmlsColDescs()
{
	// Returns one descriptor per formula key, first from the mapped formulas and then from the
	// local-where formulas. htTemp makes a key found in both tables reuse one descriptor object,
	// so that object can appear twice. A constant, non-global formula is marked constant;
	// otherwise a sum formula is marked groupable.
	Vector vecColsInfo = new Vector( 5 );
	Hashtable htTemp = new Hashtable();
	
	Enumeration eg = null;
	String strKey = null;
	DbColDesc desc;
	JetRptFormula frml;

	if( vecFormulas != null && vecFormulas.size() != 0 )
	{
		eg = vecFormulas.keys();
		while( eg.hasMoreElements() )
		{
			strKey = (String)eg.nextElement();
			frml = (JetRptFormula)vecFormulas.get( strKey );
			desc = (DbColDesc) htTemp.get( strKey );
			if( desc == null )
			{
				desc = frml.getColDesc();
				desc.setColName( strKey );
				htTemp.put( strKey, desc );
			}
			if( frml.isConstant() && !frml.isGlobal() )
				desc.setConstant( true );
			else if( frml.isSumFormula() )
				desc.setGroupable( true );
			vecColsInfo.addElement( desc );
		}	// while( hasMoreElements() )
	}

	// Without local-where formulas, only the mapped formula descriptors are returned.
	if( vecFormulasInLocalWhere == null
		    || vecFormulasInLocalWhere.size() == 0 )	return vecColsInfo;

	eg = vecFormulasInLocalWhere.keys();
	while( eg.hasMoreElements() )
	{
		strKey = (String)eg.nextElement();
		frml = (JetRptFormula)vecFormulasInLocalWhere.get( strKey );
		desc = (DbColDesc) htTemp.get( strKey );
		if( desc == null )
		{
			desc = frml.getColDesc();
			desc.setColName( strKey );
			htTemp.put( strKey, desc );
		}
		if( frml.isConstant() && !frml.isGlobal() )
			desc.setConstant( true );
		else if( frml.isSumFormula() )
			desc.setGroupable( true );
		vecColsInfo.addElement( desc );
	}	// while( hasMoreElements() )

	return vecColsInfo;
}

public String toString(){
	return super.toString() + '@' + id;
}

/**
 * A field is in condition of local part but at the same time,
 * it is also in mapping fields;
 */
protected void purifyFldsInLocalWhereCon()
							throws CannotFindFrmlRefFld, FormulaHasGrammarError
{
	// Drops local-where db fields that are also mapped fields.
	Enumeration egdbfld = htDbFieldsInLocalWhere.keys();
	String strFldName = null;

	while( egdbfld.hasMoreElements() ){
		strFldName = (String)egdbfld.nextElement();
		if( htDbFields.containsKey(strFldName) )
			htDbFieldsInLocalWhere.remove(strFldName);
	}	// while( )
}

/**
 * put the parameters in group part to paramsBuff.
 */
protected void initGroupParameters(){
	// Group parameters are registered with beColumn 1. Names that do not resolve to a parameter
	// are skipped.
	if( (groupParams == null) || (groupParams.isEmpty()) ) return;
	int nCount = groupParams.size();
	JetUResourceEntity unvParam = null;
	String strParamName = null;

	for( int i=0; i<nCount; i++ ){
		strParamName 	= (String)groupParams.elementAt( i );
		unvParam = 
			unvs.getResourceByName( strQueryName, strParamName);
		if( unvParam instanceof JetUParameter )
			putParameter( strParamName.toUpperCase(), (JetUParameter)unvParam, 1 );
	}	// for( i )
}

protected void prepareBuffers(){
	// Must run after the formula containers are built. For each local link whose column is a
	// formula, the condition is attached to that formula in the main container.
	vecFormulas = fmlsContainer.getFormulas();
	if( haveLocalWhere() ){

		vecFormulasInLocalWhere = fmlsInLocalWhere.getFormulas();
		// put formula's condition expressions to <formulas_table>
		int asize = localLinks.size();
		DbValueComparer con = null;
		JetUResourceEntity unvEntity = null;
		String strColName = null;
		for( int i=0; i<asize; i++ )
		{
			con = (DbValueComparer)localLinks.elementAt(i);
			strColName = con.columnName;
			unvEntity = unvs.getResourceByName(
								strQueryName, strColName );
			if( unvEntity instanceof JetUFormulaInterface )
				fmlsContainer.setFormulaWhere( strColName, (JetUFormulaInterface)unvEntity );
		}	// for( i )
	}	// if( haveLocalWhere() )
}

protected void setParameterValue( String strnameparam, DbValue dbvalue )
							throws InvalidParameterException{
	// Keys are not upper-cased here, so the name must already be in the form used in paramsBuff.
	// Unknown names are ignored silently.
	ParamDesc param = (ParamDesc)paramsBuff.get( strnameparam );
	if( param != null){
		param.set( dbvalue );
	}	// if
}


/**
 * put dbfields in local condition expressions to htDbFieldsInLocalWhere
 */
protected void putFldsInLocalLinkToBuf()
{
	// Only link columns that resolve to db fields are recorded; their keys are the upper-case
	// resource names.
	if( localLinks.isEmpty() ) return;
	int nCount = localLinks.size();
	DbValueComparer con = null;
	String strColName = null;
	JetUResourceEntity unvEntity = null;

	for( int i=0; i<nCount; i++ ){
		con	= (DbValueComparer)localLinks.elementAt(i);
		strColName	= con.columnName;
		unvEntity = unvs.getResourceByName(
								strQueryName, strColName );
		if( unvEntity instanceof JetUDBField )
			htDbFieldsInLocalWhere.put( unvEntity.getResourceNameInUpperCase(), unvEntity );
	}	// for( i )
}

protected void setParameterValue( String strnameparam, String strParamValue )
			throws InvalidParameterException
{
	// The text value is parsed with ParamDesc's default locale.
	ParamDesc param = (ParamDesc)paramsBuff.get( strnameparam );
	if( param != null){
		param.setValue( strParamValue, ParamDesc.defaultLocale );
	}	// if
}


		/**
 * separate sublinks into 3 parts: server condition, local condition
 * and parameter condition.
 * @exception CannotFindEntity if the column is malformated which does
 *			  not exist in the universe
 */

protected void initSubLink()
	throws CannotFindEntity, SubLinkError
{
	// The three vectors are cleared first, so rerunning after setSubLinks gives a fresh split.
	serverLinks.removeAllElements();
	localLinks.removeAllElements();
	paramLinks.removeAllElements();

	if( subLinks == null ) return;
	int nCount = subLinks.size();
	DbValueComparer con = null;
	String strColName = null;
	JetUResourceEntity unvEntity = null;

	for( int i=0; i<nCount; i++ ){
		con 		= (DbValueComparer)subLinks.elementAt(i);
		strColName	= con.columnName;
		unvEntity = unvs.getResourceByName(
							strQueryName, strColName );
		if( unvEntity == null )
			throw new CannotFindEntity(strColName);
		else if( unvEntity instanceof JetUDBField )
			serverLinks.addElement( con );
		else if( unvEntity instanceof JetUFormulaInterface )
			localLinks.addElement( con );
		else if( unvEntity instanceof JetUParameter ){
			// A parameter link may only assign a value; any operator other than 0 raises
			// SubLinkError.
			if( con.operator != 0 )
				throw new SubLinkError(con.columnName);
			paramLinks.addElement(con);
		}
	}	// for( i )

	// When the server cannot filter, every server link becomes a local link. The copy is taken
	// first so that removing from serverLinks does not disturb the loop over it.
	if( supportServerSubLink() ) return;
	Vector vecServerLinks = new Vector();
	int asize = serverLinks.size();
	for(int i=0; i < asize; i++)
		vecServerLinks.addElement(((DbValueComparer)serverLinks.elementAt(i)));
	
	asize = vecServerLinks.size();
	for(int i=0; i < asize; i++){
		con = (DbValueComparer)vecServerLinks.elementAt(i);
		serverLinks.removeElement(con);
		localLinks.addElement(con);
	}
}

protected void initRptSubLink()
							throws CannotFindEntity, SubLinkError
{
	// When rptSubLinks is null, the report link vectors from any earlier call are kept.
	if( rptSubLinks == null ) return;
	rptServerLinks = new Vector(3);
	rptLocalLinks  = new Vector(3);
	rptParamLinks  = new Vector(3);
	
	int nCount = rptSubLinks.size();
	JetRptSubLink subLink = null;
	String strColName = null;
	JetUResourceEntity unvEntity = null;
	
	for( int i=0; i<nCount; i++ ){
		subLink 	= (JetRptSubLink)rptSubLinks.elementAt(i);
		strColName	= subLink.subColumn.get();
		unvEntity = unvs.getResourceByName(
							strQueryName, strColName );
		if( unvEntity == null )
			throw new CannotFindEntity(strColName);
		else if( unvEntity instanceof JetUDBField )
			rptServerLinks.addElement( subLink );
		else if( unvEntity instanceof JetUFormulaInterface )
			rptLocalLinks.addElement( subLink );
		else if( unvEntity instanceof JetUParameter ){
			// The operator text is compared by value with strOper[0]; a parameter sublink can
			// only assign a value.
			if( !DbValueComparer.strOper[0].equals( subLink.operator.get() ) )
				throw new SubLinkError( subLink.mainColumn.get() );
			rptParamLinks.addElement( subLink );
		}
	}	// for( i )
	
	if( supportServerSubLink() ) return;
	
	// The count is taken before the loop, so every server link is moved even though the vector
	// shrinks on each pass.
	int asize = rptServerLinks.size();
	for(int i=0; i < asize; i++){
		// the first element is removed on each pass
		subLink = (JetRptSubLink)rptServerLinks.elementAt(0);
		rptLocalLinks.addElement( subLink );
		rptServerLinks.removeElement( subLink );
	}
}
protected void initParamLink()
						throws SubLinkError
{
	// Values are applied in link order. The first InvalidParameterException stops the loop and is
	// reported as a SubLinkError naming that column; values applied before it stay set. columnName
	// is used as the lookup key unchanged.
	if( paramLinks.isEmpty() ) return;
	int nCount = paramLinks.size();
	DbValueComparer con = null;

	try{
	for( int i=0; i<nCount; i++ ){
		con = (DbValueComparer)paramLinks.elementAt(i);
		setParameterValue( con.columnName, con.value );
	}
	}catch( InvalidParameterException ex){
		throw new SubLinkError(con.columnName);
	}
}


/**
 * Put fields extracted from formula to buffer which will be traversed
 * to get addtional parameter or reffered formula.
 */

protected void putRefFldsToBuf( RptFormulaContainer fmlContain, Hashtable hsDbFlds )
		throws CannotFindFrmlRefFld, FormulaHasGrammarError
{
	// Entries already in hsDbFlds are kept; only new names are added.
	Hashtable htRefDbFlds = fmlContain.getRefDbFlds();
	Enumeration eg = htRefDbFlds.keys();
	String 		strFldName = null;
	JetUResourceEntity 	unvField = null;

	while( eg.hasMoreElements() ){
		strFldName = (String)eg.nextElement();
		unvField = (JetUResourceEntity)htRefDbFlds.get(strFldName);
		if( !hsDbFlds.containsKey(strFldName) )
			hsDbFlds.put(strFldName, unvField);
	}	// while( hasMoreElements() )
}

public boolean supportServerSubLink()
{
	// False when reading a result file, using a data source driver, or using the driver detected
	// in the constructor. supportOrderBy uses the same three conditions.
	return !bUseResultFile && !bUseDSDriver && !bIsMirevoOOJDBCDriver;
}

public boolean supportOrderBy()
{
	return !bUseResultFile && !bUseDSDriver && !bIsMirevoOOJDBCDriver;
}

/**
 * put the formula to the container if it was parsed without error
 * @exception FormulaHasGrammarError If the formula has grammar error.
 */
protected void putFormula( RptFormulaContainer container, String strName, JetUFormulaInterface formula )
		throws FormulaHasGrammarError
{
	// A formula whose stored parse failed is rejected with its name rather than added.
	if( formula.getFormulaInfo().parseOK ){
		container.putFormula( strName, formula );
		return;
	}
	throw new FormulaHasGrammarError( strName );
}

/**
 * Checks the parameters, then creates the query and prepares
 * the data buffers.
 */
public void start()
		throws ParameterNotResolved, FldNotFoundInQuery, SubLinkError, CannotFindFrmlRefFld,
			   FormulaHasGrammarError, LoadUserDataSourceException, JRUserDataSourceException,
			   JRResultSetException
{
	// Parameters are checked first, so an unresolved one fails before any query is built. The
	// local-where buffers are purified before createDbQuery runs.
	checkParameters();

	if( haveLocalWhere() ){
		purifyFmlsInLocalWhereCon();
		purifyFldsInLocalWhereCon();
	}

	// Without a JDBC connection and without a user data source, start ends after the checks and no
	// DbQuery is built.
	if( jCnnt == null && !bUseUserDataSource ) return;

	setUserSupportInfoRptPsql();
	createDbQuery();
	prepareBuffers();
	// Set the user defined sql sentence
	setUserDefinedSqlString();
}

public void setOrderBy( Vector vecOrderBy, Vector vecAsc )
{
	// Both vectors are kept for getOrderBys. The clause is applied now only when a DbQuery already
	// exists and the clause is not null or empty.
	aOrderBys = new Vector[]{ vecOrderBy, vecAsc };
	String strOrderBy = prepareOrderByString( vecOrderBy, vecAsc );
	if( dbQuery != null && strOrderBy != null && !strOrderBy.equals("") )
		dbQuery.setOrderByClause( strOrderBy );
}

public void setWherePortionName( String name )
{
	strWherePortionName = name;
	// The where portion text is looked up in the universe under the given name.
	strWherePortion = unvs.getWherePortion( name );
}

/**
 * Returns the quoted, qualified name of a dbfield, or null if the
 * name is not a dbfield.
 */
protected String getQaulifiedName( String strName )
{
	// Needs jCnnt, since the qualified-name pattern comes from it. The name is looked up first
	// across the universe and then within this query; a result that is not a db field gives null.
	int pattern = jCnnt.getQualifiedNamePattern();
	JetUJdbcSupportInfo si = getSupportInfo();
	String extraNameChar = si.getExtraNameChar();
	String quoteChar = si.getQuoteChar();
	String extraKeywords = si.getExtraKeywords();

	JetUResourceEntity unvEntity = unvs.getResourceByName( strName );
	if( unvEntity == null || !(unvEntity instanceof JetUDBField) )
		unvEntity = unvs.getResourceByName( strQueryName, strName );
	if( unvEntity == null || !(unvEntity instanceof JetUDBField) )
		return null;

	JetUDBField dbfld = (JetUDBField)unvEntity;
	String fldName = dbfld.getFldName();
	// A table field becomes table name, built by the connection's pattern, plus "." plus the field
	// name. A query field becomes alias.field. Any other db field is its name alone. Each part is
	// quoted by DbQuery.quotedWhenNeed with the driver's quote and name characters.
	if( unvEntity instanceof JetUField ){
		JetUTableView table = dbfld.getTable();
		String qualifier = table.getQualifier();
		String owner = table.getOwner();
		String tableName = table.getTableName();
		return PsqlTable.getQaulifiedName( pattern, qualifier, owner, tableName,
						extraNameChar, table.getResourceName(), quoteChar, extraKeywords, null )
			+ "." + DbQuery.quotedWhenNeed( fldName, extraNameChar, quoteChar, extraKeywords );
	}
	else if( unvEntity instanceof JetUFldQueryField ){
		String tableAlias = ((JetUFldQueryField)dbfld).getTableAlias();
		return DbQuery.quotedWhenNeed( tableAlias, extraNameChar, quoteChar, extraKeywords )
			+ "." + DbQuery.quotedWhenNeed( fldName, extraNameChar, quoteChar, extraKeywords );
	}
	return DbQuery.quotedWhenNeed( fldName, extraNameChar, quoteChar, extraKeywords );
}

/**
 * put a parameter and its binding parameter to paramsBuff
 */
protected void putParameter( String strName, JetUParameter param, int beColumn )
{
	// The first registration of a name wins. Its binding parameter, if it resolves, gets beColumn
	// 5 and replaces any entry under the binding's upper-case name, since that put is not checked.
	if( paramsBuff.containsKey( strName ) ) return;
	ParamDesc desc = param.getParamDesc();
	desc.setBeColumn( beColumn );
	paramsBuff.put( strName, desc );
	String binding = desc.getBinding();
	String column = desc.getColumn();
	if( binding != null ){
		JetUParameter bindParam = (JetUParameter)unvs.getResourceByName( binding );
		if( bindParam != null ){
			ParamDesc bindDesc = bindParam.getParamDesc();
			bindDesc.setBeColumn( 5 );
			paramsBuff.put( binding.toUpperCase(), bindDesc );
		}
	}
	// desc is the descriptor of the parameter named strName, so the 4 is applied to it.
	if( beColumn == 0 && column != null && column.length() > 0 )
		desc.setBeColumn( 4 );
}

protected void putParameter( String strName, JetUParameter param )
{
	putParameter( strName, param, 0 );
}

public ParamDesc getParameter( String strName )
{
	// Upper-cases the name, so lookups ignore case.
	return (ParamDesc)paramsBuff.get( strName.toUpperCase() );
}

public Vector getColumnMap()
{
	int nCount;
	// For the SQL query subclass, the column count is the selected db fields plus, with a local
	// where, the local-where db fields. Other subclasses use getTotalCols. Both back-index arrays
	// need more slots than this count.
	if( this instanceof UPsqlQueryEngine ){
		nCount = vecDbFields.size();
		if( haveLocalWhere() )
			nCount += vecDbFieldsInLocalWhere.size();
	}
	else
		nCount = getTotalCols().size();

	Vector vecColMap = new Vector();
	String strColName = null;
	// Example: vecDbFields ["A","B"] with aiDbFieldsBackIndex[1] = 2 maps result column 1 to "B".
	// A -1 slot takes its name from the local-where buffer, or is skipped when there is no local
	// where.
	for( int i=1; i<=nCount; i++ ){
		if( aiDbFieldsBackIndex[i] != -1 )
			strColName = (String)vecDbFields.elementAt( aiDbFieldsBackIndex[i] - 1 );
		else if( haveLocalWhere() )
			strColName = (String)vecDbFieldsInLocalWhere.elementAt( aiDbFieldsInLocalWhereBackIndex[i] - 1 );
		else
			strColName = null;
		if( strColName != null ){
			DbColDesc desc = unvs.getSQLType( strQueryName, strColName );
			desc.setColName( strColName );
			vecColMap.addElement( desc );
		}
	}	// for( i )
	return vecColMap;
}

public DbQuery getDBQuery()
{
	return dbQuery;
}

public void setResultFile( File file )
{
	// initSubLink reads bUseResultFile, so the split of sub links reflects it only if this is set
	// before initialize or setSubLinks.
	flResultFile = file;
	bUseResultFile = true;
}

public VarsTable getFormulasGVarTable()
{
	return fmlsContainer.getGVarTable();
}

/**
 * Set the ResultSet created by user.
 */
 private ResultSet userResultSet = null;
/**
 * A user ResultSet is returned by getResultSet ahead of every other source, and end never closes
 * it.
 */
public void setUserResultSet( ResultSet rs )
{
	this.userResultSet = rs;
}

/**
 * Closes the current ResultSet and uses the given one.
 */
public void setResultSet( ResultSet rs )
{
	// The old ResultSet is closed, ignoring errors, and the DbQuery is refreshed before the new
	// set is used.
	if( this.rs != null ){
		try{
			this.rs.close();
		}catch( SQLException e ){}
		if( dbQuery != null )
			dbQuery.refresh();
	}
	this.rs = rs;
}

private boolean fetchSupportInfo = false;

/**
 * Must be called after pareparing SQL statement; it returns result set
 * for given query as SQL statement; user can take ResultSet fromhere
 * and write out to the file.	
 */
public ResultSet getResultSet() throws SQLException, ClassNotFoundException, LoadUserDataSourceException, ParameterFormatInvalid
{
	// Returns the user set if one is given. Otherwise an existing rs is reused, and only when rs
	// is null is one made: from the data source driver, the result file, or the DbQuery or runner,
	// in that order. Start and end times are logged.
	long beginTimes = System.currentTimeMillis();
	Timestamp tsBegin = new Timestamp( beginTimes );
	JDebug.OUTMSG( "Trace info", "", toString() + "@get ResultSet at@" + tsBegin, JDebug.DBG_INFO );
	ResultSet resultset = null;
	if(userResultSet != null){
		resultset = userResultSet;
	}else{
	if( rs == null )
	{
		if( bUseDSDriver )
		{
 			JRColDesc[] colsinfo = getColDescs();
			// When getColDescs returns null, rs stays null and null is returned.
			if( colsinfo != null )
			{
			String strName = null;
			try
			{
				strName = dsdriver.getClassName();
				String[] params = dsdriver.getParams();
				// The driver class is created by reflection with its no-argument constructor and
				// must implement JRResultSet. Failures map to codes: 0 for the wrong type, 1 for
				// class not found, 2 for instantiation and 3 for illegal access.
				Object obj = Class.forName( strName ).newInstance();
				if( obj instanceof JRResultSet )
				{
					rs = ( ResultSet )obj;
					( ( JRResultSet )rs ).initialize( colsinfo, params );
				}
				else
					throw new LoadUserDataSourceException( 0, strName );
			}
			catch( ClassNotFoundException cne )
			{
				throw new LoadUserDataSourceException( 1, strName );
			}
			catch( InstantiationException cie )
			{
				throw new LoadUserDataSourceException( 2, strName );
			}
			catch( IllegalAccessException iae )
			{
				throw new LoadUserDataSourceException( 3, strName );
			}
			}	// if( colsinfo != null )
			
		}	// if( bUseDSDriver )
		else
		if( bUseResultFile )
		{
			Vector vecColMap = getColumnMap();
			rs = new UResultFileResultSet( flResultFile, vecColMap );
		}
		else
		{
			_getResultSet();	//cause dbQuery will store colTypeInfo[] and colNames;
		}
	}
	resultset = rs;
	}
	long endTimes = System.currentTimeMillis();
	Timestamp tsEnd = new Timestamp( endTimes );
	JDebug.OUTMSG( "Trace info", "", toString() + "@end ResultSet at@" + tsEnd + "@spend time@" + (endTimes - beginTimes) + "ms", JDebug.DBG_INFO );
	return resultset;
}

/**
 * make the determination as whether to get fetching support info
 */
protected void setUserSupportInfoRptPsql(){
}

protected void _getResultSet() throws SQLException, ClassNotFoundException, ParameterFormatInvalid
{
	// Without a DbQuery, rs is left unchanged. The flag set on each path tells end how to release
	// the result: hand it back to the runner or close the DbQuery.
	if( dbQuery == null ) return;
	if( jreqRunner != null )
	{
		rs = jreqRunner.getResultSet( dbQuery.getSqlStatement( true ) );
		bRunnerStart = true;
	}
	else
	{
		bStarted = true;
		rs = dbQuery.getResultSet();
	}
}

/**
 * Keeps the last SQL text from getSqlStatement, so it stays available after end clears dbQuery.
 */
private String sqlStatement="";

public void setExternalQueryRunner( JRExternalQueryRunner runner )
{
	jreqRunner = runner;
}

public RptFormulaContainer getFormulaContainer(){
	return fmlsContainer;
}

/**
 * If user want to give other JetUJDBCConnection
 */
public void setConnection( String url, String uid, String pswd, String jdbcDriver )
{
	// Null values are filled later from the universe connection. Passing the specific driver name
	// turns off server sub links and order by, but passing another driver does not turn the flag
	// back off.
	strURL = url;
	strUID = uid;
	strPSWD = pswd;
	strJdbcDriver = jdbcDriver;
	if( jdbcDriver != null && jdbcDriver.equals("com.mirevo.jdbc.obj.ObjectDriver") )
		bIsMirevoOOJDBCDriver = true;
		
	bUseDefaultConnection = false;
}

/**
 * Connection given by the user; when set, it is used instead of
 * the universe connection.
 */
private Connection userDbConnection = null;
/**
 * Takes precedence in createJdbcDatabase and in getUserSupportInfo.
 */
public void setConnection( Connection conn ) {
	userDbConnection = conn;
}

/**
 * get the JetUJDBCConnection
 */
public JetUJDBCConnection getConnection() 
{
	return jCnnt;
}
public HashVector getFormulas()
{
	return vecFormulas;
}

public String getRawSqlStatement()
{
	// Returns the empty string until a DbQuery exists.
	if( dbQuery != null )
		return dbQuery.getSqlStatement( false );
	else return "";
}

	//--------------Test Code---------------------
void PrintDbQuery(){
}

public JetUJdbcSupportInfo getUserSupportInfo()
{
	// Returns null unless fetchSupportInfo is on. A user Connection is queried directly. With
	// explicit connection settings, a connection is borrowed from ConnectionsBroker, queried and
	// freed; any failure is swallowed and yields null, so getSupportInfo falls back to the
	// universe connection. Null settings are first filled from jCnnt.
	JetUJdbcSupportInfo si = null;
	if( fetchSupportInfo && userDbConnection != null )
	{
		si = new JetUJdbcSupportInfo();
		si.fetchJDBCSupportInfo( userDbConnection );
	}
	else if( fetchSupportInfo && !bUseDefaultConnection )
	{
		if( strURL == null ) strURL = jCnnt.getURL();
		if( strUID == null ) strUID = jCnnt.getUID();
		if( strPSWD == null ) strPSWD = jCnnt.getPSWD();
		if( strJdbcDriver == null ) strJdbcDriver = jCnnt.getJdbcDriver();
		
		try
		{
		Connection conn = ConnectionsBroker.getConnection( strURL, strUID, strPSWD, strJdbcDriver );
		if( conn != null )
		{
			si = new JetUJdbcSupportInfo();
			si.fetchJDBCSupportInfo( conn );
			ConnectionsBroker.freeConnection( conn );
		}
		}catch( Exception e ){
		}
		
	}
	return si;
}

public boolean haveLocalWhere()
{
	// Depends on initSubLink, and is also true when server links were moved to local because the
	// server cannot filter.
	return !localLinks.isEmpty();
}

public JetUWherePortion getUWherePortion() 
{
	return unvs.getUWherePortion( strWherePortionName );
}

public Vector getDbFldsInLocalWhere()
{
	return vecDbFieldsInLocalWhere;
}

public HashVector checkDAG(Frame frame, Hashtable htForms, Vector vecDesc, Hashtable htParamsValue){
	// Delegates the formula dependency check to the mapped formula container.
	return fmlsContainer.checkDAG(frame, htForms, vecDesc, htParamsValue);
}

public void initialize() throws CannotFindEntity, CannotFindFrmlRefFld,
			FormulaHasGrammarError,
			CannotUseGlobalVarInFrmlWhere, FormulaRingException,
			 ParseFormulaFailedException, QueryWhereFormulaGrammarError,
			FldNotFoundInQuery, SubLinkError, LoadUserDataSourceException
{
	// Group parameters go first so they keep beColumn 1, since a later registration of the same
	// name is ignored. Sub links are split before the mapping fields and the local where because
	// initLocalWhere reads localLinks. Parameter values are applied last, once every parameter is
	// in paramsBuff.
	initGroupParameters();
	initSubLink();
	initRptSubLink();
	initMappingFields();
	initLocalWhere();
	initQuery();
	initParamLink();
}

public void setDbBufferInfo( int[] dbBufferInfo ) {
	this.dbBufferInfo = dbBufferInfo;
}

/**
 * put parameters mapping to fields in formula in bufer to exercuate
 */
protected void putMapFldsInParamToBuff()
					throws ParameterNotResolved, CannotFindEntity,
					CannotFindFrmlRefFld, FormulaHasGrammarError
{
	// For each registered group parameter that is column-calculated, the parameter's value names a
	// column. That column is resolved and registered as a db field, as a formula in both the main
	// and a temporary container, or as a parameter together with its binding. Example: value
	// "amount" is looked up as "AMOUNT". The temporary container then supplies its formulas'
	// referenced fields and parameters.
	RptFormulaContainer frmContainer = new RptFormulaContainer( unvs, strQueryName );
	
	if( !(groupParams == null) )
	{
		Enumeration eg = paramsBuff.elements();
		ParamDesc		param		= null;
		String			strColName	= null;
		JetUResourceEntity 	resource	= null;
		while( eg.hasMoreElements() ){
			param = (ParamDesc)eg.nextElement();
			if( groupParams != null && groupParams.contains(param.name.toUpperCase())
				&& param.isColumnCal() )
			{
				// A column-calculated group parameter with no value cannot name a column, so it
				// fails here.
				if( param.inValue == null )
					throw new ParameterNotResolved(param.name);
				strColName = param.inValue.toUpperCase();	// it's colmun name of dbfld
				resource = unvs.getResourceByName(strQueryName, strColName);
				if( resource == null && groupParams != null && groupParams.contains(param.name.toUpperCase()) )
					throw new CannotFindEntity(strColName);
				
				if( resource instanceof JetUDBField ){
					htDbFields.put(strColName, resource);
				}else if( resource instanceof JetUFormulaInterface ){
					putFormula(fmlsContainer, strColName,
							(JetUFormulaInterface)resource);
					putFormula(frmContainer, strColName,
							(JetUFormulaInterface)resource);
				}
				else if( resource instanceof JetUParameter ){
					putParameter(strColName.toUpperCase(), (JetUParameter)resource);
					String binding = ((JetUParameter)resource).getBinding();
					if(binding != null){
						resource = unvs.getResourceByName( binding);
						putParameter( binding.toUpperCase(), (JetUParameter)resource);
					}
				}
			}	// if( usedGrParam.contains( key ) )
		}	// while( eg.hasMoreElements() )
	}
	
	putRefFldsToBuf( frmContainer, htDbFields );
	putRefParamToBuf( frmContainer );
}

public Hashtable getParamsBuff(){
	return paramsBuff;
}

/*
 * Returns the map fields in this query
 */
public Vector getDbFlds()
{
	return vecDbFields;
}

/**
 * Always returns null in this class.
 */
public String getFormulaWhere(){
	return null;
}

public String getSqlStatement()
{
	// Caches the text so it can still be returned after the DbQuery is cleared.
	if( dbQuery != null ){
		sqlStatement = dbQuery.getSqlStatement(true);
		return sqlStatement;
	}

	return sqlStatement;
}

public void end() throws SQLException
{
	// Releases in order: a runner's ResultSet goes back to the runner; any other rs not owned by
	// the DbQuery is closed; then a started DbQuery is closed, which covers its own ResultSet.
	// Close errors are swallowed or logged, and the references are cleared either way.
	if( jreqRunner != null && bRunnerStart )
	{
		// A ResultSet from the external runner is handed back to the runner rather than closed here.
		bRunnerStart = false;
		jreqRunner.releaseResultSet( rs );
		rs = null;
	}
	if( rs != null )
	{
		if( dbQuery == null || dbQuery.getRS() != rs )
		{
			try
			{
				rs.close();
				rs = null;
			}catch(Exception e){
				rs = null;
			}
		}
	}		
	if( dbQuery != null && bStarted )
	{
		bStarted = false;
		try
		{
			dbQuery.close();
			dbQuery = null;
			rs = null;
		}catch( Exception e ){
			dbQuery = null;
			rs = null;
			JDebug.WARNING( e );
		}
	}
}

void PrintInput(){
}

protected void checkParameters() throws ParameterNotResolved{
	// Every buffered parameter needs a value. Hashtable enumeration order decides which unresolved
	// name is reported.
	Enumeration eParams = paramsBuff.elements();
	ParamDesc	param = null;
	
	while( eParams.hasMoreElements() ){
		param = (ParamDesc)eParams.nextElement();
		if(param.inValue == null)
			throw new ParameterNotResolved(param.name);
	}
}

void PrintServerSubLink(String sql){
}

/**
 * Set the where portion string
 */
public void setWherePortionString( String str )
{
	// Replaces the where text directly, without looking up a name in the universe.
	strWherePortion = str;
}

public String getWherePortionString()
{
	return strWherePortion;
}

protected transient int[] dbBufferInfo = null;

public static UQueryEngine createEngine( JetUUniverse unvs, String strQueryName, Vector vecFields, Vector groupParams,
	Vector vecSubLinks, boolean bUseResultFile )
	throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError,
	CannotUseGlobalVarInFrmlWhere, FormulaRingException,
	ParseFormulaFailedException, QueryWhereFormulaGrammarError,
	FldNotFoundInQuery, CannotFindQuery, SubLinkError
{	
	return createEngine( unvs, strQueryName, vecFields, groupParams,
		vecSubLinks, null, bUseResultFile );
}

public static UQueryEngine createEngine( JetUUniverse unvs, String strQueryName, Vector vecFields, Vector groupParams,
					 Vector vecSubLinks, Vector vecRptSubLinks, boolean bUseResultFile )
							throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError,
							CannotUseGlobalVarInFrmlWhere, FormulaRingException,
							ParseFormulaFailedException, QueryWhereFormulaGrammarError,
							FldNotFoundInQuery, CannotFindQuery, SubLinkError
{
	UQueryEngine 
	engine = null;
	
	// The subclass is chosen by the queriable's type; procedure and user data source engines get
	// no report sub links. A queriable of any other type gives null. The engine still needs
	// initialize before use.
	JetUQueriable query = unvs.getQueriableByResourceName( strQueryName );
	if( query != null )
	{
		if( query instanceof JetUQuery )
			engine = new UPsqlQueryEngine(  unvs, strQueryName, vecFields, groupParams, vecSubLinks, vecRptSubLinks, bUseResultFile );
		else if( query instanceof JetUFileQuery )
			engine = new UFileQueryEngine( unvs, strQueryName, vecFields, groupParams, vecSubLinks, vecRptSubLinks, bUseResultFile );
		else if( query instanceof JetUProcedure )
			engine = new UProcedureEngine( unvs, strQueryName, vecFields, groupParams, vecSubLinks, bUseResultFile );
		else if( query instanceof JetUUserDataSource )
			engine = new UUDSEngine( unvs, strQueryName, vecFields, groupParams, vecSubLinks, bUseResultFile );
	}
	else
		throw new CannotFindQuery( strQueryName );
	return engine;
}

}
