package jet.universe;

/**
 * Describes a field of a query for callers outside the catalog: its name and type, its kind
 * (table column, aggregate, formula, parameter) and the table it comes from.
 */
public class QueryFieldDesc {
	public String strFieldName;
	/**
	 * iFieldType holds the kind (column, aggregate, formula, parameter); iSqlType holds the SQL
	 * type.
	 */
	public int iFieldType;
	public int iSqlType;
	public int iPrecision;
	public int iScale;
	public int iNullable;
	public boolean bTableAlias;
	/**
	 * strTableAlias goes with bTableAlias.
	 */
	public String strTableAlias;
	public String strTableQualifier;
	public String strTableOwner;
	public String strTableName;
}
