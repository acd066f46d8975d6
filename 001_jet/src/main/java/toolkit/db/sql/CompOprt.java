package toolkit.db.sql;

/**
 * A comparison operator (=, <>, <, >, <=, >=).
 */
public class CompOprt {
	public String op;

	public CompOprt(String op) {
		// "!=" is stored as "<>", so toString always gives the SQL form and toFmlString has one
		// spelling to map.
		this.op = op.equals("!=") ? "<>" : op;
	}

	public String toString() {
		return " " + op + " ";
	}

	/**
	 * The operator in formula syntax: = is ==, <> is !=.
	 */
	public String toFmlString() {
		return op.equals("=") ? " == " : op.equals("<>") ? " != " : toString();
	}

	/**
	 * The operator as a simple table where condition gives it.
	 */
	public String toSTWString() {
		return op;
	}
}
