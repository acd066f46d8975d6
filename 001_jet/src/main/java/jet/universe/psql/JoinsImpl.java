/*
 * Builds the FROM-clause pieces of a SQL query from a list of PsqlJoin links and the query's table
 * links, and caches the results until the inputs change. The setters and addPsqlJoin mark the
 * state changed, and each public getter then runs resolveJoins. That method marks self-joined
 * tables and builds their conditions, collects SQL-92 outer joins, and chains them through
 * processOuterJoins into nested LEFT/RIGHT JOIN clauses. resolveOthers then lists the remaining
 * tables and every selected column. The chaining helpers share the pendingJoins, unjoinedTables,
 * groupTables and groupJoins vectors, and each join is removed from the pending list once it is
 * written. setDbQuery must be called before the getters, because without a query resolveJoins does
 * nothing and the getters return null.
 */
package jet.universe.psql;

import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbTableLink;
import jet.connect.JoinsIntf;

import toolkit.db.DbTools;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlTable;
import toolkit.db.QueryIntf;
import toolkit.db.TableIntf;
import toolkit.db.api.SQLMapInfo;

public class JoinsImpl implements JoinsIntf {

    //-------------------------------------------------------------------------
    // private static variables
    //-------------------------------------------------------------------------
    private static final String SYS_PROP_USE_LONG_OUTER_JOIN_TERM = "jrpt."+"outer"; //$NON-NLS-1$
    /**
     * Only the static block reads this flag; it fixes JOIN_TERM for the life of the class.
     */
    private static boolean use_long_outer_join_term = false;
    /** Value of JOIN_TERM is '[ OUTER] JOIN ' term based on System property */
    static public final String JOIN_TERM;
    static public final String LEFT_TERM = " LEFT";
    static public final String RIGHT_TERM = " RIGHT";
    static public final String ON_TERM = " ON ";

    //-------------------------------------------------------------------------
    // instance variables
    //-------------------------------------------------------------------------
    private String      strExtraNameChar    = ""; //$NON-NLS-1$
    /**
     * The quote and extra characters are passed to DbTools.quotedWhenNeed for every column name
     * and table reference; setSupportInfo replaces them.
     */
    private String      strQuoteChar        = "\""; //$NON-NLS-1$
    private String      strExtraKeywords    = ""; //$NON-NLS-1$
    /**
     * PsqlJoin objects in the order addPsqlJoin received them; resolveJoins walks them in this
     * order.
     */
    private Vector joins = new Vector();
    private QueryIntf dbQry = null;
    /**
     * Table links of dbQry, taken in setDbQuery. They are looked up by name and correlation name,
     * and resolveOthers iterates over all of them.
     */
    private Vector tableLinks = null;
    /**
     * Dirty flag set by addPsqlJoin, setSQLMapInfo and setDbQuery and cleared after resolveJoins;
     * the getters re-resolve while it is set.
     */
    private boolean changed = false;
    private SQLMapInfo sqlMapInfo = null;

    /**
     * Comma-separated chains of nested outer join clauses; the empty string when there are no
     * usable outer joins.
     */
    private String sJoinedTables = null; //joined tables of sql query
    private String sNon_joinedTables = null; //non_joined tables of sql query

    private String selfConds = null; //self conditions
    private String selectedColumns = null;//selected columns

    //-------------------------------------------------------------------------
    // static constructor
    //-------------------------------------------------------------------------
   static {
        // Any failure reading the property, such as a SecurityException, is swallowed, so the flag
        // stays false and JOIN_TERM falls back to " JOIN ".
        try {
            String strVal = System.getProperty(SYS_PROP_USE_LONG_OUTER_JOIN_TERM);
            if (strVal != null && strVal.trim().equalsIgnoreCase("true")) { //$NON-NLS-1$
                use_long_outer_join_term = true;
            } //if (strVal != null && strVal.trim().equalsIgnoreCase("true")) {
        } catch(Throwable e) {
            //NOP
        } //catch(Throwable e) {
        // Appended after LEFT_TERM or RIGHT_TERM, this yields " LEFT JOIN ", or " LEFT OUTER JOIN
        // " when the property is true (trimmed, any case).
        JOIN_TERM = (use_long_outer_join_term ? " OUTER JOIN " : " JOIN "); //$NON-NLS-1$ //$NON-NLS-2$
    }

    //-------------------------------------------------------------------------
    // public methods
    //-------------------------------------------------------------------------
    /**
     * Returns list of columns selected, comma-separated in one string.
     */
    public String getSelectedColumns() {
        // Joins are resolved first, so the correlation names they set are used here.
        if (changed || selectedColumns == null) {
            resolveJoins();
        }
        return (selectedColumns);
    }

    /*
     *append joined table according to the given join table
     */
    private void appendJT(JoinedTable jTable, Vector pendingJoins, Vector unjoinedTables,
            Vector groupTables, Hashtable joinTableMap, Vector groupJoins) {
        // jTable itself is recorded first, so its two tables are in groupTables before findANDJT
        // compares the pending joins against them.
        updateVectors(jTable, pendingJoins, unjoinedTables, groupTables, groupJoins);
        findANDJT(jTable, pendingJoins, unjoinedTables, groupTables, joinTableMap, groupJoins);
    }


    /*
     * Find and combine join tables with the same conditions and put the new
     * combined tables into groupjoins
     */
    private void findANDJT(JoinedTable jTable, Vector pendingJoins, Vector unjoinedTables,
            Vector groupTables, Hashtable joinTableMap, Vector groupJoins) {
        PsqlJoin join = null;
        TableIntf[] tableArr = null;

        // The loop walks backwards because updateVectors removes matched joins from pendingJoins,
        // which keeps the lower indexes valid.
        for (int i = pendingJoins.size() - 1; i >= 0; i--) {
            join = (PsqlJoin) pendingJoins.elementAt(i);
            tableArr = (TableIntf[]) joinTableMap.get(join);
            // A join between a different pair of tables is added only if it links jTable's from or
            // to table with a table already in groupTables. A join between the same two tables, in
            // either direction, takes the else branch and is always added, so its condition is
            // ANDed into the same ON clause.
            if (!(tableArr[0] == jTable.from && tableArr[1] == jTable.to)
                    && !(tableArr[1] == jTable.from && tableArr[0] == jTable.to)) {
                for (int j = 0, m = groupTables.size(); j < m; j++) {
                    TableIntf table = (TableIntf) groupTables.elementAt(j);

                    if ((tableArr[0] == jTable.from && tableArr[1] == table)
                            || (tableArr[1] == jTable.from && tableArr[0] == table)
                            || (tableArr[0] == jTable.to && tableArr[1] == table)
                            || (tableArr[1] == jTable.to && tableArr[0] == table)) {
                        updateVectors(new JoinedTable(join, tableArr[0], tableArr[1]), pendingJoins,
                                unjoinedTables, groupTables, groupJoins);
                    }
                }
            } else {
                updateVectors(new JoinedTable(join, tableArr[0], tableArr[1]), pendingJoins,
                        unjoinedTables, groupTables, groupJoins);
            }
        }
    }

    /*
     * find join tables with the same conditions and put them into groupjoins
     */
    private boolean findJT(JoinedTable jTable, Vector pendingJoins, Vector unjoinedTables,
            Vector groupTables, Hashtable joinTableMap, Vector groupJoins) {
        // Pending joins that touch the to side are tried first, then the from side; findTable
        // appends the first hit together with its companion conditions.
        if (findTable(jTable.to, pendingJoins, unjoinedTables, groupTables, joinTableMap,
                groupJoins)
                || findTable(jTable.from, pendingJoins, unjoinedTables, groupTables,
                        joinTableMap, groupJoins))
            return true;
        else
            return false;
    }


    /**
     *process outer join
     */
    private void processOuterJoins(Vector outerJoins, Vector outerTables, Hashtable joinTableMap) {
        // With no outer joins, sJoinedTables keeps the empty string that resolveJoins set.
        if (outerJoins.size() <= 0)
            return;

        sJoinedTables = "";
        // These are shallow copies, so removing joins and tables while chaining leaves the
        // caller's vectors untouched.
        Vector pendingJoins = (Vector) outerJoins.clone();
        Vector unjoinedTables = (Vector) outerTables.clone();
        Vector groupTables = new Vector(20);
        Vector addedTables = new Vector(40);//for new added join tables
        Vector groupJoins = null;
        StringBuffer buf = null;
        // Each outer pass builds one independent chain, for example "A LEFT JOIN B ON (...)", and
        // successive chains are separated by ", ".
        while (pendingJoins.size() > 0) {
            buf = new StringBuffer();
            groupJoins = getFirstJT(pendingJoins, unjoinedTables, groupTables, joinTableMap);
            // The inner loop extends the current chain; getNextJT returns an empty vector when no
            // pending join touches the chain's tables, which ends the chain.
            while (groupJoins != null && groupJoins.size() > 0) {
                makeJTString(groupJoins, addedTables, buf);
                // groupJoins is replaced here. Its first element is the joined table just written,
                // and it becomes the starting point of the next search.
                groupJoins = getNextJT((JoinedTable) groupJoins.elementAt(0), pendingJoins,
                        unjoinedTables, groupTables, joinTableMap);
            }
            if (sJoinedTables.length() > 0)
                buf.insert(0, ", "); //$NON-NLS-1$
            sJoinedTables = sJoinedTables + buf.toString();
        }
        changed = false;
    }

    /**
     * Moves the join of the given joined table out of the pending joins, records
     * the joined table in the group and its tables in the group tables.
     */
    private void updateVectors(JoinedTable jTable, Vector pendingJoins, Vector unjoinedTables,
            Vector groupTables, Vector groupJoins) {
        pendingJoins.removeElement(jTable.pj);
        groupJoins.addElement(jTable);
        unjoinedTables.removeElement(jTable.from);
        unjoinedTables.removeElement(jTable.to);
        // The contains checks keep groupTables free of duplicates, so each table in a chain
        // appears once.
        if (!groupTables.contains(jTable.from))
            groupTables.addElement(jTable.from);
        if (!groupTables.contains(jTable.to))
            groupTables.addElement(jTable.to);
    }

    /**
     * Adds a join to the internal list.
     */
    public void addPsqlJoin(PsqlJoin join) {
        // Any getter called after this rebuilds all cached strings.
        joins.addElement(join);
        changed = true;
    }

    /*
     * Create non-joined tables
     */
    private void resolveOthers() {
        if (joins == null) {
            return;
        }

        if (dbQry == null) {
            return;
        }

        // Both strings are rebuilt from scratch on each resolve.
        this.sNon_joinedTables = "";
        this.selectedColumns = "";
        for (int optQfyIdx = dbQry.getQlfOpt(), i = 0, count = tableLinks.size(); i < count; i++) {
            TableIntf ti = (TableIntf) tableLinks.elementAt(i);
            // Outer-joined tables were flagged in resolveJoins and already appear in
            // sJoinedTables, so they are left out here. Their columns are still listed below.
            if (!ti.isOuterJoined()) {
                String strQualTablName = ti.getTableRef(optQfyIdx, sqlMapInfo);

                if (!this.sNon_joinedTables.equals("")) { //$NON-NLS-1$
                    this.sNon_joinedTables += ","; //$NON-NLS-1$
                }
                this.sNon_joinedTables += strQualTablName;
            }

            Vector vecSelectedColumns= ti.getColumnsVector(sqlMapInfo);
            for (int j = 0, m = vecSelectedColumns.size(); j < m; j++) {
                String colName = (String)vecSelectedColumns.elementAt(j);

                // Each entry is the table's qualified name, a dot, and the column name quoted by
                // DbTools when needed. For example, columns a and b of a table whose qualified
                // name is T give "T.a,T.b".
                String strTmpCond = ti.getQaulifiedName(optQfyIdx, sqlMapInfo) + '.' +
                        DbTools.quotedWhenNeed(colName, 
                                strExtraNameChar, strQuoteChar, strExtraKeywords);

                if (!this.selectedColumns.equals("")) { //$NON-NLS-1$
                    this.selectedColumns += ","; //$NON-NLS-1$
                }
                this.selectedColumns += strTmpCond;
            }
        } //for (int i = 0, count = tableLinks.size(); i < count; i++)
    }

    public void setSQLMapInfo(SQLMapInfo sqlMapInfo) {
        // The SQL map info affects table references and column names, so marking the state changed
        // forces a rebuild.
        this.sqlMapInfo = sqlMapInfo;
        changed = true;
    }

    /*
     *Make joined table string
     */
    private void makeJTString(JoinedTable jt, Vector addedTables, StringBuffer buf) {
        PsqlJoin join = jt.pj;
        boolean right = false;
        PsqlTable table = null;
        // If from is already in the chain, the buffer so far is wrapped in parentheses and to is
        // joined onto it. If only to is there, from is joined instead and right is set so the
        // direction is mirrored. Otherwise a new chain starts with from's reference.
        if (addedTables.contains(jt.from)) {
            table = join.getTableTo();
            buf.insert(0, '(');
            buf.append(')');
        } else if (addedTables.contains(jt.to)) {
            table = join.getTableFrom();
            right = true;
            buf.insert(0, '(');
            buf.append(')');
        } else {
            table = join.getTableTo();
            
            String tableRef = join.getTableFrom().getTableRef(dbQry.getQlfOpt(),
                            strExtraNameChar, strQuoteChar, strExtraKeywords, sqlMapInfo);

            buf.append(tableRef);
            addedTables.addElement(jt.from);
        }

        // Trace: a left outer join from A to B that starts a chain gives "A LEFT JOIN B ON
        // (cond)". A later left outer join from C to B finds B already added, so the buffer
        // becomes "(A LEFT JOIN B ON (...)) RIGHT JOIN C ON (cond)". Joins not flagged as left are
        // written as RIGHT, or as LEFT when mirrored.
        if (join.isLeftOuterJoin()) {
            buf.append(right ? RIGHT_TERM : LEFT_TERM);
        } else {
            buf.append(right ? LEFT_TERM : RIGHT_TERM);
        }

        buf.append(JOIN_TERM);
        buf.append(table.getTableRef(dbQry.getQlfOpt(), strExtraNameChar, strQuoteChar,
                strExtraKeywords, sqlMapInfo));
        buf.append(ON_TERM);
        makeCondString(jt, buf);
        // Records the newly joined table so that later joins in the chain can attach to it.
        addedTables.addElement(right ? jt.from : jt.to);
    }

    /*
     *Make string for a group joined tables
     */
    private void makeJTString(Vector groupJoins, Vector addedTables, StringBuffer buf) {
        JoinedTable jt = null;
        // Only the first joined table of a group writes a JOIN clause; the others share its ON
        // clause, as in "ON (A.x=B.x) AND (A.y=B.y)".
        makeJTString((JoinedTable) groupJoins.elementAt(0), addedTables, buf);
        for (int i = 1, count = groupJoins.size(); i < count; i++) {
            jt = (JoinedTable) groupJoins.elementAt(i);
            buf.append(" AND "); //$NON-NLS-1$
            makeCondString(jt, buf);
        }
    }

    /**
     * Get joined tables
     */
    public String getJoinedTables() {
        if (changed || sJoinedTables == null) {
            resolveJoins();
        }
        return (sJoinedTables);
    }

    /*
     *Find a pair of join tables, store the joined table into groupTable
     */
    private Vector getFirstJT(Vector pendingJoins, Vector unjoinedTables, Vector groupTables,
            Hashtable joinTableMap) {
        PsqlJoin join = null;
        JoinedTable jTable = null;
        TableIntf[] tableArr = null;

        // Each new chain starts with an empty groupTables; getNextJT keeps it growing across the
        // chain.
        groupTables.removeAllElements();
        if (pendingJoins.size() <= 0) {
            return null;
        } else {
            Vector groupJoins = new Vector(20);

            // The first pending join seeds the chain, together with any other pending joins
            // between the same two tables.
            join = (PsqlJoin) pendingJoins.elementAt(0);
            tableArr = (TableIntf[]) joinTableMap.get(join);
            jTable = new JoinedTable(join, tableArr[0], tableArr[1]);
            appendJT(jTable, pendingJoins, unjoinedTables, groupTables, joinTableMap, groupJoins);
            return groupJoins;
        }
    }

    /**
     * create join condition
     */
    private void makeCondString(JoinedTable jt, StringBuffer buf) {
        PsqlJoin join = jt.pj;

        // Builds "(from.col<op>to.col)" with no spaces around the operator. The qualified names
        // come from jt's table links and the column names come from the join.
        buf.append('(');
        // qualifier option
        buf.append(jt.from.getQaulifiedName(dbQry.getQlfOpt(), sqlMapInfo));
        buf.append('.');
        buf.append(DbTools.quotedWhenNeed(join.getColumnFrom().getName(sqlMapInfo), 
                strExtraNameChar, strQuoteChar, strExtraKeywords));
        buf.append(join.getOperator());
        buf.append(jt.to.getQaulifiedName(dbQry.getQlfOpt(), sqlMapInfo));
        buf.append('.');
        buf.append(DbTools.quotedWhenNeed(join.getColumnTo().getName(sqlMapInfo),
                strExtraNameChar, strQuoteChar, strExtraKeywords));
        buf.append(')');
    }

    public void setDbQuery(QueryIntf dbQry) {
        this.dbQry = dbQry;
        // tableLinks is taken from dbQry right away, so dbQry must not be null here.
        tableLinks = dbQry.getTableLinksVector();
        changed = true;
    }

    public void setSupportInfo(String strExtraNameChar, String strQuoteChar,
            String strExtraKeywords) {
        // This does not set changed, so strings already cached keep the previous quoting until
        // another change triggers a rebuild.
        this.strExtraNameChar = strExtraNameChar;
        this.strQuoteChar = strQuoteChar;
        this.strExtraKeywords = strExtraKeywords;
    }

    /**
     * @return  Returns the sNon_joinedTables.
     */
    public String getNon_JoinedTables() {
        if (changed || sNon_joinedTables == null) {
            resolveJoins();
        }
        return (sNon_joinedTables);
    }

    /**
     * Parse SQL query, determines all the table links, both sql92-syntax
     * or column-comparison, for a query.
     */
    private void resolveJoins() {
        if (joins == null) {
            return;
        }

        if (dbQry == null) {
            return;
        }

        // Reset before the loop; selfConds accumulates over all self joins.
        sJoinedTables = "";
        this.selfConds = ""; //$NON-NLS-1$

        Vector pendingJoins = new Vector(20);
        Vector unjoinedTables = new Vector(20);
        Hashtable joinTableMap = new Hashtable();

        for (int i = 0, count = joins.size(); i < count; i++) {
            PsqlJoin psqlJoin = (PsqlJoin) joins.elementAt(i);
            // A join counts as a self join here only when both sides are the same PsqlTable
            // object.
            if (psqlJoin.isSelfJoin() && psqlJoin.getTableFrom() == psqlJoin.getTableTo()) {
                TableIntf ti = DbTableLink.getTableByName(tableLinks, psqlJoin.getTableTo()
                        .getName(), psqlJoin.getTableTo().getCorrelationName());
                if (ti != null) {
                    ti.setSelfJoined(true);
                    // The matching table link gets a new correlation name from DbTools. The
                    // condition compares the original side, named by getNameCorr, with that
                    // correlation name, and conditions from several joins are joined with " AND ".
                    String corrName = DbTools.getCorrelationNameOfTable(
                            100, ti.getTableName(false));
                    ti.setCorrelationName(corrName);
                    // make self-join conditions
                    if (!this.selfConds.equals("")) { //$NON-NLS-1$
                        this.selfConds += " AND "; //$NON-NLS-1$
                    }
                    this.selfConds += psqlJoin.getTableFrom().getNameCorr(sqlMapInfo)
                            + '.'
                            + DbTools.quotedWhenNeed(psqlJoin.getColumnFrom().getName(sqlMapInfo), 
                                    strExtraNameChar, strQuoteChar, strExtraKeywords)
                            + psqlJoin.getOperator() + corrName + '.'
                            + DbTools.quotedWhenNeed(psqlJoin.getColumnTo().getName(sqlMapInfo), 
                                    strExtraNameChar, strQuoteChar, strExtraKeywords);
                } //if (ti != null) {
            } //if (psqlJoin.isSelfJoin() && ....

            // One join can take both branches. An outer SQL-92 join needs both of its tables among
            // the table links; otherwise it is skipped and never written.
            if (psqlJoin.isOuterJoin() && psqlJoin.isSql92()) {
                TableIntf table1 = DbTableLink.getTableByName(tableLinks, psqlJoin.getTableFrom()
                        .getName(), psqlJoin.getTableFrom().getCorrelationName());
                TableIntf table2 = DbTableLink.getTableByName(tableLinks, psqlJoin.getTableTo()
                        .getName(), psqlJoin.getTableTo().getCorrelationName());

                if (table1 == null || table2 == null) {
                    continue;
                }

                pendingJoins.addElement(psqlJoin);
                TableIntf[] arr = { table1, table2 };

                // joinTableMap lets the chaining helpers work with the table link objects,
                // compared by identity, instead of the join's own PsqlTable objects.
                joinTableMap.put(psqlJoin, arr);

                if (!unjoinedTables.contains(table1)) {
                    // This flag makes resolveOthers leave the table out of the non-joined list.
                    table1.setOuterJoined(true);
                    unjoinedTables.addElement(table1);
                }

                if (!unjoinedTables.contains(table2)) {
                    table2.setOuterJoined(true);
                    unjoinedTables.addElement(table2);
                }
            }
        } //for (int i = 0, count = joins.size(); i < count; i++) {
        // The order matters: resolveOthers reads the outer-joined flags and self-join correlation
        // names set above.
        processOuterJoins(pendingJoins, unjoinedTables, joinTableMap);
        resolveOthers();
        changed = false;
    }

    /*
     *Find a pair of join tables, store the joined table into groupTable
     */
    private Vector getNextJT(JoinedTable from, Vector pendingJoins, Vector unjoinedTables,
            Vector groupTables, Hashtable joinTableMap) {
        if (pendingJoins.size() <= 0) {
            return null;
        } else {
            Vector groupJoins = new Vector(20);

            // The tables of the last written joined table are tried first, then every table in the
            // chain; the first hit returns.
            if (findJT(from, pendingJoins, unjoinedTables, groupTables, joinTableMap, groupJoins)) {
                return groupJoins;
            }
            for (int i = 0, count = groupTables.size(); i < count; i++) {
                TableIntf table = (TableIntf) groupTables.elementAt(i);
                if (findTable(table, pendingJoins, unjoinedTables, groupTables, joinTableMap,
                        groupJoins)) {
                    return groupJoins;
                }
            };
            // An empty vector tells processOuterJoins to close the chain.
            return groupJoins;
        }
    }

    /**
     * @return  Returns the selfConds.
     */
    public String getSelfJoinConditions() {
        if (changed || selfConds == null) {
            resolveJoins();
        }
        return (selfConds);
    }

    /**
     * Find a pair of join tables, store the joined table into groupTable
     * @param table
     * @param pendingJoins
     * @param unjoinedTables
     * @param groupTables
     * @param joinTableMap 
     * @param groupJoins 
     * @return <code>true</code> indicates that the given 'table'
     *          was found in one of joins - otherwise returns
     *          <code>false</code>
     */
    private boolean findTable(TableIntf table, Vector pendingJoins, Vector unjoinedTables,
            Vector groupTables, Hashtable joinTableMap, Vector groupJoins) {
        PsqlJoin join = null;
        JoinedTable jTable = null;
        TableIntf[] tableArr = null;

        // Scans backwards and takes the last pending join that touches table, comparing by
        // identity against the table links stored in joinTableMap.
        for (int i = pendingJoins.size() - 1; i >= 0; i--) {
            join = (PsqlJoin) pendingJoins.elementAt(i);
            tableArr = (TableIntf[]) joinTableMap.get(join);
            if (tableArr[0] == table || tableArr[1] == table) {
                jTable = new JoinedTable(join, tableArr[0], tableArr[1]);
                appendJT(jTable, pendingJoins, unjoinedTables, groupTables, joinTableMap,
                        groupJoins);
                return true;
            }
        }
        return false;
    }

}
