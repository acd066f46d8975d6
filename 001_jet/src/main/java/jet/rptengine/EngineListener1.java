package jet.rptengine;

/** An engine listener that is also called after the run's listeners are done, and gets its trace messages. */
public interface EngineListener1 extends EngineListener {
	/**
	 * Called after the run's other listeners are done.
	 */
	public void afterRun();
	public void message(String msg);
}
