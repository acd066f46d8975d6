package html;

import java.awt.Font;

/**
 * A run of spaces, with the font it is set in.
 */
public class HTMLSpace extends HTMLNode {
	/**
	 * The number of spaces in the run; a new run holds one.
	 */
	int count = 1;
	Font font;

	public HTMLSpace(HTMLNode parent) {
		super(' ', parent);
	}
}
