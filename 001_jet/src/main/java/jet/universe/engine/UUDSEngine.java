package jet.universe.engine;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.bean.EngSInfo;
import jet.connect.DbColDesc;
import jet.datasource.JRColDesc;
import jet.datasource.JREnhancedUserDataSource;
import jet.datasource.JRParameter;
import jet.datasource.JRResultSet;
import jet.datasource.JRResultSetException;
import jet.datasource.JRUserDataSource;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.JRUserInstanceDataSource;
import jet.datasource.LoadUserDataSourceException;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.ParamDesc;
import jet.universe.JetUDBField;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;

import toolkit.db.DbTools;
import toolkit.db.ParameterFormatInvalid;

/**
 *  UUDSEngine is a query engine for JetUserDataSource.
 *
 * @see UQueryEngine
 *
 */
public class UUDSEngine
    extends UQueryEngine {

  protected JetUUserDataSource uUDS;
  /**
   * Used when the loaded class implements JRUserDataSource; bOldUDS is then false.
   */
  JRUserDataSource userDataSource = null;
  /**
   * Used when the loaded class implements JRResultSet directly; bOldUDS is then true.
   */
  JRResultSet oldUserDataSource = null;
  boolean bOldUDS = false;
  /**
   * Parameter string with each known placeholder replaced by its value, built for data sources
   * that are not enhanced.
   */
  String strResolvedParameter = null;
  Hashtable htParameters = new Hashtable();
  /**
   * The engine instance information now hold class instance
   * @see jet.datasource.JRUserInstanceDataSource
   */
  private EngSInfo engsinfo = null;
  /**
   * Prevents releasing the result set twice; _getResultSet resets it.
   */
  boolean isRelease = false;

  public EngSInfo getInstance() {
    return engsinfo;
  }

  /**
   * Putting the parameters in the user defined data source(JRUserDataSource),
   * output the sublink parameters
   */
  protected void putParameterToDataSource() {
    // Enhanced sources get parameter objects by name, while other sources get one string with the
    // values substituted in.
    if (!bOldUDS &&
        userDataSource instanceof JREnhancedUserDataSource) {
      Enumeration oe = paramsBuff.keys();
      while (oe.hasMoreElements()) {
        String paraName = (String) oe.nextElement();
        ParamDesc param = (ParamDesc) paramsBuff.get(paraName);
        JRParameter para = new JRParameter(param);
        htParameters.put(paraName, para);
      }
    }
    else {
      StringBuffer strtemp = new StringBuffer();
      StringBuffer strparamOrg = new StringBuffer(uUDS.getParameter());
      StringBuffer strnotParam = new StringBuffer();
      String paramName = null;
      // The parser takes the leading literal text into strnotParam and removes the parsed name
      // from strparamOrg. Names with no buffered value are left out, together with the literal
      // text in front of them.
      while ( (paramName = DbTools.getFirstParameterNameInString(strparamOrg,
          strnotParam)) != null) {

        ParamDesc paramD = (ParamDesc) paramsBuff.
            get(paramName.toUpperCase());
        if (paramD != null) {
          strtemp.append(strnotParam);
          strtemp.append(paramD.getValue().toString());
        }
      }
      // Appends the text left after the last parameter.
      strtemp.append(strnotParam);
      strResolvedParameter = strtemp.toString();
    }

  }

  /**
   * Closes the query engine. This method should always be called. Even if the
   * query result generation fails for some reason.
   * @throws SQLException If any SQLException occurs while cleaning up.
   */
  public void end() throws SQLException {
    // Assumes initQuery loaded one of the two source kinds; if not, the matching field is null
    // here.
    if (isRelease == false) {
      if (!bOldUDS) {
        userDataSource.releaseResultSet();
      }
      else {
        oldUserDataSource.close();
      }
      isRelease = true;
    }

  }

  /**
   * Puts the query parameters from uUDS to paramsBuff that is a Hashtable.
   */
  protected void putParamInUDSToBuf() throws JRUserDataSourceException {
    if (!bOldUDS &&
        userDataSource instanceof JREnhancedUserDataSource) {
      Vector vParams = ( (JREnhancedUserDataSource) userDataSource).
          getParameterNames(uUDS.getParameter());
      int size = vParams.size();
      for (int i = 0; i < size; i++) {
        String para = (String) vParams.elementAt(i);
        putParamToBuf(para);
      }
    }
    else {
      StringBuffer strparamOrg = new StringBuffer(uUDS.getParameter());
      String paramName = null;
      // The text between parameters is thrown away here; only the names are needed.
      while ( (paramName = DbTools.getFirstParameterNameInString(strparamOrg,
          new StringBuffer())) != null) {
        putParamToBuf(paramName);
      }
    }
  }

  /**
   * Puts the parameter from the jet universe to the class buffer.
   * @param paramName  the parameter resource name;
   */
  protected void putParamToBuf(String paramName) {
    // Names that are not universe parameters are ignored, and the upper-cased key matches the
    // lookups in putParameterToDataSource.
    JetUResourceEntity jure = unvs.getDatabase().getResourceByName(paramName);
    if (jure != null) {
      if (jure instanceof JetUParameter) {
        JetUParameter theParam = (JetUParameter) jure;
        ParamDesc pd = theParam.getParamDesc();
        pd.setBeColumn(0); //is parameter
        paramsBuff.put(paramName.toUpperCase(), pd);
      }
    }
  }

  /**
   * Query engine for a user data source.
   *
   * @param unvs the JetUUniverse object
   * @param strQuery the query to run
   * @param subLinks the sub link object for parameter input
   * @param parmLinks the parameter link object for parameter input
   * @param localLinks the localLinks object for local conditions of query
   * @param bIsInQuery if the query is in query at run time
   * @throws CannotFindEntity When a sub-component of query(item or condition)
   * references an entity that can not be found.
   * @throws CannotFindFrmlRefFld When a sub-component of query(item or
   * condition) references a field or variable that can not be found.
   * @throws FormulaHasGrammarError when the formula is wrong
   * @throws CannotUseGlobalVarInFrmlWhere when the formula use is global in the
   * where statement
   * @throws FormulaRingException when the formula have "Ring" error
   * @throws ParseFormulaFailedException when parsing the formula failed
   * @throws QueryWhereFormulaGrammarError when the formula with the where
   * statement
   * @throws SubLinkError When the sublinks are not ok
   */
  public UUDSEngine(JetUUniverse unvs, String strQuery,
                    Vector subLinks, Vector parmLinks,
                    Vector localLinks, boolean bIsInQuery) throws
      CannotFindEntity, CannotFindFrmlRefFld,
      FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere,
      FormulaRingException,
      ParseFormulaFailedException, QueryWhereFormulaGrammarError,
      FldNotFoundInQuery, SubLinkError {
    super(unvs, strQuery, subLinks, parmLinks, localLinks, bIsInQuery);
    // Tells the base engine that rows come from a user data source and not from SQL.
    bUseUserDataSource = true;
  }

  protected void setQuery(String query) {
    super.setQuery(query);
    uUDS = (JetUUserDataSource) unvs.getQueriableByResourceName(query);
  }

  /**
   * Return true if the query engine can handle a server sub-link
   * @return boolean true if the query engine can support server sub-links
   */
  public boolean supportServerSubLink() {
    return false;
  }

  /**
   * Return true if the query engine can handle a "ORDER BY" statement
   * @return boolean true if the query engine can support "ORDER BY" statement
   */
  public boolean supportOrderBy() {
    return false;
  }

  /**
   * Gets the result set from the user data source.
   * @throws SQLException if a database error occurs
   * @throws ClassNotFoundException if a required class can not be loaded
   * @throws ParameterFormatInvalid if a parameter has an invalid format
   */
  protected void _getResultSet() throws SQLException,
      ClassNotFoundException, ParameterFormatInvalid {

    if (bOldUDS) {
      // Old-style sources take their values from uUDS.parseParameter, not from paramsBuff.
      String[] paramValue = uUDS.parseParameter();
      JRColDesc[] fieldDesc = getColDescs();
      oldUserDataSource.initialize(fieldDesc, paramValue);
      rs = oldUserDataSource;
    }
    else {
      if (userDataSource instanceof JREnhancedUserDataSource) {
        // The enhanced source gets both the raw parameter string and the JRParameter table built
        // in putParameterToDataSource.
        rs = ( (JREnhancedUserDataSource) userDataSource).
            getResultSet(uUDS.getParameter(), htParameters, true);
      }
      else if (userDataSource instanceof JRUserInstanceDataSource) {
        rs = ( (JRUserInstanceDataSource) userDataSource).getResultSet(
            strResolvedParameter);
      }
      else {
        rs = userDataSource.getResultSet(strResolvedParameter);
      }
    }
    // The new result set now needs releasing in end().
    isRelease = false;
  }

  /**
   * Putting the parameters in the user data source
   * @param links Vector while links
   */
  public void updateSubLink(java.util.Vector links) {
    super.updateSubLink(links);
    if (!paramLinks.isEmpty()) {
      putParameterToDataSource();
    }
  }

  /**
   *  Get all possible fields in UDS query
   * @return the field's Vector
   */
  protected Vector getTotalCols() {
    return uUDS.getFields();
  }

  /**
   * Overrides behavior in UQueryEngine.
   */
  protected void setUserDefinedSqlString() {
  }

  /**
   * Overrides the parent method. This method is used to return the JRColDesc to
   * result set, or null if there are no columns.
   */
  public JRColDesc[] getColDescs() {
    // Rebuilds the mapping buffers first, so the result reflects the fields mapped right now.
    prepareBuffers();

    JRColDesc[] descs = null;
    int nElements = 0;
    if (vecDbFields != null) {
      nElements += vecDbFields.size();
    }
    if (haveLocalWhere()) {
      nElements += vecDbFieldsInLocalWhere.size();
    }
    if (nElements > 0) {
      descs = new JRColDesc[nElements + 1];
      // Position i is 1-based; fields the query uses come first, in data-source column order,
      // and the rest come from the local-where fields.
      int nDbFields = (vecDbFields != null) ? vecDbFields.size() : 0;
      int col = 0;
      for (int i = 1; i <= nElements; i++) {
        String attributeName;
        if (i <= nDbFields) {
          while (aiDbFieldsBackIndex[++col] == -1)
            ;
          attributeName = (String) vecDbFields.elementAt(
              aiDbFieldsBackIndex[col] - 1);
        }
        else {
          attributeName = (String) vecDbFieldsInLocalWhere.
              elementAt(i - nDbFields - 1);
        }
        DbColDesc dbdesc = unvs.getSQLType(strQueryName,
                                           attributeName);
        descs[i] = new JRColDesc(attributeName,
                                 dbdesc.getSqlType(),
                                 dbdesc.getPrecision(),
                                 dbdesc.getScale(),
                                 dbdesc.getNullable());
      }
      return descs;
    }
    return null;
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
   * Overrides the parent method to check that every field belongs to the UDS
   * @throws CannotFindEntity if can not find the entity
   * @throws CannotFindFrmlRefFld if can not refer to the formula with the field
   * @throws FormulaHasGrammarError if the formula has grammar error
   * @throws FldNotFoundInQuery if the field can not find in the UDS
   */
  protected void initMappingFields() throws CannotFindEntity,
      CannotFindFrmlRefFld, FormulaHasGrammarError, FldNotFoundInQuery {
    super.initMappingFields();

    Enumeration ens = htDbFields.keys();
    while (ens.hasMoreElements()) {
      Object o = ens.nextElement();
      JetUDBField field = (JetUDBField) htDbFields.get(o);
      if (! (field instanceof JetUUDSField)) {
        throw new FldNotFoundInQuery(strQueryName,
                                     (String) o);
      }
      if ( ( (JetUUDSField) field).getUDS() != uUDS) {
        throw new FldNotFoundInQuery(strQueryName,
                                     (String) o);
      }
    }
  }

  /**
   * Overrides the parent method. The prepareBuffers() function set some query
   * buffers to better handle the result set. These buffers are used to map the
   * JetUniverse fields to database columns.
   */
  protected void prepareBuffers() {

    // Skipped until initQuery has loaded a source class; only the formulas are refreshed then.
    if (userDataSource != null || oldUserDataSource != null) {
      int nTmpCount = uUDS.getFields().size();
      int nCount = 1;
      vecDbFields = new Vector(htDbFields.size() + 1);
      aiDbFieldsBackIndex = new int[nTmpCount + 1];
      for (int i = 1; i < nTmpCount + 1; i++) {
        aiDbFieldsBackIndex[i] = -1;
      }
      Enumeration ens = htDbFields.keys();
      while (ens.hasMoreElements()) {
        Object o = ens.nextElement();
        JetUUDSField field = (JetUUDSField) ( (JetUDBField) htDbFields.
                                             get(o));
        int nIdx = field.getColIndex();
        vecDbFields.addElement(o);
        // Maps the data-source column index to the 1-based position in vecDbFields, with -1
        // meaning not selected.
        aiDbFieldsBackIndex[nIdx] = nCount;
        nCount++;
      }

    }

    vecFormulas = fmlsContainer.getFormulas();
  }

  /**
   * Puts the parameters to the user data source.
   *
   * @throws JRUserDataSourceException when error,include some message
   * @throws LoadUserDataSourceException while load user's package failed
   * @throws JRResultSetException on result set error
   */
  protected void createDbQuery() throws JRUserDataSourceException,
      LoadUserDataSourceException, JRResultSetException {

    putParameterToDataSource();

  }

  /**
   * Loads the user defined data source class, passes the engine instance
   * information to a JRUserInstanceDataSource and buffers the parameters.
   * @see jet.datasource.JRUserInstanceDataSource
   * @see jet.bean.EngSInfo
   * @throws LoadUserDataSourceException when the user's class load failed
   */
  protected void initQuery() throws LoadUserDataSourceException {
    String className = uUDS.getUDSClassName();
    try {
      // Needs a public no-argument constructor. A class that is neither kind of source leaves both
      // fields null without an error.
      Class cls = Class.forName(className);
      Object o = cls.newInstance();
      if (o instanceof JRUserDataSource) {
        userDataSource = (JRUserDataSource) o;
        bOldUDS = false;
        if (userDataSource instanceof JRUserInstanceDataSource) {
          ( (JRUserInstanceDataSource) userDataSource).setInstance(engsinfo);
        }
      }
      else if (o instanceof JRResultSet) {
        oldUserDataSource = (JRResultSet) o;
        bOldUDS = true;
      }
    }
    catch (ClassNotFoundException e) {
      throw new LoadUserDataSourceException(1, className);
    }
    catch (InstantiationException e) {
      throw new LoadUserDataSourceException(2, className);
    }
    catch (IllegalAccessException e) {
      throw new LoadUserDataSourceException(3, className);
    }
    try {
      // Parameters are buffered only after the class is known, because the enhanced path asks the
      // source for the parameter names.
      putParamInUDSToBuf();
    }
    catch (JRUserDataSourceException ex) {
      throw new LoadUserDataSourceException(3,
                                            "Can not load the parameter to a Properties object.");
    }

  }

  /**
   * Return true, if the query has local expression
   *
   * @return boolean
   */
  public boolean haveLocalWhere() {
    return ! (localLinks.isEmpty());
  }

  /**
   * Set the user defined data source's engine instance information
   */
  public void setInstance(EngSInfo info) {
    engsinfo = info;
  }

}
