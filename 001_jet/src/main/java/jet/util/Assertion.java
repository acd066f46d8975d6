package jet.util;

import guitools.toolkit.JDebug;

/**
 * A state the rich-text code does not expect: thrown as an error, or only reported.
 */
public class Assertion extends RuntimeException {
	public Assertion(String msg) {
		super(msg);
	}

	/**
	 * This reports through JDebug without throwing, so the caller goes on.
	 */
	public static void WARNING(String msg) {
		JDebug.WARNING(new Assertion(msg));
	}
}
