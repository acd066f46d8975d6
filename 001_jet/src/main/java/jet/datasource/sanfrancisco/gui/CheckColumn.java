/*
 * Grid column whose rows are check boxes tied to Property objects, with row 0 acting as a
 * check-all header. Clicking the header sets every row, and clicking another row flips just that
 * row. checkFirstRow then marks the header checked only when all checkable rows below it are.
 */
package jet.datasource.sanfrancisco.gui;

import guitools.gridbox.GridBox;
import guitools.gridbox.GridBoxCol;
import guitools.gridbox.GridBoxRow;

import java.awt.event.MouseEvent;
import java.util.Vector;

public class CheckColumn extends GridBoxCol{

	public boolean isSelectable() {
		return selectable;
	}
	private int idxCol=0;
	private boolean selectable = true;
	public CheckColumn(GridBox gridbox, Vector vProperty) {
		super(gridbox, "", vProperty);

	}

	/**
	 * The first row gets no Property and becomes the header. Each later call takes the next
	 * element of the command vector; for example, the third call has idxCol 2 and uses element 1.
	 */
	public GridBoxRow addRow(int id) {
		Property p;
		if (idxCol == 0){
			p = null;
		}else{
			p = (Property)((Vector)this.getCommand()).elementAt(this.idxCol - 1);

		}
		idxCol++;
		return super.addRow( new CheckRow(this,p), id);
	}

	/**
	 * Adds nothing and returns fromIndex; rows come only from addRow.
	 */
	public int addRows(int fromIndex, int count) {
		return fromIndex;
	}

	public void checkFirstRow(){
		boolean bSelected = true;
		int iRowsSize = getGridBox().numberOfRows();
		CheckRow cr = null;
		// Starts at 1 to skip the header and ignores rows that cannot be checked. With no rows
		// below the header, the header ends checked.
		for(int i=1;i<iRowsSize;i++){
			cr = (CheckRow)(getRow(i));
			if (cr.isCheckable()){
				if (!cr.isChecked()){ //只要找到未choose的直接退出
					bSelected = false;
					break;
				}
			}
		}
		cr = (CheckRow)getRow(0);
		cr.setCheck(bSelected);

	}
	protected boolean mouseClick(MouseEvent mouseEvent, int x, int y) {

		super.mouseClick(mouseEvent,x,y);
		CheckRow cr = (CheckRow)getRowByPoint(x,y);
		boolean newChecked= !cr.isChecked();

		if(this.getRowIndex(cr)==0){
			int size = getGridBox().numberOfRows();

			for (int i = 0;i<size;i++){
				cr = (CheckRow)(getRow(i));

				cr.setCheck(newChecked);
			}
		}else
			cr.setCheck(newChecked);
		checkFirstRow();

	 	return true;
	}

	/**
	 * Returns each marked row's index wrapped in an Integer, in getMarkedRows order.
	 */
	public Vector getSelectedRowIndex(){
		Vector vSelected = new Vector();
		Vector vMarked = this.getMarkedRows();
		int size = vMarked.size();
		CheckRow r =null;
		for(int i = 0;i<size;i++){
			r = (CheckRow)vMarked.elementAt(i);
			vSelected.addElement(new Integer(r.getIndex()));
		}
		return vSelected;
	}

	public void paintTitle() {
	}

	public void setSelectable(boolean newSelectable) {
		this.selectable = newSelectable;
	}
}
