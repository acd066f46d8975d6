package jet.universe;

import guitools.toolkit.JDebug;

/**
 * Debug output of the catalog classes, passed on to JDebug.
 */
public class UDebug {
	public static void Assert(boolean b, String msg) {
		// Passed through as it is; what a failed check does is up to JDebug.
		JDebug.ASSERT(b, msg);
	}

	public static void OUTMSG(String tag, String className, String msg) {
		// Always logged at the info level.
		JDebug.OUTMSG(tag, className, msg, JDebug.DBG_INFO);
	}

	public static void ShowException(Exception e) {
		// Reported as a warning and not rethrown.
		JDebug.WARNING(e);
	}
}
