package guitools;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;

/**
 * A panel that draws an etched frame with a caption around its children, which it places at the
 * bounds they are given (no layout manager).
 */
public class GroupBox extends Panel {
	private String caption;

	public GroupBox() {
		this("");
	}

	public GroupBox(String caption) {
		this.caption = caption;
		// Without a layout manager, children keep the bounds they are given.
		setLayout(null);
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
		repaint();
	}

	public void paint(Graphics g) {
		Dimension d = getSize();
		FontMetrics fm = g.getFontMetrics();
		// The frame starts half a text line down, so the caption sits across its top edge.
		int top = fm.getHeight() / 2;
		g.setColor(getBackground().darker());
		// Two rectangles one pixel apart give the etched look. The -2 keeps both inside the panel.
		g.drawRect(0, top, d.width - 2, d.height - top - 2);
		g.setColor(getBackground().brighter());
		g.drawRect(1, top + 1, d.width - 2, d.height - top - 2);
		if (caption != null && caption.length() > 0) {
			int w = fm.stringWidth(caption);
			g.setColor(getBackground());
			// Erases the frame behind the caption, 2 pixels on each side of the text drawn at x 8.
			g.fillRect(6, 0, w + 4, fm.getHeight());
			g.setColor(getForeground());
			g.drawString(caption, 8, fm.getAscent());
		}
		// Children are painted after the frame, so they are drawn over it.
		super.paint(g);
	}
}
