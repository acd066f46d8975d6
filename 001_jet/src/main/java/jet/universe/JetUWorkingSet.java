package jet.universe;

/**
 * A working set of a catalog: the query it works on.
 */
public class JetUWorkingSet {
	private String queryName;

	public JetUWorkingSet(String queryName) {
		// Stored as given; null is kept.
		this.queryName = queryName;
	}

	public String getQueryName() {
		return queryName;
	}
}
