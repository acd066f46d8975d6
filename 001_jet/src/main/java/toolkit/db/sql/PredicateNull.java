/*
 * IS [NOT] NULL predicate on a row value. The formula form is IsNull(...), with "!" in front when
 * negated. getSTW adds a {column, "IS NULL" or "IS NOT NULL", ""} triple when the row value is a
 * column.
 */
package toolkit.db.sql;

import java.util.Vector;

public class PredicateNull {

	public boolean bNot = false;
	public RowValueConstructor rowVal = null;

	public String toString() {
		return rowVal.toString() + " IS " + (bNot ? " NOT " : "") + "NULL ";
	}

	public String toFmlString() {
		return (bNot ? " !" : "") + "IsNull(" + rowVal.toFmlString() + ")";
	}

	public void getSTW(Vector vct) {
		MappingName mncr = rowVal.getCR();
		if (mncr != null) {
			Object[] tup = new Object[3];
			tup[0] = mncr;
			tup[1] = "IS " + (bNot ? "NOT NULL" : "NULL");
			tup[2] = "";
			vct.addElement(tup);
		}
	}

	public boolean isLocal(NameFinder nf) {
		boolean bLocal = false;
		rowVal.isLocal(nf);
		return bLocal;
	}
}
