package jet.universe;

/**
 * Told about the current catalog: when it changes, closes or is renamed, and when an object of it
 * changes; asked whether an object is in use before it is removed.
 */
public interface UUniverseListener {
	/**
	 * Called when another catalog becomes the current one.
	 */
	public void UniverseChanged(JetUUniverse oldUniverse, JetUUniverse newUniverse);

	/**
	 * Called for the catalog that is closing.
	 */
	public void UniverseClosing(JetUUniverse universe);

	public void UniverseNameChanged();

	/**
	 * node is the object that changed; tag says how, and is passed on unchanged.
	 */
	public void objectChanged(JetUUniverse universe, JetUTreeNode node, int tag);

	/**
	 * True when node is in use; a note on the use may be appended to info.
	 */
	public boolean isInUse(JetUUniverse universe, JetUTreeNode node, StringBuffer info);
}
