/*
 * Checked exception that carries either no message or the caller's message.
 */
package jet.udo;

public class UnsupportedUDOException extends Exception {
	public UnsupportedUDOException() {
		super();
	}

	public UnsupportedUDOException(String msg) {
		super(msg);
	}
}
