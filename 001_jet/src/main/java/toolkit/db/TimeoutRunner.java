package toolkit.db;

//Runs a task, in its own thread and stopped after the timeout when one is set:
public class TimeoutRunner {
	private int timeout; 
	private Runnable r = null;

	public TimeoutRunner(Runnable r, int timeout){
		this.r = r;
		this.timeout = timeout;
	}

	/**
	 * Holds this monitor while waiting. wait() releases it, so doNotify from the task can end the
	 * wait early. A timeout of 0 or less runs the task in the calling thread with no limit.
	 */
	public synchronized void go() {
		if (r != null) {
			if (timeout > 0) {
				Thread task = new Thread(r);
		    	task.start();
		    	try {
		    		wait(timeout);
		    	} catch (InterruptedException e) {}
				// Thread.stop is deprecated and unsupported on recent JVMs; any error it throws is
				// swallowed.
				try { if (task.isAlive()) task.stop();
			    } catch (Throwable t) {} 
			} else
				r.run();
		}
	}

	/**
	 * Lets the task end the wait in go early once it finishes.
	 */
	public synchronized void doNotify() {
		if (timeout > 0) 
			notifyAll();
	}
}
