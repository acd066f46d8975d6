package jet.thinviewer;

import guitools.toolkit.TContainer;

/**
 * Holds the viewer of a JRResultViewer bean: the viewer takes the size the holder has when it is
 * added (the page size) and is moved by scrolls; the page moves go to the viewer.
 */
public class JReportRunnerViewerHolder extends TContainer {
	JReportViewer viewer;

	public JReportRunnerViewerHolder() {
		// No layout manager: the viewer keeps the bounds set in addViewer and the location set by
		// scrolls.
		setLayout(null);
	}

	public void addViewer(JReportViewer viewer) {
		// Only one viewer at a time: a previous viewer is taken out first.
		if (this.viewer != null)
			remove(this.viewer);
		this.viewer = viewer;
		add(viewer);
		// The size comes from the holder's size at this moment; later resizes of the holder leave
		// it unchanged.
		viewer.setBounds(0, 0, getWidth(), getHeight());
	}

	public JReportViewer getViewer() {
		return viewer;
	}

	/** Moves the viewer to x, y: negative offsets show the parts right of and below the view. */
	public void scrolls(int x, int y) {
		if (viewer != null)
			viewer.setLocation(x, y);
	}

	/**
	 * The page moves need a viewer to have been added; without one they throw a
	 * NullPointerException.
	 */
	public String firstPage() { return viewer.firstPage(); }
	public String nextPage() { return viewer.nextPage(); }
	public String prevPage() { return viewer.prevPage(); }
	public String lastPage() { return viewer.lastPage(); }
	public int toPage(int number) { return viewer.toPage(number); }
	public int getCurrentPageNumber() { return viewer.getCurrentPageNumber(); }
	public int getTotalPageNumber() { return viewer.getTotalPageNumber(); }
}
