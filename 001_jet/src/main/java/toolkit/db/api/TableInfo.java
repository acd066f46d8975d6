package toolkit.db.api;

/** Describes a table used in a query. */

public class TableInfo  {
	/**
	 * QueryInfo keys tables by this name in upper case, and columns look their table up by it.
	 */
	private String sMappingName;	//name by which the query refers to the table
	private String sTableName;	//actual name of the table in the database
	private String sCorrelationName;	//aliasing name used in sql

	private String sSchemaName;
	private String sCatalogName;

	void setSchemaName(String sSchemaName) {
		this.sSchemaName = sSchemaName;
	}

	public String getCatalogName() {
		return sCatalogName;
	}

	void setCatalogName(String sCatalogName) {
		this.sCatalogName = sCatalogName;
	}
	public String toString() {
		return super.toString() +"[ " +
			sMappingName +" | "+
			sTableName + " | "+
			sCorrelationName + " | "+
			sSchemaName + " | "+
			sCatalogName +
		" ]";
	}

	TableInfo(
	        String sMappingName,
	        String sTableName,
	        String sCorrelationName,
	        String sSchemaName,
	        String sCatalogName ) {

		this.sMappingName = sMappingName;
		this.sTableName = sTableName;
		this.sCorrelationName = sCorrelationName;

		this.sSchemaName = sSchemaName;
		this.sCatalogName = sCatalogName;
	}

	public String getMappingName() {
		return sMappingName;
	}

	void setMappingName( String sMappingName ) {
		this.sMappingName = sMappingName;
	}

	public String getTableName() {
		return sTableName;
	}

	void setTableName( String sTableName ) {
		this.sTableName = sTableName;
	}

	public String getCorrelationName() {
		return sCorrelationName;
	}

	void setCorrelationName( String sCorrelationName ) {
		this.sCorrelationName = sCorrelationName;
	}

	public boolean equals( Object obj ) {
		if ( obj == this )
			return true;
		else if ( obj instanceof TableInfo ) {
			TableInfo ti = (TableInfo) obj;

			// The mapping and table names must be non-null on this object or the comparison
			// throws NullPointerException. A null name on the other object just makes the result
			// false. Correlation, schema and catalog names may be null; two nulls compare equal.
			// Comparison ignores case. hashCode is not overridden, so equal instances are
			// unsuitable as hash keys.
			return sMappingName.equalsIgnoreCase(ti.sMappingName) &&
				sTableName.equalsIgnoreCase( ti.sTableName )  &&
				namesEqual( sCorrelationName, ti.sCorrelationName ) &&
				namesEqual( sSchemaName, ti.sSchemaName ) &&
				namesEqual( sCatalogName, ti.sCatalogName )
			;
		}
		else
			return false;
	}
	public String getSchemaName() {
		return sSchemaName;
	}

	private static boolean namesEqual( String a, String b ) {
		return a == null ? b == null : a.equalsIgnoreCase( b );
	}
}
