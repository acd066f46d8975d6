package jet.formula;

/** A formula holds a character sequence that is no token. */
public class FormulaLexemErrorException extends Exception {
	/**
	 * The message is msg itself, with no text added around it.
	 */
	public FormulaLexemErrorException(String msg) {
		super(msg);
	}
}
