package jet;

import java.io.File;
import java.io.FileInputStream;
import java.util.Hashtable;

import jet.util.rpRW;

/**
 * The licence gate: checks the environment of a report home (bin/report.ini, through
 * Env.checkEnv) and reads its licence file (bin/jslc.dat, through rpRW). No key algorithm is
 * known, so no key is ever verified: every installation runs as an evaluation copy, and the
 * evaluation limits of the product stay in force (the evaluation mark of viewer and exports,
 * the converters' refusal).
 */
public class ReportEnv {
	/**
	 * The release date of this build, as recorded with an installation.
	 */
	public static String releaseDate = "";

	/**
	 * The licence entries of the checked home; null until a home is checked or when its licence
	 * file is missing or corrupted.
	 */
	private static Hashtable licence = null;
	/**
	 * Set by every load, even one that finds no file, so checkpassword1 reads the file only once.
	 */
	private static boolean checked = false;

	/**
	 * checks the home named by the system properties reporthome or install.root.
	 * @return null when the environment is usable, otherwise the error text
	 */
	public static String checkEnv() {
		return checkEnv(null);
	}

	/**
	 * @return null when the environment of rootPath is usable, otherwise the error text
	 */
	public static synchronized String checkEnv(String rootPath) {
		String err = Env.checkEnv(rootPath);
		// Loaded after Env.checkEnv so that Env.homePath names the home just checked; an error
		// text does not stop the load.
		loadLicense();
		return err;
	}

	/**
	 * reads the licence file of the home that Env holds.
	 */
	private static synchronized void loadLicense() {
		// Set first, so a read that fails is not retried by checkpassword1.
		checked = true;
		licence = readLicense(Env.homePath);
		if (licence != null) {
			String cat = (String) licence.get(rpRW.FIRST_CAT);
			// An empty entry, as clear writes it, counts as no first catalog.
			Env.firstCat = (cat == null || cat.length() == 0) ? null : cat;
		}
	}

	/**
	 * checks the environment for a program's main; a failed check ends the program.
	 */
	public static void check() {
		String err = checkEnv();
		if (err != null) {
			// The error goes to standard output and the exit status is 1.
			System.out.println(err);
			System.exit(1);
		}
	}

	/**
	 * makes sure the licence of the home is known before formulas are compiled.
	 */
	public static void checkpassword1() {
		if (!checked)
			loadLicense();
	}

	/**
	 * Verifies a user id against the user information recovered from an install key. No key
	 * algorithm is known, so no key verifies.
	 */
	public static boolean check(String uid, byte[] userInfo) {
		return false;
	}

	/**
	 * @return the user information held in an install key, or null when the key yields none (no
	 *         key algorithm is known, so no key yields any)
	 */
	public static byte[] recover(String installKey) {
		return null;
	}

	/**
	 * @return the licence number of a user id and install key; -1 when they make no licence,
	 *         which is so for every key as no key algorithm is known
	 */
	public static long buildLicense(String uid, String password) {
		// 0 for a key that verifies.
		return check(uid, recover(password)) ? 0 : -1;
	}

	/**
	 * @return true for an evaluation copy: an installation whose key does not verify
	 */
	public static boolean isEval() {
		checkpassword1();
		String uid = getuid();
		String pwd = licence == null ? null : (String) licence.get(rpRW.PASSWORD);
		// A missing user id or a missing key also counts as an evaluation copy.
		return uid == null || pwd == null || !check(uid, recover(pwd));
	}

	/**
	 * @return true when results must carry the evaluation mark
	 */
	public static boolean ie() {
		return isEval();
	}

	/**
	 * @return the user id of the licence, null when there is none
	 */
	public static String getuid() {
		checkpassword1();
		return licence == null ? null : (String) licence.get(rpRW.UID);
	}

	/**
	 * @return the user id and install key stored for the home, null when its licence file cannot
	 *         be read
	 */
	public static String[] getKey(String home) {
		Hashtable info = readLicense(home);
		if (info == null)
			return null;
		return new String[] {(String) info.get(rpRW.UID), (String) info.get(rpRW.PASSWORD)};
	}

	/**
	 * @return the product name stored in the licence file of the home, or an error text that
	 *         contains "missing or corrupted"
	 */
	public static String readAppName(String home) {
		Hashtable info = readLicense(home);
		String name = info == null ? null : (String) info.get(rpRW.APP_NAME);
		if (name == null)
			return licensePath(home) + " is missing or corrupted.";
		return name;
	}

	/**
	 * @return the product name of the checked home's licence, or the default product name
	 */
	public static String getProductionName() {
		String name = licence == null ? null : (String) licence.get(rpRW.APP_NAME);
		// Any licence without a product name falls back to the default.
		return name == null ? logoResource.ProductName : name;
	}

	/**
	 * forgets the first catalog, which is opened only at the first start.
	 */
	public static void clear() {
		// Cleared in memory even when there is no home to write to.
		Env.firstCat = null;
		if (Env.homePath == null)
			return;
		// A failed write is ignored; the value in memory is already cleared.
		try {
			Hashtable info = new Hashtable();
			// Written as an empty entry, which loadLicense reads as no first catalog.
			info.put(rpRW.FIRST_CAT, "");
			rpRW.write(licensePath(Env.homePath), info);
		} catch (Exception e) {
		}
	}

	public static boolean isJDK12Compatible() {
		return true;
	}

	private static String licensePath(String home) {
		// A separator is added only when missing, so "/r" and "/r/" both give "/r/" followed by
		// FILE_PATH.
		if (home != null && !home.endsWith(File.separator))
			home += File.separator;
		return home + rpRW.FILE_PATH;
	}

	private static Hashtable readLicense(String home) {
		if (home == null)
			return null;
		try {
			// Any failure to read, a missing file included, gives null.
			return rpRW.read(new FileInputStream(licensePath(home)));
		} catch (Exception e) {
			return null;
		}
	}
}
