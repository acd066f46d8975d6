/*
 * Single element of a row value: a value expression, or the keyword NULL or DEFAULT. The render
 * methods, getCR and isLocal reach valExp only for ValExp. For the keywords, getVal returns the
 * keyword itself while getCR returns null, so the keywords can serve only as the value side of a
 * getSTW triple.
 */
package toolkit.db.sql;

public class RowValueConstructorElement {
	
	public static final int ValExp = 0;
	public static final int Null = 1;
	public static final int Default = 2;

	public int type = ValExp;
	public ValueExpression valExp = null;

	public String toString() {
		String st = "Error in RowValueConstructorElement!!";
		switch (type) {
		case ValExp: st = valExp.toString(); break;
		case Null: st = "NULL"; break;
		case Default: st = "DEFAULT"; break;
		}
		return st;
	}

	public RowValueConstructorElement() {
		type = ValExp;
	}

	public String toFmlString() {
		String st = "Error in RowValueConstructorElement!!";
		switch (type) {
		case ValExp: st = valExp.toFmlString(); break;
		case Null: st = "NULL"; break;
		case Default: st = "DEFAULT"; break;
		}
		return st;
	}

	MappingName getCR() {
		switch (type) {
		case ValExp:
			return valExp.getCR();
		case Null:
		case Default:
		default:
			return null;
		}
	}

	public boolean isLocal(NameFinder nf) {
		boolean bLocal = false;
		switch (type) {
		case ValExp:
			bLocal = valExp.isLocal(nf);
			break;
		case Null:
		case Default:
			bLocal = false;
			break;
		}
		return bLocal;
	}

	String getVal() {
		switch (type) {
		case ValExp:
			return valExp.getVal();
		// For example, in "x = NULL" the right side yields "NULL" as the value that
		// PredicateComparison.getSTW stores.
		case Null:
			return "NULL";
		case Default:
			return "DEFAULT";
		default:
			return null;
		}
	}
}
