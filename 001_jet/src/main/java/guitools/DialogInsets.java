package guitools;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

/**
 * Places dialogs.
 */
public class DialogInsets {
	/** Sizes the window to its contents and centres it over its owner when that is showing, otherwise on the screen. */
	public static void center(Window w) {
		// Packed first so getSize gives the final size used for centring.
		w.pack();
		Dimension d = w.getSize();
		Window owner = w.getOwner();
		Rectangle r = owner != null && owner.isShowing() ? owner.getBounds()
				: new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
		// Clamped at 0 so the top-left corner stays on screen when the window is larger than the
		// area.
		w.setLocation(Math.max(0, r.x + (r.width - d.width) / 2), Math.max(0, r.y + (r.height - d.height) / 2));
	}
}
