package jet.exception;

/**
 * Ends a fetch whose engine was stopped.
 */
public class StopEngineException extends Exception {
	public StopEngineException() {
		super();
	}

	public StopEngineException(String msg) {
		super(msg);
	}
}
