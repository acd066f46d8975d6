package jet.thinviewer;

/**
 * Shows the page number of a viewer (JReportViewer.setShowPageNumberImplement); reportEnd tells
 * whether the total is final.
 */
public interface JetRptShowPageLabel {
	/**
	 * While reportEnd is false, total can still grow, so show it as provisional.
	 */
	public void setCurrentPageNumber(int current, int total, boolean reportEnd);
}
