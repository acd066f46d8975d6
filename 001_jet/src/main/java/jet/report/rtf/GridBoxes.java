/*
 * Indexes the same GridBox objects twice: once by y into rows kept sorted by x, and once by x into
 * columns kept sorted by y. Both indexes are built only through add. After every box is added,
 * updateGrid stretches each box's width to its right neighbour in the row and its height to the
 * next box down in the column. Boxes added after updateGrid get no size until it runs again.
 */
package jet.report.rtf;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class GridBoxes{

	/**
	 * Key is a y value, and the value is a Vector of boxes on that row in ascending x.
	 */
	Hashtable hboxes = new Hashtable();
	/**
	 * Key is an x value, and the value is a Vector of boxes in that column in ascending y.
	 */
	Hashtable vboxes = new Hashtable();

	void add(GridBox box){
		Integer rLocation = new Integer(box.y);
		Vector boxes = (Vector)hboxes.get(rLocation);
		if(boxes == null){
			boxes = new Vector();
			hboxes.put(rLocation, boxes);
		}
		int i = 0;
		int h = 0;
		int l = 0;
		int size = boxes.size();
		h = size;
		// Binary search for the insert point; on an equal x it stops at the matching index, so the
		// new box goes in front of the existing one.
		while(l < h){
			i = (l + h) / 2;
			GridBox curBox = (GridBox)boxes.elementAt(i);
			if(box.x < curBox.x){
				h = i;
			}
			else if(box.x > curBox.x){
				l = ++i;
			}
			else
				break;
		}

		boxes.insertElementAt(box, i);

		Integer cLocation = new Integer(box.x);
		Vector columns = (Vector)vboxes.get(cLocation);
		if(columns == null){
			columns = new Vector();
			vboxes.put(cLocation, columns);
		}
		i = 0;
		h = 0;
		l = 0;
		size = columns.size();
		h = size;
		while(l < h){
			i = (l + h) / 2;
			GridBox curBox = (GridBox)columns.elementAt(i);
			if(box.y < curBox.y){
				h = i;
			}
			else if(box.y > curBox.y){
				l = ++i;
			}
			else
				break;
		}

		columns.insertElementAt(box, i);
	}

	void updateGrid(){
		Enumeration enume = hboxes.elements();
		while(enume.hasMoreElements()){
			Vector boxes = (Vector)enume.nextElement();
			// Runs from the last box down to index 1, so the last box in each row keeps its own
			// width. Example: boxes at x=0 and x=10 give the first a width of 10 - 0 + 1 = 11.
			for(int i = boxes.size(); --i > 0; ){
				GridBox curBox = (GridBox)boxes.elementAt(i);
				GridBox preBox = (GridBox)boxes.elementAt(i - 1);
				preBox.width = curBox.x - preBox.x + 1;
			}
		}

		Enumeration enume1 = vboxes.elements();
		while(enume1.hasMoreElements()){
			Vector columns = (Vector)enume1.nextElement();
			for(int i = columns.size(); --i > 0; ){
				GridBox curBox = (GridBox)columns.elementAt(i);
				GridBox preBox = (GridBox)columns.elementAt(i - 1);
				preBox.height = curBox.y - preBox.y + 1;
			}
		}
	}
}
