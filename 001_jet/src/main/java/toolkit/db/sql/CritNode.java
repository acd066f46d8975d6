package toolkit.db.sql;

import java.util.Vector;

/**
 * A node of a parsed search condition: AND or OR of two nodes, NOT of one, a parenthesised
 * node, or a predicate.
 */
public class CritNode {
	public static final int PRED = 0;
	public static final int AND = 1;
	public static final int OR = 2;
	public static final int NOT = 3;
	public static final int PAREN = 4;

	public int type = PRED;
	public CritNode left = null;
	public CritNode right = null;
	public Predicate pred = null;

	/**
	 * NOT and PAREN nodes use left only; right stays null.
	 */
	public CritNode(int type, CritNode left, CritNode right) {
		this.type = type;
		this.left = left;
		this.right = right;
	}

	public CritNode(Predicate pred) {
		this.pred = pred;
	}

	/**
	 * No parentheses are added here, so precedence holds only through PAREN nodes kept in the
	 * tree.
	 */
	public String toString() {
		switch (type) {
		case AND:
			return left.toString() + " AND " + right.toString();
		case OR:
			return left.toString() + " OR " + right.toString();
		case NOT:
			return "NOT " + left.toString();
		case PAREN:
			return "(" + left.toString() + ")";
		}
		return pred.toString();
	}

	/**
	 * The condition in formula syntax, or null when a part of it cannot be expressed there.
	 */
	public String toFmlString() {
		if (type == PRED)
			return pred.toFmlString();
		// A null from any part makes the whole condition null, so it is never half-translated.
		String l = left.toFmlString();
		if (l == null)
			return null;
		if (type == NOT)
			return "!" + l;
		if (type == PAREN)
			return "(" + l + ")";
		String r = right.toFmlString();
		return r == null ? null : l + (type == AND ? " && " : " || ") + r;
	}

	/**
	 * Resolves every name of the condition (all parts are visited); true when any part must be
	 * evaluated locally.
	 */
	public boolean isLocal(NameFinder nf) {
		if (type == PRED)
			return pred.isLocal(nf);
		// |= rather than || so that the right side is resolved even when the left is already
		// local.
		boolean b = left.isLocal(nf);
		if (right != null)
			b |= right.isLocal(nf);
		return b;
	}

	/**
	 * Adds the {column, operator, value} tuples of the simple predicates that the whole condition
	 * requires, that is those joined to it by AND only.
	 */
	public void getSTW(Vector vct) {
		// OR and NOT parts add nothing, because their predicates are not required by the whole
		// condition.
		if (type == PRED)
			pred.getSTW(vct);
		else if (type == AND) {
			left.getSTW(vct);
			right.getSTW(vct);
		} else if (type == PAREN)
			left.getSTW(vct);
	}
}
