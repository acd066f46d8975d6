/*
 * RWFailureException subtype for a write that failed, carrying the given message.
 */
package jet.jetc;

public class WriteFailureException extends RWFailureException {
	public WriteFailureException(String msg) {
		super(msg);
	}
}
