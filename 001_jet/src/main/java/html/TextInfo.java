/*
 * Stores a GUIText run with its x, y position, finds strings in its text, and maps a selection to
 * a screen point.
 */
package html;

import java.awt.Point;

class TextInfo {
	int x, y;
	GUIText text;

	int search(String s, boolean wholeWord, boolean caseSensitive, boolean backward, int start) {
		int idx = start, textLength, strLength;
		String text = caseSensitive ? this.text.text : this.text.text.toLowerCase();
		textLength = text.length();
		if (idx == -1) idx = backward ? textLength - 1 : 0;
		strLength = s.length();

		// Returns the match index or -1, and a start of -1 means the end for backward or the
		// beginning otherwise. For wholeWord, a match needs a space or the text edge on both
		// sides, or the search moves on one character. Only the text is lowercased, so a
		// case-insensitive search finds s only if s is lowercase.
		while (idx != -1) {
			idx = backward ? text.lastIndexOf(s, idx) : text.indexOf(s, idx);
			if (idx != -1) {
				if (wholeWord) {
					if (idx > 0 && text.charAt(idx - 1) != ' ') {
						idx += backward ? -1 : 1;
						continue;
					}
					if (idx + strLength != textLength && text.charAt(idx + strLength) != ' ') {
						idx += backward ? -1 : 1;
						continue;
					}
				}
				break;
			}
		}
		return idx;
	}
	TextInfo(int x, int y, GUIText text) {
		this.x = x;
		this.y = y;
		this.text = text;
	}
	Point selected(int s, int l) {
		text.selected(s, l);
		// The x value adds selx, which text.selected sets, to the run's left edge.
		return new Point(x + text.selx, y);
	}
	public boolean equals(Object obj) {
		// Equality goes by text content alone, so runs at different positions with the same text
		// are equal.
		return (obj instanceof TextInfo && (this == obj || this.text.text.equals(((TextInfo)obj).text.text)));
	}
}
