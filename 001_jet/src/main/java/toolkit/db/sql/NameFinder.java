package toolkit.db.sql;

/**
 * Resolves the names of a parsed statement (columns, formulas, parameters, subqueries) against the
 * query that owns it.
 */
public interface NameFinder {
	/**
	 * Fills in the type, object and value of the name; returns whether it is handled locally.
	 */
	public boolean isLocalName(MappingName n);

	/**
	 * The name as it goes into the statement sent to the database.
	 */
	public String getFieldName(MappingName n);

	/**
	 * isLocalName is asked at most once per MappingName between reinit calls, through
	 * MappingName.isLocal.
	 */
	public String getParameterValue(String name);

	public Object prepareSubquery(Subquery subquery);

	public String getResolvedStatement(Subquery subquery);
}
