/*
 * Checked exception that passes the caller's message straight to Exception.
 */
package jet.universe.exception;

public class GenerateFormulasCodeException extends Exception {
    public GenerateFormulasCodeException(String msg) {
        super(msg);
    }
}
