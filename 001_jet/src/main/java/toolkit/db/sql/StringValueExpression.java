package toolkit.db.sql;

/**
 * A string value expression, kept as the text it was written as.
 */
public class StringValueExpression {
	public String text;

	public StringValueExpression(String text) {
		this.text = text;
	}

	public String toString() {
		return text;
	}

	public String toFmlString() {
		return text;
	}

	/**
	 * Always false, so a string never makes its expression local.
	 */
	public boolean isLocal(NameFinder nf) {
		return false;
	}
}
