package jet.bean;

/**
 * An export that can be stopped through the Filenames handle it returned; status 1 means stopped.
 */
public interface StopExportListener {
	/**
	 * Called with the export's status; 1 means the export is stopped.
	 */
	public void stop(int status);
}
