package guitools.psql;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * The bar shown while the split between the table view and the criteria grid of a PSQL is
 * dragged: dark while bDarked is set, otherwise in the background colour.
 */
public class PsqlSplitBar extends Component {
	public boolean bDarked = false;
	final PSQL psql;

	public PsqlSplitBar(PSQL psql) {
		this.psql = psql;
	}

	public void paint(Graphics g) {
		Dimension d = getSize();
		// bDarked chooses the colour, so set it before calling drawDarkLines or repaint.
		g.setColor(bDarked ? Color.darkGray : PsqlTools.BACKGROUND);
		g.fillRect(0, 0, d.width, d.height);
	}

	/** Draws the bar at once, without waiting for a repaint. */
	public void drawDarkLines() {
		Graphics g = getGraphics();
		// getGraphics returns null while the bar is not displayable; nothing is drawn then.
		if (g != null) {
			paint(g);
			g.dispose();
		}
	}
}
