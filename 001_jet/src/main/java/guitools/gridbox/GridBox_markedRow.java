/*
 * Thread whose run hands the stored box, row index and mark flag to the listener's markedRow, off
 * the caller's thread.
 */
package guitools.gridbox;

class GridBox_markedRow extends Thread
{
	GridBox box;
	GridBoxListener listener;
	
	int iRowIndex;
	boolean bMark;
	
	GridBox_markedRow(
		GridBox box,
		GridBoxListener listener,
		int iRowIndex,
		boolean bMark)
	{
		this.box = box;
		this.listener = listener;
		this.iRowIndex = iRowIndex;
		this.bMark = bMark;
	}
	
	public void run()
	{
		listener.markedRow(box,iRowIndex,bMark);
	}
}
