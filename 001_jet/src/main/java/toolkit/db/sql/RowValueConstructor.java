/*
 * Row value constructor: obj holds a single element, a list or a subquery, chosen by type. The
 * render methods cast obj by type; a subquery renders only as the placeholder "SubQuery", and a
 * list is wrapped in spaced parentheses. getCR and getVal reach a column or value only through a
 * single element, so lists and subqueries give null. isLocal passes through for elements and
 * lists.
 */
package toolkit.db.sql;

public class RowValueConstructor {

	public static final int Element = 0;
	public static final int List = 1;
	public static final int SubQry = 2;

	public int type = Element;
	public Object obj = null;
	public boolean strResolved = false;

	public String toString() {
		// This text is returned only when type holds none of the three codes.
		String st = "Error in RowValueConstructor!!";
		switch (type) {
		case Element:
			st = ((RowValueConstructorElement) obj).toString();
			break;
		case List:
			st = " ( " + ((RowValueConstructorList) obj).toString() + " ) ";
			break;
		case SubQry:
			st = "SubQuery";
			break;
		}
		return st;
	}

	public RowValueConstructor() {
		type = Element;
	}

	public String toFmlString() {
		String st = "Error in RowValueConstructor!!";
		switch (type) {
		case Element:
			st = ((RowValueConstructorElement) obj).toFmlString();
			break;
		case List:
			st = " ( " + ((RowValueConstructorList) obj).toFmlString() + " ) ";
			break;
		case SubQry:
			st = "SubQuery";
			break;
		}
		return st;
	}

	MappingName getCR() {
		switch (type) {
		case Element:
			return ((RowValueConstructorElement) obj).getCR();
		case List:
		case SubQry:
		default:
			return null;
		}
	}

	public boolean isLocal(NameFinder nf) {
		boolean bLocal = false;
		switch (type) {
		case Element:
			bLocal = ((RowValueConstructorElement) obj).isLocal(nf);
			break;
		case List:
			bLocal = ((RowValueConstructorList) obj).isLocal(nf);
			break;
		// A subquery held here is not visited, so it is not prepared through this path.
		case SubQry:
			bLocal = false;
			break;
		}
		return bLocal;
	}

	String getVal() {
		switch (type) {
		case Element:
			return ((RowValueConstructorElement) obj).getVal();
		case List:
		case SubQry:
		default:
			return null;
		}
	}
}
