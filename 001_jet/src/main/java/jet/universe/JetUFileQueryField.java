/*
 * Represents one column of a file query as a resource entity. Its name, SQL type, precision,
 * scale, nullability and 1-based column index are stored as JetString and JetNumber properties
 * bound to this object. The parent must be a JetUFileQuery, and the query name, connection and
 * default mapping name are derived from it on each call. It has no table, so the table accessors
 * return null. getColDesc rebuilds a DbColDesc from the stored properties.
 */
package jet.universe;

import guitools.GuiUtil;

import jet.connect.DbColDesc;
import jet.controls.JetNumber;
import jet.controls.JetString;

import toolkit.db.StmtSelCol;

public class JetUFileQueryField
        extends JetUResourceEntity
        implements JetUDBField, JetUQueriableField
{
    public JetString colName;
    public JetNumber sqlType;
    public JetNumber precision;
    public JetNumber scale;
    public JetNumber nullable;
    public JetNumber columnIndex;
    /**
     * The select column passed to the four-argument constructor; the no-argument constructor
     * leaves it null.
     */
    StmtSelCol col;

    public int getSqlType()
    {
        return sqlType.get();
    }

    public void setSqlType(int sqlType)
    {
        this.sqlType.set(sqlType);
    }

    public int getPrecision()
    {
        return precision.get();
    }

    public void setPrecision(int precision)
    {
        this.precision.set(precision);
    }

    public String getConnectionName()
    {
        JetUDBTreeNode con = getConnection();
        if (con != null)
        {
            return con.getResourceName();
        }
        return null;
    }

    /**
     * The second slot holds the file query name, where a table field shows its table.
     */
    public String toString()
    {
        return new StringBuffer("Field[").
                append(getConnectionName()).
                append("|").
                append(getFileQueryName()).
                append("|").
                append(colName.get()).
                append("|").
                append(sqlType.get()).
                append("|").
                append(precision.get()).
                append("|").
                append(scale.get()).
                append("|").
                append(" ]").
                toString();
    }


    public JetUFileQueryField()
    {
        colName = new JetString(this, "ColumnName");
        sqlType = new JetNumber(this, "SQLType");
        precision = new JetNumber(this, "Precision");
        scale = new JetNumber(this, "Scale");
        nullable = new JetNumber(this, "Nullable");
        columnIndex = new JetNumber(this, "ColumnIndex");
    }

    /**
     * Copies the name, type, precision, scale and nullability from the select column. colIndex is
     * the 1-based position that JetUFileQuery.InitFileQuery sets as i + 1 or that getCopy carries
     * over.
     */
    public JetUFileQueryField(String report, String rep, StmtSelCol col, int colIndex)
    {
        super(report, rep);
        colName = new JetString(this, "ColumnName");
        sqlType = new JetNumber(this, "SQLType");
        precision = new JetNumber(this, "Precision");
        scale = new JetNumber(this, "Scale");
        nullable = new JetNumber(this, "Nullable");
        columnIndex = new JetNumber(this, "ColumnIndex");
        this.col = col;
        colName.set(col.getName());
        sqlType.set(col.getType());
        precision.set(col.getPrecision());
        scale.set(col.getScale());
        nullable.set(col.getNullable());
        columnIndex.set(colIndex);
    }

    /**
     * A file query field has no table, so this returns null, as getTable does.
     */
    public String getTableName()
    {
        return null;
    }

    public JetUQueriable getQueriable()
    {
        return getFileQuery();
    }

    public int getScale()
    {
        return scale.get();
    }

    public void setScale(int scale)
    {
        this.scale.set(scale);
    }

    public String getFldName()
    {
        return colName.get();
    }

    public String getQueriableName()
    {
        return getFileQueryName();
    }

    public void setFldName(String colName)
    {
        this.colName.set(colName);
    }

    public String getFileQueryName()
    {
        JetUDBTreeNode query = getFileQuery();
        if (query != null)
        {
            return query.getResourceName();
        }
        return null;
    }

    /**
     * The parent is cast straight to JetUFileQuery. With no parent this returns null, and
     * getFileQueryName and getConnection then return null too.
     */
    public JetUFileQuery getFileQuery()
    {
        return (JetUFileQuery) getParent();
    }

    public int getNullable()
    {
        return nullable.get();
    }

    public void setNullable(int nullable)
    {
        this.nullable.set(nullable);
    }

    public int getColIndex()
    {
        return columnIndex.get();
    }

    public void setColIndex(int colIndex)
    {
        this.columnIndex.set(colIndex);
    }

    /**
     * Unlike JetUField, no currency flag is set here; the inherited helpers add case-sensitivity
     * and encoding details.
     */
    public DbColDesc getColDesc()
    {
        DbColDesc dc = new DbColDesc(getFldName(), getSqlType(), getPrecision(), getScale(), getNullable());
        addCaseSensitiveInfo(dc);
        addEncodingPattern(dc);
        return dc;
    }

    public JetUConnection getConnection()
    {
        JetUFileQuery query = getFileQuery();
        if (query != null)
        {
            return query.getConnection();
        }
        return null;
    }

    public JetUTableView getTable()
    {

        return null;
    }

    /**
     * Query and column are joined by an underscore, e.g. "Q_ID".
     */
    protected String getDefaultMapingName()
    {
        return new StringBuffer().
                 append(getFileQueryName()).
                 append("_").
                 append(getFldName()).
                 toString();
    }

    /**
     * Gives e.g. "real name: Conn.Q.ID"; a detached field gives "null" parts.
     */
    public String getDefinition()
    {
        return new StringBuffer("real name: ").
                append(getConnectionName()).
                append(".").
                append(getFileQueryName()).
                append(".").
                append(getFldName()).toString();
    }

    /**
     * сравнивает два поля (имя, тип и номер колонки)
     * @param rightField JetUFileQueryField
     * @return boolean
     */
    public boolean equalsTo(JetUFileQueryField rightField)
    {
        // Column names compare ignoring case, and the column index must match too, so the same
        // column at another position counts as different. Resource name and description are not
        // compared.
        if ( (GuiUtil.areEqualIgnoreCase(getFldName(), rightField.getFldName())) &&
                (getSqlType() == rightField.getSqlType()) &&
                (getPrecision() == rightField.getPrecision()) &&
                (getScale() == rightField.getScale()) &&
                (getNullable() == rightField.getNullable()) &&
                (getColIndex() == rightField.getColIndex())
                )
            return true;
        else
            return false;
    }

}
