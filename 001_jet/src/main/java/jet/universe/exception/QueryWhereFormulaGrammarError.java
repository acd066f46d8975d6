/*
 * Query engine exception whose message names the query whose where formula has a grammar error.
 */
package jet.universe.exception;

public class QueryWhereFormulaGrammarError extends Exception implements QueryEngineException {
    public QueryWhereFormulaGrammarError(String query) {
        super("Grammar error in the where formula of the query " + query);
    }
}
