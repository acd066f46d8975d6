package jet.rptengine;

/** Hears when the communicator of a piped run has finished. */
public interface FinishedListener {
	/**
	 * Called once the piped run's communicator has finished.
	 */
	public void finished();
}
