/*
 * Reports that a mapped field cannot be used in a named query, storing the query name, field name
 * and error text and formatting them only when a message is requested.
 */
package jet.universe.exception;

import jet.JResource;

public class MappingFldInvalidToQuery extends Exception implements QueryEngineException
{
    private String qryName;
    private String mappingName;
    private String error;

    public String toString()
    {
		// Both names are wrapped in double quotes, so a field Total shows as "Total"; the error
		// text is passed unchanged.
		return JResource.getMessage("CAT_77", new Object[]{
			'"' + mappingName + '"',
			'"' + qryName + '"',
			error
		});
	}

	public MappingFldInvalidToQuery(String qryName, String mappingName, String error)
	{
	    this.qryName = qryName;
	    this.mappingName = mappingName;
	    this.error = error;
	}

	public String getQryName()
	{
	    return qryName;
	}

	public String getMessage()
	{
	    return toString();
	}

	public String getMappingFldName()
	{
		return mappingName;
	}
}
