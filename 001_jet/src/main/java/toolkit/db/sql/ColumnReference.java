package toolkit.db.sql;

/**
 * A column written by name, optionally qualified by its table (tab.col); the name finder resolves
 * it like a mapping name.
 */
public class ColumnReference extends MappingName {
	public String tab = null;
	public String col = null;

	public ColumnReference(String tab, String col) {
		// The mapping name is only the column, so the table part does not appear in toFmlString.
		super(col);
		this.tab = tab;
		this.col = col;
	}

	/**
	 * A column the finder did not bind to a field stays as written.
	 */
	public String toString() {
		if (type == 0 && obj == null)
			return tab == null ? col : tab + "." + col;
		return super.toString();
	}

	public String toFmlString() {
		// Quotes are removed before quoting again, so an already quoted name is not quoted twice.
		return "@" + SqlTools.quoteName(SqlTools.removeQuotes(name));
	}
}
