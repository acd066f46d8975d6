package jet.universe;

/**
 * A node of the document tree of a catalog (document or folder).
 */
public interface JetUDocNode {
	public String getName();

	public void setName(String name);

	public String getLocator();

	/**
	 * pattern is compared with the name; ignoreCase drops case differences.
	 */
	public boolean isMatch(String pattern, boolean ignoreCase);

	/**
	 * deleteFile also removes the document's file.
	 */
	public boolean delete(boolean deleteFile);
}
