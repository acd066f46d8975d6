package jet.exception;

/**
 * A parameter value that is not valid.
 */
public class InvalidParameterException extends Exception {
	public InvalidParameterException() {
		super();
	}

	public InvalidParameterException(String msg) {
		super(msg);
	}
}
