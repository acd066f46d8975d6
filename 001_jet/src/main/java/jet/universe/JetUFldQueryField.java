/*
 * Represents a query field taken from a table column. It holds its connection and the table's
 * name, alias and display name in plain fields set by the constructor or the setters. Names are
 * built from the connection's resource name and the stored table name, and getRefField and
 * getTable find the table on the connection by that name. The select column and the query name
 * come from JetUQueryField.
 */
package jet.universe;

import toolkit.db.PsqlSelColumn;

public class JetUFldQueryField extends JetUQueryField implements JetUDBField
{
    /**
     * Null until the full constructor or setConnection sets it; getConnectionName and the methods
     * that build names from it require it to be set.
     */
    JetUConnection cnnct = null;
    String strTableName = null;
    String strTableAlias = null;
    String strTableShowName = null;

    public String getConnectionName()
    {
        return cnnct.getResourceName();
    }

    public String get3PartName()
    {
        return new StringBuffer().
                append(getConnectionName()).
                append(".").
                append(strTableName).
                append(".").
                append(getFldName()).
                toString();
    }

    /**
     * Finds the table or view on the connection by the stored name, then finds the column in it by
     * field name. Returns null if the table is not found.
     */
    public JetUField getRefField()
    {
        JetUTableView tab = cnnct.GetTableOrViewByResourceName(strTableName);
        if (tab != null)
        {
            return tab.getFieldByFieldName(getFldName());
        }
        return null;
    }

    public String getTableAlias()
    {
        return this.strTableAlias;
    }

    public void setTableAlias(String val)
    {
        this.strTableAlias = val;
    }

    /**
     * Concatenates the column's qualifier and owner with no separator; returns null when no column
     * is held.
     */
    public String getQlf()
    {
        return (col!=null)?new StringBuffer().append(col.getQualifier()).append(col.getOwner()).toString():null;
    }

    public JetUFldQueryField()
    {
    }

    public JetUFldQueryField(String reportName,
                             String description,
                             PsqlSelColumn col,
                             JetUConnection cnnct,
                             String strTableName,
                             String strTableAlias,
                             String strTableShowName)
    {
        super(reportName, description, col);
        this.cnnct = cnnct;
        this.strTableName = strTableName;
        this.strTableAlias = strTableAlias;
        this.strTableShowName = strTableShowName;
    }

    public String getTableName()
    {
        return strTableName;
    }

    public void setTableName(String tName)
    {
        strTableName = tName;
    }

    public String getFullTabName()
    {
        return new StringBuffer().
                append(getConnectionName()).
                append(".").
                append(strTableName).
                toString();
    }

    public JetUConnection getConnection()
    {
        return cnnct;
    }

    public void setConnection(JetUConnection cnnct)
    {
        this.cnnct = cnnct;
    }

    public String getTableShowName()
    {
        return this.strTableShowName;
    }

    public void setTableShowName(String val)
    {
        this.strTableShowName = val;
    }

    @Override
    public String getDefaultMapingName()
    {
        // Query, table and column are joined by underscores, e.g. "Q_Orders_ID".
        return new StringBuffer().
                append(getQueryName()).
                append("_").
                append(getTableName()).
                append("_").
                append(getFldName()).toString();
    }

    public JetUTableView getTable()
    {
        // Unlike getConnectionName, this checks for a missing connection and returns null.
        if (cnnct == null) return null;
        return cnnct.GetTableOrViewByResourceName(strTableName);

    }

}
