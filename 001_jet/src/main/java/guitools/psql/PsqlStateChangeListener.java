package guitools.psql;

/**
 * Told by a PSQL when one of its states (named, e.g. "Apply") changes.
 */
public interface PsqlStateChangeListener {
	/**
	 * state names the state, enabled is its new value, and source is passed with it.
	 */
	public void psqlStateChanged(String state, boolean enabled, Object source);
}
