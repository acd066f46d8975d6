package toolkit.db.sql;

import java.util.Vector;

/**
 * One predicate of a search condition: obj is a Predicate* node, or for BETWEEN the three row
 * values are held here.
 */
public class Predicate {
	public Object obj = null;
	public boolean bNot = false;
	public RowValueConstructor between, low, high;

	public String toString() {
		if (obj == null)
			return between.toString() + (bNot ? " NOT" : "") + " BETWEEN " + low.toString() + " AND " + high.toString();
		return obj.toString();
	}

	/**
	 * The predicate in formula syntax, or null when formulas cannot express it (subqueries).
	 */
	public String toFmlString() {
		if (obj == null) {
			String v = between.toFmlString();
			// The value is written twice: x BETWEEN 1 AND 5 gives "(x >= 1 && x <= 5)", and NOT
			// puts "!" in front.
			String s = "(" + v + " >= " + low.toFmlString() + " && " + v + " <= " + high.toFmlString() + ")";
			return bNot ? "!" + s : s;
		}
		if (obj instanceof PredicateComparison)
			return ((PredicateComparison) obj).toFmlString();
		if (obj instanceof PredicateIn)
			return ((PredicateIn) obj).toFmlString();
		if (obj instanceof PredicateLike)
			return ((PredicateLike) obj).toFmlString();
		if (obj instanceof PredicateNull)
			return ((PredicateNull) obj).toFmlString();
		return null;
	}

	public boolean isLocal(NameFinder nf) {
		if (obj == null)
			return between.isLocal(nf) | low.isLocal(nf) | high.isLocal(nf);
		if (obj instanceof PredicateComparison)
			return ((PredicateComparison) obj).isLocal(nf);
		if (obj instanceof PredicateIn)
			return ((PredicateIn) obj).isLocal(nf);
		if (obj instanceof PredicateLike)
			return ((PredicateLike) obj).isLocal(nf);
		if (obj instanceof PredicateNull)
			return ((PredicateNull) obj).isLocal(nf);
		if (obj instanceof PredicateExists)
			return ((PredicateExists) obj).isLocal(nf);
		if (obj instanceof PredicateUnique)
			return ((PredicateUnique) obj).isLocal(nf);
		if (obj instanceof PredicateMatch)
			return ((PredicateMatch) obj).isLocal(nf);
		// obj must be one of the listed Predicate types; any other type fails this cast.
		return ((PredicateQuantified) obj).isLocal(nf);
	}

	/**
	 * Adds the {column, operator, value} tuple of a simple predicate to vct.
	 */
	public void getSTW(Vector vct) {
		// BETWEEN, IN and subquery predicates add no tuple.
		if (obj instanceof PredicateComparison)
			((PredicateComparison) obj).getSTW(vct);
		else if (obj instanceof PredicateLike)
			((PredicateLike) obj).getSTW(vct);
		else if (obj instanceof PredicateNull)
			((PredicateNull) obj).getSTW(vct);
	}
}
