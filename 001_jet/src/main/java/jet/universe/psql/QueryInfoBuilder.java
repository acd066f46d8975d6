/*
 * Copies a query definition into a toolkit QueryInfo object through static helpers, either from a
 * query engine or from one universe table view with chosen fields. The engine variant fills the
 * name, connection and distinct flag, then tables, select columns and joins, then QBE criteria,
 * where groups, sublinks, order-bys, parameters and formulas. The table-view variant records only
 * the connection, one table and its fields. updateSubLinks later pushes new comparer values into a
 * QueryInfo already built.
 */
package jet.universe.psql;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.universe.JetUField;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.engine.UPsqlQueryEngine;
import jet.util.DbValueComparer;
import jet.util.HashVector;

import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.api.ColumnInfo;
import toolkit.db.api.ParameterInfo;
import toolkit.db.api.QueryInfo;

public class QueryInfoBuilder {
    //-------------------------------------------------------------------------
    //public methods
    //-------------------------------------------------------------------------
    public static void updateSubLinks(QueryInfo queryInfo, Vector subLinks) {
        int i = 0;
        DbValueComparer comparer;
        String name;
        // Each comparer's column name selects either a sublink or a parameter entry already
        // present in queryInfo.
        for (int count = subLinks.size(); i < count; i++) {
            comparer = (DbValueComparer) subLinks.elementAt(i);
            name = comparer.getColumnName();
            // A name that resolves to a column entity is a sublink and gets the comparer's value
            // string, or null for a null database value. Any other name is treated as a parameter
            // and gets the value's toString.
            if (queryInfo.getEntityByName(name) instanceof ColumnInfo) {
                queryInfo.updateSubLinkValue(name, comparer.getValue().isNull() ? null : comparer.getValueString());
            } else {
                queryInfo.updateParameterValue(name, comparer.getValue().toString());
            }
        }
    }
    //-------------------------------------------------------------------------
    //private methods
    //-------------------------------------------------------------------------
    private static void addPsqlSelColumns(QueryInfo queryInfo, Vector psqlSelColumns, String[] columnNames) {
        PsqlSelColumn psqlSelColumn;
        for (int i = 0; i < psqlSelColumns.size(); i++) {
            psqlSelColumn = (PsqlSelColumn) psqlSelColumns.elementAt(i);
            // Stays Integer.MIN_VALUE when the mapping name is not found among columnNames.
            int index = Integer.MIN_VALUE;
            String columnName = psqlSelColumn.getMappingName();
            // There is no break, so when names repeat, ignoring case, the last match wins: names
            // {"ID","Name","id"} with mapping name "id" give index 2.
            for (int j = 0; j < columnNames.length; j++) {
                if (columnNames[j].equalsIgnoreCase(columnName)) {
                    index = j;
                }
            }
            // The table mapping name is null for a select column that has no PsqlTable.
            queryInfo.addColumn(psqlSelColumn.getMappingName(), psqlSelColumn.getName(),
                    psqlSelColumn.getExpressionOfCompCol(), psqlSelColumn.isCompCol(),
                    psqlSelColumn.getPsqlTable() == null ? null : psqlSelColumn.getPsqlTable().getMappingName(), index);
        }
    }
    private static void setDistinct(QueryInfo queryInfo, boolean isDistinct) {
        queryInfo.setDistinct(isDistinct);
    }
    private static void setQueryName(QueryInfo queryInfo, String queryName) {
        queryInfo.setQueryName(queryName);
    }
    private static void addPsqlTables(QueryInfo queryInfo, Vector psqlTables) {
        PsqlTable psqlTable;
        for (int i = 0; i < psqlTables.size(); i++) {
            psqlTable = (PsqlTable) psqlTables.elementAt(i);
            queryInfo.addTable(psqlTable.getMappingName(), psqlTable.getName(), psqlTable.getCorrelationName(),
                    psqlTable.getOwner(), psqlTable.getQualifier());
        }
    }
    private static void addUFields(QueryInfo queryInfo, JetUField[] fields) {
        JetUField field;
        for (int i = 0; i < fields.length; i++) {
            field = fields[i];
            // Each field's position in the array becomes its column index.
            queryInfo.addColumn(field.getResourceName(), field.getFldName(), null, false,
                    field.getTable().getResourceName(), i);
        }
    }
    
    //-------------------------------------------------------------------------
    //public static methods
    //-------------------------------------------------------------------------
    public static QueryInfo buildQueryInfo(UPsqlQueryEngine engine) {
        
        // Steps run in a fixed order: identity and connection, then tables, columns and joins,
        // then criteria, conditions, sublinks, ordering, parameters and formulas.
        QueryInfo queryInfo = new QueryInfo();
        int i, j, k;
        PsqlQuery psqlQuery = engine.getPsqlQuery();
        setQueryName(queryInfo, engine.getQueryName());
        setConnection(queryInfo, engine.getConnection());
        setDistinct(queryInfo, psqlQuery.isDistinct());
        addPsqlTables(queryInfo, psqlQuery.getPsqlTablesVector());
        // The engine's select column names supply each column's index.
        addPsqlSelColumns(queryInfo, psqlQuery.getSelColsVector(), engine.getSelectColNames());
        addPsqlJoins(queryInfo, psqlQuery.getPsqlJoinsVector());
        PsqlSelColumn psqlSelColumn;
        Vector psqlConds;
        Vector selCols = psqlQuery.getSelColsVector();
        String criterion;
        
        for (i = 0; i < selCols.size(); i++) {
            psqlSelColumn = (PsqlSelColumn) selCols.elementAt(i);
            String mappingName = psqlSelColumn.getMappingName();
            psqlConds = psqlSelColumn.getConditionsVector();
            for (j = 0; j < psqlConds.size(); j++) {
                criterion = (String) psqlConds.elementAt(j);
                // Skipped criteria still advance j, so each criterion keeps its original slot
                // number.
                if (criterion == null || criterion.trim().equals("")) { //$NON-NLS-1$
                    //empty criterion
                    continue;
                }
                queryInfo.addQbeCriterion(mappingName, j, criterion);
            }
        }
        Vector groups = null;
        // When the engine has a universe where portion it supplies the groups, and the raw where
        // string below is then not set.
        if (engine.getUWherePortion() != null) {
            groups = engine.getUWherePortion().getGroups();
        } else {
            groups = psqlQuery.getSearchConditionGroups();
        }
        if (groups != null) {
            for (j = 0; j < groups.size(); j++) {
                Vector group = (Vector) groups.elementAt(j);
                String[] condArr;
                for (k = 0; k < group.size(); k++) {
                    condArr = (String[]) group.elementAt(k);
                    // Each condition is a four-string array. The flag is true only for the last
                    // condition in its group, so a group of three gives false, false, true.
                    queryInfo.addAnd(condArr[0], condArr[1], condArr[2], condArr[3], k == (group
                            .size() - 1));
                }
            }
        }
        if (engine.getUWherePortion() == null) {
            queryInfo.setWherePortionString(engine.getWherePortionString());
        }
        //add sublinks
        DbValueComparer comparer;
        Vector subLinks = engine.getSubLinks();
        if (subLinks != null) {
            for (i = 0; i < subLinks.size(); i++) {
                comparer = (DbValueComparer) subLinks.elementAt(i);
                queryInfo.addSubLink(comparer.getColumnName(), comparer.getOperString(),
                        comparer.value.isNull() ? null : comparer.getValueString());
            }
        }
        Vector[] orders = engine.getOrderBys();
        Vector colOrderBys;
        Vector colOrders;
        if (orders != null) {
            // orders[0] holds column names and orders[1] the matching order strings, paired by
            // index; colOrders must be at least as long as colOrderBys.
            colOrderBys = orders[0];
            colOrders = orders[1];
            for (i = 0; i < colOrderBys.size(); i++) {
                queryInfo.addOrderBy((String) colOrderBys.elementAt(i), (String) colOrders.elementAt(i));
            }
        }
        //add parameters
        Hashtable params = engine.getParamsBuff();
        if (params != null) {
            // Hashtable enumeration order is not defined, so parameters may be added in any order.
            for (Enumeration paramDescs = params.elements(); paramDescs.hasMoreElements();) {
                ParamDesc paramDesc = (ParamDesc) paramDescs.nextElement();
                queryInfo.addParameter(paramDesc.name, paramDesc.type, paramDesc.value);
            }
        }
        //add formula
        HashVector fd = engine.getFormulaContainer().getFormulas();
        if (fd != null) {
            for (Enumeration elms = fd.Elements(); elms.hasMoreElements();) {
                JetRptFormula formula = (JetRptFormula) elms.nextElement();
                // Container formulas are added with false, and the local-where formulas below with
                // true.
                queryInfo.addFormula(formula.getName(), formula.getExpression(), false);
            }
        }
        HashVector formulasInLocalWhere = engine.getFormulasInLocalWhere();
        if (formulasInLocalWhere != null) {
            boolean first = true;
            // the first formula of the local where is skipped
            for (Enumeration elms = formulasInLocalWhere.Elements(); elms.hasMoreElements();) {
                JetRptFormula formula = (JetRptFormula) elms.nextElement();
                if (first) {
                    first = false;
                    continue;
                }
                queryInfo.addFormula(formula.getName(), formula.getExpression(), true);
               
            }
        }
        return queryInfo;
    }
    public static QueryInfo buildQueryInfo(JetUUniverse universe, JetUTableView tableView, JetUField[] uFields,
            boolean distinct) {
        // Builds a single-table query with no query name, joins, conditions or ordering.
        QueryInfo queryInfo = new QueryInfo();
        setQueryName(queryInfo, null);
        setConnection(queryInfo, (JetUJDBCConnection) universe.getDatabase().getConnection());
        setDistinct(queryInfo, distinct);
        addUTable(queryInfo, tableView);
        addUFields(queryInfo, uFields);
        return queryInfo;
    }
    private static void setConnection(QueryInfo queryInfo, JetUJDBCConnection connection) {
        // The five Integer casts require those connection properties to hold Integer values;
        // otherwise a ClassCastException is thrown.
        queryInfo.setConnection(connection.drv.get(), connection.url.get(), connection.user.get(),
                connection.password.get(), connection.dateFormat.get(), connection.timeFormat.get(),
                connection.timestampFormat.get(), (Integer) connection.transactionIsolation.get(),
                (Integer) connection.readOnly.get(), (Integer) connection.qualifiedNamePattern.get(),
                (Integer) connection.extraNamePattern.get(), (Integer) connection.encodingPattern.get());
    }
    private static void addPsqlJoins(QueryInfo queryInfo, Vector psqlJoins) {
        PsqlJoin psqlJoin;
        for (int i = 0; i < psqlJoins.size(); i++) {
            psqlJoin = (PsqlJoin) psqlJoins.elementAt(i);
            // Joins are recorded by their columns' mapping names only, along with the outer-join
            // kind and the SQL-92 and self-join flags.
            queryInfo.addJoin(psqlJoin.getColumnFrom().getMappingName(), psqlJoin.getOperator(), psqlJoin
                    .getColumnTo().getMappingName(), psqlJoin.getOuterJoin(), psqlJoin.isSql92(), psqlJoin
                    .isSelfJoin());
        }
    }
    public static ParameterInfo buildParameterInfo(ParamDesc paramDesc) {
        // Copies the name, type and value into a new ParameterInfo.
        return new ParameterInfo(paramDesc.name, paramDesc.type, paramDesc.value);
    }
    private static void addUTable(QueryInfo queryInfo, JetUTableView uTableView) {
        // The table is added with no correlation name.
        queryInfo.addTable(uTableView.getResourceName(), uTableView.getTableName(), null, uTableView.getOwner(),
                uTableView.getQualifier());
    }
    
}
