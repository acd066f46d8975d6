package jet.rptengine;

import jet.util.ThreadErrorListener;

/** Hears when a report engine starts and finishes, and about errors of its threads. */
public interface EngineListener extends ThreadErrorListener {
	/**
	 * started() is called when a run begins, and finished() when it ends.
	 */
	public void started();
	public void finished();
}
