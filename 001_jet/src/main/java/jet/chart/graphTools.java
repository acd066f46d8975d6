/*
 * Stateless helpers for formatting chart labels and measuring string arrays with font metrics.
 */
package jet.chart;

import java.awt.FontMetrics;

public class graphTools {

  public graphTools() {
	}

  /**
   * Copies characters of String.valueOf(d) until maxLength digits or maxDigits fraction digits are
   * reached, then reattaches any exponent. A maxDigits of 0 stops before the decimal point.
   * Example: truncate(3.14159f, 2, 10) stops at position 4 and returns "3.14".
   */
  public static String truncate(float d, int maxDigits, int maxLength) {
		String temp;
		int counter = 0;
		int fcounter = 0;
		int pos;
		char ch;

		if (maxLength < 0)
			maxLength = 0;

		if (maxDigits < 0)
			maxDigits = 0;

		temp = String.valueOf(d);

		pos = 0;
		boolean decimations = false;

		while (counter < maxLength && (fcounter < maxDigits || maxDigits == 0)) {

			if (pos >= temp.length())
				break;

			ch = temp.charAt(pos);

			if (Character.isDigit(ch)) {
				counter++;
				if (decimations)
					fcounter++;
			}

			if (ch == '.') {
				decimations = true;
				if (maxDigits == 0)
					break;
			}

			if (ch == 'E' || ch == 'e')
				break;

			pos++;
		}

		int exppos = temp.indexOf('E');
		if (exppos == -1) {
			exppos = temp.indexOf('e');
		}
		return temp.substring(0, pos)
				+ ((exppos != -1) ? temp.substring(exppos) : "");
	}

  public static int totalWidth(FontMetrics fm, String[] arr) {
		int width = 0;
		if (arr != null) {
			for (int i = 0; i < arr.length; i++) {
				width += fm.stringWidth(arr[i]);
			}
		}
		return (width);
	}

  /**
   * Adds half a unit of the last kept fraction digit, so a later truncate rounds rather than cuts.
   * Example: round(2.345f, 2) gives about 2.350.
   */
  public static float round(float d, int maxFractionDigits) {
    if (maxFractionDigits < 0)
      maxFractionDigits = 0;

    float insignificant = 0.5f;

    for (int i = 0; i < maxFractionDigits; i++) {
      insignificant /= 10f;
    }

    return (d + insignificant);
  }

  public static int maxWidth(FontMetrics fm, String[] arr) {
    int width = 0;

    if (arr != null) {
      for (int i = 0; i < arr.length; i++) {
        width = Math.max(width, fm.stringWidth(arr[i]));
      }
    }

    return (width);
  }

}
