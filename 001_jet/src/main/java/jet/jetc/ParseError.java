/*
 * Checked exception for parse failures, with an optional message.
 */
package jet.jetc;

public class ParseError extends Exception {

    public ParseError()
	{
	}

    public ParseError(String message)
	{
		super(message);
    }
}
