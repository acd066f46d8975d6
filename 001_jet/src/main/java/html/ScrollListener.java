package html;

/**
 * Told by an HTMLBrowser when its page scrolls.
 */
public interface ScrollListener {
	/**
	 * Carries no position; the listener asks the browser for it.
	 */
	public void scrolled();
}
