package jet.udo;

import java.awt.Rectangle;

/**
 * For objects that render as HTML, together with CSS rules and clickable link areas.
 */
public interface HtmlGeneratable {
	public String toHTML();
	/**
	 * Get Style	of Tags as follows: #id1{xxxx},#id2{xxx}
	 * */
	public String getStyle();
	public String[] getHyperLinks();
	public Rectangle[] getHyperLinkAreas();
}
