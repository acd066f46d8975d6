package html;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * The bullet of an unnumbered list item: a disc, a circle or a square (HTMLListType), drawn
 * right-aligned in a fixed width so items line up.
 */
public class GUIListLabel extends GUIContent {
	int type;

	public GUIListLabel(Hyperlinkable hypertext, Font font, int type) {
		super(hypertext);
		setFont(font);
		this.type = type;
	}

	public void paint(Graphics g) {
		FontMetrics fm = g.getFontMetrics(getFont());
		// s is half the ascent, at least 4, and x leaves two space widths on the right. Example:
		// ascent 12, width 40, space 3 give s 6, x 28, y 4.
		int s = Math.max(4, fm.getAscent() / 2), x = getWidth() - s - fm.charWidth(' ') * 2, y = (fm.getAscent() - s) / 2 + 1;
		g.setColor(getForeground());
		// Any type that is neither square nor circle draws a disc.
		if (type == HTMLListType.Square)
			g.fillRect(x, y, s, s);
		else if (type == HTMLListType.Circle)
			g.drawOval(x, y, s, s);
		else
			g.fillOval(x, y, s, s);
	}

	protected void dump(String prefix) {
		System.out.println(prefix + toString());
	}

	public Dimension getPreferredSize() {
		Font f = getFont();
		if (f == null)
			return new Dimension();
		FontMetrics fm = getToolkit().getFontMetrics(f);
		// The fixed width of 40 lines up the bullets; the height is one text line.
		return new Dimension(40, fm.getAscent() + fm.getDescent());
	}
}
