package jet.exception;

/**
 * Ends a fetch that reached its row limit.
 */
public class MaxRowsException extends Exception {
	public MaxRowsException() {
		super();
	}

	public MaxRowsException(String msg) {
		super(msg);
	}
}
