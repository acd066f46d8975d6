/*
 * IN predicate testing rowVal against either a subquery or a list of value expressions gathered
 * through addElement. Both render methods use the subquery when it is set and otherwise write the
 * list in parentheses, separated by commas. isLocal walks the same parts so that parameters and
 * subqueries beneath them get resolved, but it returns false.
 */
package toolkit.db.sql;

import java.util.Vector;

public class PredicateIn {

	Vector vct = null;
	boolean bNot = false;
	Subquery subqry = null;
	public RowValueConstructor rowVal = null;

	public String toString() {
		String st = rowVal.toString() + (bNot ? " NOT " : "") + " IN ";
		if (subqry != null) {
			st += subqry.toString();
		} else {
			int n = vct.size();
			for (int i = 0; i < n; i++) {
				ValueExpression val = (ValueExpression) vct.elementAt(i);
				// The first element opens the parenthesis, so values a and b give "(a,b)".
				if (i == 0) {
					st += "(" + val.toString();
				} else {
					st += "," + val.toString();
				}
			}
			st += ")";
		}
		return st;
	}

	/**
	 * The list is created here so that addElement works right after construction.
	 */
	public PredicateIn() {
		vct = new Vector();
	}

	public String toFmlString() {
		String st = rowVal.toFmlString() + (bNot ? " NOT " : "") + " IN ";
		if (subqry != null) {
			st += subqry.toFmlString();
		} else {
			int n = vct.size();
			for (int i = 0; i < n; i++) {
				ValueExpression val = (ValueExpression) vct.elementAt(i);
				if (i == 0) {
					st += "(" + val.toFmlString();
				} else {
					st += "," + val.toFmlString();
				}
			}
			st += ")";
		}
		return st;
	}

	public void addElement(ValueExpression val) {
		vct.addElement(val);
	}

	public boolean isLocal(NameFinder nf) {
		// The list is walked only when there is no subquery, matching the choice made by the
		// render methods.
		if (subqry == null) {
			rowVal.isLocal(nf);
			int n = vct.size();
			for (int i = 0; i < n; i++) {
				ValueExpression val = (ValueExpression) vct.elementAt(i);
				val.isLocal(nf);
			}
		} else {
			subqry.isLocal(nf);
		}
		return false;
	}
}
