package jet.universe.engine;

import guitools.toolkit.JDebug;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbProcedure;
import jet.connect.DbValue;
import jet.datasource.JRColDesc;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.DataTypeDef;
import jet.formula.ParamDesc;
import jet.universe.JetUDBField;
import jet.universe.JetUParameter;
import jet.universe.JetUProcField;
import jet.universe.JetUProcParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;

import toolkit.db.ParameterFormatInvalid;
import toolkit.db.ProcParaInfo;
import toolkit.db.gui.JdbcDatabase;

/**
 * This is the JRUniverse query engine. The actual database communication is
 * done by DbProcedure from package jet.connect. UProcedureEngine
 * is used for procedure query mode.
 */
public class UProcedureEngine extends UQueryEngine {
 
  /**
   * Procedure this engine runs, looked up from the query name in setQuery.
   */
  protected JetUProcedure uProcedure;
  Vector vecParams;

  /**
   * Stays null until createDbQuery runs, so putParamToProcedure and prepareBuffers skip their
   * database work before that.
   */
  DbProcedure dbProcedure;
  boolean bConecting;
  /**
   * Non-IN parameters keyed by upper-cased resource name; putParamInProcedureToBuf clears and
   * refills it each time the query is opened.
   */
  Hashtable outParameters = new Hashtable();

  public UProcedureEngine(JetUUniverse theUniverse, String strQuery,
                          Vector subLinks, Vector parmLinks,
                          Vector localLinks, boolean bIsInQuery) throws
    CannotFindEntity, CannotFindFrmlRefFld,
    FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere, FormulaRingException,
    ParseFormulaFailedException, QueryWhereFormulaGrammarError,
    FldNotFoundInQuery, SubLinkError {
    super(theUniverse, strQuery, subLinks, parmLinks, localLinks, bIsInQuery);
  }

  /**
   * Set the Query name,the Query is a JetUProcedure.
   * @param query the query name
   */
  protected void setQuery(String query) {
    super.setQuery(query);
    // Assumes the resource named by the query is a JetUProcedure; any other kind fails this cast.
    uProcedure = (JetUProcedure) unvs.getQueriableByResourceName(query);
  }

  /**
   * Put the procedure parameters from the buffered ParamDesc objects and the
   * out parameters to ProcParaInfo objects.
   */
  protected void putParamToProcedure() {
    // Rebuilt from scratch on each call, so values from earlier sub-link updates never linger.
    vecParams = new Vector();

    Enumeration e = paramsBuff.keys();

    while (e.hasMoreElements()) {
      String strParamName = (String) e.nextElement();
      // Buffered names with no matching procedure parameter are skipped and not passed to the
      // procedure.
      JetUProcParameter param = uProcedure.getParameterByResourceName(strParamName);
      if (param != null) {
        ParamDesc desc = (ParamDesc) paramsBuff.get(strParamName);
        DbValue value = desc.getValue();
        int type = param.getSQLType();
        String strValue = null;
        switch (type) {
          // Date and time values are formatted with the connection's own patterns, and this
          // assumes the buffered value is a DbDateTime.
          case java.sql.Types.TIME:
            strValue = ( (DbDateTime) value).toFormatString(jCnnt.
                getTimeFormat());
            break;
          case java.sql.Types.TIMESTAMP:
            strValue = ( (DbDateTime) value).toFormatString(jCnnt.
                getTimestampFormat());
            break;
          case java.sql.Types.DATE:
            strValue = ( (DbDateTime) value).toFormatString(jCnnt.
                getDateFormat());
            break;
          default:
            strValue = value.toString();

        }
        // A null value and an empty string both count as empty, so either can be sent as SQL NULL.
        boolean isEmpty = value.isNull() || value.toString().length() < 1;
        ProcParaInfo ppi = new ProcParaInfo(
            param.getIndex(),
            param.getParameterName(),
            param.getType(),
            type,
            param.getSQLTypeName(),
            param.getPrecision(),
            param.getLength(),
            (short) param.getScale(),
            (short) param.getRadix(),
            (short) param.getNullable(),
            true,
            strValue,
            isEmpty);
        vecParams.addElement(ppi);

      }
    }

    // OUT parameters come after all IN parameters, and their order follows the Hashtable rather
    // than the parameter index.
    Enumeration oe = outParameters.keys();
    while (oe.hasMoreElements()) {
      String paramResName = (String) oe.nextElement();
      vecParams.addElement(outParameters.get(paramResName));
    }

    if (dbProcedure != null) {
      dbProcedure.setParameter(vecParams);
    }
  }

  /**
   * Override the parent function. Checks that every mapped database field is a
   * field of this procedure.
   */

  protected void initMappingFields() throws CannotFindEntity,
      CannotFindFrmlRefFld, FormulaHasGrammarError, FldNotFoundInQuery {
    super.initMappingFields();

    Enumeration ens = htDbFields.keys();
    while (ens.hasMoreElements()) {
      Object o = ens.nextElement();
      JetUDBField field = (JetUDBField) htDbFields.get(o);
      // A mapped field that is not a procedure field, or that belongs to another procedure, is
      // reported as missing from this query.
      if (! (field instanceof JetUProcField)) {
        throw new FldNotFoundInQuery(strQueryName,
                                     (String) o);
      }
      if ( ( (JetUProcField) field).getProcedure() != uProcedure) {
        throw new FldNotFoundInQuery(strQueryName,
                                     (String) o);
      }
    }
  }

  /**
   * Override the parent function. The prepareBuffers() function set some query
   * buffers to better handle the result set. These buffers are used to map the
   * JetUniverse fields to database columns.
   */

  protected void prepareBuffers() {
    if (dbProcedure != null) {
      int nTmpCount = uProcedure.getFields().size();
      int nCount = 1;
      // Column indexes are 1-based, so slot 0 of the back index is never used; unmapped columns
      // keep -1. For example, five procedure fields give an array of six entries.
      vecDbFields = new Vector(htDbFields.size() + 1);
      aiDbFieldsBackIndex = new int[nTmpCount + 1];
      for (int i = 1; i < nTmpCount + 1; i++) {
        aiDbFieldsBackIndex[i] = -1;
      }
      Enumeration ens = htDbFields.keys();
      while (ens.hasMoreElements()) {
        Object o = ens.nextElement();
        JetUProcField field = (JetUProcField) ( (JetUDBField) htDbFields.get(o));
        int nIdx = field.getColIndex();
        vecDbFields.addElement(o);
        // Back index maps a procedure column index to the 1-based position of the field in
        // vecDbFields, so field number 3 in the order seen here gets value 3.
        aiDbFieldsBackIndex[nIdx] = nCount;
        nCount++;
      }
    }

    vecFormulas = fmlsContainer.getFormulas();
  }

  /**
   * Create Procedure query.
   */
  protected void createDbQuery() {
    JdbcDatabase db = createJdbcDatabase(uProcedure.getTransactionIsolation(),
                                            uProcedure.getReadOnly());
    dbProcedure = new DbProcedure(
        db,
        uProcedure.getQualifier(),
        uProcedure.getOwner(),
        uProcedure.getProcedureName(),
        vecParams,
        jCnnt.getQualifiedNamePattern(),
        jCnnt
        );
    // Support info is set before the parameters are pushed, and the parameters come after the
    // DbProcedure exists, because putParamToProcedure does nothing while dbProcedure is null.
    dbProcedure.getSupportInfo(getSupportInfo());
    putParamToProcedure();
  }

  /**
   * Executes the procedure and returns the result set that is returned by the
   * database server.
   * @throws SQLException if a database error occurs
   * @throws ClassNotFoundException if a required class can not be loaded
   * @throws ParameterFormatInvalid if a parameter has an invalid format
   */
  protected void _getResultSet() throws SQLException, ClassNotFoundException,
      ParameterFormatInvalid {
    // Marks that the procedure has run, so end() will close it.
    bStarted = true;
    rs = dbProcedure.getResultSet();
  }

  /**
   * Putting the parameters in the procedure, after output the sublink parameters
   */
  public void updateSubLink(java.util.Vector links) {
    super.updateSubLink(links);
    // Only a parameter link can change parameter values, so the parameter list is rebuilt only
    // when such links exist.
    if (!paramLinks.isEmpty()) {
      putParamToProcedure();
    }
  }

  /**
   * get all possible fields in Procedure query
   */
  protected Vector getTotalCols() {
    return uProcedure.getFields();
  }

  /**
   * Overrides behavior in UQueryEngine.
   */
  protected void setUserDefinedSqlString() {
  }

  /**
   * Overrides the parent method. This method is used to return the JRColDesc to result
   * set.
   */
  public JRColDesc[] getColDescs() {
    Vector vecCols = uProcedure.getFields();
    int nLen = vecCols.size();
    JRColDesc[] descs = null;
    int nElements = nLen;
    // Indexed by 1-based column index, so entry 0 stays null; the array has one more entry than
    // there are fields.
    descs = new JRColDesc[nLen + 1];
    for (int i = 0; i < nElements; i++) {
      JetUProcField fld = (JetUProcField) vecCols.elementAt(i);
      int colIndex = fld.getColIndex();
      DbColDesc dbdesc = fld.getColDesc();
      String attributeName = fld.getResourceName();
      descs[colIndex] = new JRColDesc(attributeName,
                                      dbdesc.getSqlType(),
                                      dbdesc.getPrecision(),
                                      dbdesc.getScale(),
                                      dbdesc.getNullable());
    }
    return descs;
  }

  /**
   * Set the orders of the result set.
   *
   * @param orderColumns Vector the columns for order
   * @param orderTypes Vector the order types
   */
  public void setOrderBy(java.util.Vector orderColumns, java.util.Vector
                         orderTypes) {
  }

  /**
   * Return true if the query engine can handle a "ORDER BY" statement
   *
   * @return boolean true if the query engine can support "ORDER BY" statement
   */
  public boolean supportOrderBy() {
    return false;
  }

  /**
   * Valid only after createDbQuery; before that dbProcedure is null.
   */
  public String getSqlStatement() {
    return dbProcedure.getSqlStatement();
  }

  /**
   * Return true if the query engine can handle a server sub-link
   *
   * @return boolean true if the query engine can support server sub-links
   */
  public boolean supportServerSubLink() {
    return false;
  }

  /**
   * Closes the query engine. This method should always be called. Even if the
   * query result generation fails for some reason.
   *
   * @throws SQLException if any SQLException occurs while cleaning up
   */
  public void end() throws SQLException {
    // A failure closing the result set is logged and does not stop the procedure from being
    // closed.
    if (rs != null) {
      try {
        rs.close();
      }
      catch (SQLException e) {
        JDebug.OUTMSG("Catched SQLException", getClass().getName(),
                      e.getMessage(), JDebug.DBG_INFO);
      }
    }
    if (dbProcedure != null) {
      // bStarted is reset before closing, so a second call to end() does not close the procedure
      // again.
      if (bStarted) {
        bStarted = false;
        dbProcedure.close();
      }
    }
  }

  //open a query
  protected void initQuery() {
    putParamInProcedureToBuf();

  }

  /**
   * Add a procedure parameter to a parameter Hashtable named outParameters,
   * and the key is the given name.
   * The outParameters will be used when execute procedure.
   * @param strParamName the parameter name
   * @param param the JetUProcParameter
   */
  protected void addOutParameter(String strParamName,
                                 JetUProcParameter param) {
    // The false flag marks this as a non-input parameter and the value is never treated as empty,
    // unlike the IN parameters built in putParamToProcedure.
    ProcParaInfo ppi = new ProcParaInfo(param.index.get(),
                                        strParamName,
                                        ( (Integer) param.type.get()).
                                        intValue(),
                                        param.sqlType.get(),
                                        param.sqlTypeName.get(),
                                        param.precision.get(),
                                        param.length.get(),
                                        (short) param.scale.get(),
                                        (short) param.radix.get(),
                                        (short) param.nullable.get(),
                                        false,
                                        param.value.get(),
                                        false);
    outParameters.put(strParamName, ppi);
  }

  /**
   * Puts the IN parameters of uProcedure to paramsBuff and the other
   * parameters to outParameters, both Hashtables.
   */
  protected void putParamInProcedureToBuf(){
    Vector resultVec = uProcedure.getParameters();
    outParameters.clear();
    int nCount = resultVec.size();
    for (int i = 0; i < nCount; i++) {
      JetUProcParameter param = (JetUProcParameter) resultVec.elementAt(i);
      // Keys are upper-cased, and buffer and OUT-table lookups rely on this.
      if (param.isINParameter()) {
            putParameter(param.getResourceName().toUpperCase(), param);
      }else{
        addOutParameter(param.getResourceName().toUpperCase(), param);
      }
    }
  }

  /**
   * Puts an IN parameter to paramsBuff, unless it is already there.
   */
  protected void putParameter(String strParamName, JetUProcParameter param) {
    // A value already in the buffer, for example one set by a link, wins over the procedure
    // default.
    if (paramsBuff.containsKey(strParamName)) {
      return;
    }
    Vector valibleValue = null;
    JetUParameter theParam = null;
    try {
      // A lookup failure of any kind is ignored and handled like a missing universe parameter, so
      // the default prompt is used.
      theParam = (JetUParameter) param.getUniverse().
          getResourceByName(strParamName);
    }
    catch (Exception ex) {
    }

    String strValue = null;

    String strPrompt = null;
    String strFormat = null;
    Vector limit = null;
    if (theParam != null) {
      strFormat = theParam.getFormat();
      strPrompt = theParam.getPrompt();
      // An empty prompt on the universe parameter falls back to the generated prompt built from
      // the index, procedure name and SQL type.
      if (strPrompt.length() <= 0) {
        strPrompt = JResource.getMessage("CAT_PROCEDURE_PARAMETER_1",
            new String[] {
            String.valueOf(param.getIndex()),
            param.getProcedureName(),
            param.getSQLTypeName()});
      }
      limit = theParam.getLimit();
      valibleValue = theParam.getValues();
    }
    else {
      strPrompt = JResource.getMessage("CAT_PROCEDURE_PARAMETER_1",
                                       new String[] {
                                       String.valueOf(param.getIndex()),
                                       param.getProcedureName(),
                                       param.getSQLTypeName()});

    }
    if (valibleValue == null) {
      valibleValue = new Vector(2);
    }
    strValue = param.getValue();
    // The procedure's own default value is always offered among the choices, without a duplicate
    // entry.
    if (!valibleValue.contains(strValue)) {
      valibleValue.addElement(strValue);
    }

    ParamDesc pd = new ParamDesc(param.getResourceName(),
                                 DataTypeDef.toTypeString(DataTypeDef.
        SqlToFml(param.getSQLType(), false)),
                                 strPrompt,
                                 limit,
                                 valibleValue,
                                 strFormat,
                                 -1,
                                 -1);

    // Marks the descriptor as a parameter, not a column.
    pd.setBeColumn(0);

    paramsBuff.put(strParamName, pd);

  }

}
