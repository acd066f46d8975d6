package jet.controls;

import jet.util.Containable;

/**
 * A JetObject that holds other JetObjects as its children.
 */
public interface JetContainable extends Containable {
	/**
	 * adds jo as a child, taking it from its old parent
	 * @return the added child
	 */
	public JetObject add(JetObject jo);

	/**
	 * removes the child jo and clears its parent
	 * @return the removed child
	 */
	public JetObject remove(JetObject jo);

	/**
	 * passes an event from source on to the children that are containers
	 */
	public void broadcast(JetObject source, int type);
}
