package toolkit.db.sql;

/**
 * The rest of a value expression: an operator (+, - or the concatenation ||), a term and what
 * follows.
 */
public class NumericValueExpression1 {
	public String op = null;
	public Term term = null;
	public NumericValueExpression1 numExp1 = null;

	public String toString() {
		return " " + op + " " + term.toString() + (numExp1 == null ? "" : numExp1.toString());
	}

	/**
	 * In formulas strings are joined with +.
	 */
	public String toFmlString() {
		// op must be set. For example, a || b gives a + b in formulas.
		return " " + (op.equals("||") ? "+" : op) + " " + term.toFmlString()
				+ (numExp1 == null ? "" : numExp1.toFmlString());
	}

	public boolean isLocal(NameFinder nf) {
		// |= so that every term of the chain is resolved, not only those up to the first local
		// one.
		boolean b = term.isLocal(nf);
		if (numExp1 != null)
			b |= numExp1.isLocal(nf);
		return b;
	}
}
