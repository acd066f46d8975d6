package html;

/**
 * The font of a small tag: one size smaller than the enclosing font, at least 1.
 */
public class HTMLSmall extends HTMLFont {
	public HTMLSmall(HTMLFont prev, HTMLNode parent) {
		super(prev, 395, parent);
		resize(this, -1);
	}

	/** Changes the size digit of the font by delta, within 1 to 7. */
	static void resize(HTMLFont f, int delta) {
		String s = f.properties == null ? null : (String) f.properties.get("size");
		// A missing size counts as 3.
		int size = s == null ? 3 : Character.digit(s.charAt(0), 10);
		// For example, size 1 with delta -1 stays 1, and size 7 with delta 1 stays 7.
		f.setProperty("size", Integer.toString(Math.max(1, Math.min(7, size + delta))));
	}
}
