/*
 * Text node holding a string and a flag; toString adds the quoted text and its length, or empty
 * quotes when text is null.
 */
package html;

import java.awt.Font;

public class HTMLText extends HTMLNode {
	boolean isCmp;
	int cmpW;
	int cmpH;
	Font font;
	String text;
	public String toString () {
		return super.toString () + '\n' + (text == null ? "\"\"" : '"' + text + '"' + "(" + text.length () + ')');  //$NON-NLS$//$NON-NLS$
	}
	public HTMLText (String text, HTMLNode parent, boolean isCmp) {
		super (260, parent);
		this.text = text;
		this.isCmp = isCmp;
	}
}
