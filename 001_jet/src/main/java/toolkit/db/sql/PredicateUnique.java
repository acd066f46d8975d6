/*
 * UNIQUE predicate over a subquery, optionally negated. It has no formula form, and isLocal only
 * prepares the subquery and returns false.
 */
package toolkit.db.sql;

public class PredicateUnique {

	boolean bNot = false;
	Subquery subqry = null;

	public String toString() {
		String st = (bNot ? " NOT " : "") + " UNIQUE ";
		return st + subqry.toString();
	}

	public String toFmlString() {
		return null;
	}

	public boolean isLocal(NameFinder nf) {
		if (subqry != null)
			subqry.isLocal(nf);
		return false;
	}
}
