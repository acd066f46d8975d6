/*
 * Checked exception whose message joins the versions; 1 and 3 give version 1.3.
 */
package jet.jetc;

public class InvalidJetCVersionException extends Exception {
	public InvalidJetCVersionException(int major, int minor) {
		super("Unsupported JetC version " + major + "." + minor);
	}
}
