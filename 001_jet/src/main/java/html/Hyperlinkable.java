package html;

import java.awt.Color;
import java.net.URL;

/**
 * What the parts of a page ask of the browser that shows it: link colours, following links,
 * tips, prompts and text selection.
 */
public interface Hyperlinkable {
	/**
	 * The base URL the page's relative links resolve against.
	 */
	public URL getBase();

	/** The colour of a link, by whether it was visited. */
	public Color getLink(String url);

	/** The colour of a pressed link. */
	public Color getALink();

	public void hyperlink(URL url);

	/** Notes the link text followed, before hyperlink(URL) is called. */
	public void hypervlink(String url);

	/**
	 * x and y place the tip; hideTip takes it away.
	 */
	public void showTip(int x, int y, String tip);

	public void hideTip();

	public void showPrompt(String prompt);

	/** Selects the text between two points (page coordinates). */
	public void select(int x1, int y1, int x2, int y2);
}
