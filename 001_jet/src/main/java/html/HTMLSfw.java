package html;

/**
 * The fixed-width font of a code, samp or var tag (token t).
 */
public class HTMLSfw extends HTMLFont {
	public HTMLSfw(HTMLFont prev, int t, HTMLNode parent) {
		super(prev, t, parent);
		// Set after the super constructor, so this face replaces the one the font starts with.
		setProperty("face", "Monospaced");
	}
}
