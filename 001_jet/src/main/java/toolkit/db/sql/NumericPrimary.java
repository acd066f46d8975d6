/*
 * Numeric primary node: obj holds a value expression primary, or a string for a numeric literal or
 * numeric function, chosen by type. The optional suffix in extra is added only by toString. getCR,
 * getVal and isLocal pass through to the wrapped primary for ValuePrimary; the other types give
 * null or false, except that a literal's getVal returns its text.
 */
package toolkit.db.sql;

public class NumericPrimary {

	public static final int ValuePrimary = 0;
	public static final int NumLit = 1;
	public static final int NumericFunc = 2;

	public int type = ValuePrimary;
	public Object obj = null;
	public String extra = null;

	public String toString() {
		String st = "Error in NumericPrimary!!";
		switch (type) {
		case ValuePrimary:
			st = ((ValueExpressionPrimary) obj).toString() + (extra == null ? "" : extra);
			break;
		case NumLit:
		case NumericFunc:
			st = ((String) obj) + (extra == null ? "" : extra);
			break;
		}
		return st;
	}

	public NumericPrimary() {
		type = ValuePrimary;
	}

	public String toFmlString() {
		String st = "Error in NumericPrimary!!";
		switch (type) {
		case ValuePrimary:
			st = ((ValueExpressionPrimary) obj).toFmlString();
			break;
		case NumLit:
		case NumericFunc:
			st = (String) obj;
			break;
		}
		return st;
	}

	MappingName getCR() {
		switch (type) {
		case ValuePrimary:
			return ((ValueExpressionPrimary) obj).getCR();
		case NumLit:
		case NumericFunc:
		default:
			return null;
		}
	}

	public boolean isLocal(NameFinder nf) {
		boolean bLocal = false;
		// Any suffix in extra makes the primary count as non-local without asking the wrapped
		// primary.
		if (extra != null) {
			bLocal = false;
		} else {
			switch (type) {
			case ValuePrimary:
				bLocal = ((ValueExpressionPrimary) obj).isLocal(nf);
				break;
			case NumLit:
			case NumericFunc:
				bLocal = false;
				break;
			}
		}
		return bLocal;
	}

	String getVal() {
		switch (type) {
		case ValuePrimary:
			return ((ValueExpressionPrimary) obj).getVal();
		case NumLit:
			return (String) obj;
		// A function has no plain value for getSTW, so it yields null.
		case NumericFunc:
			return null;
		default:
			return null;
		}
	}
}
