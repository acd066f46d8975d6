package html;

/**
 * The font of a big tag: one size larger than the enclosing font, at most 7.
 */
public class HTMLBig extends HTMLFont {
	public HTMLBig(HTMLFont prev, HTMLNode parent) {
		super(prev, 393, parent);
		// Raises the size by one; a size of 7 stays 7.
		HTMLSmall.resize(this, 1);
	}
}
