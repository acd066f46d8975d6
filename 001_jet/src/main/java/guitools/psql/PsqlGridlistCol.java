/*
 * Grid column that shows either check cells or column names and forwards its mouse events to the
 * GridItemListener objects given by setItemListeners. addRow builds rows one by one, taking names
 * in order from the command Vector. Press, click and release reach listeners through
 * sendToListeners; after a drag, mouseUp also emits a drop and resets status. Nothing is forwarded
 * while the column is unselectable or has no listener list.
 */
package guitools.psql;

import guitools.gridbox.GridBox;
import guitools.gridbox.GridBoxCol;
import guitools.gridbox.GridBoxRow;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

import toolkit.db.PsqlColumn;

public class PsqlGridlistCol extends GridBoxCol {

	private int idxCol = 0;
	/**
	 * Only DRAG and RELEASE are ever stored here; mouseUp checks for DRAG to decide whether a drop
	 * follows the release.
	 */
	private int status = IDLE; //IDLE,PRESS,RELEASE,CLICK,DRAG,DROP
	private boolean selectable = true;

	private Vector itemListeners = null;
	private boolean isCheckCol = true;

	private static final int IDLE = 0;
	private static final int PRESS = 1;
	private static final int RELEASE = 2;
	private static final int CLICK = 3;
	private static final int DRAG = 4;
	private static final int DROP = 5;

	public PsqlGridlistCol(GridBox gridBox, Vector vCheck, boolean isCheckCol) {
		super(gridBox, isCheckCol ? "PsqlCheckCol" : "PsqlColumnCol", vCheck);
		this.isCheckCol = isCheckCol;
	}
	public boolean isSelectable() {
		return selectable;
	}
	public void mouseDragged(MouseEvent e) {

		status = DRAG;
		super.mouseDragged(e);
		Point p = e.getPoint();
		sendToListeners(e, p.x, p.y, DRAG);
	}
	public void paintTitle() {
	}

	public void setItemListeners(Vector vGridItemListeners) {
		itemListeners = vGridItemListeners;
	}

	protected boolean mouseUp(MouseEvent e, int x, int y) {

		 super.mouseUp(e, x, y);
		 sendToListeners(e, x, y, RELEASE);
		 if (status == DRAG) {
			 // sendToListeners shifted the event right by this column's x when it sent RELEASE,
			 // under the same selectable and listener conditions tested here; shifting back keeps
			 // DROP from carrying a doubled offset.
			 if (selectable && itemListeners != null)
				 e.translatePoint(-this.getLocation().x, 0);
			 sendToListeners(e, x, y, DROP);
			 status = RELEASE;
		 }
		 return true;
	}

	protected boolean mouseClick(MouseEvent e, int x, int y) {

		super.mouseClick(e, x, y);
		sendToListeners(e, x, y, CLICK);
		return true;
	}

	protected boolean mouseDown(MouseEvent e, int x, int y) {

		super.mouseDown(e, x, y);
		sendToListeners(e, x, y, PRESS);
		return true;
	}

	public int addRows(int nMoreRows, int idxAddPos) {
		return nMoreRows;
	}

	public GridBoxRow addRow(int idxPosInCol) {

		String title = this.getTitle();
		if (title == null)
			return null;
		// Each name row takes the next PsqlColumn from the command Vector and advances idxCol, so
		// the nth call shows the nth column; calling past its end makes elementAt throw.
		if (title.equals("PsqlCheckCol"))
			return super.addRow(new CheckRow(this), idxPosInCol);
		else
			return super.addRow(new ColumnNameRow(this, ((PsqlColumn)((Vector)
			this.getCommand()).elementAt(idxCol++)).getShowName()),
			idxPosInCol);
	}

	public void setSelectable(boolean selected) {

		selectable = selected;
	}

	protected void sendToListeners(MouseEvent e, int x, int y, int eventFlag) {

		if (!selectable)
			return;
		if (itemListeners == null)
			return;
		int n = itemListeners.size();
		// Listeners get the point in the parent grid's coordinates: a click at x 5 in a column
		// located at x 40 arrives at x 45.
		e.translatePoint(this.getLocation().x, 0);
		int col = isCheckCol ? 1 : 2;
		GridBoxRow row = getRowByPoint(x, y);
		// Press and click need a row under the pointer; release, drag and drop still go out when
		// row is null, and listeners get col 1 for a check column, 2 otherwise.
		if (row == null) {
			if (eventFlag == PRESS || eventFlag == CLICK)
				return;
		}
		for (int i = 0; i < n; i++) {
			switch (eventFlag) {
			case PRESS: {
				GridItemListener listener = (GridItemListener) itemListeners.
						elementAt(i);
				listener.pressedItem(
						e, col, getRowIndex(row)+1, row);
				break;
			}
			case RELEASE: {
				GridItemListener listener = (GridItemListener) itemListeners.
						elementAt(i);
				listener.releasedItem(e, col, -1, this);
				break;
			}
			case CLICK: {
					GridItemListener listener = (GridItemListener) itemListeners.
							elementAt(i);
					listener.clickedItem(col, getRowIndex(row)+1, row);
					break;
			}
			case DRAG: {
				GridItemListener listener = (GridItemListener) itemListeners.
						elementAt(i);
				listener.draggedItem(e, col, getRowIndex(row)+1, row);
				break;
			}
			case DROP: {
				GridItemListener listener = (GridItemListener) itemListeners.
						elementAt(i);
				listener.droppedItem(e, col, getRowIndex(row)+1, row);
				break;
			}
				default:
					break;
			}
		}
	}
}
