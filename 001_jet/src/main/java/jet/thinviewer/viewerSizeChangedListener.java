package jet.thinviewer;

import java.awt.Dimension;

/**
 * The scrolling frame around a viewer (JReportViewer.setSizeChangedListener): it is told when the
 * viewer's size or contents change, scrolls it and keeps its scroll position ({x, y}).
 */
public interface viewerSizeChangedListener {
	/**
	 * size is the viewer's new size.
	 */
	public void viewerSizeChanged(Dimension size);
	public void changeContentsSize();
	/**
	 * Moves the viewer to x, y.
	 */
	public void scrolls(int x, int y);
	public void setScrollPosition(int x, int y);
	/**
	 * Two elements, x then y, in the form setScrollPosition takes them.
	 */
	public int[] getScrollPosition();
}
