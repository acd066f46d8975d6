/*
 * Value expression: obj holds a string, numeric, datetime or interval expression, chosen by type.
 * The render methods and isLocal cast obj by type and pass through. getCR and getVal look only
 * inside numeric expressions, so string, datetime and interval values never give a column or value
 * for getSTW. The column and value found by the predicates come down the chain
 * NumericValueExpression, Term, NumericPrimary, ValueExpressionPrimary.
 */
package toolkit.db.sql;

public class ValueExpression {
	
	public static final int StringValue = 0;
	public static final int NumericValue = 1;
	public static final int DateTimeValue = 2;
	public static final int IntervalValue = 3;

	public int type = StringValue;
	public Object obj = null;

	public String toString() {
		// This text is returned only for a type code outside the four constants.
		String st = "Error in ValueExpression!!";
		switch (type) {
		case StringValue:
			st = ((StringValueExpression) obj).toString();
			break;
		case NumericValue:
			st = ((NumericValueExpression) obj).toString();
			break;
		case DateTimeValue:
			st = ((DateTimeValueExpression) obj).toString();
			break;
		case IntervalValue:
			st = ((IntervalValueExpression) obj).toString();
			break;
		}
		return st;
	}

	public ValueExpression() {
		type = StringValue;
	}

	public String toFmlString() {
		String st = "Error in ValueExpression!!";
		switch (type) {
		case StringValue:
			st = ((StringValueExpression) obj).toFmlString();
			break;
		case NumericValue:
			st = ((NumericValueExpression) obj).toFmlString();
			break;
		case DateTimeValue:
			st = ((DateTimeValueExpression) obj).toFmlString();
			break;
		case IntervalValue:
			// Interval values use toString for the formula form as well; the other three types
			// call toFmlString.
			st = ((IntervalValueExpression) obj).toString();
			break;
		}
		return st;
	}

	MappingName getCR() {
		switch (type) {
		case StringValue:
		case DateTimeValue:
			return null;
		case NumericValue:
			return ((NumericValueExpression) obj).getCR();
		// IntervalValue lands here as well and gives null.
		default:
			return null;
		}
	}

	public boolean isLocal(NameFinder nf) {
		boolean bLocal = false;
		switch (type) {
		case StringValue:
			bLocal = ((StringValueExpression) obj).isLocal(nf);
			break;
		case NumericValue:
			bLocal = ((NumericValueExpression) obj).isLocal(nf);
			break;
		case DateTimeValue:
			bLocal = ((DateTimeValueExpression) obj).isLocal(nf);
			break;
		case IntervalValue:
			bLocal = ((IntervalValueExpression) obj).isLocal(nf);
			break;
		}
		// The result is whatever the wrapped expression reports; an unknown type gives false.
		return bLocal;
	}

	String getVal() {
		switch (type) {
		case StringValue:
		case DateTimeValue:
			return null;
		case NumericValue:
			return ((NumericValueExpression) obj).getVal();
		default:
			return null;
		}
	}

}
