package jet.util;

import java.awt.Color;
import java.util.Vector;

/**
 * Colour and number conversions shared by properties, exports and the viewer. A colour is held
 * as text in the form "0xRRGGBB"; an empty text stands for no colour.
 */
public class MiscTools {

	public static String mapColorToString(Color c) {
		if (c == null)
			return "";
		// The mask drops the alpha, and the padding keeps six digits: blue gives "ff", then
		// "0x0000ff".
		String s = Integer.toHexString(c.getRGB() & 0xffffff);
		return "0x" + "000000".substring(s.length()) + s;
	}

	/**
	 * @return null for a null or empty text; throws NumberFormatException for another text that
	 *         is not a number
	 */
	public static Color mapStringToColor(String s) {
		if (s == null || s.trim().length() == 0)
			return null;
		// Integer.decode accepts the 0x, # and decimal forms.
		return new Color(Integer.decode(s.trim()).intValue());
	}

	/**
	 * Like mapStringToColor, but a text that is not a colour gives null.
	 */
	public static Color _mapStringToColor(String s) {
		try {
			return mapStringToColor(s);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * @param v numbers, or texts of numbers such as "0xff0000"
	 * @return null for a null vector
	 */
	public static int[] toIntArray(Vector v) {
		if (v == null)
			return null;
		int[] ret = new int[v.size()];
		for (int i = 0; i < ret.length; i++) {
			Object o = v.elementAt(i);
			// Text that is not a number throws NumberFormatException, and a null element throws
			// NullPointerException.
			ret[i] = o instanceof Number ? ((Number) o).intValue() : Integer.decode(o.toString().trim()).intValue();
		}
		return ret;
	}
}
