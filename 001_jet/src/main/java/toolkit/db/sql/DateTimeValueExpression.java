package toolkit.db.sql;

/**
 * A datetime value expression, kept as the text it was written as.
 */
public class DateTimeValueExpression extends StringValueExpression {
	/**
	 * Only the type differs from StringValueExpression.
	 */
	public DateTimeValueExpression(String text) {
		super(text);
	}
}
