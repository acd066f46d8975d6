package jet.exception;

/**
 * An error in the report definition, reported to the user by its message.
 */
public class UserException extends Exception {
	public UserException() {
		super();
	}

	public UserException(String msg) {
		super(msg);
	}
}
