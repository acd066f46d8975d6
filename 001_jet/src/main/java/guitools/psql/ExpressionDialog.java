package guitools.psql;

/**
 * The dialog that helps to write the expression of a condition row.
 */
public interface ExpressionDialog {
	public void setStatusListener(StatusListener l);

	/**
	 * Puts text into the dialog and places the caret at caretPosition within it.
	 */
	public void setExpression(String text, int caretPosition);

	/** flag enables the value part; otherVal is the other value of the condition. */
	public void setValueEnabled(boolean flag, String otherVal);

	public void setLocation(int x, int y);

	public void show();

	public void dispose();
}
