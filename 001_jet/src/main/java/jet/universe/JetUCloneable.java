package jet.universe;

/**
 * A node that can be copied into another catalog.
 */
public interface JetUCloneable {
	/**
	 * Returns the copy that is added to the other catalog.
	 */
	public JetUDBTreeNode copy();
}
