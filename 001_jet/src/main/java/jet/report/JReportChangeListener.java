package jet.report;

/**
 * Told when a report panel has changed.
 */
public interface JReportChangeListener {
	/**
	 * Called with the report panel that changed.
	 */
	public void reportChanged(JetRptReportPanel report);
}
