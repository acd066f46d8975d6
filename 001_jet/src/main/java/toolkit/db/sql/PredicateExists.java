/*
 * EXISTS predicate over a subquery; it has no formula form. isLocal only starts the subquery's
 * preparation and returns false.
 */
package toolkit.db.sql;

public class PredicateExists {

	boolean bNot = false;
	Subquery subqry = null;

	public String toString() {
		return (bNot ? " NOT " : "") + " EXISTS " + subqry.toString();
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
