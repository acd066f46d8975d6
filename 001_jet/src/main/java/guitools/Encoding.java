package guitools;

/**
 * The default character encoding, used where no resource names one.
 */
public class Encoding {
	public static String getEncoding() {
		// "8859_1" is used only when the file.encoding property is unset.
		return System.getProperty("file.encoding", "8859_1");
	}
}
