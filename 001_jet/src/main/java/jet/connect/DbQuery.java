/*
 * Builds the text of a SELECT statement from table links, computed columns, an optional JoinsIntf
 * and the where, group by, having, union and order by strings, and runs it through a JdbcDatabase
 * connection. getSqlStatement assembles the text and caches it. Setters that change a part mark
 * the cache stale through isChanged, and getResultSet executes again only when the cache is stale
 * or nothing has run yet. A file or user-edited query skips assembly and returns sqlString as it
 * was set. When the connection is an ObjectConnectionable, the statement is given the buffer info,
 * parameters, filters, formula and join info, and is run against the table links instead of the
 * SQL text.
 */
package jet.connect;

import com.mirevo.jdbc.obj.ObjectConnectionable;
import com.mirevo.jdbc.obj.ObjectStatement;
import com.mirevo.jdbc.obj.ObjectStatementable;

import guitools.toolkit.JDebug;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.universe.JetUQuery;

import toolkit.db.DbTools;
import toolkit.db.QueryIntf;
import toolkit.db.TableIntf;
import toolkit.db.api.SQLMapInfo;
import toolkit.db.gui.JdbcDatabase;

/**
 *  The DbQuery class is used to construct the SQL statement of a query
 *  from DbTableLink, DbCompCol and join info, and to execute it
 *  to get the result set back.
 */
public class DbQuery implements QueryIntf {
  private static String quoteChar = "\"";
  /**
   * Quoting settings passed to DbTools.quotedWhenNeed for every column name and computed column
   * alias. Only the four-argument constructor changes them from these defaults.
   */
  private String strExtraNameChar = "";
  private String strQuoteChar = "\"";
  private String strExtraKeywords = "";
  
  /**
   * Set to true by setFileQueryId. From then on, getSqlStatement returns sqlString untouched and
   * skips assembly.
   */
  public boolean isFileQuery = false;
  private boolean bUserDefinedSqlString = false;
  private JdbcDatabase db;
  /**
   * Text up to and including the FROM list of the last assembled statement, without WHERE and the
   * clauses after it. It stays null until getSqlStatement has assembled a statement once.
   */
  private String selectFromClause;
  private String whereClause = ""; 
  /**
   * Alternative where text, written in place of whereClause when getSqlStatement is called with
   * false.
   */
  private String rawWhereClause = "";
  private String orderBy = "";
  private String groupBy = "";
  private String having = "";
  private Vector tableLinks = new Vector();   // DbTableLink instances
  private Vector compCols = new Vector(); // DbCompCol instances
  private Statement stmt = null;
  private ResultSet rs = null;
  private JoinsIntf joinsIntf = null;
  private String sqlString = ""; // may be changed by user
  private String rawSqlString = "";
  private String union = "";
  private boolean isChanged = true; // has modified since last getSqlStatement()
  /**
   * Records which where variant the cached sqlString was built with, so a call with the other flag
   * rebuilds even when isChanged is false.
   */
  private boolean bCachedDestinct = true; // flag used to build the cached sqlString
  private boolean isExecuted = false;
  private boolean isDistinct = false;
  /**
   * Qualification option passed to DbTableLink when it builds table references and column
   * prefixes. setQlfOpt keeps it in 0..2.
   */
  private int qlfOpt = 0;
  /**
   * The transient fields from here to vJoinInfo are read only on the ObjectConnectionable branch
   * of execute, where they are passed to the ObjectStatement.
   */
  private transient Hashtable htObjParams = null;
  private transient Hashtable htWhereFilters = null;
  private transient JetRptFormula formulaWhere = null;
  private transient JavaFormula javaFormula = null;
  private transient DbRecordModel formulaWhereModel = null;
  private transient int[] dbBufferInfo = null;
  private transient Vector vJoinInfo = null;
  /**
   * Source of the select list when union is non-empty and this is set.
   */
  private JetUQuery uQuery=null;
  private SQLMapInfo sqlMapInfo = null;

  /************************  below are methods  *********************/
  public void setHavingClause(String s) {
    isChanged = true;
    // A null clause is stored as an empty string, and an empty having clause leaves the HAVING
    // keyword out entirely.
    having = (s == null ? "" : s);
  }

  public void setSqlStatement(String sql) {
    // This text is returned as the statement only while isFileQuery or the user-created flag is
    // set. Otherwise the next rebuild in getSqlStatement overwrites this field.
    sqlString = sql;
    isChanged = true;
  }

  public String getSqlStatement() {
    return getSqlStatement(true);
  }

  /** bDestinct selects the where clause (true) or the raw where clause (false). */
  public String getSqlStatement(boolean bDestinct) {
    // reuse the last statement if nothing has changed
    if (!isChanged && bCachedDestinct == bDestinct) {
      // Returns the cached text only while isChanged is false and the flag matches; each setter that alters a clause,
      // table, column or join sets isChanged back to true. setDistinct, setUnion and setQlfOpt do
      // not, so a call to refresh() is needed before their change shows up.
      return sqlString;
    }
    // if file query or user-edited query, use sqlString as is
    if (isFileQuery) {
      // isChanged is not cleared on this path or the next one, so getResultSet runs execute again
      // on every call.
      JDebug.OUTMSG("FileSQL statment", this.getClass().getName(), sqlString, JDebug.DBG_INFO);
      return sqlString;
    }
    if (bUserDefinedSqlString) {
      JDebug.OUTMSG("User created SQL statement", this.getClass().getName(), sqlString, JDebug.DBG_INFO);
      return sqlString;
    }

    String sNonJoinedTables = "";
    String sJoinedTables = "";
    String sSelfJoinConditions = "";
    StringBuffer sTempSQL = new StringBuffer();

    sTempSQL.append("SELECT ");
    if (isDistinct())
      sTempSQL.append("DISTINCT ");

    // for the case of union query, we use JetUQuery
    boolean bUnion = union.length() != 0 && uQuery != null;
    // The union branch takes its select list from the JetUQuery and uses only the non-joined
    // tables of joinsIntf, if there is one. Joined tables and self-join conditions stay empty, and
    // computed columns are skipped below. If union is set but uQuery is null, the normal branches
    // run instead, and the union text is still appended further down.
    if (bUnion) {
      sTempSQL.append(uQuery.getPsqlQuery().getSelectList(false));
      if (joinsIntf != null) {
        sNonJoinedTables = joinsIntf.getNon_JoinedTables();
      }
    }
    else if (joinsIntf == null) {
      // Without joins, every column of every table link is written as qualified name, dot and
      // column, each followed by " ,", and each table reference goes into the FROM list followed
      // by " ,". Example: a table whose qualified name and reference are both A, with columns x
      // and y, gives "SELECT A.x ,A.y ," and "A ,", trimmed below to "SELECT A.x ,A.y " and "A ".
      int iSize = tableLinks.size();
      DbTableLink dtl = null;
      Vector vQtTmp = null;
      String strQtTmpInfo = null;
      for (int x = 0; x < iSize; x++) {
        dtl = (DbTableLink) tableLinks.elementAt(x);
        vQtTmp = dtl.getColumnsVector(sqlMapInfo);

        strQtTmpInfo =  dtl.getQaulifiedName(qlfOpt, sqlMapInfo);
        sNonJoinedTables = sNonJoinedTables + dtl.getTableRef(qlfOpt, sqlMapInfo) + " ,";
        int iSize1 = vQtTmp.size();
        for (int y = 0; y < iSize1; y ++) {
          // A column name is quoted only when DbTools decides it needs it, using the quoting
          // settings from the constructor.
          String strColumn = quotedWhenNeed((String) vQtTmp.elementAt(y), strExtraNameChar, strQuoteChar, strExtraKeywords);
          sTempSQL.append(strQtTmpInfo).append(".").append(strColumn);
          sTempSQL.append(" ,");
        }
      }
      // Trims one character from each buffer, the last comma. The select list is trimmed only when
      // the list ends with a comma, so the space after "SELECT " is kept when no column was added.
      if (iSize > 0) {
        if (sTempSQL.charAt(sTempSQL.length() - 1) == ',')
          sTempSQL.setLength(sTempSQL.length() - 1); // remove last ','
        sNonJoinedTables = sNonJoinedTables.substring(0, sNonJoinedTables.length() - 1);
      }
    }
    else {
      // With a JoinsIntf, the column list, both FROM parts and the self-join conditions all come
      // from it as ready-made text.
      sNonJoinedTables = joinsIntf.getNon_JoinedTables();
      sJoinedTables = joinsIntf.getJoinedTables();
      sSelfJoinConditions = joinsIntf.getSelfJoinConditions();
      sTempSQL.append(joinsIntf.getSelectedColumns());
    }
    // build computed columns if any
    if (!bUnion) {
      int compColCount = compCols.size();
      DbCompCol compcol = null;
      String colName = null;
      for (int i = 0; i < compColCount; i++) {
        compcol = (DbCompCol) compCols.elementAt(i);
        String sExp = compcol.getExpression();
        // An expression that is null or blank is skipped, together with its name.
        if (sExp != null && sExp.trim().length() > 0) {
          // 7 is the length of "SELECT ", 16 the length of "SELECT DISTINCT "
          if (sTempSQL.length() > (isDistinct() ? 16 : 7)) {
            // So with no table columns, the first expression follows SELECT directly and later
            // ones get a leading comma, as in "SELECT a+b AS total,c*2".
            sTempSQL.append(",");
          }
          sTempSQL.append(sExp.trim());
          colName = compcol.getName();
          if (colName != null && colName.trim().length() > 0) {
            // A non-blank name adds an alias, quoted by the same rule as table columns.
            sTempSQL.append(" AS ");
            sTempSQL.append(quotedWhenNeed(colName.trim(), strExtraNameChar, strQuoteChar, strExtraKeywords));
          }
        }
      }
    }
    // build from clause and join conditions if any
    sTempSQL.append(" FROM ");
    sTempSQL.append(sNonJoinedTables);

    // Joined tables follow the non-joined ones after a comma. The comma is left out when there are
    // no non-joined tables.
    if (sJoinedTables.length() != 0) {
      if (sNonJoinedTables.length() != 0) {
        sTempSQL.append(",");
      }
      sTempSQL.append(sJoinedTables);
    }
    selectFromClause = sTempSQL.toString();

    // Whether a WHERE is written depends on whereClause even when the raw clause is selected. So
    // with an empty whereClause the raw text is not written, and only self-join conditions can
    // appear.
    boolean bNoWhereClause = whereClause.equals("");
    boolean bNoSelfJoinConditions = sSelfJoinConditions.equals("");
    if (!bNoWhereClause || !bNoSelfJoinConditions) {
      sTempSQL.append(" WHERE ");
      if (!bNoWhereClause) {
        sTempSQL.append(bDestinct ? whereClause : rawWhereClause);
        if (!bNoSelfJoinConditions) {
          // Example: where text a=1 with self-join condition t1.id=t2.pid gives " WHERE a=1 AND
          // (t1.id=t2.pid) ".
          sTempSQL.append(" AND (");
          sTempSQL.append(sSelfJoinConditions);
          sTempSQL.append(") ");
        }
      }
      else {
        if (!bNoSelfJoinConditions) {
          sTempSQL.append(sSelfJoinConditions);
        }
      }
    }
    if (!groupBy.equals("")) {
      sTempSQL.append(" GROUP BY ");
      sTempSQL.append(groupBy);
    }
    if (!having.equals("")) {
      sTempSQL.append(" HAVING ");
      sTempSQL.append(having);
    }
    // The union text is appended as is, with no separator, after HAVING and before ORDER BY. It
    // therefore has to carry its own leading space and UNION keyword.
    if (!union.equals(""))
      sTempSQL.append(union);
    if (!orderBy.equals("")) {
      sTempSQL.append(" ORDER BY ");
      sTempSQL.append(orderBy);
    }
    // Only this assembly path updates the cache and clears isChanged.
    sqlString = sTempSQL.toString();
    isChanged = false;
    bCachedDestinct = bDestinct;
    JDebug.OUTMSG("SQL statment", this.getClass().getName(), sqlString, JDebug.DBG_INFO);
    return sqlString;
  }

  /**
   * Static wrapper over DbTools.quotedWhenNeed, callable without an instance.
   */
  public static String quotedWhenNeed(String sOriginName, String strExtraNameChar, String strQuoteChar, String strExtraKeywords) {
    return DbTools.quotedWhenNeed(sOriginName, strExtraNameChar, strQuoteChar, strExtraKeywords);
  }

  /**
   * This does not mark the statement changed, so it takes effect on the next rebuild.
   */
  public void setQuery(JetUQuery uQuery) {
    this.uQuery = uQuery;
  }

  public JetUQuery getQuery() {
    return this.uQuery;
  }


  /**
   * Scans every table link without stopping at a match, so with duplicate names the last one wins.
   * Returns null when nothing matches. The comparison is case-sensitive and uses
   * getTableName(false).
   */
  public DbTableLink getTableByName(String name) {
    int size = tableLinks.size();
    DbTableLink target = null;
    for (int i = 0;i < size; i++) {
      if ((((DbTableLink) tableLinks.elementAt(i)).getTableName(false)).equals(name)) {
        target = (DbTableLink) tableLinks.elementAt(i);
      }
    }
    return target;
  }

  public TableIntf getTableByName(String sTable, String sOwner) {
    return DbTableLink.getTableByName(tableLinks, sTable, sOwner);
  }

  /** closes the current result set and statement */
  private void closeStmt() throws SQLException {
    // Close failures of either object are only logged, and both references are cleared regardless,
    // so the next execute starts from a fresh statement.
    if (rs != null) {
      try {rs.close();} catch (Throwable ex) { JDebug.WARNING(ex);}
      rs = null;
    }
    if (stmt != null) {
      try {stmt.close();} catch (Throwable ex) { JDebug.WARNING(ex);}
      stmt = null;
    }
  }

  public boolean isDistinct() {
    return isDistinct;
  }

  public void setUnion(String union) {
    this.union = union;
  }

  public int getQlfOpt() {
    return qlfOpt;
  }

  public void appendComputedColumn(DbCompCol col) {
    isChanged = true;
    compCols.addElement(col);
  }

  public String getSelectFromClause() {
    return (selectFromClause);
  }

  public void setOrderByClause(String s) {
    isChanged = true;
    orderBy = (s == null ? "" : s);
  }

  public void setGroupByClause(String s) {
    isChanged = true;
    groupBy = (s == null ? "" : s);
  }
  public void setFileQueryId() {
    isFileQuery = true;
  }

  public void setQlfOpt(int i) {
    // Values outside 0..2 fall back to 0; for example, 5 becomes 0.
    if (i < 0 || i > 2) i = 0;

    qlfOpt = i;
  }
  public DbTableLink getTableByIndex(int index) {
    // Any exception, such as an index out of range, yields null instead.
    try {
      return (DbTableLink) tableLinks.elementAt(index);
    }
    catch (Exception e) {
      return null;
    }
  }
  /**
   * This overload adds a computed column, exactly as appendComputedColumn does.
   */
  public void appendTable(DbCompCol col) {
    isChanged = true;
    compCols.addElement(col);
  }

  public void appendTable(DbTableLink children) {
    isChanged = true;
    tableLinks.addElement(children);
  }
  public void setDistinct(boolean distinct) {
    isDistinct = distinct;
  }

  public void close() throws SQLException {
    closeStmt();
    // The database is disconnected only when it currently holds a connection, and disconnect
    // failures are only logged.
    if (db != null && db.getConnection() != null)
      try {db.disconnect();} catch (Throwable ex) { JDebug.WARNING(ex);}
  }

  /************************  below are private methods  *********************/

  private void execute() throws SQLException, ClassNotFoundException {
    // The previous statement is closed first, so at most one statement and one result set are held
    // at a time.
    closeStmt();
    // Building the text here also refreshes the cache and clears isChanged, even on the object
    // branch, which never passes the text on.
    String sqlString = getSqlStatement(true);
    if (db != null) {
      Connection con = db.getConnection();
      // Connects lazily when the database has no open connection. If there is still none, or db is
      // null, nothing runs, rs stays null and isExecuted keeps its value.
      if (con == null) {
        db.connect();
        con = db.getConnection();
      }
      if (con != null) {
        // The statement from an ObjectConnectionable is cast to ObjectStatement and
        // ObjectStatementable and is run against the table links.
        if (con instanceof ObjectConnectionable) {
          stmt = con.createStatement();
          ((ObjectStatement) stmt).setDbBufferInfo(dbBufferInfo);
          ((ObjectStatement) stmt).setParameters(htObjParams);
          ((ObjectStatement) stmt).setWhereFilter(htWhereFilters);
          ((ObjectStatement) stmt).setFormulaWhereInfo(formulaWhere, javaFormula, formulaWhereModel);
          ((ObjectStatement) stmt).setJoinInfo(vJoinInfo);
          rs = ((ObjectStatementable) stmt).executeQuery(tableLinks);
        }
        else {
          stmt = con.createStatement();
          rs = stmt.executeQuery(sqlString);
        }
        isExecuted = true;
      }
    }
  }

  /************************  below are constructors  *********************/
  public DbQuery(JdbcDatabase db) {
    // Leaves the quoting settings at their defaults: no extra name characters or keywords, and a
    // double quote.
    this.db = db;
  }

  public DbQuery(JdbcDatabase db, String strExtraNameChar, String strQuoteChar, String strExtraKeywords) {
    this(db);
    this.strExtraNameChar = strExtraNameChar;
    this.strQuoteChar = strQuoteChar;
    this.strExtraKeywords = strExtraKeywords;
  }

  public Vector getTableLinksVector() {
    // Returns the live vector. Adding through it does not set isChanged, so call refresh() before
    // relying on a rebuilt statement.
    return this.tableLinks;
  }
  
  public void setJoinInfo(Vector vjoin) {
    this.vJoinInfo = vjoin;
  }

  public void setSQLMapInfo(SQLMapInfo info) {
    this.sqlMapInfo = info;
  }

  public void setWhereFilter(Hashtable ht) {
    this.htWhereFilters = ht;
  }

  public void setRawWhereClause(String s) {
    isChanged = true;
    rawWhereClause = (s == null ? "" : s);
  }

  public String getRawWhereClause() {
    return rawWhereClause;
  }
  
  public void setWhereClause(String s) {
    isChanged = true;
    whereClause = (s == null ? "" : s);
  }

  public String getWhereClause() {
    return whereClause;
  }

  public ResultSet getResultSet() throws SQLException, ClassNotFoundException {
    // re-execute if the statement changed or was never executed
    if (isChanged || !isExecuted) {
      // rs can still be null afterwards, when db is null or no connection could be opened.
      execute();
    }
    return (rs);
  }

  /** Checks to see if a string is a valid SQL identifier. */
  public static boolean canCastAsSQLIdentifier(String aString, String strExtraKeywords) {
    return DbTools.canCastAsSQLIdentifier(aString, strExtraKeywords);
  }

  public void refresh() {
    isChanged = true;
  }

  public void setRawSqlStatement(String sql) {
    rawSqlString = sql;
    isChanged = true;
  }

  public void setUserCreatedQuery(boolean  bFlag) {
    // This does not mark the statement changed. While it is true, getSqlStatement returns
    // sqlString as last set or built.
    bUserDefinedSqlString = bFlag;
  }

  public void setJoinsIntf(JoinsIntf joins) {
    isChanged = true;
    joinsIntf = joins;
  }

  public void setObjParams(Hashtable ht) {
    htObjParams = ht;
  }

  public ResultSet getRS() {
    // Returns the current result set without executing. It is null before the first successful
    // execute and after close.
    return rs;
  }

  public void setDbBufferInfo(int[] dbBufferInfo) {
    this.dbBufferInfo = dbBufferInfo;
  }
  public void setFormulaWhereInfo(JetRptFormula formulaWhere, JavaFormula javaformula, DbRecordModel rmodel) {
    this.formulaWhere = formulaWhere;
    this.javaFormula = javaformula;
    this.formulaWhereModel = rmodel;
  }

}
