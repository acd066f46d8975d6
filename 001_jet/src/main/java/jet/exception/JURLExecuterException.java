package jet.exception;

/**
 * A URL executer that cannot be run.
 */
public class JURLExecuterException extends Exception {
	public JURLExecuterException() {
		super();
	}

	public JURLExecuterException(String msg) {
		super(msg);
	}
}
