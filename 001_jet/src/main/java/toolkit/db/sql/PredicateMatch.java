/*
 * MATCH predicate comparing a row value with a subquery, with optional UNIQUE and range words. It
 * has no formula form, and isLocal visits both parts and returns false.
 */
package toolkit.db.sql;

public class PredicateMatch {

	boolean unique = false;
	Subquery subqry = null;
	String range = null;

	public RowValueConstructor rowVal = null;

	public String toString() {
		return rowVal.toString() + " MATCH " + (unique ? "UNIQUE " : "") + (range == null ? "" : (range + " ")) + subqry.toString();
	}

	public String toFmlString() {
		return null;
	}

	public boolean isLocal(NameFinder nf) {
		boolean bLocal = false;
		rowVal.isLocal(nf);
		subqry.isLocal(nf);
		return bLocal;
	}
}
