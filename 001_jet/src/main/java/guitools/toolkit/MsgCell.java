/*
 * A status-bar cell that shows either a line of text or a row of progress blocks, inside an
 * optional raised or sunk 3D border. Drawing goes to an off-screen image two pixels smaller than
 * the component: paintImage recreates it on a size change, clears the requested area and calls
 * drawImage, then paint or repaint copy it to (1,1) and add the border. Progress advances one
 * block per clock tick from the Hourmeter that startProgress creates, or is set directly by
 * progress; while progressPos is above zero the text is not drawn.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.SystemColor;

/**
 * 此类是用于显示提示信息的单元类
 */
public class MsgCell extends Component implements AlarmClock {

	/**
	 * Border styles; setExterior accepts only FLAT through SUNK.
	 */
	public final static int FLAT = 0;
	public final static int RAISED = 1;
	public final static int SUNK = 2;

	final public static int LEFT = 0;
	final public static int CENTER = 1;
	final public static int RIGHT = 2;

	/**
	 * progressPos is the number of blocks to draw; zero means show the text.
	 */
	int exterior, align, progressPos;
	/**
	 * Default minimum width in pixels, converted by Unit; setMinWidth lays out the parent again
	 * when it changes.
	 */
	int minWidth = Unit.convertUnitToPixel(27306);
	String text;
	protected Image img;
	long duration = 300;
	Hourmeter progressMeter;

	/**
	 * s is the inner area; a component 2 pixels or less in either direction draws nothing. The
	 * area is clamped to start at 0 and to be no larger than s.
	 */
	protected void paintImage(int xext, int yext, int width, int height) {
		Dimension s = getSize();
		s.width -= 2;
		s.height -= 2;
		if (s.width <= 0 || s.height <= 0)
			return;
		// createImage returns null while the component is not displayable, hence the check that
		// follows.
		if (img == null || img.getWidth(this) != s.width
				|| img.getHeight(this) != s.height) {
			img = createImage(s.width, s.height);
		}
		if (img != null) {
			Graphics g = img.getGraphics();
			try {
				g.clipRect(xext < 0 ? 0 : xext, yext < 0 ? 0 : yext,
						width > s.width ? s.width : width,
						height > s.height ? s.height : height);
				g.setColor(SystemColor.text);
				g.fillRect(xext < 0 ? 0 : xext, yext < 0 ? 0 : yext,
						width > s.width ? s.width : width,
						height > s.height ? s.height : height);
				drawImage(g, s);
			} finally {
				g.dispose();
			}
		}
	}

	public MsgCell() {
	}

	public MsgCell(int exterior) {
		this.exterior = exterior;
	}

	public MsgCell(int exterior, int align) {
		this.exterior = exterior;
		this.align = align;
	}

	public MsgCell(String text, int exterior, int minWidth) {
		this.text = text;
		this.exterior = exterior;
		this.minWidth = minWidth;
	}

	/**
	 * Redraws the image through paintImage when it is missing or its size differs from the
	 * component; with no image at all, the cell is filled with the text background.
	 */
	public final void paint(Graphics g) {
		Dimension r = getSize();
		if (img != null && img.getWidth(this) == r.width
				&& img.getHeight(this) == r.height) {
		} else {
			paintImage(0, 0, r.width - 2, r.height - 2);
		}
		if (img != null) {
			g.drawImage(img, 1, 1, this);
		} else {
			g.setColor(SystemColor.text);
			g.fillRect(0, 0, r.width, r.height);
		}
		if (exterior != FLAT) {
			// Shrinking by one keeps the 3D rectangle inside the component bounds.
			r.width--;
			r.height--;
			g.setColor(SystemColor.text);
			g.draw3DRect(0, 0, r.width, r.height, exterior == RAISED);
		}
	}

	/**
	 * Draws at once under the tree lock with getGraphics instead of queueing a repaint; returns
	 * quietly when no Graphics is available.
	 */
	public void repaint(long ct, int xext, int yext, int width, int height) {
		synchronized (getTreeLock()) {
			Graphics g = getGraphics();
			if (g == null)
				return;
			try {
				g.clipRect(xext, yext, width, height);
				Dimension r = getSize();
				r.width -= 2;
				r.height -= 2;
				paintImage(xext < 0 ? 0 : xext, yext < 0 ? 0 : yext,
						width > r.width ? r.width : width,
						height > r.height ? r.height : height);
				if (img != null) {
					g.drawImage(img, 1, 1, this);
				}
				if (exterior != FLAT) {
					// r was reduced by two above, so adding one gives the same size minus one that
					// paint uses.
					r.width++;
					r.height++;
					g.setColor(SystemColor.text);
					g.draw3DRect(0, 0, r.width, r.height, exterior == RAISED);
				}
			} finally {
				g.dispose();
			}
		}
	}

	/**
	 * Out-of-range or unchanged values are ignored.
	 */
	public void setAlign(int am) {
		if (am >= LEFT && am <= RIGHT && am != align) {
			align = am;
			repaint();
		}
	}

	public int getAlign() {
		return align;
	}

	public void clock() {
		progressPos++;
		repaint();
	}

	/**
	 * Any running meter is stopped first, so only one Hourmeter drives clock.
	 */
	public void startProgress(long dur) {
		duration = dur;
		if (progressMeter != null) {
			progressMeter.stop();
		}
		progressPos = 0;
		repaint();
		progressMeter = new Hourmeter(dur, this, true);
		progressMeter.start();
	}

	public void stopProgress() {
		if (progressMeter != null) {
			progressMeter.stop();
		}
		progressMeter = null;
		progressPos = 0;
		repaint();
	}

	/**
	 * Each block is 6 pixels wide with a 2-pixel gap. Example: image width 100 leaves 94 usable,
	 * so blocks start at x 2, 10, ..., 90 (12 blocks); at progressPos 12, x reaches 98, and the
	 * position wraps to 0.
	 */
	protected void drawImage(Graphics g, Dimension r) {
		if (progressPos > 0) {
			// Progress is drawn as a row of small blocks
			int x = 2, y = 2, w = 6, h = r.height - 5, t = progressPos;
			r.width -= 6;
			g.setColor(SystemColor.activeCaption);
			while (t > 0 && x < r.width) {
				g.fillRect(x, y, w, h);
				x += w + 2;
				t--;
			}
			progressPos = x >= r.width ? 0 : progressPos;
		} else if (text != null) {
			g.setColor(isEnabled() ? SystemColor.textText
					: SystemColor.textInactiveText);
			g.setFont(getFont());
			FontMetrics fm = g.getFontMetrics();
			int w = fm.stringWidth(text);
			int x = 0;
			// Unknown values fall through to the right-aligned case, 5 pixels from the right edge.
			switch (align) {
			case LEFT:
				x = 3;
				break;
			case RIGHT:
			default:
				x = r.width - w - 5;
				break;
			case CENTER:
				x = (r.width - w) / 2;
				break;
			}
			// Centres the text vertically by offsetting half the line height from mid-height.
			int y = (r.height >> 1) + fm.getMaxAscent() - fm.getHeight()
					/ 2 - 1;
			g.drawString(text, x, y);
		}
	}

	public void setMinWidth(int minWidth) {
		if (this.minWidth != minWidth) {
			this.minWidth = minWidth;
			Container container = getParent();
			if (container != null) {
				container.doLayout();
			}
		}
	}

	public int getMinWidth() {
		return minWidth;
	}

	public void setExterior(int exterior) {
		if (exterior >= FLAT && exterior <= SUNK && this.exterior != exterior) {
			this.exterior = exterior;
			repaint();
		}
	}

	public int getExterior() {
		return exterior;
	}

	/**
	 * Integer arithmetic: width 108 and alt 400 give progressPos 100 * 400 / 800 = 50.
	 */
	public void progress(int alt) {
		Dimension d = getSize();
		progressPos = (d.width - 8) * alt / 800;
		repaint();
	}

	public void setText(String text) {
		// Repaints only when the text changes, or whenever either value is null.
		if (this.text == null || text == null || !this.text.equals(text)) {
			this.text = text;
			repaint();
		}
	}

	public String getText() {
		return text;
	}

}
