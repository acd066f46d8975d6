package jet.thinviewer.print;

/**
 * Told when a print job of the report viewer starts and when it ends.
 */
public interface JReportPrintListener {
	/**
	 * Called before the job starts printing.
	 */
	public void printStart();
	/**
	 * Called once the job has ended.
	 */
	public void printEnd();
}
