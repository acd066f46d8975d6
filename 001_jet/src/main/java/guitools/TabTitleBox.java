package guitools;

import java.awt.Panel;

/**
 * The tab row of a sheetPanel: one tab per page, with caption and enabled state.
 */
public abstract class TabTitleBox extends Panel {
	/**
	 * Indexes are tab positions. Insert shifts later tabs right and remove shifts them left.
	 */
	public abstract void insertTab(String caption, int index);

	public abstract void removeTab(int index);

	public abstract int numberOfTabs();

	public abstract String getTabCaption(int index);

	public abstract void setTabCaption(int index, String caption);

	public abstract boolean isTabEnabled(int index);

	public abstract void setTabEnabled(int index, boolean enabled);

	public abstract void setCurrentTab(int index);
}
