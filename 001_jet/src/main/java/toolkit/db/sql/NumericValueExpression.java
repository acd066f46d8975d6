/*
 * Numeric expression made of a term plus an optional continuation in numExp1. The render methods
 * join both parts. getCR and getVal reach the term only when there is no continuation, since a
 * compound expression is not a single column or value. isLocal ORs both parts.
 */
package toolkit.db.sql;

public class NumericValueExpression {

	public Term term = null;
	public NumericValueExpression1 numExp1 = null;

	public String toString() {
		String st = term.toString();
		if (numExp1 != null) {
			st += numExp1.toString();
		}
		return st;
	}

	public String toFmlString() {
		String st = term.toFmlString();
		if (numExp1 != null) {
			st += numExp1.toFmlString();
		}
		return st;
	}

	MappingName getCR() {
		if (numExp1 == null) {
			return term.getCR();
		} else {
			return null;
		}
	}

	public boolean isLocal(NameFinder nf) {
		boolean bLocal = false;
		bLocal |= term.isLocal(nf);
		if (numExp1 != null)
			bLocal |= numExp1.isLocal(nf);
		return bLocal;
	}

	String getVal() {
		if (numExp1 == null) {
			return term.getVal();
		} else {
			return null;
		}
	}
}
