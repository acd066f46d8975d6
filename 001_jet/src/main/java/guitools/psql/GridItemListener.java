package guitools.psql;

import guitools.gridbox.GridBoxCol;
import guitools.gridbox.GridBoxRow;

import java.awt.event.AdjustmentEvent;
import java.awt.event.MouseEvent;

/**
 * Told by the grid list of a table window about mouse actions on its rows and its scrolling.
 */
public interface GridItemListener {
	public void pressedItem(MouseEvent e, int col, int row, GridBoxRow item);

	/**
	 * Unlike the other calls, this one passes the column, not the row item.
	 */
	public void releasedItem(MouseEvent e, int col, int row, GridBoxCol column);

	public void clickedItem(int col, int row, GridBoxRow item);

	public void draggedItem(MouseEvent e, int col, int row, GridBoxRow item);

	public void droppedItem(MouseEvent e, int col, int row, GridBoxRow item);

	/**
	 * list is the grid list whose scrollbar moved.
	 */
	public void adjustmentChanged(AdjustmentEvent e, SGGridListForPsql list);
}
