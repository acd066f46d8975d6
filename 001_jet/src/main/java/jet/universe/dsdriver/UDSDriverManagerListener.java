package jet.universe.dsdriver;

/**
 * Told when the list of user data source drivers has changed.
 */
public interface UDSDriverManagerListener {
	/**
	 * Carries no details, so listeners must read the driver list again.
	 */
	public void DriverChanged();
}
