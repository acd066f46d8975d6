package jet.util;

/**
 * A URL that does not name an executer class properly.
 */
public class JURLException extends Exception {
	/**
	 * msg describes the URL that did not name an executer class.
	 */
	public JURLException(String msg) {
		super(msg);
	}
}
