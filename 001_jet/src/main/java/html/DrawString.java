package html;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * Draws a text run on a Java 2D graphics, smoothed, with its baseline at the font's ascent.
 */
class DrawString {
	static void drawString(Graphics g, Font f, FontMetrics fm, String text) {
		// The cast fails with a ClassCastException for a Graphics that is not Java 2D.
		Graphics2D g2 = (Graphics2D) g;
		Object old = g2.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setFont(f);
		g2.drawString(text, 0, fm.getAscent());
		// Puts back the caller's hint, so only this run is antialiased.
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, old);
	}
}
