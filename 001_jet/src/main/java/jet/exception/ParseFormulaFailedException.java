/*
 * Exception wrapping a Vector of per-formula exceptions; toString joins their messages with no
 * separator, so every element must be an Exception.
 */
package jet.exception;

import java.util.Vector;

public class ParseFormulaFailedException extends Exception {
	Vector failedFormulas = null;

	public ParseFormulaFailedException(Vector v) {
		super();
		failedFormulas = v;
	}

	public String toString() {
		String str = "";
		int max = failedFormulas.size();

		Exception e;

		for (int i = 0; i < max; i++) {
			e = (Exception) failedFormulas.elementAt(i);
			str = str.concat(e.getMessage());
		}
		return str;
	}

	public Vector getFailedFormulas() {
		return failedFormulas;
	}
}
