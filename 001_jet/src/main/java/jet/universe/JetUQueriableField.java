package jet.universe;

/**
 * A field of a queriable resource (query, file query, procedure, user data source).
 */
public interface JetUQueriableField {
	/**
	 * The name of the queriable resource this field belongs to.
	 */
	public String getResourceName();
}
