package toolkit.db.sql;

/**
 * The rest of a term: an operator (* or /), a factor and what follows.
 */
public class Term1 {
	public String op = null;
	public Factor fct = null;
	public Term1 term1 = null;

	public String toString() {
		// Each link prints its own leading operator, so the chain follows the first factor
		// directly.
		return " " + op + " " + fct.toString() + (term1 == null ? "" : term1.toString());
	}

	public String toFmlString() {
		return " " + op + " " + fct.toFmlString() + (term1 == null ? "" : term1.toFmlString());
	}

	public boolean isLocal(NameFinder nf) {
		boolean b = fct.isLocal(nf);
		// |= does not short-circuit, so the rest of the chain is still visited when fct is already
		// local.
		if (term1 != null)
			b |= term1.isLocal(nf);
		return b;
	}
}
