package toolkit.db.sql;

/**
 * A interval value expression, kept as the text it was written as.
 */
public class IntervalValueExpression extends StringValueExpression {
	/**
	 * Only the type differs from StringValueExpression.
	 */
	public IntervalValueExpression(String text) {
		super(text);
	}
}
