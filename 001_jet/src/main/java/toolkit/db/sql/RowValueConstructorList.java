/*
 * Keeps the elements of a parenthesised row value, joins them with ", " in SQL text or formula
 * form, and reports local when any element does.
 */
package toolkit.db.sql;

import java.util.Vector;

/**
 * The elements (RowValueConstructorElement) of a parenthesised row value.
 */
public class RowValueConstructorList {
	public Vector elements = new Vector();

	private String join(boolean fml) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < elements.size(); i++) {
			RowValueConstructorElement e = (RowValueConstructorElement) elements.elementAt(i);
			sb.append(i == 0 ? "" : ", ").append(fml ? e.toFmlString() : e.toString());
		}
		return sb.toString();
	}

	public String toString() {
		return join(false);
	}

	public String toFmlString() {
		return join(true);
	}

	/**
	 * The |= does not short-circuit, so isLocal is called on every element, even after one has
	 * returned true.
	 */
	public boolean isLocal(NameFinder nf) {
		boolean b = false;
		for (int i = 0; i < elements.size(); i++)
			b |= ((RowValueConstructorElement) elements.elementAt(i)).isLocal(nf);
		return b;
	}
}
