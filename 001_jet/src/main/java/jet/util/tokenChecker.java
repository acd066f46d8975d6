package jet.util;

/**
 * A thread that runs only while it holds the CPU token (see CPUToken).
 */
public interface tokenChecker {
	/**
	 * @param token 1 holding the token, 0 waiting for it, -1 given back
	 */
	public void setHasToken(int token);

	public boolean hasToken();

	public boolean inWait();

	/**
	 * The token whose holder alone may run.
	 */
	public void setToken(CPUToken token);
}
