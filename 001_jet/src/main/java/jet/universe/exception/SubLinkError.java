/*
 * Query engine exception whose message names the invalid sub link column.
 */
package jet.universe.exception;

public class SubLinkError extends Exception implements QueryEngineException {
    public SubLinkError(String column) {
        super("Invalid sub link column " + column);
    }
}
