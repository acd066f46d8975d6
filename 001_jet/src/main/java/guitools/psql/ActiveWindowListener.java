package guitools.psql;

/**
 * Told when its window is activated or deactivated.
 */
public interface ActiveWindowListener {
	/**
	 * Called when the window becomes active; beDeactived is called when it stops being active.
	 */
	public void beActived();

	public void beDeactived();
}
