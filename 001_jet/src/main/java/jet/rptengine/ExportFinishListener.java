package jet.rptengine;

/** Hears when an export ends (exit) or is stopped (stopReport). */
public interface ExportFinishListener {
	/**
	 * exit() is called when the export ends, and stopReport() when it is stopped.
	 */
	public void exit();
	public void stopReport();
}
