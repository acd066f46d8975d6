/*
 * Builds and maintains the database query for one universe query that is described by a psql query
 * object. setQuery takes a copy of that psql object, and createDbQuery maps each requested field
 * onto a table link or a computed column, then builds a DbQuery. The DbQuery's where clause joins
 * the query's own where, with parameters resolved from paramsBuff, to conditions from sub-report
 * links, in both a resolved and a raw form. Unions are appended as SQL text. When a statement
 * creator is enabled it supplies the whole SQL text instead, and when only a name analyser is
 * enabled it supplies table and column mappings. The tables fakeTables and dbTables share their
 * keys, and prepareBuffers reads what createDbQuery stored in them, so the link setters rebuild
 * nothing until dbQuery exists.
 */
package jet.universe.engine;

import guitools.toolkit.JDebug;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbColumnLink;
import jet.connect.DbCompCol;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbQuery;
import jet.connect.DbTableLink;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.datasource.JRColDesc;
import jet.datasource.LoadUserDataSourceException;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.report.JetRptSubLink;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUDBField;
import jet.universe.JetUField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.JetUWhereFormula;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.universe.psql.JoinsImpl;
import jet.universe.psql.QueryInfoBuilder;
import jet.universe.psql.RptPsqlQuery;
import jet.util.DbValueComparer;

import toolkit.db.PsqlJoin;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;
import toolkit.db.api.ParameterInfo;
import toolkit.db.api.QueryInfo;
import toolkit.db.api.SQLMapInfo;
import toolkit.db.api.SQLNameAnalyser;
import toolkit.db.api.SQLStmtCreator;
import toolkit.db.gui.JdbcDatabase;

public class UPsqlQueryEngine extends UQueryEngine
{
    /**
     * The universe query looked up by name in setQuery; its flags choose between the statement
     * creator, the name analyser and the plain path.
     */
    protected JetUQuery uQuery;
    /**
     * This engine's own psql object, taken through getCopy in setQuery; replaced-where and
     * parameter resolution are applied to it.
     */
    protected RptPsqlQuery psqlQuery;
    /**
     * Where formula of the query, or null; when set it counts as a local where and is registered
     * in the formula buffers.
     */
    protected JetUWhereFormula fmlWhere;
    /**
     * Field layout per table under the same key as dbTables (qualifier + owner + correlated name);
     * prepareBuffers reads which columns are select-only and which are where-only.
     */
    protected Hashtable fakeTables = null;
    /**
     * DbTableLink per table, keyed as in fakeTables; each link collects the columns it must fetch.
     */
    protected Hashtable dbTables = null;
    /**
     * DbCompCol per computed field, keyed by the same field key held in CompCols.
     */
    protected Hashtable dbCompCols = null;
    /**
     * Computed fields in the order they were met, each flagged as select or local-where; that
     * order fixes their slots after all table columns.
     */
    protected Vector CompCols = null;
    //  parameter name & type set
    protected Hashtable htPsqlParamPair;
    /**
     * Query where with parameters resolved, as given by psqlQuery; setWhereClause combines it with
     * strSubLinkWhere.
     */
    protected String strPSQLQueryWhere = null;
    /**
     * Conditions from server-side sub links, joined with " and ", or empty.
     */
    protected String strSubLinkWhere = null;
    /**
     * Raw form of the query where, as given by getRawWhereClauseString; setRawWhereClause combines
     * it with strRawSubLinkWhere.
     */
    protected String strRawPSQLQueryWhere = null;
    /**
     * Raw sub-link conditions with "@" before each main-report column, or empty.
     */
    protected String strRawSubLinkWhere = null;
    /**
     * Table and column mappings filled by the name analyser; stays null unless the analyser path
     * is taken in initialize.
     */
    private SQLMapInfo sqlMapInfo = null;
    /**
     * Input for the statement creator, built once on first use and reused after that.
     */
    private QueryInfo queryInfo = null;
    private SQLStmtCreator sqlStmtCreator = null;

    /**
     * Passes all arguments to the base engine; setup of this class happens later, through setQuery
     * and initialize.
     */
    public UPsqlQueryEngine(JetUUniverse universe, String queryName, Vector firstVector, Vector secondVector, Vector thirdVector, boolean flag)
            throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere, FormulaRingException, ParseFormulaFailedException, QueryWhereFormulaGrammarError,
            FldNotFoundInQuery, SubLinkError
    {
        super(universe, queryName, firstVector, secondVector, thirdVector, flag);
    }

    /**
     * Same as the other constructor, with one more vector passed to the base engine.
     */
    public UPsqlQueryEngine(JetUUniverse universe, String queryName, Vector firstVector, Vector secondVector, Vector thirdVector, Vector fourthVector, boolean flag)
            throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere, FormulaRingException, ParseFormulaFailedException, QueryWhereFormulaGrammarError,
            FldNotFoundInQuery, SubLinkError
    {
        super(universe, queryName, firstVector, secondVector, thirdVector, fourthVector, flag);
    }

    /**
     * Adds the query's where formula to the local-where formula set after the base formulas, so
     * its fields are handled as local-where fields.
     */
    protected void putFormulasInLocalWhereToBuffer() throws FormulaHasGrammarError, QueryWhereFormulaGrammarError
    {
        super.putFormulasInLocalWhereToBuffer();
        if (this.fmlWhere != null)
        {
            // A formula that did not parse fails the whole query; the error carries the query's
            // name, not the formula's.
            if (!this.fmlWhere.isParsedOK())
                throw new QueryWhereFormulaGrammarError(this.uQuery.getResourceName());
            this.fmlsInLocalWhere.putFormula(this.fmlWhere.getResourceName(), this.fmlWhere);
        }
    }

    /**
     * Registers the parameters of the creator or analyser, builds mapping info when only the
     * analyser is active, then runs the base initialization.
     */
    public void initialize() throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere, FormulaRingException, ParseFormulaFailedException, QueryWhereFormulaGrammarError,
            FldNotFoundInQuery, SubLinkError, LoadUserDataSourceException
    {
        initSQLStmtCreatorOrSQLNameAnalyserParams();
        // The statement creator takes precedence: mapping info is built only when the creator is
        // off and the analyser is on.
        if ((!this.uQuery.enableSQLStmtCreator.get()) && (this.uQuery.enableSQLNameAnalyser.get()))
        {
            initSQLMapInfo();
            this.psqlQuery.setSQLMapInfo(this.sqlMapInfo);
        }
        // Runs after the mapping info is attached to psqlQuery, so the base initialization sees
        // psqlQuery with the map in place.
        super.initialize();
    }

    void PrintInput()
    {
    }

    void PrintInitialized()
    {
    }

    /**
     * Fills the parameter table returned by psqlQuery with the ParamDesc of each parameter, looked
     * up in paramsBuff by its upper-case resource name.
     */
    protected void putParamToPsqlBuf()
    {
        this.htPsqlParamPair = this.psqlQuery.getParameterValuePairs();
        Enumeration keys = this.htPsqlParamPair.keys();
        while (keys.hasMoreElements())
        {
            JetUResourceEntity parameter = (JetUParameter) keys.nextElement();
            // Only values are replaced and no keys are added, so the enumeration of the same table
            // stays valid.
            ParamDesc paramDesc = (ParamDesc) this.paramsBuff.get(parameter.getResourceNameInUpperCase());
            this.htPsqlParamPair.put(parameter, paramDesc);
        }
    }

    /**
     * Looks up the universe query and keeps a separate psql object, so later where rewriting
     * changes only this engine's copy.
     */
    protected void setQuery(String queryName)
    {
        super.setQuery(queryName);
        this.uQuery = this.unvs.GetQueryByResourceName(queryName);
        this.psqlQuery = this.uQuery.getPsqlQuery().getCopy();
        this.fmlWhere = this.uQuery.getWhereFormula();
    }

    /**
     * Gives the report formula behind the query's where formula, or null when the query has none.
     */
    public JetRptFormula getRptFormulaWhere()
    {
        if (this.fmlWhere != null)
            return this.fmlWhere.getRptFormula();
        return null;
    }

    /**
     * Resolves parameters into psqlQuery and stores both forms of its where clause; paramsBuff
     * must hold the current values first.
     */
    protected void setPSQLQueryWhere()
    {
        putParamToPsqlBuf();
        // Uses the ParamDesc objects that putParamToPsqlBuf just placed in the parameter table.
        this.psqlQuery.resolveFormulaWhere(this.paramsBuff);
        this.psqlQuery.prepareWhereClauseString(false);
        this.strPSQLQueryWhere = this.psqlQuery.getWhereClauseString(false);
        this.strRawPSQLQueryWhere = this.psqlQuery.getRawWhereClauseString(false, true);
    }

    public String getFormulaWhere()
    {
        if (this.fmlWhere != null)
            return this.fmlWhere.getResourceName();
        return null;
    }

    public RptPsqlQuery getPsqlQuery()
    {
        return this.psqlQuery;
    }

    /**
     * Returns the names of the fetched columns in slot order; slot 0 of getColDescs is unused, so
     * 3 columns give a descriptor array of length 4 and a name array of length 3.
     */
    public String[] getSelectColNames()
    {
        JRColDesc[] colDescs = getColDescs();
        if (colDescs != null)
        {
            String[] colNames = new String[colDescs.length - 1];
            for (int i = 1; i < colDescs.length; i++)
                colNames[(i - 1)] = colDescs[i].getColName();
            return colNames;
        }
        return null;
    }

    public String getInnerJoinCnd()
    {
        return this.psqlQuery.getInnerJoinCnd();
    }

    public String getWhereCnd()
    {
        return this.psqlQuery.getWhereCnd();
    }

    /**
     * Rebuilds the sub-link where only when the new and old vectors differ in nullness or size;
     * two vectors of equal size are treated as unchanged.
     */
    public void setSubLinks(Vector links)
    {
        if (((this.subLinks == null) || (links == null) || (this.subLinks.size() != links.size())) && ((this.subLinks != null) || (links != null)))
        {
            super.setSubLinks(links);
            // Before the database query exists, only the links are stored; createDbQuery applies
            // them later.
            if (this.dbQuery == null)
                return;
            // Buffers are rebuilt first, then the sub-link conditions, then the combined where,
            // because setWhereClause reads strSubLinkWhere.
            prepareBuffers();
            setServerSubLink();
            setWhereClause();
        }
    }

    /**
     * Applies report sub links in raw form; unlike setSubLinks it runs on every call.
     */
    public void setRptSubLinks(Vector links)
    {
        super.setRptSubLinks(links);
        if (this.dbQuery == null)
            return;
        setRawServerSubLink();
        setRawWhereClause();
    }

    /**
     * Creates the statement creator and its QueryInfo on demand; QueryInfo is built from this
     * engine's state at the first call only.
     */
    private void initSQLStmtCreatorQueryInfo()
    {
        if (this.sqlStmtCreator == null)
            this.sqlStmtCreator = this.unvs.createSQLStmtCreator();
        if ((this.sqlStmtCreator != null) && (this.queryInfo == null))
            this.queryInfo = QueryInfoBuilder.buildQueryInfo(this);
    }

    /**
     * After the base mapping, every database field must be a query field or a plain field; any
     * other type makes the query fail with FldNotFoundInQuery, naming the field's key.
     */
    protected void initMappingFields() throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError, FldNotFoundInQuery
    {
        super.initMappingFields();
        Enumeration keys = this.htDbFields.keys();
        Object key;
        while (keys.hasMoreElements())
        {
            key = keys.nextElement();
            JetUDBField field = (JetUDBField) this.htDbFields.get(key);
            if ((field instanceof JetUQueryField) || (field instanceof JetUField))
                continue;
            throw new FldNotFoundInQuery(this.strQueryName, (String) key);
        }
    }

    void PrintOutPut()
    {
    }

    /**
     * Drops references to the psql object, formulas and table layouts after the base cleanup; the
     * engine cannot build queries again without a new setQuery.
     */
    public void clearMem()
    {
        super.clearMem();
        this.uQuery = null;
        this.psqlQuery = null;
        this.fmlWhere = null;
        if (this.htDbFieldsInLocalWhere != null)
            this.htDbFieldsInLocalWhere.clear();
        this.htDbFieldsInLocalWhere = null;
        this.fmlsInLocalWhere = null;
        if (this.vecFormulasInLocalWhere != null)
            this.vecFormulasInLocalWhere.clear();
        this.vecFormulasInLocalWhere = null;
        this.fakeTables = null;
        this.dbTables = null;
        this.dbCompCols = null;
        this.CompCols = null;
    }

    /**
     * Puts the replaced where portion into psqlQuery and forces a reparse, then registers every
     * parameter the psql query uses.
     */
    protected void initQuery()
    {
        this.psqlQuery.setReplacedWhere(this.strWherePortion);
        this.psqlQuery.setReparse();
        this.psqlQuery.prepareWhereClauseString(false);
        putParamInPsqlToBuf();
    }

    /**
     * Builds strSubLinkWhere as "column operator value" terms joined by " and ", one per server
     * link whose column is a database field of this query.
     */
    protected void setServerSubLink()
    {
        int count = this.serverLinks.size();
        boolean first = true;
        this.strSubLinkWhere = "";
        for (int j = 0; j < count; j++)
        {
            DbValueComparer comparer = (DbValueComparer) this.serverLinks.elementAt(j);
            String columnName = comparer.columnName;
            Object resource = this.unvs.getResourceByName(this.strQueryName, columnName);
            // Links on columns that are not database fields, such as formulas, add no term.
            if (!(resource instanceof JetUDBField))
                continue;
            columnName = getQaulifiedName(columnName);
            // " and " is written only before the second and later terms, so one link yields a bare
            // condition.
            if (!first)
                this.strSubLinkWhere = this.strSubLinkWhere.concat(" and ");
            else
                first = false;
            // The column name is qualified through getQaulifiedName, and the value is turned into
            // SQL text by getDbValueString.
            this.strSubLinkWhere = this.strSubLinkWhere.concat(columnName + comparer.getOperString() + getDbValueString(this.psqlQuery, comparer.value));
        }
    }

    /**
     * Merges the raw query where and raw sub-link where in the same way as setWhereClause, then
     * hands the result to dbQuery as its raw where.
     */
    protected void setRawWhereClause()
    {
        String where = null;
        if (this.strRawPSQLQueryWhere != null)
            where = this.strRawPSQLQueryWhere;
        if ((this.strRawSubLinkWhere != null) && (!this.strRawSubLinkWhere.equals("")))
            if ((this.strRawPSQLQueryWhere != null) && (!this.strRawPSQLQueryWhere.equals("")))
                where = where + " and (" + this.strRawSubLinkWhere + ")";
            else
                where = this.strRawSubLinkWhere;
        this.dbQuery.setRawWhereClause(where);
    }

    /**
     * With query where "A>1" and sub-link "B=2" the result is "A>1 and (B=2)"; with an empty query
     * where it is "B=2"; with no sub-link it is the query where, which may be null.
     */
    protected void setWhereClause()
    {
        String where = null;
        if (this.strPSQLQueryWhere != null)
            where = this.strPSQLQueryWhere;
        // The brackets keep an "or" inside the sub-link terms from binding to the query where.
        if ((this.strSubLinkWhere != null) && (!this.strSubLinkWhere.equals("")))
            if ((this.strPSQLQueryWhere != null) && (!this.strPSQLQueryWhere.equals("")))
                where = where + " and (" + this.strSubLinkWhere + ")";
            else
                where = this.strSubLinkWhere;
        this.dbQuery.setWhereClause(where);
    }

    /**
     * Passes the user's JDBC support info to psqlQuery when both exist; otherwise psqlQuery keeps
     * what it has.
     */
    protected void setUserSupportInfoRptPsql()
    {
        JetUJdbcSupportInfo userSupportInfo = getUserSupportInfo();
        if ((this.psqlQuery != null) && (userSupportInfo != null))
            this.psqlQuery.setUserSupportInfo(userSupportInfo);
    }

    /**
     * Registers the creator's parameters when the creator is enabled, or else the analyser's
     * parameters when the analyser is enabled; null entries are skipped.
     */
    private void initSQLStmtCreatorOrSQLNameAnalyserParams()
    {
        int i;
        if (this.uQuery.enableSQLStmtCreator.get())
        {
            JetUParameter[] params = this.unvs.getSQLStmtCreatorParams();
            if (params != null)
            {
                for (i = 0; i < params.length; i++)
                    if (params[i] != null)
                        putParameter(params[i].getResourceNameInUpperCase(), params[i]);
                return;
            }
        }
        else if (this.uQuery.enableSQLNameAnalyser.get())
        {
            // Reached only when the statement creator is disabled, so the two parameter sets are
            // never both registered.
            JetUParameter[] params = this.unvs.getSQLNameAnalyserParams();
            if (params != null)
            {
                for (i = 0; i < params.length; i++)
                    if (params[i] != null)
                        putParameter(params[i].getResourceNameInUpperCase(), params[i]);
                return;
            }
        }
    }

    /**
     * With the statement creator enabled, replaces the query's SQL with the creator's statement
     * and marks it user-created; if no creator or QueryInfo can be made, the built query stays as
     * it is.
     */
    protected void setUserDefinedSqlString()
    {
        if (this.uQuery.enableSQLStmtCreator.get())
        {
            initSQLStmtCreatorQueryInfo();
            if (this.queryInfo != null)
            {
                String sqlStmt = this.sqlStmtCreator.getSQLStmt(this.queryInfo);
                this.dbQuery.setSqlStatement(sqlStmt);
                this.dbQuery.setUserCreatedQuery(true);
            }
        }
    }

    /**
     * Turns a value into SQL literal text: character values go through convertStringString, and
     * date and time values are formatted with the connection's date, time or timestamp pattern,
     * then passed through convertDateString.
     */
    public String getDbValueString(RptPsqlQuery query, DbValue value)
    {
        String result = value.toString();
        // Any other value, such as a number, keeps its toString form.
        if ((value instanceof DbChar))
            result = RptPsqlQuery.convertStringString(result);
        else if ((value instanceof DbDateTime))
        {
            if ((value instanceof DbDate))
                result = ((DbDateTime) value).toFormatString(this.jCnnt.getDateFormat());
            else if ((value instanceof DbTime))
                result = ((DbDateTime) value).toFormatString(this.jCnnt.getTimeFormat());
            else if ((value instanceof DbTimestamp))
                result = ((DbDateTime) value).toFormatString(this.jCnnt.getTimestampFormat());
            // Runs for every DbDateTime; one that is none of the three subtypes is passed through
            // with its toString text.
            result = RptPsqlQuery.convertDateString(result, this.unvs, this.jCnnt, query.getSupportInfo());
        }
        return result;
    }

    /**
     * Applies new sub-link values, either by regenerating the creator's statement or by rebuilding
     * only the where parts whose link lists are non-empty.
     */
    public void updateSubLink(Vector links)
    {
        // The creator path needs a creator made earlier; the base update is then skipped entirely.
        if ((this.uQuery.enableSQLStmtCreator.get()) && (this.sqlStmtCreator != null))
        {
            initSQLStmtCreatorQueryInfo();
            QueryInfoBuilder.updateSubLinks(this.queryInfo, links);
            String sqlStmt = this.sqlStmtCreator.getSQLStmt(this.queryInfo);
            this.dbQuery.setSqlStatement(sqlStmt);
            this.dbQuery.setUserCreatedQuery(true);
            return;
        }
        super.updateSubLink(links);
        if (this.dbQuery == null)
            return;
        // Server links change the sub-link where; parameter links change parameter values, so the
        // query where is resolved again.
        if (!this.serverLinks.isEmpty())
            setServerSubLink();
        if (!this.paramLinks.isEmpty())
            setPSQLQueryWhere();
        // The combined where is rebuilt only when one of its parts may have changed.
        if ((!this.serverLinks.isEmpty()) || (!this.paramLinks.isEmpty()))
            setWhereClause();
    }

    /**
     * All fields of the universe query form the full column set.
     */
    protected Vector getTotalCols()
    {
        return this.uQuery.getFields();
    }

    /**
     * Describes the fetched columns in slot order from 1 to n; slot 0 stays null. Each slot maps
     * back to vecDbFields or, when its back index is -1, to vecDbFieldsInLocalWhere.
     */
    public JRColDesc[] getColDescs()
    {
        int i = 0;
        if (this.vecDbFields != null)
            i += this.vecDbFields.size();
        if (haveLocalWhere())
            i += this.vecDbFieldsInLocalWhere.size();
        if (i > 0)
        {
            // One spare slot because back indexes and slots start at 1.
            JRColDesc[] colDescs = new JRColDesc[i + 1];
            for (int j = 1; j <= i; j++)
            {
                String colName;
                // With columns A (select), W (where only), C (select), aiDbFieldsBackIndex is
                // {_,1,-1,2}, so slot 2 reads vecDbFieldsInLocalWhere at its back index 1, giving
                // W.
                if (this.aiDbFieldsBackIndex[j] != -1)
                    colName = (String) this.vecDbFields.elementAt(this.aiDbFieldsBackIndex[j] - 1);
                else
                    colName = (String) this.vecDbFieldsInLocalWhere.elementAt(this.aiDbFieldsInLocalWhereBackIndex[j] - 1);
                DbColDesc colDesc = this.unvs.getSQLType(this.strQueryName, colName);
                colDescs[j] = new JRColDesc(colName, colDesc.getSqlType(), colDesc.getPrecision(), colDesc.getScale(), colDesc.getNullable());
            }
            return colDescs;
        }
        return null;
    }

    /**
     * Numbers the fetched columns and records for each slot its position in the select list or in
     * the local-where list, then lets the base class finish and registers the where formula.
     */
    protected void prepareBuffers()
    {
        int i;
        // Without unions, slots follow the table layouts from createDbQuery; with unions they
        // follow the select columns of psqlQuery.
        if ((this.dbQuery != null) && (!this.psqlQuery.hasUnion()))
        {
            i = 0;
            Enumeration tableKeys;
            for (tableKeys = this.dbTables.keys(); tableKeys.hasMoreElements();)
            {
                Object tableKey = tableKeys.nextElement();
                // The total counts every column of every table plus every computed column, both
                // select and where-only.
                i += ((UFakeTable) this.fakeTables.get(tableKey)).cols.size();
            }
            if (this.CompCols != null)
                i += this.CompCols.size();
            this.vecDbFields = new Vector(this.htDbFields.size() + 1);
            // Slots with no select column keep -1, which getColDescs reads as "look in the
            // local-where list".
            this.aiDbFieldsBackIndex = new int[i + 1];
            int j;
            for (j = 1; j < i + 1; j++)
                this.aiDbFieldsBackIndex[j] = -1;
            if (this.htDbFieldsInLocalWhere != null)
            {
                this.vecDbFieldsInLocalWhere = new Vector(this.htDbFieldsInLocalWhere.size() + 1);
                this.aiDbFieldsInLocalWhereBackIndex = new int[i + 1];
                for (j = 1; j < i + 1; j++)
                    this.aiDbFieldsInLocalWhereBackIndex[j] = -1;
            }
            Object tableKey;
            int colIndex = 1;
            int dbFieldIndex = 1;
            int localWhereIndex = 1;
            // Tables are walked in dbTables key order, the same order as the count above, so
            // colIndex and the totals line up.
            for (tableKeys = this.dbTables.keys(); tableKeys.hasMoreElements();)
            {
                tableKey = tableKeys.nextElement();
                Vector cols = ((UFakeTable) this.fakeTables.get(tableKey)).cols;
                int colCount = cols.size();
                for (int c = 0; c < colCount; c++)
                {
                    UFakeColumn column = (UFakeColumn) cols.elementAt(c);
                    // A column is either a select column or a where-only column; a where-only
                    // column is listed only when local-where fields exist.
                    if (!column.isFldInWhere)
                    {
                        this.vecDbFields.addElement(column.name);
                        this.aiDbFieldsBackIndex[colIndex] = dbFieldIndex;
                        dbFieldIndex++;
                    }
                    else if (this.htDbFieldsInLocalWhere != null)
                    {
                        this.vecDbFieldsInLocalWhere.addElement(column.name);
                        this.aiDbFieldsInLocalWhereBackIndex[colIndex] = localWhereIndex;
                        localWhereIndex++;
                    }
                    colIndex++;
                }
            }
            // Computed columns take the slots after all table columns, in CompCols order.
            if (this.CompCols != null)
            {
                i = this.CompCols.size();
                for (j = 0; j < i; j++)
                {
                    UFakeColumn column = (UFakeColumn) this.CompCols.elementAt(j);
                    if (column.isFldInWhere)
                    {
                        if (this.htDbFieldsInLocalWhere != null)
                        {
                            this.vecDbFieldsInLocalWhere.addElement(column.name);
                            this.aiDbFieldsInLocalWhereBackIndex[colIndex] = localWhereIndex;
                            localWhereIndex++;
                        }
                    }
                    else
                    {
                        this.vecDbFields.addElement(column.name);
                        this.aiDbFieldsBackIndex[colIndex] = dbFieldIndex;
                        dbFieldIndex++;
                    }
                    colIndex++;
                }
            }
        }
        else if (this.dbQuery != null)
        {
            // Each select column's upper-cased mapping name is listed in select order.
            Vector selCols = this.psqlQuery.vSelCols;
            i = selCols.size();
            this.vecDbFields = new Vector(i + 1);
            this.aiDbFieldsBackIndex = new int[i + 1];
            int j;
            for (j = 0; j < i; j++)
            {
                this.vecDbFields.addElement(((PsqlSelColumn) selCols.elementAt(j)).getMappingName().toUpperCase());
                this.aiDbFieldsBackIndex[j] = j;
            }
            this.aiDbFieldsBackIndex[i] = j;
        }
        // Runs after the index arrays are filled, so the base class works on the new layout.
        super.prepareBuffers();
        if (this.fmlWhere != null)
            this.fmlsContainer.setFormulaWhere(this.fmlWhere.getResourceName(), this.fmlWhere);
    }

    /**
     * Builds the DbQuery from psqlQuery: table links with the fields each must fetch, computed
     * columns, outer and self joins, both where clauses, the where filter, the join info and any
     * unions. Does nothing when there are neither select fields nor local-where fields.
     */
    protected void createDbQuery()
            throws FldNotFoundInQuery
    {
        JetUJdbcSupportInfo supportInfo = getSupportInfo();
        String extraNameChar = supportInfo.getExtraNameChar();
        String quoteChar = supportInfo.getQuoteChar();
        String extraKeywords = supportInfo.getExtraKeywords();
        // The support info is read first, but with no fields at all dbQuery is not created.
        if ((this.htDbFields.isEmpty()) && ((this.htDbFieldsInLocalWhere == null) || (this.htDbFieldsInLocalWhere.isEmpty())))
            return;
        Vector tables = this.psqlQuery.getPsqlTablesVector();
        int tableCount = tables.size();
        this.fakeTables = new Hashtable();
        this.dbTables = new Hashtable();
        Hashtable tableQlfs = new Hashtable();
        for (int j = 0; j < tableCount; j++)
        {
            PsqlTable table = (PsqlTable) tables.elementAt(j);
            String tableName = table.getName();
            String nameCorr = table.getNameCorr();
            DbTableLink tableLink = new DbTableLink(table.getQualifier(), table.getOwner(), tableName, table.getCorrelationName(), table.getMappingName(), extraNameChar, quoteChar, extraKeywords);
            // The key is qualifier + owner + correlated name. Field lookups below try qlf + alias,
            // where a catalog field takes the qualifier and owner of the query's table of its name.
            String tableKey = table.getQualifier() + table.getOwner() + nameCorr;
            this.dbTables.put(tableKey, tableLink);
            this.fakeTables.put(tableKey, new UFakeTable(tableName));
            tableQlfs.put(tableName, table.getQualifier() + table.getOwner());
        }
        // The object driver fetches only these columns and makes the joins from them, so the join
        // columns are fetched too.
        if (isMirevoOOJDBCDriver())
            for (Enumeration joinEnum = this.psqlQuery.getPsqlJoinsVector().elements(); joinEnum.hasMoreElements();)
            {
                PsqlJoin join = (PsqlJoin) joinEnum.nextElement();
                this.htDbFields.put(join.getColumnFrom().getMappingName().toUpperCase(), this.unvs.getResourceByName(this.strQueryName, join.getColumnFrom().getMappingName()));
                this.htDbFields.put(join.getColumnTo().getMappingName().toUpperCase(), this.unvs.getResourceByName(this.strQueryName, join.getColumnTo().getMappingName()));
            }
        // Each field goes either to the computed-column lists or to the table link and layout of
        // its table, marked as a select column.
        Enumeration keys = this.htDbFields.keys();
        while (keys.hasMoreElements())
        {
            Object key = keys.nextElement();
            JetUDBField field = (JetUDBField) this.htDbFields.get(key);
            String fldName = field.getFldName();
            // The computed-column containers are created on the first computed field and shared
            // with the local-where loop below.
            if ((field instanceof JetUCompColQueryField))
            {
                if ((this.dbCompCols == null) || (this.CompCols == null))
                {
                    this.dbCompCols = new Hashtable();
                    this.CompCols = new Vector();
                }
                DbCompCol compCol = new DbCompCol(fldName, ((JetUCompColQueryField) field).getExpression());
                this.dbCompCols.put(key, compCol);
                this.CompCols.addElement(new UFakeColumn((String) key, false));
            }
            else
            {
                String qlf = "";
                String tableAlias;
                // A query field carries its own alias and qualifier; any other field uses its
                // table name and takes the qualifier and owner stored for that name in tableQlfs.
                if ((field instanceof JetUFldQueryField))
                {
                    tableAlias = ((JetUFldQueryField) field).getTableAlias();
                    qlf = ((JetUFldQueryField) field).getQlf();
                }
                else
                {
                    tableAlias = field.getTableName();
                    qlf = (String) tableQlfs.get(tableAlias);
                }
                // Falls back to the bare alias when qualifier plus alias matches no table; a field
                // that matches neither is left out of every table link.
                DbTableLink tableLink = (DbTableLink) this.dbTables.get(qlf + tableAlias);
                if (tableLink == null)
                    tableLink = (DbTableLink) this.dbTables.get(tableAlias);
                if (tableLink != null)
                    tableLink.appendColumn(new DbColumnLink((String) key, fldName));
                if ((UFakeTable) this.fakeTables.get(qlf + tableAlias) != null)
                    ((UFakeTable) this.fakeTables.get(qlf + tableAlias)).appendColumn((String) key, false);
            }
        }
        // Local-where fields are placed the same way but flagged true, so prepareBuffers puts them
        // in the local-where list.
        if (this.htDbFieldsInLocalWhere != null)
        {
            keys = this.htDbFieldsInLocalWhere.keys();
            while (keys.hasMoreElements())
            {
                Object key = keys.nextElement();
                JetUDBField field = (JetUDBField) this.htDbFieldsInLocalWhere.get(key);
                String fldName = field.getFldName();
                if ((field instanceof JetUCompColQueryField))
                {
                    if ((this.dbCompCols == null) || (this.CompCols == null))
                    {
                        this.dbCompCols = new Hashtable();
                        this.CompCols = new Vector();
                    }
                    DbCompCol compCol = new DbCompCol(fldName, ((JetUCompColQueryField) field).getExpression());
                    this.dbCompCols.put(key, compCol);
                    this.CompCols.addElement(new UFakeColumn((String) key, true));
                }
                else
                {
                    String qlf = "";
                    String tableAlias;
                    if ((field instanceof JetUFldQueryField))
                    {
                        tableAlias = ((JetUFldQueryField) field).getTableAlias();
                        qlf = ((JetUFldQueryField) field).getQlf();
                    }
                    else
                    {
                        tableAlias = field.getTableName();
                        qlf = (String) tableQlfs.get(tableAlias);
                    }
                    DbTableLink tableLink = (DbTableLink) this.dbTables.get(qlf + tableAlias);
                    if (tableLink == null)
                        tableLink = (DbTableLink) this.dbTables.get(tableAlias);
                    if (tableLink != null)
                        tableLink.appendColumn(new DbColumnLink((String) key, fldName));
                    UFakeTable fakeTable = (UFakeTable) this.fakeTables.get(qlf + tableAlias);
                    if (fakeTable != null)
                        fakeTable.appendColumn((String) key, true);
                }
            }
        }
        // The database connection takes the query's transaction isolation and read-only settings.
        Object database = createJdbcDatabase(this.uQuery.getTransactionIsolation(), this.uQuery.getReadOnly());
        this.dbQuery = new DbQuery((JdbcDatabase) database, extraNameChar, quoteChar, extraKeywords);
        this.dbQuery.setQuery(this.uQuery);
        this.dbQuery.setQlfOpt(this.jCnnt.getQualifiedNamePattern());
        this.dbQuery.setDistinct(this.psqlQuery.isDistinct());
        this.dbQuery.setSQLMapInfo(this.sqlMapInfo);
        // The query where is resolved before the where clauses are combined below.
        setPSQLQueryWhere();
        Enumeration tableKeys = this.dbTables.keys();
        while (tableKeys.hasMoreElements())
        {
            Object tableKey = tableKeys.nextElement();
            this.dbQuery.appendTable((DbTableLink) this.dbTables.get(tableKey));
        }
        // Computed columns are added in CompCols order, each expression rewritten through
        // resolveMappingNames.
        if ((this.CompCols != null) && (this.dbCompCols != null))
            for (Enumeration compColEnum = this.CompCols.elements(); compColEnum.hasMoreElements();)
            {
                DbCompCol compCol = (DbCompCol) this.dbCompCols.get(((UFakeColumn) compColEnum.nextElement()).name);
                this.dbQuery.appendComputedColumn(compCol);
                compCol.setExpression(this.psqlQuery.resolveMappingNames(compCol.getExpression()));
            }
        Vector joins = this.psqlQuery.getPsqlJoinsVector();
        int joinCount = joins.size();
        JoinsImpl joinsImpl = new JoinsImpl();
        joinsImpl.setDbQuery(this.dbQuery);
        joinsImpl.setSupportInfo(extraNameChar, quoteChar, extraKeywords);
        joinsImpl.setSQLMapInfo(this.sqlMapInfo);
        this.dbQuery.setJoinsIntf(joinsImpl);
        for (int m = 0; m < joinCount; m++)
        {
            PsqlJoin join = (PsqlJoin) joins.elementAt(m);
            // Only outer and self joins are added to JoinsImpl.
            if ((!join.isOuterJoin()) && (!join.isSelfJoin()))
                continue;
            joinsImpl.addPsqlJoin(join);
        }
        this.dbQuery.setObjParams(this.psqlQuery.getObjDrvParams());
        // Server sub-link conditions are built only when server links exist; setWhereClause then
        // merges whatever strSubLinkWhere holds.
        if (!this.serverLinks.isEmpty())
            setServerSubLink();
        if ((this.rptServerLinks != null) && (!this.rptServerLinks.isEmpty()))
            setRawServerSubLink();
        setWhereClause();
        setRawWhereClause();
        // Clears the replaced where once both where clauses have been taken from psqlQuery.
        this.psqlQuery.setReplacedWhere(null);
        this.dbQuery.setWhereFilter(this.psqlQuery.getSimpleTableWhere());
        this.dbQuery.setJoinInfo(this.psqlQuery.getPsqlJoinsVector());
        this.dbQuery.setDbBufferInfo(this.dbBufferInfo);
        // Each union query found by name adds " UNION ", plus " ALL " when marked, and its SQL
        // text with its where resolved against this engine's paramsBuff; names with no query are
        // skipped.
        Vector unions = this.psqlQuery.getUnionVector();
        int unionCount = unions.size();
        if (unionCount > 0)
        {
            StringBuffer buffer = new StringBuffer(128);
            for (int i1 = 0; i1 < unionCount; i1++)
            {
                PsqlUnion union = (PsqlUnion) unions.elementAt(i1);
                JetUQuery query = this.unvs.GetQueryByResourceName(union.getUnionQuery());
                if (query != null)
                {
                    RptPsqlQuery unionPsqlQuery = query.getPsqlQuery();
                    unionPsqlQuery.setModified();
                    // The union query's own psql object is used directly, marked modified, and
                    // resolved with the current parameter values.
                    putParamToPsqlBuf();
                    unionPsqlQuery.resolveFormulaWhere(this.paramsBuff);
                    unionPsqlQuery.prepareWhereClauseString(false);
                    String unionQueryString = unionPsqlQuery.getUnionQueryString(false, unionPsqlQuery.getWhereClauseString(false));
                    buffer.append(" UNION ").append(union.isUnionAll() ? " ALL " : "").append(unionQueryString);
                }
            }
            this.dbQuery.setUnion(buffer.toString());
        }
    }

    /**
     * Registers every parameter used by psqlQuery through putParameter under its upper-case
     * resource name.
     */
    protected void putParamInPsqlToBuf()
    {
        this.htPsqlParamPair = this.psqlQuery.getParameterValuePairs();
        Enumeration keys = this.htPsqlParamPair.keys();
        while (keys.hasMoreElements())
        {
            JetUParameter parameter = (JetUParameter) keys.nextElement();
            putParameter(parameter.getResourceNameInUpperCase(), parameter);
        }
    }

    void PrintDbQuery()
    {
    }

    /**
     * Builds strRawSubLinkWhere with one term per report link whose sub column is a database
     * field: qualified sub column, mirrored operator, "@" and the main column.
     */
    protected void setRawServerSubLink()
    {
        boolean first = true;
        this.strRawSubLinkWhere = "";
        for (int i = 0; i < this.rptServerLinks.size(); i++)
        {
            JetRptSubLink link = (JetRptSubLink) this.rptServerLinks.elementAt(i);
            String columnName = link.subColumn.get();
            Object resource = this.unvs.getResourceByName(this.strQueryName, columnName);
            // Links on columns that are not database fields add no term and no " and ".
            if (!(resource instanceof JetUDBField))
                continue;
            if (!first)
                this.strRawSubLinkWhere = this.strRawSubLinkWhere.concat(" and ");
            else
                first = false;
            columnName = getQaulifiedName(columnName);
            String operator = link.operator.get();
            // the operands are swapped, so the comparison is mirrored
            String reversedOperator;
            if (operator.equals("<="))
                reversedOperator = ">=";
            else if (operator.equals(">="))
                reversedOperator = "<=";
            else if (operator.equals("<"))
                reversedOperator = ">";
            else if (operator.equals(">"))
                reversedOperator = "<";
            else
                reversedOperator = operator;
            String mainColumn = link.mainColumn.get();
            // A main column containing a space is wrapped in double quotes so it reads as one
            // name.
            if (mainColumn.indexOf(" ") != -1)
                mainColumn = '"' + mainColumn + '"';
            // A link with operator "<=", sub column X and main column M gives "X>=@M", with X
            // qualified through getQaulifiedName.
            this.strRawSubLinkWhere = (this.strRawSubLinkWhere + columnName + reversedOperator + "@" + mainColumn);
        }
    }

    /**
     * Gets table and column mappings from the name analyser, passing the current name, type and
     * value of every parameter in paramsBuff.
     */
    private void initSQLMapInfo()
    {
        SQLNameAnalyser analyser = this.unvs.createSQLNameAnalyser();
        // Without an analyser, or with the analyser disabled, sqlMapInfo stays null.
        if ((analyser == null) || (!this.uQuery.enableSQLNameAnalyser.get()))
            return;
        this.sqlMapInfo = this.psqlQuery.createSQLMapInfo();
        this.sqlMapInfo.setQlfOpt(this.jCnnt.getQualifiedNamePattern());
        // One ParameterInfo per entry of paramsBuff, in its enumeration order.
        ParameterInfo[] infos = new ParameterInfo[this.paramsBuff.size()];
        int i = 0;
        Enumeration params = this.paramsBuff.elements();
        while (params.hasMoreElements())
        {
            ParamDesc paramDesc = (ParamDesc) params.nextElement();
            infos[(i++)] = new ParameterInfo(paramDesc.name, paramDesc.type, paramDesc.value);
        }
        analyser.getSQLMapInfo(this.sqlMapInfo, infos);
        JDebug.OUTMSG("Get SQLMapInfo", getClass().getName(), "TabMap = " + this.sqlMapInfo.getTabMap() + "\r\n" + "ColMap = " + this.sqlMapInfo.getColMap(), JDebug.DBG_INFO);
    }

    /**
     * The query's own where formula also counts as a local where, in addition to what the base
     * class reports.
     */
    public boolean haveLocalWhere()
    {
        return (super.haveLocalWhere()) || (this.fmlWhere != null);
    }
}
