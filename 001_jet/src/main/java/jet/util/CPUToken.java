package jet.util;

import java.util.Vector;

/**
 * Shares the CPU among the engine threads that register: only as many threads as there are
 * tokens run at a time, and one that has run a whole slice gives its token up to a waiting one.
 */
public class CPUToken {
	private int tokens;
	private long slice;
	private int waiting = 0;
	private Vector holders = new Vector();
	private Vector checkers = new Vector();

	/**
	 * @param tokens the threads that may run at a time
	 * @param slice milliseconds a thread may run while others wait
	 */
	public CPUToken(int tokens, long slice) {
		this.tokens = tokens;
		this.slice = slice;
	}

	public synchronized void register(tokenChecker checker) {
		if (!checkers.contains(checker))
			checkers.addElement(checker);
	}

	public synchronized void release(tokenChecker checker) {
		checkers.removeElement(checker);
		giveBack(checker);
	}

	/**
	 * @param time milliseconds run since the token was last taken or checked
	 * @param need true to take (or keep) the token, waiting while none is free; false to give it
	 *            back
	 */
	public synchronized void checkToken(tokenChecker checker, long time, boolean need) {
		if (!need) {
			giveBack(checker);
			return;
		}
		if (holders.contains(checker)) {
			// A holder keeps its token while its slice is not used up, or while nobody waits.
			if (time < slice || waiting == 0)
				return;
			giveBack(checker);
		}
		// waiting counts the threads in the loop below, and holders check it to decide whether to
		// give way.
		waiting++;
		checker.setHasToken(0);
		try {
			while (holders.size() >= tokens)
				wait();
		} catch (InterruptedException e) {
			// The interrupt flag is set again for the caller after the wait ends.
			Thread.currentThread().interrupt();
		} finally {
			waiting--;
		}
		holders.addElement(checker);
		checker.setHasToken(1);
	}

	private void giveBack(tokenChecker checker) {
		// Waiters are woken only when a token was really freed.
		if (holders.removeElement(checker))
			notifyAll();
	}
}
