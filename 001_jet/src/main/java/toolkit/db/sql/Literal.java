package toolkit.db.sql;

/**
 * A literal as written: a number, a string in single quotes or a JDBC escape ({d '...'} ...).
 */
public class Literal {
	public String text;

	public Literal(String text) {
		this.text = text;
	}

	public String toString() {
		return text;
	}

	/**
	 * A string literal becomes a formula string in double quotes; other literals stay as written.
	 */
	public String toFmlString() {
		if (!text.startsWith("'"))
			return text;
		// The order matters: backslashes are escaped before quotes. For example, 'it''s "x"' gives
		// "it's \"x\"".
		String s = text.substring(1, text.length() - 1).replace("''", "'");
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
