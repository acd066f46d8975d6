/*
 * Wraps an AWT Graphics so callers can draw in their own coordinate space. Most drawing methods
 * subtract the offsets offx and offy before passing coordinates to the wrapped Graphics, and
 * getClipBounds adds them back. The offsets come from the constructor and can be changed with
 * setOff, while color, font, paint mode and translate pass straight through. The styled drawLine
 * builds thick solid, dashed, dotted and dash-dot lines from fillRect, fillOval and one-pixel
 * drawLine calls, so each of its strokes is shifted by the same offsets.
 */
package jet.textobj;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.image.ImageObserver;

public class ExtGraphics {

	/**
	 * All drawing goes to g; bufg is only stored here and handed back by getBufGraphics.
	 */
	Graphics g, bufg;

	public static final int NORMAL_LINE = 0;
	public static final int SOLID_LINE = 1;
	public static final int DASH_LINE = 2;
	public static final int DOT_LINE = 3;
	public static final int DASHDOT_LINE = 4;

	/**
	 * These are subtracted from caller coordinates before drawing on g; with offx 100,
	 * drawLine(150, ...) draws at x 50 on g.
	 */
	int offx = 0, offy = 0;

	/**
	 * LENGTH is the length in pixels of each dash that the styled drawLine draws.
	 */
	public static final int LENGTH = 10;
	public static final int INTERVAL = 5;

	int lineStyle, lineWidth;

	public void fillRoundRect(int x, int y, int width, int height,
			int arcWidth, int arcHeight) {
		g.fillRoundRect(x - offx, y - offy, width, height, arcWidth, arcHeight);

	}

	public Rectangle getClipBounds() {
		// g reports the clip in its own coordinates, so adding the offsets back gives the clip in
		// the caller's coordinates, which reverses the subtraction the drawing methods perform.
		Rectangle rt = g.getClipBounds();
		rt.x += offx;
		rt.y += offy;
		return rt;
	}

	public void drawLine(int x1, int y1, int x2, int y2) {

		g.drawLine(x1 - offx, y1 - offy, x2 - offx, y2 - offy);
	}

	/**
	 * Draws a line width pixels thick in the given style, choosing straight filled shapes or
	 * stepped diagonal strokes based on the shape of the bounding box.
	 */
	public void drawLine(int x1, int y1, int x2, int y2, int width, int style) {
		boolean isVLine = false, isHLine = false;
		int DASHINTERVAL = 15;
		int OVALINTERVAL = 5;

		// w and h are the inclusive extents of the bounding box; (10,5) to (19,6) gives w 10 and h
		// 2.
		int w = Math.abs(x1 - x2) + 1;
		int h = Math.abs(y1 - y2) + 1;

		// A box that is longer than it is thick counts as horizontal when its height is at most
		// width, and as vertical in the mirrored case; w 10, h 2 and width 2 is horizontal. A
		// square box falls through to the slanted branches.
		if (w > h && h <= width)
			isHLine = true;
		else if (w < h && w <= width)
			isVLine = true;

		switch (style) {
		case SOLID_LINE:
			// A straight line is one filled rectangle that covers the whole box.
			if (isVLine || isHLine)
				fillRect(x1, y1, w, h);
			else {

				// isPositiveSlope holds when x and y change in opposite directions, which rises
				// toward the right on a screen whose y grows downward.
				if (isPositiveSlope(x1, y1, x2, y2)) {

					// Each pass draws one one-pixel diagonal. Even passes pull the ends in on one
					// side and odd passes on the other, so k = 0, 1, 2, 3 gives offsets 0, 1, 1, 2
					// on alternating sides and the strokes spread around the central diagonal.
					for (int k = 0; k < width; k++) {
						int xx;

						xx = k / 2;
						if ((k % 2) == 1) {
							xx += 1;
							// The slanted branches draw inside the box from (0,0) to (w-1,h-1).
							drawLine(0, h - 1 - xx, w - 1 - xx, 0);
						} else
							drawLine(xx, h - 1, w - 1, xx);
					}
				} else {
					for (int k = 0; k < width; k++) {
						int xx;
						xx = k / 2;

						if ((k % 2) == 1) {
							xx += 1;
							drawLine(xx, 0, w - 1, h - 1 - xx);
						} else
							drawLine(0, xx, w - 1 - xx, h - 1);
					}
				}
			}
			break;
		case DASH_LINE:
			int totalxx = 0, totalyy = 0;
			// Dashes step DASHINTERVAL 15 along the run and are LENGTH 10 long, which leaves
			// 5-pixel gaps; w 40 gives dashes starting at 0, 15 and 30.
			if (isVLine)
				for (; totalyy < h; totalyy += DASHINTERVAL)
					fillRect(x1, totalyy, w, LENGTH);
			else if (isHLine)
				for (; totalxx < w; totalxx += DASHINTERVAL)
					fillRect(totalxx, y1, LENGTH, h);

			else {
				if (isPositiveSlope(x1, y1, x2, y2)) {
					if (w > h) {
						for (int k = 0; k < w; k += DASHINTERVAL) {
							// Positions along the longer axis are scaled onto the shorter axis by
							// integer division; with w 100, h 20 and k 15, ys = 20 - 3 = 17 and ye
							// = 20 - 25*20/100 = 15, so the dash rises 2 pixels over its 10.
							int ys = h - (k * h) / w;
							int ye = h - ((k + LENGTH) * h) / w;
							// Thickness is built as in the solid case: both ends of each one-pixel
							// dash shift by d, up-left on odd passes and down-right on even ones.
							for (int ii = 0; ii < width; ii++) {
								int d = ii / 2;
								if ((ii % 2) == 1) {
									d += 1;
									drawLine(k - d, ys - d, k + LENGTH - d,
											ye - d);
								} else
									drawLine(k + d, ys + d, k + LENGTH + d,
											ye + d);
							}
						}
					} else
						for (int k = 0; k < h; k += DASHINTERVAL) {
							// When the box is taller than it is wide, k runs along y from the
							// bottom (h - k) and x is scaled instead; with w 20, h 100 and k 15,
							// xs = 3 and xe = 5.
							int xs = (k * w) / h;
							int xe = ((k + LENGTH) * w) / h;
							for (int ii = 0; ii < width; ii++) {
								int d = ii / 2;
								if ((ii % 2) == 1) {
									d += 1;
									drawLine(xs - d, h - k - d, xe - d, h - k
											- LENGTH - d);
								} else
									drawLine(xs + d, h - k + d, xe + d, h - k
											- LENGTH + d);
							}
						}

				} else {
					if (w > h) {
						for (int k = 0; k < w; k += DASHINTERVAL) {
							// For a line that falls toward the right, ys grows with k; with w 100,
							// h 20 and k 30, ys = 6 and ye = 8.
							int ys = (k * h) / w;
							int ye = ((k + LENGTH) * h) / w;
							for (int ii = 0; ii < width; ii++) {
								int d = ii / 2;
								if ((ii % 2) == 1) {
									d += 1;
									drawLine(k - d, ys - d, k + LENGTH - d,
											ye - d);
								} else
									drawLine(k + d, ys + d, k + LENGTH + d,
											ye + d);
							}

							fillOval(k + LENGTH + OVALINTERVAL,
									((k + LENGTH + OVALINTERVAL - width) * h)
											/ w, width, width);
						}
					} else
						for (int k = 0; k < h; k += DASHINTERVAL) {
							int xs = (k * w) / h;
							int xe = ((k + LENGTH) * w) / h;
							for (int ii = 0; ii < width; ii++) {
								int d = ii / 2;
								if ((ii % 2) == 1) {
									d += 1;
									drawLine(xs - d, k - d, xe - d, k + LENGTH
											- d);
								} else
									drawLine(xs + d, k + d, xe + d, k + LENGTH
											+ d);
							}

							fillOval(((k + LENGTH + OVALINTERVAL) * w) / h, k
									+ LENGTH + OVALINTERVAL, width, width);
						}
				}
			}
			break;

		case DOT_LINE:
			// Dots of diameter width are spaced so that 5-pixel gaps separate them; width 3 puts
			// the dot origins 8 pixels apart. For straight lines the dot diameter is the box's
			// thickness, w or h.
			DASHINTERVAL = width + OVALINTERVAL;
			int totalx1 = 0, totaly1 = 0;
			if (isVLine)
				for (; totaly1 < h; totaly1 += DASHINTERVAL)
					fillOval(x1, totaly1, w, w);
			else if (isHLine)
				for (; totalx1 < w; totalx1 += DASHINTERVAL)
					fillOval(totalx1, y1, h, h);
			else {
				if (isPositiveSlope(x1, y1, x2, y2)) {
					if (w > h) {
						for (int k = 0; k < w; k += DASHINTERVAL) {
							// Dots use the same integer scaling as dashes, with each dot at k
							// along the longer axis and at the proportional offset along the
							// shorter one.
							fillOval(k, h - (k * h) / w, width, width);
						}
					} else
						for (int k = 0; k < h; k += DASHINTERVAL) {
							fillOval((k * w) / h, h - k, width, width);

						}

				} else {
					if (w > h) {
						for (int k = 0; k < w; k += DASHINTERVAL) {
							fillOval(k, (k * h) / w, width, width);

						}
					} else
						for (int k = 0; k < h; k += DASHINTERVAL) {
							fillOval((k * w) / h, k, width, width);
						}
				}
			}
			break;

		case DASHDOT_LINE:
			int totalx = 0, totaly = 0;
			// One period is a 10-pixel dash, a 5-pixel gap, a dot and a 5-pixel gap, so the step
			// is 20 + width; with width 2, a dash covers 0 to 10, a dot starts at 15 and the next
			// dash starts at 22.
			DASHINTERVAL = 20 + width;
			if (isVLine)
				for (; totaly < h; totaly += DASHINTERVAL) {
					fillRect(x1, totaly, w, LENGTH);
					fillOval(x1, totaly + LENGTH + OVALINTERVAL, w, w);
				}

			else if (isHLine)
				for (; totalx < w; totalx += DASHINTERVAL) {
					fillRect(totalx, y1, LENGTH, h);
					fillOval(totalx + LENGTH + OVALINTERVAL, y1, h, h);
				}

			else {
				if (isPositiveSlope(x1, y1, x2, y2)) {
					if (w > h) {
						for (int k = 0; k < w; k += DASHINTERVAL) {
							int x, y;
							int ys = h - (k * h) / w;
							int ye = h - ((k + LENGTH) * h) / w;
							for (int ii = 0; ii < width; ii++) {
								int d = ii / 2;
								if ((ii % 2) == 1) {
									d += 1;
									drawLine(k - d, ys - d, k + LENGTH - d,
											ye - d);
								} else
									drawLine(k + d, ys + d, k + LENGTH + d,
											ye + d);
							}

							// The dot sits OVALINTERVAL past the end of the dash, and its y comes
							// from the same scaling taken one dot width further on.
							x = k + LENGTH + OVALINTERVAL;
							y = h - ((k + LENGTH + OVALINTERVAL + width) * h)
									/ w;
							fillOval(x, y, width, width);
						}
					} else
						for (int k = 0; k < h; k += DASHINTERVAL) {
							int x, y;
							int xs = (k * w) / h;
							int xe = ((k + LENGTH) * w) / h;
							for (int ii = 0; ii < width; ii++) {
								int d = ii / 2;
								if ((ii % 2) == 1) {
									d += 1;
									drawLine(xs - d, h - k - d, xe - d, h - k
											- LENGTH - d);
								} else
									drawLine(xs + d, h - k + d, xe + d, h - k
											- LENGTH + d);
							}

							x = (k + LENGTH + OVALINTERVAL) * w / h;
							y = h - k - LENGTH - OVALINTERVAL - width;
							fillOval(x, y, width, width);

						}

				} else {
					if (w > h) {
						for (int k = 0; k < w; k += DASHINTERVAL) {
							int x, y;
							int ys = (k * h) / w;
							int ye = ((k + LENGTH) * h) / w;
							for (int ii = 0; ii < width; ii++) {
								int d = ii / 2;
								if ((ii % 2) == 1) {
									d += 1;
									drawLine(k - d, ys - d, k + LENGTH - d,
											ye - d);
								} else
									drawLine(k + d, ys + d, k + LENGTH + d,
											ye + d);
							}

							x = k + LENGTH + OVALINTERVAL;
							y = ((k + LENGTH + OVALINTERVAL - width) * h) / w;
							fillOval(x, y, width, width);

						}
					} else
						for (int k = 0; k < h; k += DASHINTERVAL) {
							int x, y;
							int xs = (k * w) / h;
							int xe = ((k + LENGTH) * w) / h;
							for (int ii = 0; ii < width; ii++) {
								int d = ii / 2;
								if ((ii % 2) == 1) {
									d += 1;
									drawLine(xs - d, k - d, xe - d, k + LENGTH
											- d);
								} else
									drawLine(xs + d, k + d, xe + d, k + LENGTH
											+ d);
							}

							x = (k + LENGTH + OVALINTERVAL) * w / h;
							y = k + LENGTH + OVALINTERVAL;
							fillOval(x, y, width, width);
						}
				}
			}
			break;
		}
	}

	public void setXORMode(Color c1) {
		Color c;
		if (c1 instanceof SystemColor) {

			// A SystemColor is swapped for a plain Color built from its current RGB value before
			// it is set as the XOR color.
			c = new Color(c1.getRGB());

		} else
			c = c1;
		g.setXORMode(c);
	}

	public void drawArc(int x, int y, int width, int height, int startAngle,
			int arcAngle) {
		g.drawArc(x - offx, y - offy, width, height, startAngle, arcAngle);

	}

	public void drawString(String str, int x, int y) {
		g.drawString(str, x - offx, y - offy);

	}

	/**
	 * Later drawing calls use the new offsets; anything already drawn on g stays where it is.
	 */
	public void setOff(int offx, int offy) {
		this.offx = offx;
		this.offy = offy;
	}

	public void draw3DRect(int x, int y, int width, int height, boolean raised) {
		g.draw3DRect(x - offx, y - offy, width, height, raised);

	}

	public void fillOval(int x, int y, int width, int height) {
		g.fillOval(x - offx, y - offy, width, height);

	}

	public int getOffY() {
		return offy;
	}

	public boolean drawImage(Image img, int dx, int dy, ImageObserver observer) {
		return g.drawImage(img, dx - offx, dy - offy, observer);
	}

	public boolean drawImage(Image img, int dx, int dy, int width, int height,
			ImageObserver observer) {
		return g.drawImage(img, dx - offx, dy - offy, width, height, observer);
	}

	public boolean drawImage(Image img, int dx, int dy, Color bgcolor,
			ImageObserver observer) {
		return g.drawImage(img, dx - offx, dy - offy, bgcolor, observer);

	}

	public void drawBytes(byte[] data, int offset, int length, int x, int y) {
		g.drawBytes(data, offset, length, x - offx, y - offy);

	}

	public boolean drawImage(Image img, int dx, int dy, int width, int height,
			Color bgcolor, ImageObserver observer) {
		return g.drawImage(img, dx - offx, dy - offy, width, height, bgcolor,
				observer);

	}

	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2,
			int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {
		return g.drawImage(img, dx1 - offx, dy1 - offy, dx2 - offx, dy2 - offy,
				sx1, sy1, sx2, sy2, observer);

	}

	public void drawChars(char[] data, int offset, int length, int x, int y) {
		g.drawChars(data, offset, length, x - offx, y - offy);

	}

	public int getOffX() {
		return offx;
	}

	public void fillRect(int x, int y, int width, int height) {
		fillRect(x, y, width, height, true);

	}

	/**
	 * With fl false the offset shift is skipped and the coordinates reach g unchanged; the
	 * four-argument form always shifts.
	 */
	public void fillRect(int x, int y, int width, int height, boolean fl) {
		if (fl)
			g.fillRect(x - offx, y - offy, width, height);
		else
			g.fillRect(x, y, width, height);

	}

	public void drawOval(int x, int y, int width, int height) {
		g.drawOval(x - offx, y - offy, width, height);

	}

	public String toString() {
		return g.toString();
	}

	public ExtGraphics(Graphics g, Graphics bufg, int offx, int offy) {
		this.g = g;
		this.bufg = bufg;
		this.offx = offx;
		this.offy = offy;
	}

	public void translate(int x, int y) {
		// This moves g's origin directly and leaves offx and offy as they are, so both shifts
		// apply to later drawing.
		g.translate(x, y);
	}

	public Color getColor() {
		return g.getColor();
	}

	public void setColor(Color c) {
		g.setColor(c);
	}

	public void setPaintMode() {
		g.setPaintMode();
	}

	/**
	 * (0,10) to (10,0): x grows while y falls, so the result is true; a pair with equal x or equal
	 * y values gives false.
	 */
	boolean isPositiveSlope(int x1, int y1, int x2, int y2) {
		return ((x1 > x2) && (y1 < y2) || (x1 < x2) && (y1 > y2));
	}

	public Font getFont() {
		return g.getFont();
	}

	public void setFont(Font font) {
		g.setFont(font);

	}

	public Graphics getGraphics() {
		return g;
	}

	public FontMetrics getFontMetrics() {
		return g.getFontMetrics();
	}

	public FontMetrics getFontMetrics(Font f) {
		return g.getFontMetrics(f);
	}

	public void fillArc(int x, int y, int width, int height, int startAngle,
			int arcAngle) {
		g.fillArc(x - offx, y - offy, width, height, startAngle, arcAngle);

	}

	public void clearRect(int x, int y, int width, int height) {
		clearRect(x, y, width, height, true);
	}

	public void clearRect(int x, int y, int width, int height, boolean fl) {
		if (fl)
			g.clearRect(x - offx, y - offy, width, height);
		else
			g.clearRect(x, y, width, height);
	}

	public void copyArea(int x, int y, int width, int height, int dx, int dy) {
		// Only the source rectangle is shifted; dx and dy are distances and are passed as given.
		g.copyArea(x - offx, y - offy, width, height, dx, dy);
	}

	public void drawRoundRect(int x, int y, int width, int height,
			int arcWidth, int arcHeight) {
		g.drawRoundRect(x - offx, y - offy, width, height, arcWidth, arcHeight);

	}

	public void fill3DRect(int x, int y, int width, int height, boolean raised) {
		g.fill3DRect(x - offx, y - offy, width, height, raised);

	}

	public void dispose() {
		g.dispose();
	}

	public Graphics getBufGraphics() {
		return bufg;

	}

	public void drawRect(int x, int y, int width, int height) {
		g.drawRect(x - offx, y - offy, width, height);
	}

}
