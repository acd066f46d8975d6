package jet.util;

import java.awt.GraphicsEnvironment;

/**
 * The font list of the Java2D graphics environment.
 */
class FontSets2D {
	/**
	 * Family names, not face names, of the fonts the local Java2D environment offers.
	 */
	static String[] getAllFonts() {
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
	}
}
