package html;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;

/**
 * A block of a composed page: a transparent container whose children are placed by the
 * compositor. It finds anchors among its children.
 */
public class GUIBlock extends Container implements HTMLSearchAnchor {
	public GUIBlock() {
		// With no layout manager, children keep the bounds the compositor gives them.
		setLayout(null);
	}

	public Point searchAnchor(String anchor) {
		Component[] c = getComponents();
		for (int i = 0; i < c.length; i++) {
			if (c[i] instanceof HTMLSearchAnchor) {
				Point p = ((HTMLSearchAnchor) c[i]).searchAnchor(anchor);
				if (p != null) {
					// A nested block answers in its own coordinates, so its offset is added; other
					// children already answer in this block's coordinates.
					if (c[i] instanceof GUIBlock)
						p.translate(c[i].getX(), c[i].getY());
					return p;
				}
			}
		}
		return null;
	}
}
