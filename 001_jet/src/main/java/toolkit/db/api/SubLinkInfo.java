/*
 * Records one sub-link condition: a column, an operator and a value. QueryInfo builds these, keys
 * them by the column's upper-cased mapping name, and later changes only the value through the
 * package-private setter.
 */
package toolkit.db.api;

/** A sub-link condition on a column of a query. */

public class SubLinkInfo  {

	private ColumnInfo subColumn;
	private String sOperator;
	private String sValue;

	public String getValue() { return sValue; }
	void setValue( String value ) { this.sValue = value;}

	/**
	 * Prints null for a missing column instead of throwing.
	 */
	public String toString() {
		return super.toString() +"[ " +
			(subColumn == null ? null : subColumn.getMappingName()) + " | "+
			sOperator + " | "+
			sValue +
		" ]";
	}

	SubLinkInfo(
		ColumnInfo subColumn,
		String sOperator,
		String sValue
	){
		this.subColumn = subColumn;
		this.sOperator = sOperator;
		this.sValue = sValue;
	}

	public ColumnInfo getSubColumn() { return subColumn; }

	void setSubColumn( ColumnInfo subColumn ) { this.subColumn = subColumn; }

	public boolean equals( Object obj ) {
		if ( obj == this )
			return true;
		else if ( obj instanceof SubLinkInfo ) {
			SubLinkInfo sli = (SubLinkInfo) obj;

			// Column, operator and value must be non-null on this object or this throws
			// NullPointerException; operator and value compare ignoring case.
			return subColumn.equals( sli.subColumn )
				&& sOperator.equalsIgnoreCase( sli.sOperator )
				&& sValue.equalsIgnoreCase( sli.sValue );
		}
		else
			return false;
	}

	public String getOperator() { return sOperator; }

	void setOperator( String sOperator ) { this.sOperator = sOperator; }
}
