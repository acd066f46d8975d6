package toolkit.db;

import guitools.toolkit.JDebug;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;
import java.util.Vector;

/** The PsqlJdbcDSInfo gets DataSource information by
 * DatabaseMetaData.
 * If some feature is not supported
 * by the DBMS, you must override its value.
 */
public class PsqlJdbcDSInfo implements SqlSupportInfo {
  public Connection dbcon = null;
  String sFuncs;
  /** The paramter stores the DataSource's qualifiers, like catalogs. */
  public Vector vQualifiers = new Vector();
  /** The paramter stores the DataSource's owners, like schema. */
  public Vector vOwners = new Vector();
  /** The paramter stores the DataSource's tables. */
  public Vector vPsqlTables = new Vector();
  /* For getTables. */
  public Vector vQlfs1 = new Vector();
  public Vector vOwners1 = new Vector();
  public boolean bSuppOwner = false;
  public boolean bSuppQlf = false;
  public boolean bSuppQlfStart = false,bSuppQlfEnd = false;
  public boolean bSuppPKey = false;
  public boolean bSuppFKey = false;
  public boolean bSuppAlias = false;
  public boolean bSuppCorr = false;
  public boolean bSuppOuterJoin = false;
  public boolean bSuppCatInProc = false;
  public boolean bSuppSchInProc = false;
  public String sQlfSep = ".";
  public String sQuoteChar = "\"";
  public String sExtraNameChar = "";
  public String sStringFuncs = null;
  public String sNumericFuncs = null;
  public String sTimeDateFuncs = null;
  /** The paramter stores the DataSource's name. */
  public String sDatabaseName = null;
  public String strExtraKeywords = "";
/** Returns the quote character.
 * @return the quote character.
 */
  public String getQuoteChar(){ return (sQuoteChar); }
/** Updates a PsqlTable's foreign keys.
 * @param table the table to be updated.
 */
  public void updateFKeys(toolkit.db.PsqlTable table){
    // Without foreign key support this does nothing and the table's keys stay unchanged.
    if(!bSuppFKey) return;
    updateFKeysNoCheck(table);
  }
/** Returns if it supports the FROM clause's outer join expression.
 * @return true if it supports outer join.
 */
  public boolean isSupportOuterJoin(){ return (bSuppOuterJoin); }
  public boolean supportsCatalogsInProcedureCalls(){
 return (bSuppCatInProc); }
  public boolean supportsSchemasInProcedureCalls(){
 return (bSuppSchInProc); }
  public boolean isQualifierAtStart(){ return (bSuppQlfStart); }
/** Gets the qualifiers and puts it into {@link #vQualifiers vQualifiers}. */
  public void getQualifiers(){
    try{
      ResultSet rs=dbcon.getMetaData().getCatalogs();
      boolean bOK=rs.next();
      while(bOK){
        String sq=rs.getString(1);
        // Blank catalog names are skipped, and a name already in vQualifiers is not added again.
        if(sq.trim().length()==0){ bOK=rs.next(); continue; }
        if(!DbTools.hasTheStringInVector(sq,vQualifiers)) vQualifiers.addElement(sq);
        bOK=rs.next();
      }
      rs.close();
    }catch(SQLException e){}catch(Exception e){}
  }
/** Returns numeric functions.
 * @return numeric functions.
  */
  public String getNumericFunctions(){ return(sNumericFuncs); }
  public toolkit.db.PsqlTable getOnePsqlTable(String qualifier,String owner,String table){
    if(dbcon==null) return(null);
    toolkit.db.PsqlTable psqlTable=null;
    try{
  /* Only set the catalog for drivers known to accept it. */
      try{
        if(qualifier!=null&&(qualifier.trim().length()>0)){
          // setCatalog is attempted only for a non-blank qualifier and a driver that canSetCatalog
          // accepts. Its failure is ignored and the lookup still runs.
          if(canSetCatalog(dbcon)){
            dbcon.setCatalog(qualifier);
          }
        }
      }catch(Exception e){}
      ResultSet rs=dbcon.getMetaData().getTables
        (qualifier,owner,table,null);
      boolean bOK=rs.next();
      String sq1; /* qualifier in result set*/
      String sw1; /* owner in result set*/
      String st1; /* table name in result set*/
      String se1; /* extra in result set*/
      // Only the first matching row is used. If there is no match or an error occurs, null is
      // returned.
      if(bOK){
        sq1=rs.getString(1);
        sw1=rs.getString(2);
        st1=rs.getString(3);
        se1=rs.getString(4);
        psqlTable=new toolkit.db.PsqlTable(sq1,sw1,st1,se1);
      }
      rs.close();
    }catch(SQLException e){}catch(Exception e){}
    return(psqlTable);
  }
  public void addColumnsOfTable(PsqlTable table){
    if(table==null)return;
    // A table that already has columns is left as is, so columns are loaded once per PsqlTable.
    if(table.getColumns().size()!=0) return;
    try{
      String qualifier=table.getQualifier();
      if(qualifier!=null&&qualifier.length()==0) qualifier=null;
      String owner=table.getOwner();
      if(owner!=null&&owner.length()==0) owner=null;
/* Only set the catalog for drivers known to accept it. */
      try{
        if(qualifier!=null&&(qualifier.trim().length()>0)){
          if(canSetCatalog(dbcon)){
            dbcon.setCatalog(qualifier);
          }
        }
      }catch(Exception e){}
      DatabaseMetaData dbmd=dbcon.getMetaData();
      String sTableType=null;
      // For the driver named exactly "InterClient", "%" is passed as the column-name pattern
      // instead of null.
      if(dbmd.getDriverName().equals("InterClient")){
        JDebug.OUTMSG("JDBC Connection",getClass().getName(),
        "The current JDBC driver is InterClient.  Use \"%\" to get information.",JDebug.DBG_INFO);
        sTableType="%";
      }
      ResultSet rs=dbmd.getColumns(qualifier,owner,table.getName(),sTableType);
      boolean bOK=rs.next();
      // If the first query finds no rows, it is retried with the "%" column pattern.
      if(!bOK){
        rs.close();
        rs=dbmd.getColumns(qualifier,owner,table.getName(),"%");
        bOK=rs.next();
      }
      while(bOK){
        // Indexes follow the JDBC getColumns layout: 4 name, 5 SQL type, 6 type name, 7 size, 9
        // decimal digits, 10 radix, 11 nullable, 12 remarks. Column 8 is not read, and precision
        // is taken equal to size.
        String name=rs.getString(4).trim();
        int type=rs.getInt(5);
        String sTypeName = rs.getString(6);
        int size=rs.getInt(7);
        int precision=size;
        int digit=rs.getInt(9);
        int radix=rs.getInt(10);
        int nullable=rs.getInt(11);
        String remark=rs.getString(12);
        table.addPsqlColumn(new toolkit.db.PsqlColumn(name,type,sTypeName,size,
          precision,digit,radix,nullable,remark));
        bOK=rs.next();
      }
      rs.close();
    }catch(SQLException e){}catch(Exception e){}
  }
  public String getExtraNameChar(){ return(sExtraNameChar); }
/** Get the support information from the DatabaseMetaData. */
  public void getSupportInfo(){
    // If metadata cannot be read at all, the block is left at once and every flag and string keeps
    // its field default.
    full:{
    DatabaseMetaData dbmd;
    try{
      dbmd=dbcon.getMetaData();
    }catch(SQLException e){ break full; }
    try{
      /* The "Pervasive" JDBC driver does not support owners. */
      if(!dbcon.getMetaData().getDriverName().startsWith("Pervasive")){
        String stmp;
        try {
          stmp = dbmd.getSchemaTerm();
        } catch (Exception ex) {
          stmp = "";
        }
        // A non-blank schema term, or schema support in data manipulation, is enough to mark
        // owners as supported.
        if(stmp.trim().length()!=0) {
          bSuppOwner = true;
        }
        boolean suppSchemas = false;
        try {
          suppSchemas = dbmd.supportsSchemasInDataManipulation();
        } catch (Exception exce) {
        }
        if (!bSuppOwner && suppSchemas) {
          bSuppOwner = true;
        }
      } else {
        bSuppOwner = false;
      }
    }catch(SQLException e){}
    String stmp;
    try{ stmp=dbmd.getCatalogTerm(); }catch(Exception e){ stmp=""; }
    if(stmp.trim().length()!=0) bSuppQlf=true;
    boolean catalogs = false;
    try {
      catalogs = dbmd.supportsCatalogsInDataManipulation();
    } catch (Exception ex) {
    }
    if(!bSuppQlf&&catalogs)
      bSuppQlf=true;
    boolean bOK=false;
    try{ bOK=dbmd.isCatalogAtStart(); }catch(Exception e){}
    // The start/end placement flags are only assigned when bSuppQlf is true after the checks
    // above. Otherwise both keep their current values.
    if(bSuppQlf){
      if(bOK){ bSuppQlfStart=true; bSuppQlfEnd=false; }
      else{ bSuppQlfEnd=true; bSuppQlfStart=false; }
    }
    try{sQlfSep=dbmd.getCatalogSeparator();}catch(Exception e){sQlfSep=".";}
    try{ bSuppCorr=dbmd.supportsTableCorrelationNames(); }catch(Exception e){bSuppCorr=false;}
    try{ bSuppAlias=dbmd.supportsColumnAliasing(); }catch(Exception e){bSuppAlias=false;}
    try{ bSuppOuterJoin=dbmd.supportsOuterJoins(); }catch(Exception e){ }
    try{ sDatabaseName=dbmd.getDatabaseProductName(); }catch(Exception e){}
    try{ sQuoteChar=dbmd.getIdentifierQuoteString(); }catch(Exception e){
      sQuoteChar="\""; }
    // Key support is assumed here. updatePKeyNoCheck and updateFKeysNoCheck clear these flags if
    // the driver throws on the key lookup.
    bSuppPKey=true; bSuppFKey=true;
    // All three lists share one try, so a failure on one call leaves the later ones at their
    // previous value.
    try{
      sStringFuncs=dbmd.getStringFunctions();
      sNumericFuncs=dbmd.getNumericFunctions();
      sTimeDateFuncs=dbmd.getTimeDateFunctions();
    }catch(Exception e){}
    try{ sExtraNameChar=dbmd.getExtraNameCharacters(); }catch(Exception e){
      sExtraNameChar=""; }
    try{ bSuppCatInProc=dbmd.supportsCatalogsInProcedureCalls(); }catch(Exception e){ }
    try{ bSuppSchInProc=dbmd.supportsSchemasInProcedureCalls(); }catch(Exception e){ }
    try{
      // getSQLKeywords gives a comma-separated list, which is also handed on to SQLKeywords.
      strExtraKeywords=dbmd.getSQLKeywords();
      SQLKeywords.setDBMSExtraKeywords(strExtraKeywords);
    }catch(Exception e){}
  } 
  }
/** Gets the owner by the given name.
 * This method helps to recognize short name.
 * @param name the given owner name to find.
 * @return the finding owner name; returns null if not found.
 */
  public String getOwnerByName(String name){
    int size=vOwners.size();
    for(int i=0; i<size; i++){
      String str1=(String)vOwners.elementAt(i);
      // Matching is exact and case-sensitive. vOwners must hold only Strings, or the cast throws.
      if(str1.equals(name)) return(str1);
    }
    return(null);
  }
/** Returns if the DBMS supports the qualifier name.
@return true if it supports qualifier name; otherwise, returns false.
*/
  public boolean isSupportQualifier(){ return(bSuppQlf); }
/** Returns the extra keywords supported by the DBMS.
 * The keywords can separated by ","
 * @return the extra keywords supported by the DBMS.
  */
  public String getExtraKeywords(){ return(strExtraKeywords); }
/** Returns String functions.
 * @return String functions.
  */
  public String getStringFunctions(){ return(sStringFuncs); }
  public void getTables(){
    // vQlfs1 and vOwners1 collect names seen in result rows when addTables runs with a null
    // qualifier or owner. Below, they replace vQualifiers and vOwners only if non-empty, so an
    // empty listing keeps the old names.
    vQlfs1.removeAllElements();
    vOwners1.removeAllElements();
    try{
      // Each combination of known qualifier and owner is listed. For example, 2 qualifiers and 3
      // owners give 6 addTables calls. An empty vector is passed as null, which does not narrow
      // that part.
      if(vQualifiers.size()==0&&vOwners.size()==0)
        addTables(null,null);
      else if(vQualifiers.size()==0){
        for(int i=0; i<vOwners.size(); i++)
          addTables(null,(String)vOwners.elementAt(i));
      }else if(vOwners.size()==0){
        for(int i=0; i<vQualifiers.size(); i++)
          addTables((String)vQualifiers.elementAt(i),null);
      }else{
        for(int i=0; i<vQualifiers.size(); i++)
          for(int j=0; j<vOwners.size(); j++)
            addTables((String)vQualifiers.elementAt(i),
              (String)vOwners.elementAt(j));
      }
    }catch(Exception e){}
    if(vQlfs1.size()>0) vQualifiers=vQlfs1;
    if(vOwners1.size()>0) vOwners=vOwners1;
  }
  /**
   * Updates a PsqlTable's foreign keys without checking whether
   * foreign keys are supported.
 * @param parmTable the table to be updated.
   */
  public void updateFKeysNoCheck(toolkit.db.PsqlTable parmTable){
    if(parmTable==null)return;
    if(parmTable.getColumns().size()==0) return;
    try{
      DatabaseMetaData dbmd=dbcon.getMetaData();
      String qualifier=parmTable.getQualifier();
      String owner=parmTable.getOwner();
      String tname=parmTable.getName();
      // A null qualifier or owner becomes "". In JDBC this asks for tables without a catalog or
      // schema rather than not narrowing by it.
      if(qualifier==null) qualifier="";
      if(owner==null) owner="";
      ResultSet rs;
      try { rs = dbmd.getImportedKeys(qualifier,owner,tname); }
      catch (SQLException e) { bSuppFKey=false; return; }
      boolean bOK=rs.next();
      String table1;
      String pschema;
      // Existing foreign keys are cleared only when rows come back, so an empty result keeps the
      // previous list.
      if(bOK){
        parmTable.vFKeys.removeAllElements();
      }
      while(bOK){
        String pkcat=rs.getString(1);
        pschema=rs.getString(2);
        table1=rs.getString(3);
        String pkcolumn=rs.getString(4);
        String fkcat=rs.getString(5);
        String fkowner=rs.getString(6);
        String fktable=rs.getString(7);
        String fkcolumn=rs.getString(8);
        int seq=rs.getInt(9);
        // Rows with the same referenced catalog, schema and table are grouped into one PsqlFKey.
        // Each row adds one column pair with its KEY_SEQ, so a two-column key gives one PsqlFKey
        // with two PsqlFKeyCol entries.
        PsqlFKey fkey=
          parmTable.findSameFKey(pkcat,pschema,table1);
        if(fkey==null){
          fkey=new toolkit.db.PsqlFKey(pkcat,pschema,table1);
          parmTable.vFKeys.addElement(fkey);
        }
        fkey.keycols.addElement
          (new toolkit.db.PsqlFKeyCol(pkcolumn,fkcolumn,seq));
        bOK=rs.next();
      }
      rs.close();
    }catch(SQLException e){}
  }
  /**
   * Returns true if the connection's driver is known to accept setCatalog.
 * @param parmCon the given connection
  */
  public boolean canSetCatalog(Connection parmCon) {
    try {
    DatabaseMetaData dbmd=parmCon.getMetaData();
      if (dbmd == null) {
           return false;
      }
      String sAllVersions = dbmd.getDriverName();
      if (sAllVersions == null) {
          return false;
      }
      // The driver name is matched case-insensitively by substring. Any exception or null name
      // means false.
      String sUpVersions = sAllVersions.toUpperCase();
      if ((sUpVersions.indexOf("WEBLOGIC.JDBC.MSSQLSERVER4") >= 0)
      || (sUpVersions.indexOf("SQLSRV") >= 0)
      || (sUpVersions.indexOf("SQLSERVER") >= 0)
      || (sUpVersions.indexOf("I-NET UNA") >= 0)) {
           return true;
      }
    } catch (Exception eDbm) {
    }
      return false;
  }
/** Get schemas and put into the vector "vOwners".*/
  public void getOwners(){ if(dbcon==null) return;
    try{
      ResultSet rs=dbcon.getMetaData().getSchemas();
      boolean bOK=rs.next();
      while(bOK){
        String sq=rs.getString(1);
        // Blank schema names are skipped, and a name already in vOwners is not added again.
        if(sq.trim().length()==0){ bOK=rs.next(); continue; }
        if(!DbTools.hasTheStringInVector(sq,vOwners)) vOwners.addElement(sq);
        bOK=rs.next();
      }
      rs.close();
    }catch(SQLException e){}catch(Exception e){}
  }
/** Returns if it supports column alias.
 * @return true if it supports column alias.
  */
  public boolean isSupportAlias() { return(bSuppAlias); }
/** Returns if the DBMS supports primarykey.
@return true if it supports primary key names; otherwise, returns false.
*/
  public boolean isSupportPKey() { return(bSuppPKey); }
/** Updates a PsqlTable's primary keys.
 * @param table the PsqlTable to be updated
 * with the corresponding primary keys information.
 */
  public void updatePKey(toolkit.db.PsqlTable table){
    // Without primary key support this does nothing and the table's key columns stay unchanged.
    if(!bSuppPKey) return;
    updatePKeyNoCheck(table);
  }
/** Returns if it supports the qualifier name
 * at the end of the name expression.
 * @return true if it supports qualifier name
 * at the end.
  */
  public boolean isQualifierAtEnd(){ return(bSuppQlfEnd); }
  /** Creates an empty PsqlJdbcDSInfo without a connection. */
  public PsqlJdbcDSInfo(){
  }
/** Creates a default PsqlJdbcDSInfo with the given connection.
@param con the given connection.
*/
  public PsqlJdbcDSInfo(Connection con){
    this(con,true); }
/** Creates a default PsqlJdbcDSInfo with the given connection.
@param con the given connection.
@param init if true, calls the method {@link #init}.
*/
  public PsqlJdbcDSInfo(Connection con,boolean init){
    // With init true the constructor queries the database right away. Pass false to only store the
    // connection and call init later.
    dbcon=con; if(init) init();
  }
  public Vector getQualifiersVector(){ return(vQualifiers); }
  public void addColumnsToPsqlTablesVector(Vector vtables){
    if(vtables==null)return;
    int size=vtables.size();
    // Each table is looked up separately, so an error on one does not stop the rest.
    for(int i=0; i<size; i++){
      addColumnsOfTable((PsqlTable)vtables.elementAt(i));
    }
  }
/** Gets tables.
@param qualifier tables's qualifier for selection.
@param owner tables's owner for selection.
*/
 public void addTables(String qualifier,String owner){
    if(dbcon==null) return;
    try{
/* Only set the catalog for drivers known to accept it. */
      try{
        if(qualifier!=null&&(qualifier.trim().length()>0)){
          if(canSetCatalog(dbcon)){
            dbcon.setCatalog(qualifier);
          }
        }
      }catch(Exception e){}
      DatabaseMetaData dbmd=dbcon.getMetaData();
      String sTableType=null;
      if(dbmd.getDriverName().equals("InterClient")){
        JDebug.OUTMSG("JDBC Connection",getClass().getName(),
        "The current JDBC driver is InterClient.  Use \"%\" to get information.",JDebug.DBG_INFO);
        sTableType="%";
      } else if(dbcon.getClass().getName().equals(
        "oracle.jdbc.driver.OracleConnection")) {
        if (Locale.getDefault().toString().startsWith("zh")) {
            Class class1 = dbcon.getClass();
            try {
                Method m1 = class1.getDeclaredMethod("setDefaultRowPrefetch",
                    new Class[] {int.class});
                m1.invoke(dbcon, new Object[] {new Integer(300)});
            } catch (Throwable throwable1) {
                throwable1.printStackTrace();
            }
        }
      }
      ResultSet rs=
        dbmd.getTables(qualifier,owner,sTableType,null);
      boolean bOK=rs.next();
      if(!bOK){
        rs.close();
        rs=dbmd.getTables(qualifier,owner,"%",null);
        bOK=rs.next();
      }
      String sq1; /* qualifier in result set*/
      String sw1; /* owner in result set*/
      String st1; /* table name in result set*/
      String se1; /* extra in result set*/
      while(bOK){
        sq1=rs.getString(1);
        sw1=rs.getString(2);
        st1=rs.getString(3).trim();
        se1=rs.getString(4);
        toolkit.db.PsqlTable table=new toolkit.db.PsqlTable(sq1,sw1,st1,se1);
        // When both qualifier and owner were given, rows are added without a duplicate check.
        // Otherwise a table is added only if no entry with the same qualifier, owner and name
        // exists.
        if(qualifier!=null&&owner!=null)
          vPsqlTables.addElement(table);
        else{
 /* Different owners may have tables with the same name,
  * so compare qualifier, owner and name together.
  */
          if(PsqlTable.getTableByName(vPsqlTables,table.getQualifier(),table.getOwner(),table.getName(),false)==null)
            vPsqlTables.addElement(table);
          if(qualifier==null&&sq1!=null)
            if(!DbTools.hasTheStringInVector(sq1,vQlfs1))
              vQlfs1.addElement(sq1);
          if(owner==null&&sw1!=null)
            if(!DbTools.hasTheStringInVector(sw1,vOwners1))
              vOwners1.addElement(sw1);
        }
        bOK=rs.next();
      }
      rs.close();
    }catch(SQLException e){}catch(Exception e){}
  }
/** Returns the DataSource's name, like "Sybase".
 * @return the DataSource's name.
  */
  public String getDatabaseName(){ return(sDatabaseName); }
  /**
   * Updates a PsqlTable's primary keys without checking whether
   * primary keys are supported.
 * @param parmTable the table to be updated.
   */
  public void updatePKeyNoCheck(toolkit.db.PsqlTable parmTable){
    if(parmTable==null)return;
    if(parmTable.getColumns().size()==0) return;
    try{
      DatabaseMetaData dbmd=dbcon.getMetaData();
      String qualifier=parmTable.getQualifier();
      String owner=parmTable.getOwner();
      String tname=parmTable.getName();
      if(qualifier==null) qualifier="";
      if(owner==null) owner="";
      ResultSet rs;
      try { rs = dbmd.getPrimaryKeys(qualifier,owner,tname); }
      catch (SQLException e) { bSuppPKey=false; return; }
      boolean bOK=rs.next();
      // The old key columns are cleared only when at least one row comes back.
      if(bOK){
        parmTable.vPKeyCols.removeAllElements();
      }
      while(bOK){
        String pkcat=rs.getString(1);
        String pschema=rs.getString(2);
        String table1=rs.getString(3);
        String pkcolumn=rs.getString(4);
        int key_seq=rs.getInt(5);
        // A row is kept only if its table name, catalog and schema equal the requested ones, with
        // null catalog and schema compared as "".
        if(table1.equals(tname)){
          if(pkcat==null) pkcat="";
          if(pschema==null) pschema="";
          if(qualifier.equals(pkcat)&&owner.equals(pschema)){
            parmTable.vPKeyCols.addElement
              (new toolkit.db.PsqlKeyCol(pkcolumn,key_seq));
          }
        }
        bOK=rs.next();
      }
      rs.close();
    }catch(SQLException e){}
  }
  public Vector getPsqlTablesVector(){ return(vPsqlTables); }
/** Returns if it supports owner name.
@return true if it supports owner name; otherwise, returns false.
*/
  public boolean isSupportOwner() {
   return (bSuppOwner); }
/** Returns timeDate functions.
 * @return timeDate functions.
  */
  public String getTimeDateFunctions(){ return(sTimeDateFuncs); }
/** Returns if it supports correlation expression.
 * @return true if it supports correlation expression.
  */
  public boolean isSupportCorrelation(){ return(bSuppCorr); }
/** Sets the connection. */
  public void setConnection(Connection con){ dbcon=con; }
/** Returns if the DBMS supports foreignkey.
@return true if it supports foreign key names; otherwise, returns false.
*/
  public boolean isSupportFKey() { return(bSuppFKey); }
/** Initiates the DataSource's information. */
  public void init(){
    // Order matters here. getSupportInfo sets bSuppOwner and bSuppQlf, which decide whether owners
    // and qualifiers are listed. getTables runs last because it reads the vectors those two calls
    // fill.
    getSupportInfo();
    if(bSuppOwner) getOwners();
    if(bSuppQlf) getQualifiers();
    getTables();
  }
/** Returns the qualifier separator in a fully qualified table name.
@return the qualifier separator.
*/
  public String getQualifierSeparator(){ return(sQlfSep); }
  public Vector getOwnersVector(){ return(vOwners); }
/** Updates the primary and foreign keys information for each PsqlTable
 * in the input vtables.
 * @param vtables the PsqlTables vector.
 */
  public void updatePFKeysToPsqlTablesVector(Vector vtables){
    updatePFKeysToPsqlTablesVector(vtables,false); }
/** Updates the primary and foreign keys information for each PsqlTable
 * in the input vtables.
 * @param vtables the PsqlTables vector.
 * @param noCheck with or without check the keys information.
 */
  public void updatePFKeysToPsqlTablesVector(Vector vtables,boolean noCheck){
    if(vtables==null)return;
    int size=vtables.size();
    PsqlTable table;
    for(int i=0; i<size; i++){
			table=(PsqlTable)vtables.elementAt(i);
      if(table != null) {
        if(noCheck){
          updatePKeyNoCheck(table);
          updateFKeysNoCheck(table);
        }else{
          updatePKey(table);
          updateFKeys(table);
        }
   	    // gotPFK is set even when the lookups were skipped by a support flag or ended on an error.
   	    table.gotPFK=true;
      }
    }
  }
/** Gets the qualifier by the given name.
 * This method helps to recognize short name.
 * @param name the given qualifier name to find.
 * @return the finding qualifier name; returns null if not found.
 */
  public String getQualifierByName(String name){
    int size=vQualifiers.size();
    for(int i=0; i<size; i++){
      String str1=(String)vQualifiers.elementAt(i);
      // Matching is exact and case-sensitive. vQualifiers must hold only Strings, or the cast
      // throws.
      if(str1.equals(name)) return(str1);
    }
    return(null);
  }
}
