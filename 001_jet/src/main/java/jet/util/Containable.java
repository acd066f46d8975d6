package jet.util;

import java.util.Vector;

/**
 * An object that holds children.
 */
public interface Containable {
	/**
	 * @return the live vector of children
	 */
	public Vector getChildren();
}
