package jet.exception;

/**
 * Ends a fetch that ran longer than its time limit.
 */
public class MaxDurationException extends Exception {
	public MaxDurationException() {
		super();
	}

	public MaxDurationException(String msg) {
		super(msg);
	}
}
