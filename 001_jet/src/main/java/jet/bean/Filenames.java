package jet.bean;

import java.util.Vector;

/**
 * The handle an export returns at once while it runs on its own thread. The export finishes it
 * (1 stopped, 2 done) or reports a fault; stop() asks the registered exports to stop and
 * waitFor() blocks until the export has finished.
 */
public class Filenames {
	Vector stopListeners = new Vector();
	/**
	 * 0 while the export runs, then 1 for stopped or 2 for done; waitFor waits while it is 0.
	 */
	int status = 0;
	Throwable fault;

	public void addStopListener(StopExportListener l) {
		// A listener registered twice is kept only once.
		if (!stopListeners.contains(l))
			stopListeners.addElement(l);
	}

	public void stop() {
		// Each listener is asked to stop with 1; the export then calls finish itself.
		for (int i = 0; i < stopListeners.size(); i++)
			((StopExportListener) stopListeners.elementAt(i)).stop(1);
	}

	public synchronized void finish(int status) {
		this.status = status;
		// Wakes every thread waiting in waitFor.
		notifyAll();
	}

	public synchronized void fault(Throwable t) {
		fault = t;
		// A fault still finishes with 2, so waitFor returns; getFault tells the failure apart.
		finish(2);
	}

	/** Waits for the export to finish and returns its status (1 stopped, 2 done). */
	public synchronized int waitFor() throws InterruptedException {
		while (status == 0)
			wait();
		return status;
	}

	public synchronized boolean isFinished() {
		return status != 0;
	}

	public Throwable getFault() {
		return fault;
	}
}
