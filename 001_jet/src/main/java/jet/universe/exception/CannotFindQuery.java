/*
 * Query engine exception whose message names the query that cannot be found.
 */
package jet.universe.exception;

public class CannotFindQuery extends Exception implements QueryEngineException {
    public CannotFindQuery(String query) {
        super("Cannot find the query " + query);
    }
}
