package jet.universe.exception;

/**
 * Marks the exceptions a query engine reports while it prepares a query.
 */
public interface QueryEngineException {
}
