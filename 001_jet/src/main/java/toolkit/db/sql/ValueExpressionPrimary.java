/*
 * Leaf of the expression tree: obj holds a literal, function, column reference, nested value
 * expression, parameter string or mapping name, chosen by type. Subqueries and casts render only
 * as placeholders. isLocal resolves parameters: it asks the NameFinder for the value and stores it
 * in paramValue, which toString and getVal then return, so isLocal must run before these give a
 * parameter's value. getCR and getVal supply the column and value that the predicates' getSTW
 * methods collect.
 */
package toolkit.db.sql;

public class ValueExpressionPrimary {

	public static final int Lit = 0; // Literal
	public static final int SetFunc = 1;
	public static final int OtherFunc = 2;
	public static final int ColRef = 3; // Column reference
	public static final int ValExp = 4;
	public static final int SubQry = 5;
	public static final int Cast = 6;

	public static final int Parameter = 7;
	public static final int MapName = 8;

	public int type = Lit;
	public Object obj = null;
	/**
	 * Null until isLocal resolves a Parameter, so toString and getVal give null for a parameter
	 * before that call.
	 */
	public String paramValue = null;

	public ValueExpressionPrimary() {
		type = Lit;
	}

	public String toString() {
		switch (type) {
		case Lit:
			return ((Literal) obj).toString();
		case SetFunc:
			return ((SetFunction) obj).toString();
		case OtherFunc:
			return ((OtherFunction) obj).toString();
		case ColRef:
			return ((ColumnReference) obj).toString();
		case ValExp:
			// A nested value expression is wrapped in parentheses so that its grouping survives in
			// the text.
			return "(" + ((ValueExpression) obj).toString() + ")";
		case SubQry:
			return "SubQuery";
		case Cast:
			return "Cast";
		case Parameter:
			return paramValue;
		case MapName:
			return ((MappingName) obj).toString();
		}
		return "Error in ValueExpressionPrimary!!";
	}

	public String toFmlString() {
		switch (type) {
		case Lit:
			return ((Literal) obj).toFmlString();
		case SetFunc:
			return ((SetFunction) obj).toString();
		case OtherFunc:
			return ((OtherFunction) obj).toFmlString();
		case ColRef:
			return ((ColumnReference) obj).toFmlString();
		case ValExp:
			return "(" + ((ValueExpression) obj).toFmlString() + ")";
		case SubQry:
			return "SubQuery";
		case Cast:
			return "Cast";
		case Parameter:
			// The formula form uses the parameter's own string from obj, not the resolved
			// paramValue.
			return (String) obj;
		case MapName:
			return ((MappingName) obj).toFmlString();
		}
		return "Error in ValueExpressionPrimary!!";
	}

	MappingName getCR() {
		switch (type) {
		case ColRef:
			// A column reference counts only when its tab is set; the same object is then
			// returned, cast to MappingName.
			if (((ColumnReference) obj).tab != null) {
				return ((MappingName) obj);
			} else {
				return null;
			}
		case MapName:
			// only mapping names of type 0 count as column references
			if (((MappingName) obj).type == 0) {
				return ((MappingName) obj);
			} else {
				return null;
			}
		case Lit:
			return null;
		case SetFunc:
		case OtherFunc:
		case ValExp:
		case SubQry:
		case Cast:
		default:
			return null;
		}
	}

	public boolean isLocal(NameFinder nf) {
		boolean bLocal = false;
		switch (type) {
		case Lit:
			bLocal = false;
			break;
		case SetFunc:
			bLocal = false;
			break;
		case OtherFunc:
			bLocal = ((OtherFunction) obj).isLocal(nf);
			break;
		case ColRef:
			bLocal = ((ColumnReference) obj).isLocal(nf);
			break;
		case ValExp:
			bLocal = ((ValueExpression) obj).isLocal(nf);
			break;
		case SubQry:
			bLocal = false;
			break;
		case Cast:
			bLocal = false;
			break;
		case Parameter:
			// obj holds the parameter's string, which the finder maps to the value kept for
			// toString and getVal.
			paramValue = nf.getParameterValue((String) obj);
			bLocal = false;
			break;
		case MapName:
			bLocal |= ((MappingName) obj).isLocal(nf);
			break;
		}
		return bLocal;
	}

	String getVal() {
		switch (type) {
		case Lit:
			// A literal's value for getSTW is its toString text.
			return ((Literal) obj).toString();
		case SetFunc:
		case OtherFunc:
		case ColRef:
		case ValExp:
		case SubQry:
		case Cast:
			return null;
		case Parameter:
			return paramValue;
		case MapName:
			// mapping names of type 2 carry a parameter value
			if (((MappingName) obj).type == 2) {
				return ((MappingName) obj).paramVal;
			} else {
				return null;
			}
		default:
			return null;
		}
	}
}
