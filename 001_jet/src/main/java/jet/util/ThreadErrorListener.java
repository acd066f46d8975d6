package jet.util;

/**
 * Told of an error that ended an engine thread.
 */
public interface ThreadErrorListener {
	/**
	 * thread is the engine thread that ended; e is what ended it.
	 */
	public void ThreadException(Thread thread, Throwable e);
}
