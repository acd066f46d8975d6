/*
 * Query engine exception whose message names both the missing field and the query searched.
 */
package jet.universe.exception;

public class FldNotFoundInQuery extends Exception implements QueryEngineException {
    public FldNotFoundInQuery(String query, String field) {
        super("Cannot find the field " + field + " in the query " + query);
    }
}
