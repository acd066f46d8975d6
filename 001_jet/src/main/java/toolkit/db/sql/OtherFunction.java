/*
 * Writes a scalar function call as its name and its parenthesised arguments, in SQL or formula
 * syntax. Names in every argument are resolved.
 */
package toolkit.db.sql;

import java.util.Vector;

/**
 * A call of a scalar function with its arguments (ValueExpression).
 */
public class OtherFunction {
	public String name;
	public Vector args = new Vector();

	/**
	 * Arguments a and b give "F(a, b)"; no arguments give "F()".
	 */
	private String call(boolean fml) {
		StringBuffer sb = new StringBuffer(name).append("(");
		for (int i = 0; i < args.size(); i++) {
			ValueExpression v = (ValueExpression) args.elementAt(i);
			sb.append(i == 0 ? "" : ", ").append(fml ? v.toFmlString() : v.toString());
		}
		return sb.append(")").toString();
	}

	public String toString() {
		return call(false);
	}

	public String toFmlString() {
		return call(true);
	}

	public boolean isLocal(NameFinder nf) {
		boolean b = false;
		// Uses |= instead of || so every argument is resolved, even after one proves local.
		for (int i = 0; i < args.size(); i++)
			b |= ((ValueExpression) args.elementAt(i)).isLocal(nf);
		return b;
	}
}
