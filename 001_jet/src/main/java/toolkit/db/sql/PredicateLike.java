/*
 * LIKE predicate: charVal1 is matched against pattern charVal2, with an optional ESCAPE charVal3.
 * getSTW adds a {column, "LIKE" or "NOT LIKE", pattern} triple only when there is no escape, the
 * left side resolves to a column and the pattern has a plain value.
 */
package toolkit.db.sql;

import java.util.Vector;

public class PredicateLike {

	public boolean bNot = false;
	public CharValueExpression charVal1 = null;
	public CharValueExpression charVal2 = null;
	public CharValueExpression charVal3 = null;

	public String toString() {
		String st = charVal1.toString();
		st += (bNot ? " NOT " : "") + " LIKE " + charVal2.toString();
		st += (charVal3 == null ? "" : (" ESCAPE " + charVal3.toString()));
		return st;
	}

	public String toFmlString() {
		String st = charVal1.toFmlString();
		st += (bNot ? " NOT " : "") + " LIKE " + charVal2.toFmlString();
		st += (charVal3 == null ? "" : (" ESCAPE " + charVal3.toFmlString()));
		return st;
	}

	public void getSTW(Vector vct) {
		if (charVal3 == null) {
			MappingName mncr = charVal1.getCR();
			if (mncr != null) {
				String strVal = charVal2.getVal();
				if (strVal != null) {
					Object[] tup = new Object[3];
					tup[0] = mncr;
					tup[1] = ((bNot ? "NOT " : "") + "LIKE");
					tup[2] = strVal;
					vct.addElement(tup);
				}
			}
		}
	}

	public boolean isLocal(NameFinder nf) {
		// Both sides are visited so that whatever lies beneath them gets resolved; the result is
		// false whatever they return.
		charVal1.isLocal(nf);
		charVal2.isLocal(nf);
		return false;
	}
}
