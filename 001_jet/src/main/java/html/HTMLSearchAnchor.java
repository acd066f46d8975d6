package html;

import java.awt.Point;

/**
 * Something of a page that may hold a named anchor.
 */
public interface HTMLSearchAnchor {
	/** The anchor's location in the parent's coordinates, or null when it is not here. */
	public Point searchAnchor(String anchor);
}
