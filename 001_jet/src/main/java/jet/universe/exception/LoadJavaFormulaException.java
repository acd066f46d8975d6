package jet.universe.exception;

/**
 * The compiled formula class of a catalog cannot be loaded; type tells the step that failed.
 */
public class LoadJavaFormulaException extends Exception {
    private int type;

    public LoadJavaFormulaException(int type) {
        // The step shows in the message, for example "(2)" for type 2.
        super("Cannot load the formula class (" + type + ")");
        this.type = type;
    }

    public int getErrorType() {
        return type;
    }
}
