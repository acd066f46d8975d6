/*
 * Describes one table reference in a generated SQL statement: qualifier, owner, name, optional
 * correlation name and mapping name. It also holds the columns linked to that table and the
 * identifier quoting rules of the target database. Name builders pass these parts and quoting
 * settings to PsqlTable.getQaulifiedName and DbTools.quotedWhenNeed, and can rename the
 * correlation name through an SQLMapInfo table map. The static getTableByName finds a link in a
 * list by table name and correlation name.
 */
package jet.connect;

import java.util.Vector;

import toolkit.db.DbTools;
import toolkit.db.PsqlTable;
import toolkit.db.TableIntf;
import toolkit.db.api.SQLMapInfo;

public class DbTableLink implements TableIntf {
    /**
     * Quoting settings handed to DbTools.quotedWhenNeed. Until setSupportInfo replaces them, the
     * defaults are no extra name characters, a double quote, and no extra keywords.
     */
    private String strExtraNameChar = "", strQuoteChar = "\"", strExtraKeywords = "";
    private String qlf = null;
    private String owner = null;
    private String tableName = null;
    private String correlationName = null;

    private String mappingName = null;

    public void appendColumn(DbColumnLink dc) {
        children.addElement(dc);
    }

    public String getTableName(boolean bQuote) {
        if (bQuote)
            return DbTools.quotedWhenNeed(tableName,
                    strExtraNameChar, strQuoteChar, strExtraKeywords);
        return tableName;
    }


    private boolean isSelfJoined = false;

    public boolean isSelfJoined() {
        return isSelfJoined;
    }

    public void setSelfJoined(boolean selfJoined) {
        isSelfJoined = selfJoined;
    }

    private boolean isOuterJoined = false;

    public boolean isOuterJoined() {
        return isOuterJoined;
    }

    public void setOuterJoined(boolean outerJoined) {
        isOuterJoined = outerJoined;
    }

    /**
     * Ordered DbColumnLink entries; getColumnsVector reports their names in this order.
     */
    private Vector children = new Vector();

    public void setMappingName(String mappingName) {
        this.mappingName = mappingName;
    }

    public DbTableLink(String qlf, String owner,
                       String table,
                       String corrName,
                       String mappingName) {
        this.qlf = qlf;
        this.owner = owner;
        this.tableName = table;
        this.correlationName = corrName;
        this.mappingName = mappingName;
    }

    public DbTableLink(String qlf, String owner,
                       String table,
                       String corrName,
                       String mappingName,
                       String extraNameChar,
                       String quoteChar,
                       String extraKeywords) {
        this(qlf, owner, table, corrName, mappingName);
        setSupportInfo(extraNameChar, quoteChar, extraKeywords);
    }

    public String getCorrelationName() {
        return correlationName;
    }

    public void setCorrelationName(String corrName) {
        this.correlationName = corrName;
    }

    public String getTableRef(int iForPlugin) {
        return getTableRef(iForPlugin, null);
    }

    public String getTableRef(int iForPlugin, SQLMapInfo smi) {
        if (correlationName != null && correlationName.length() > 0) {
            // With a map, the alias is taken from the table-map entry keyed by the upper-cased
            // correlation name, so the map's keys must be upper case.
            String corName = smi == null ? correlationName : (String)smi.getTabMap().get(correlationName.toUpperCase());
            // Result is the qualified table, a space, then the alias quoted when needed, e.g. a
            // qualified name followed by " o".
            return new StringBuffer().append(PsqlTable.getQaulifiedName(iForPlugin, qlf, owner, tableName, mappingName, strExtraNameChar, strQuoteChar, strExtraKeywords, smi)).append(" ").append(DbTools.quotedWhenNeed(corName, strExtraNameChar, strQuoteChar, strExtraKeywords)).toString();
        }

        return PsqlTable.getQaulifiedName(iForPlugin, qlf, owner, tableName, mappingName, strExtraNameChar, strQuoteChar, strExtraKeywords, smi);
    }

    public String getTableCorrName(boolean bQuote) {
        // The correlation name is returned as stored, without quoting, whatever bQuote says.
        if (correlationName != null && correlationName.length() > 0)
            return correlationName;

        return getTableName(bQuote);
    }

    public Vector getColumnsVector() {
        return getColumnsVector(null);
    }

    /**
     * Returns the database column names of all linked columns.
     */
    public Vector getColumnsVector(SQLMapInfo smi) {
        // One name per linked column, taken from getDbColumnName with the same map, in insertion
        // order.
        int nColsCount = children.size();
        Vector vCols = new Vector(nColsCount);

        DbColumnLink ltDbCol = null;
        for (int i = 0; i < nColsCount; i++) {
            ltDbCol = (DbColumnLink) children.elementAt(i);
            vCols.addElement(ltDbCol.getDbColumnName(smi));
        }

        return vCols;
    }

    public void setSupportInfo(
            String nameChar,
            String quoteChar,
            String keyword) {
        strExtraNameChar = nameChar;
        strQuoteChar = quoteChar;
        strExtraKeywords = keyword;
    }

    public String getQaulifiedName(int iForPlugin) {
        return getQaulifiedName(iForPlugin, null);
    }

    public String getQaulifiedName(int iForPlugin, SQLMapInfo smi) {
        // Returns only the quoted alias when one is set; the full qualified table name is built
        // only for unaliased tables.
        if (correlationName != null && correlationName.length() > 0)
            return DbTools.quotedWhenNeed(smi == null ? correlationName : (String) smi.getTabMap().get(correlationName.toUpperCase()),
                    strExtraNameChar, strQuoteChar, strExtraKeywords);

        return PsqlTable.getQaulifiedName(iForPlugin, qlf, owner, tableName, mappingName, strExtraNameChar, strQuoteChar, strExtraKeywords, smi);
    }

    public static TableIntf getTableByName(Vector vTables,
                                           String tableName, String corrName) {
        int nTablesCount = vTables.size();
        DbTableLink tt = null;
        String tableCorrName = null;

        for (int i = 0; i < nTablesCount; i++) {
            tt = (DbTableLink) vTables.elementAt(i);
            // Table names are compared exactly, case included, using the unquoted stored name.
            if (tt.getTableName(false).equals(tableName)) {
                tableCorrName = ((DbTableLink) vTables.elementAt(i)).getCorrelationName();
                if ((tableCorrName == null || tableCorrName.length() == 0))
                    //a table without correlation name only matches an empty corrName
                    if ((corrName == null || corrName.length() == 0))
                        return (DbTableLink) vTables.elementAt(i);
                    else
                        continue;
                else {
                    // An aliased entry matches only an equal corrName, case-sensitive; a null
                    // corrName never matches it.
                    if (tableCorrName.equals(corrName))
                        return (DbTableLink) vTables.elementAt(i);
                }
            }
        }
        // null when no entry has both the name and the alias.
        return null;
    }
}
