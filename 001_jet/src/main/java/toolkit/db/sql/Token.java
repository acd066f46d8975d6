package toolkit.db.sql;

/**
 * A token of a where clause: its kind (WCParser constants), its text and where it stands.
 */
public class Token {
	public int kind;
	/**
	 * WCParser sets both lines to 1. Columns count from 1, and endColumn is the column of the last
	 * character.
	 */
	public int beginLine, beginColumn, endLine, endColumn;
	public String image;
	public Token next;

	public String toString() {
		return image;
	}
}
