package jet.rptengine;

/** Hears about each page a piped engine produces, and about the fault that ends a run. */
public interface EngineRefreshListener {
	/**
	 * Called with the number of each page as the piped engine produces it.
	 */
	public void refresh(int page);
	public void fault(Throwable t);
}
