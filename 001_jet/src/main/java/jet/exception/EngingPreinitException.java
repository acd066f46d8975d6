package jet.exception;

/**
 * Wraps an engine failure; printStackTrace prints the wrapped throwable's trace instead of this
 * one's.
 */
public class EngingPreinitException extends Exception {

	Throwable exception;

	public void printStackTrace(){
		exception.printStackTrace();
	}

	public EngingPreinitException(Throwable e) {
		//out of memory errors use toString instead of the message
		super( e instanceof OutOfMemoryError ? e.toString() : e.getMessage());
		this.exception = e;
	}


	public Throwable getException(){
		return exception;
	}
}
