package toolkit.db.sql;

/**
 * Small helpers for names in SQL text.
 */
public class SqlTools {

	/**
	 * The name without surrounding double quotes (doubled quotes inside become one); null stays
	 * null.
	 */
	public static String removeQuotes(String s) {
		if (s == null || s.length() < 2 || s.charAt(0) != '"' || s.charAt(s.length() - 1) != '"')
			return s;
		StringBuffer sb = new StringBuffer();
		for (int i = 1; i < s.length() - 1; i++) {
			sb.append(s.charAt(i));
			// i + 1 reaches the closing quote at most, so this never reads past the end. A doubled
			// quote keeps one and skips the second, e.g. "a""b" gives a"b.
			if (s.charAt(i) == '"' && s.charAt(i + 1) == '"')
				i++;
		}
		return sb.toString();
	}

	/**
	 * The name as it is written after "@": bare when it is a plain identifier, else in double
	 * quotes.
	 */
	public static String quoteName(String name) {
		if (name == null)
			return null;
		// An empty name is not plain and is returned as two quotes.
		boolean plain = name.length() > 0 && (Character.isLetter(name.charAt(0)) || name.charAt(0) == '_');
		for (int i = 1; plain && i < name.length(); i++)
			plain = Character.isLetterOrDigit(name.charAt(i)) || name.charAt(i) == '_';
		return plain ? name : "\"" + name + "\"";
	}
}
