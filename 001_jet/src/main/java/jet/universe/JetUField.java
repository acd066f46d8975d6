/*
 * Models a database column stored under a table or view node. The column name, SQL type,
 * precision, scale, nullability and a currency flag are each held as a JetString or JetNumber
 * property bound to this object. Connection and table names are not stored; each call resolves
 * them by walking up from the parent through getTable and getConnection, so the name-building
 * methods depend on the field being attached. getColDesc turns the stored properties back into a
 * DbColDesc, and createNew uses that descriptor to build a copy.
 */
package jet.universe;

import guitools.GuiUtil;

import jet.connect.DbColDesc;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;

public class JetUField extends JetUResourceEntity implements JetUDBField
{
    /**
     * Every constructor creates these property objects with this object as owner and a fixed
     * property name, so they are never null after construction.
     */
    public JetString colName;
    public JetNumber sqlType;
    public JetNumber precision;
    public JetNumber scale;
    public JetNumber nullable;
    public JetNumber currency;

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
     * Joins the connection, table and column names with dots, e.g. "Sales.Orders.ID". A detached
     * field gives "null.null.ID", because StringBuffer appends a null String as "null".
     */
    public String get3PartName()
    {
        return new StringBuffer().
                append(getConnectionName()).
                append(".").
                append(getTableName()).
                append(".").
                append(getFldName()).
                toString();
    }


    public String toString()
    {
        return new StringBuffer(getClass().getName()).
                append("@").
                append(Integer.toHexString(hashCode())).
                append(" [").
                append(getConnectionName()).
                append("|").
                append(getTableName()).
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


    /**
     * Only creates the properties with their initial values; nothing is set from outside here.
     */
    public JetUField()
    {
        colName = new JetString(this, "ColumnName");
        sqlType = new JetNumber(this, "SQLType");
        precision = new JetNumber(this, "Precision");
        scale = new JetNumber(this, "Scale");
        nullable = new JetNumber(this, "Nullable");
        currency = new JetNumber(this, "Currency");
    }


    /**
     * Sets every property from the arguments except currency, which keeps the value JetNumber
     * starts with.
     */
    public JetUField(String name, String desc, String colName, int sqlType, int precision, int scale, int nullable)
    {
        super(name, desc);
        this.colName = new JetString(this, "ColumnName");
        this.sqlType = new JetNumber(this, "SQLType");
        this.precision = new JetNumber(this, "Precision");
        this.scale = new JetNumber(this, "Scale");
        this.nullable = new JetNumber(this, "Nullable");
        this.currency = new JetNumber(this, "Currency");
        this.colName.set(colName);
        this.sqlType.set(sqlType);
        this.precision.set(precision);
        this.scale.set(scale);
        this.nullable.set(nullable);
    }

    /**
     * Copies the column metadata from the DbColDesc; as in the int constructor, currency is not
     * taken from the descriptor.
     */
    public JetUField(String name, String desc, DbColDesc cdesc)
    {
        super(name, desc);
        colName = new JetString(this, "ColumnName");
        sqlType = new JetNumber(this, "SQLType");
        precision = new JetNumber(this, "Precision");
        scale = new JetNumber(this, "Scale");
        nullable = new JetNumber(this, "Nullable");
        currency = new JetNumber(this, "Currency");
        colName.set(cdesc.getColName());
        sqlType.set(cdesc.getSqlType());
        precision.set(cdesc.getPrecision());
        scale.set(cdesc.getScale());
        nullable.set(cdesc.getNullable());
    }

    public String getTableName()
    {
        JetUDBTreeNode tab = getTable();
        if (tab != null)
        {
            return tab.getResourceName();
        }
        return null;
    }

    public int getNullable()
    {
        return nullable.get();
    }

    public void setNullable(int nullable)
    {
        this.nullable.set(nullable);
    }

    public int getPrecision()
    {
        return precision.get();
    }

    /**
     * Gives the "Sales.Orders" form, with the same null handling as get3PartName.
     */
    public String getFullTabName()
    {
        return new StringBuffer().
                append(getConnectionName()).
                append(".").
                append(getTableName()).
                toString();
    }
    public void setPrecision(int precision)
    {
        this.precision.set(precision);
    }

    public int getScale()
    {
        return scale.get();
    }

    public void setScale(int scale)
    {
        this.scale.set(scale);
    }

    public int getSqlType()
    {
        return sqlType.get();
    }

    public void setSqlType(int sqlType)
    {
        this.sqlType.set(sqlType);
    }

    public String getFldName()
    {
        return colName.get();
    }

    public void setFldName(String colName)
    {
        this.colName.set(colName);
    }

    /**
     * Rebuilds a DbColDesc from the stored properties. Any currency value above zero marks it as
     * currency, and the inherited helpers then add case-sensitivity and encoding details, so the
     * result carries more than the five constructor values.
     */
    public DbColDesc getColDesc()
    {
        DbColDesc dc = new DbColDesc(getFldName(), getSqlType(), getPrecision(), getScale(), getNullable());
        if (currency.get() > 0) dc.setCurrency(true);
        addCaseSensitiveInfo(dc);
        addEncodingPattern(dc);
        return dc;
    }

    public JetUConnection getConnection()
    {
        JetUTableView view = getTable();
        if (view != null)
        {
            return view.getConnection();
        }
        return null;
    }

    /**
     * The parent is cast straight to JetUTableView, so the field must sit under a table or view.
     * With no parent the result is null, and getConnection and getTableName then return null too.
     */
    public JetUTableView getTable()
    {
        JetObject parent = (JetObject) getParent();
        return (JetUTableView) parent;
    }

    /**
     * Table and column are joined by an underscore, e.g. "Orders_ID".
     */
    protected String getDefaultMapingName()
    {
        return new StringBuffer().
                 append(getTableName()).
                 append("_").
                 append(getFldName()).
                 toString();
    }

    public String getDefinition()
    {
        return new StringBuffer("real name: ").
                append(getConnectionName()).
                append(".").
                append(getTableName()).
                append(".").
                append(getFldName()).toString();
    }

    /**
     * сравнивает два поля (имя и тип)
     * @param rightField JetUField
     * @return boolean
     */
    public boolean equalsTo(JetUField rightField)
    {
        // Compares only the column name, SQL type, precision, scale and nullability. Resource
        // name, description and currency play no part, so two fields mapped under different names
        // can still be equal.
        if ( (GuiUtil.areEqual(getFldName(), rightField.getFldName())) &&
                (getSqlType() == rightField.getSqlType()) &&
                (getPrecision() == rightField.getPrecision()) &&
                (getScale() == rightField.getScale()) &&
                (getNullable() == rightField.getNullable())
                )
            return true;
        else
            return false;
    }

    public JetUField createNew()
    {
        // Round-trips through getColDesc and the DbColDesc constructor, so the new field carries
        // the same resource name, description and column metadata.
        return new JetUField(getResourceName(), getDesc(), getColDesc());
    }


}
