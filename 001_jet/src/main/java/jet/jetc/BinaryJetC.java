package jet.jetc;

/**
 * Constants of the binary report format (.cls): from version 1.4 on every string of the pool is
 * stored in this encoding.
 */
public interface BinaryJetC {
	/**
	 * Java's name for UTF-8; the reader and the writer must agree on it.
	 */
	public static final String ENCODING = "UTF8";
}
