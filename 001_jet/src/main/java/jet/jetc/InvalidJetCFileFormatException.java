/*
 * Checked exception with a fixed message; the constructor takes no arguments.
 */
package jet.jetc;

public class InvalidJetCFileFormatException extends Exception {
	public InvalidJetCFileFormatException() {
		super("Invalid JetC file format");
	}
}
