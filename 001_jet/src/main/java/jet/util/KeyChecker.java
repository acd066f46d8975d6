package jet.util;

import java.io.FileInputStream;
import java.util.Hashtable;

import jet.ReportEnv;

/**
 * Checks the key of a licence file through ReportEnv. No key algorithm is known, so no key is
 * accepted.
 */
public class KeyChecker {
	/**
	 * the user id of the last accepted key.
	 */
	public static String userID = null;

	/**
	 * @param filePath the licence file (bin/jslc.dat)
	 * @return true when its user id and install key verify
	 */
	public static boolean check(String filePath) {
		try {
			Hashtable info = rpRW.read(new FileInputStream(filePath));
			String uid = (String) info.get(rpRW.UID);
			String pwd = (String) info.get(rpRW.PASSWORD);
			// A missing uid or password fails without calling ReportEnv.
			if (uid == null || pwd == null || !ReportEnv.check(uid, ReportEnv.recover(pwd)))
				return false;
			// Set only after the key verifies.
			userID = uid;
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * @return true when the accepted key must be registered; false as no key is accepted
	 */
	public static boolean isRegisterRequired() {
		return false;
	}
}
