package jet.util;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.PrintGraphics;

/**
 * What the running Java offers for drawing.
 */
public class JavaEnv {
	/**
	 * true on the Java 2 platform (Java2D and its printing).
	 */
	public static final boolean IS_JAVA2 = true;

	public static boolean is2D(Graphics g) {
		return g instanceof Graphics2D;
	}

	public static boolean isPrinter(Graphics g) {
		if (g instanceof PrintGraphics)
			return true;
		// Under Java2D, printer graphics need not implement PrintGraphics, so the device type is
		// checked as well.
		return g instanceof Graphics2D
				&& ((Graphics2D) g).getDeviceConfiguration().getDevice().getType() == GraphicsDevice.TYPE_PRINTER;
	}
}
