package jet.report.ide;

/**
 * Pairs a field name with the aggregate applied to it. equals looks only at the field name, while
 * compare also weighs the function.
 */
public class CTSumFldInfo 
{
	// Field name
	public String relativeField;
	
	// Calculation type
	public String aggFunc;
	
	// Constructor
	public CTSumFldInfo( String relativeField, String aggFunc )
	{
		this.relativeField = relativeField;
		this.aggFunc = aggFunc;
	}
	
	// Duplicate
	public CTSumFldInfo duplicate()
	{
		return new CTSumFldInfo( relativeField, aggFunc );
	}
	
	// Whether two element are same or not
	public boolean equals( Object obj )
	{
		CTSumFldInfo sumInfo;
		// Stays false for null or any other type, since instanceof fails for both. aggFunc plays
		// no part, so entries that differ only in function are equal.
		boolean answer = false;
		
		// An instance
		if ( obj instanceof CTSumFldInfo )
		{
			// Cast 
			sumInfo = ( CTSumFldInfo )obj;
		
			// Compare
			answer = relativeField.equalsIgnoreCase( sumInfo.relativeField );
		}
		return answer;
	}
	
	// Compares field and aggregate function
	public int compare( CTSumFldInfo sumInfo )
	{
		// The same field
		if ( sumInfo.relativeField.equalsIgnoreCase( relativeField ) )
		{
			// Compare function
			if ( sumInfo.aggFunc.equalsIgnoreCase( aggFunc ) )
			{
				// The same
				return 0;
			}
	
			// Same field, different function
			return 1;
		}
		
		// Different field
		return -1;
	}
	
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append( "CTSumFldInfo[" ).append( aggFunc ).append( ", " )
			.append( relativeField ).append( "]" );
		return buf.toString();
	}
}
