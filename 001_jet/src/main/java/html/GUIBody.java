package html;

import java.awt.AWTEvent;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * The body block of a composed page. It paints the page background, and a drag on it selects
 * text through its Hyperlinkable.
 */
public class GUIBody extends GUIBlock {
	private final Hyperlinkable hypertext;
	private int px, py;

	public GUIBody(Hyperlinkable hypertext) {
		this.hypertext = hypertext;
		// Enabling the events makes processMouseEvent run even when no listener is added.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}

	public void paint(Graphics g) {
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		// The background is filled first so the children paint over it.
		super.paint(g);
	}

	protected void processMouseEvent(MouseEvent e) {
		if (e.getID() == MouseEvent.MOUSE_PRESSED && hypertext != null) {
			px = e.getX();
			py = e.getY();
			// A press starts an empty selection at the press point; each drag then extends it from
			// that point.
			hypertext.select(px, py, px, py);
		}
		// The event goes on to super, so registered listeners still receive it.
		super.processMouseEvent(e);
	}

	protected void processMouseMotionEvent(MouseEvent e) {
		if (e.getID() == MouseEvent.MOUSE_DRAGGED && hypertext != null)
			hypertext.select(px, py, e.getX(), e.getY());
		super.processMouseMotionEvent(e);
	}
}
