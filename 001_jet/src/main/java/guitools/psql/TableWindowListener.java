package guitools.psql;

import guitools.gridbox.GridBoxCol;
import guitools.gridbox.GridBoxRow;

import java.awt.event.AdjustmentEvent;
import java.awt.event.MouseEvent;

/**
 * Told by a TableWindow about mouse actions on its rows, its scrolling and presses in it.
 */
public interface TableWindowListener {
	public void pressedItem(MouseEvent e, int col, int row, GridBoxRow item);

	public void releasedItem(MouseEvent e, int col, int row, GridBoxCol column);

	public void clickedItem(int col, int row, GridBoxRow item);

	/**
	 * Drag and drop also pass the table window, unlike the calls of GridItemListener.
	 */
	public void draggedItem(MouseEvent e, int col, int row, GridBoxRow item, TableWindow tw);

	public void droppedItem(MouseEvent e, int col, int row, GridBoxRow item, TableWindow tw);

	public void adjustmentChanged(AdjustmentEvent e, SGGridListForPsql list);

	/**
	 * Called for a press anywhere in the window, not only on a row.
	 */
	public void mousePressedinWindow(TableWindow tw);
}
