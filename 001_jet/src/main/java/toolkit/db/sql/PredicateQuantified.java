/*
 * Quantified comparison of a row value against a subquery, with the quantifier word placed between
 * the operator and the subquery. No formula form; isLocal visits the parts that are present and
 * returns false.
 */
package toolkit.db.sql;

public class PredicateQuantified {

	RowValueConstructor rowVal = null;
	CompOprt operator = null;
	String quantifier = null;
	Subquery subqry = null;

	public String toString() {
		return rowVal.toString() + operator.toString() + " " + quantifier + " " + subqry.toString();
	}

	public String toFmlString() {
		return null;
	}

	public boolean isLocal(NameFinder nf) {
		if (subqry != null) {
			subqry.isLocal(nf);
		}
		if (rowVal != null) {
			rowVal.isLocal(nf);
		}
		return false;
	}
}
