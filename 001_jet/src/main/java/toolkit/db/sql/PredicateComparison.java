/*
 * Comparison predicate: two row value constructors joined by an operator. getSTW adds a {column,
 * operator text, value} triple to the vector only when the left side resolves to a column and the
 * right side has a plain value. isLocal ORs both sides and skips null ones.
 */
package toolkit.db.sql;

import java.util.Vector;

public class PredicateComparison {

	public CompOprt operator = null;
	public RowValueConstructor rowVal1 = null;
	public RowValueConstructor rowVal2 = null;

	public String toString() {
		return rowVal1.toString() + operator.toString() + rowVal2.toString();
	}

	public String toFmlString() {
		return rowVal1.toFmlString() + operator.toFmlString() + rowVal2.toFmlString();
	}

	public void getSTW(Vector vct) {
		MappingName mncr = rowVal1.getCR();
		if (mncr != null) {
			String strVal = rowVal2.getVal();
			if (strVal != null) {
				// The right side's getVal text goes in slot 2, e.g. "NULL" for a comparison with
				// the NULL keyword.
				Object[] tup = new Object[3];
				tup[0] = mncr;
				tup[1] = operator.toSTWString();
				tup[2] = strVal;
				vct.addElement(tup);
			}
		}
	}

	public boolean isLocal(NameFinder nf) {
		boolean bLocal = false;
		if (rowVal1 != null)
			bLocal = rowVal1.isLocal(nf);
		if (rowVal2 != null)
			bLocal |= rowVal2.isLocal(nf);
		return bLocal;
	}
}
