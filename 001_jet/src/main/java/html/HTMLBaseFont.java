package html;

import java.util.Hashtable;

/**
 * The base font of a page (and of a basefont tag): face Serif, size 3 unless its attributes say
 * otherwise. The parse tree hangs off the root base font.
 */
public class HTMLBaseFont extends HTMLFont {
	public HTMLBaseFont() {
		// Replaces any properties with the defaults face Serif and size 3.
		initDefaults();
	}

	public HTMLBaseFont(HTMLNode parent) {
		// There is no enclosing font, so the chain of fonts starts here.
		super(null, 399, parent);
		initDefaults();
	}

	private void initDefaults() {
		properties = new Hashtable();
		properties.put("face", "Serif");
		properties.put("size", "3");
	}
}
