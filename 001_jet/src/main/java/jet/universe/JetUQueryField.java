package jet.universe;

import jet.connect.DbColDesc;
import jet.controls.JetNumber;
import jet.controls.JetString;

import toolkit.db.PsqlSelColumn;

/**
 * JetUQueryField is the base class which represent
 * the resource of columns in queries
 * The columns may be "mapped to real fields" in the
 * database through real name, which is defined by
 * the JetUQuriable interface
 */
public abstract class JetUQueryField extends JetUResourceEntity implements JetUQueriableField
{
	/**
	 * Stored as the real column name on the database; getFldName and getColDesc return this, not
	 * the resource name.
	 */
	public JetString colName = new JetString(this, "ColumnName");
	public JetNumber sqlType = new JetNumber(this, "SQLType");
	public JetNumber precision = new JetNumber(this, "Precision");
	public JetNumber scale = new JetNumber(this, "Scale");
	public JetNumber nullable = new JetNumber(this, "Nullable");

	// temp field, used to communicate with a psqlsel query which is
	// represented by this field's parent, may be NULL
	PsqlSelColumn col;

	public void setSqlType(int type)
	{
		sqlType.set(type);
	}

	public int getPrecision()
	{
		return precision.get();
	}

	public void setPrecision(int p)
	{
		precision.set(p);
	}

	public String toString()
	{
		return getClass().getName()
			+ "@" + Integer.toHexString(hashCode())
			+ "[" + getResourceName() + "|"
			+ colName.get() + "|"
			+ sqlType.get() + "|"
			+ precision.get() + "|"
			+ scale.get() + "|"
			+ " ]";
	}

	public JetUQueryField()
	{
		super();
	}

	/**
	 * the type, precision and scale are those obtained from JDBC,
	 * not those presented in the SQL statement
	 */
	public JetUQueryField(	String name, String desc,
		String colName, int sqlType,
		int precision, int scale, int nullable)
	{
		super(name, desc);
		this.colName.set(colName);
		this.sqlType.set(sqlType);
		this.precision.set(precision);
		this.scale.set(scale);
		this.nullable.set(nullable);

	}

	/**
	 * Keeps col and copies its type data; it also sets the column's mapping name to this resource
	 * name, so the two start in step. col must not be null here.
	 */
	public JetUQueryField(String name, String desc, PsqlSelColumn col)
	{
		super(name, desc);
		this.col = col;
		colName.set(col.getName());
		sqlType.set(col.getType());
		precision.set(col.getPrecision());
		scale.set(col.getScale());
		nullable.set(col.getNullable());
		col.setMappingName(name);
	}

	/**
	 * Returns the parent of this field as a JetUQuery.
	 */
	public JetUQuery getQuery()
	{
		return (JetUQuery) getParent();
	}

	/**
	 * Default to get Query, but JetUTableField
	 * redefine this function to get a JetUTable for
	 * real fields "mapped to" by the queries
	 * which are "built on" this table
	 */
	public JetUQueriable getQueriable()
	{
		return getQuery();
	}

	public int getScale()
	{
		return scale.get();
	}

	public void setScale(int s)
	{
		scale.set(s);
	}

	/**
	 * Returns null when the field has no parent query, for example before it is added to one.
	 */
	public String getQueryName()
	{
		JetUDBTreeNode p = (JetUDBTreeNode) getQuery();
		if (p != null)
			return p.getResourceName();
		else
			return null;
	}

	/**
	 * Goes through getQueriable, so a subclass that overrides it reports the table name here
	 * instead of the query name.
	 */
	public String getQueriableName()
	{

		JetUQueriable p = getQueriable();
		if (p != null)
			return p.getResourceName();
		else
			return null;
	}

	/**
	 * Renaming also renames the mapping on col, which keeps the query column and the resource name
	 * matched; when col is null only the resource name changes.
	 */
	public void setResourceName(String n)
	{
		super.setResourceName(n);
		if (col != null)
			col.setMappingName(n);
	}

	public String getFldName()
	{
		return colName.get();
	}

	public void setFldName(String f)
	{
		colName.set(f);
	}

	/**
	 * Asks col directly, so it applies only to fields built with a PsqlSelColumn.
	 */
	public boolean isNotResolved()
	{
		return col.isNotResolved();
	}

	public int getNullable()
	{
		return nullable.get();
	}

	public void setNullable(int s)
	{
		nullable.set(s);
	}

	public int getSqlType()
	{
		return sqlType.get();
	}

	/**
	 * we use the fldName rather than the name as
	 * the column name of the DbColDesc;
	 * it may introduce inconsistency problem if the
	 * colName(which is the real name on the DB) is
	 * changed directly,
	 * but this is a small problem considering the
	 * flexibility of mappling logical name to
	 * the real column name on the db
	 */
	public DbColDesc getColDesc()
	{
		// Built from stored values, so each call returns a new descriptor; the case and encoding
		// flags are then added from the current database connection.
		DbColDesc dcd = new DbColDesc(getFldName(),
			getSqlType(),
			getPrecision(),
			getScale(),
			getNullable());

		addCaseSensitiveInfo(dcd);
		addEncodingPattern(dcd);
		return dcd;
	}

	//UMapTable
	public UMapTable getMapTable()
	{
		JetUQuery q = getQuery();
		if (q != null)
			return q.getMapTable();
		else
			return null;
	}

	/**
	 * Returns the default mapping name of this field.
	 */
	public abstract String getDefaultMapingName();

	// the psqlsel
	public PsqlSelColumn getPsqlSelColumn()
	{
		return col;
	}

	/**
	 * With no parent query the prefix reads "null", as in "real name: null.col".
	 */
	public String getDefinition()
	{
		String fName = getQueryName();
		return "real name: " + fName + "." + getFldName();
	}

}
