/*
 * Query engine exception whose message names the parameter that is not resolved.
 */
package jet.universe.exception;

public class ParameterNotResolved extends Exception implements QueryEngineException {
    public ParameterNotResolved(String param) {
        super("The parameter " + param + " is not resolved");
    }
}
