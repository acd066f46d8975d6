/*
 * Query engine exception with a fixed message rejecting global variables in where formulas.
 */
package jet.universe.exception;

public class CannotUseGlobalVarInFrmlWhere extends Exception implements QueryEngineException {
    public CannotUseGlobalVarInFrmlWhere() {
        super("A global variable cannot be used in a where formula");
    }
}
