package jet.exception;

/**
 * A formula that refers to itself through other formulas.
 */
public class FormulaRingException extends Exception {
	public FormulaRingException() {
		super();
	}

	public FormulaRingException(String msg) {
		super(msg);
	}
}
