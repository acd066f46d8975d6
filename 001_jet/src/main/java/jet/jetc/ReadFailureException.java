/*
 * RWFailureException subtype for a read that failed, carrying the given message.
 */
package jet.jetc;

public class ReadFailureException extends RWFailureException {
	public ReadFailureException(String msg) {
		super(msg);
	}
}
