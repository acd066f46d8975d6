package guitools;

import java.awt.Panel;

/**
 * Told by a sheetPanel about page changes; beforePageChange may veto one by returning false.
 */
public interface PageListener {
	/**
	 * A false return vetoes the change from previous to next.
	 */
	public boolean beforePageChange(Panel previous, Panel next);

	public void pageChanged(Panel previous, Panel current);
}
