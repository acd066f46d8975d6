/*
 * Wraps a character array into lines whose pixel width, measured with a FontMetrics, stays within
 * maxWidth. Once text, font or metrics, and width are set, process guesses each line from the
 * average character width and corrects the guess by measuring. Where needed it moves the line end
 * back to a break character. Text that already fits, or where no character fits, comes back whole
 * as one element.
 */
package jet.util;

import com.mirevo.awt.JFont;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.util.Vector;

public class TextBreaker {
	FontMetrics fm;
	char[] text;
	int maxWidth;

	public Vector process(){
		return process(null);
	}

	public Vector process(Vector v) {
		if (v == null)
			v = new Vector();
		if (text == null || fm == null || maxWidth < 0)
			return v;
		int abbr = 0;
		int charCount = text.length;
		int numWidth = charsWidth(0, charCount);
		if (numWidth <= maxWidth) {
			giveUp(v);
			return v;
		}

		// The guess comes from the average width: 500 pixels over 100 characters gives 5, so a 120
		// pixel limit starts with 24 characters.
		int charsPerLine = maxWidth / (numWidth / charCount);
		if (charsPerLine == 0) {
			giveUp(v);
			return v;
		}
		while (abbr < charCount) {
			int nextLineStart = abbr;
			int charsSeen = charCount - nextLineStart;
			int charsInLine = charsSeen > charsPerLine ? charsPerLine
					: charsSeen;
			// Grow while still narrower than the limit, then shrink until the line fits; a single
			// character wider than the limit ends at zero.
			while (charsInLine < charsSeen
					&& charsWidth(abbr, charsInLine) < maxWidth)
				charsInLine++;
			while (charsInLine >= 0
					&& charsWidth(abbr, charsInLine) > maxWidth)
				charsInLine--;
			if (charsInLine == 0) {
				giveUp(v);
				return v;
			}
			abbr += charsInLine;
			int lastCharIdx = abbr - 1;
			int firstCharIdx = abbr < charCount ? abbr : -1;
			char lastChar = text[lastCharIdx];
			// When another line follows, and the cut would start it with a character allowed to
			// begin a line or falls between two non-break characters, end the line after the last
			// earlier break. For "hello world" cut after "hello wo", the space at index 5 gives
			// "hello " and the next line starts at "w".
			if (firstCharIdx != -1
					&& (!canNotBeginChar(text[firstCharIdx]) || (!isBreakChar(lastChar) && !isBreakChar(text[firstCharIdx])))) {
				int breakPos = lastBreakPos(nextLineStart, charsInLine);
				// without a break position the line keeps its full length
				if (breakPos != -1) {
					charsInLine = (breakPos - nextLineStart) + 1;
					abbr = breakPos + 1;
				}
			}
			v.addElement(new String(text, nextLineStart, charsInLine));
		}
		return v;
	}

	public void setMaxWidth(int paramInt) {
		maxWidth = paramInt;
	}

	public TextBreaker() {
	}

	public TextBreaker(String str, Font font, int mw) {
		setText(str);
		setFont(font);
		setMaxWidth(mw);
	}

	public int getMaxWidth() {
		return maxWidth;
	}

	void giveUp(Vector vector) {
		vector.removeAllElements();
		vector.addElement(new String(text));
	}

	public static boolean isBreakChar(char c) {
		return Character.isWhitespace(c)
				|| Character.getType(c) == Character.PARAGRAPH_SEPARATOR
				|| (c > 19968 && c < 40959); // CJK unified ideographs
	}

	public void setFont(Font f) {
		fm = getFontMetrics(f);
	}

	public void setFontMetrics(FontMetrics fontMetrics) {
		fm = fontMetrics;
	}

	static FontMetrics getFontMetrics(Font f) {
		if (f instanceof JFont) {
			JFont ttf = (JFont) f;
			return ttf.getFontMetrics();
		}
		return Toolkit.getDefaultToolkit().getFontMetrics(f);
	}

	int charsWidth(int offset, int number) {
		return fm.stringWidth(new String(text, offset, number));
	}

	public static boolean canNotBeginChar(char charValue) {
		int type = Character.getType(charValue);
		return Character.isWhitespace(charValue)
				|| type == Character.DASH_PUNCTUATION
				|| type == Character.END_PUNCTUATION
				|| type == Character.OTHER_PUNCTUATION
				|| type == Character.PARAGRAPH_SEPARATOR;
	}

	/**
	 * Scans backward from the second-to-last character of the span, so the final character is
	 * never chosen; returns -1 when no break character is found.
	 */
	int lastBreakPos(int offset, int number) {
		int idx = -1;
		int curIdx = offset + number - 1;
		while (--curIdx >= offset) {
			if (isBreakChar(text[curIdx])) {
				idx = curIdx;
				break;
			}
		}
		return idx;
	}

	public void setText(String str) {
		setText(str.toCharArray());
	}

	public void setText(char[] t) {
		text = t;
	}
}
