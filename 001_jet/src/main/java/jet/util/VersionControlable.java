package jet.util;

/**
 * An input that knows the version of the data it reads.
 */
public interface VersionControlable {
	/**
	 * The version of the data being read, not of the reader.
	 */
	public int getVersion();
}
