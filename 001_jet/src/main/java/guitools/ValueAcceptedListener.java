package guitools;

/**
 * Told by a GTTextField when its value is accepted with Enter.
 */
public interface ValueAcceptedListener {
	public void ValueAccepted(String value);
}
