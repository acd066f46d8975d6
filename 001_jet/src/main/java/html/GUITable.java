package html;

import java.awt.Color;
import java.awt.Graphics;

/**
 * The block of a table, drawn with a raised frame of its border width.
 */
public class GUITable extends GUIBlock {
	int border;
	int width;
	int inset;

	/**
	 * @param border the frame width
	 * @param width the table width
	 * @param inset the space from the frame to the first cell
	 */
	public GUITable(int border, int width, int inset) {
		this.border = border;
		this.width = width;
		this.inset = inset;
		// The height stays 0 until the layout sizes the table.
		setSize(width, 0);
	}

	public void paint(Graphics g) {
		// The children paint first, so the frame is drawn over them.
		super.paint(g);
		int w = getWidth(), h = getHeight();
		// One ring per border pixel, each 1 pixel further in: light top and left with dark bottom
		// and right give the raised look.
		for (int i = 0; i < border; i++) {
			g.setColor(Color.lightGray);
			g.drawLine(i, i, w - 1 - i, i);
			g.drawLine(i, i, i, h - 1 - i);
			g.setColor(Color.gray);
			g.drawLine(i, h - 1 - i, w - 1 - i, h - 1 - i);
			g.drawLine(w - 1 - i, i, w - 1 - i, h - 1 - i);
		}
	}
}
