/*
 * Indexes GridBox items twice: byY maps each y to its boxes sorted by x, and byX maps each x to
 * its boxes sorted by y, so a row or a column can be read in order.
 */
package jet.report.html;

import java.util.Hashtable;
import java.util.Vector;

class GridBoxes {
    Hashtable byY = new Hashtable(), byX = new Hashtable();

    void add(GridBox glb) {
        Integer intObj = new Integer(glb.y);
        Vector v = (Vector) byY.get(intObj);
        if (v == null) {
            v = new Vector();
            byY.put(intObj, v);
        }
        // Binary search for the insertion point. With x values 2, 5, 9 and a new x of 7, index 1
        // compares 5 and moves k1 to 2, then index 2 compares 9 and sets l to 2, so the box goes
        // in at 2, giving 2, 5, 7, 9. An equal x stops the search and inserts before the existing
        // box, and an empty list inserts at 0.
        int index = 0, k1 = 0;
        for (int l = v.size(); k1 < l;) {
            index = (k1 + l) / 2;
            GridBox b1 = (GridBox) v.elementAt(index);

            if (glb.x < b1.x) {
                l = index;
            } else if (glb.x > b1.x) {
                k1 = ++index;
            } else {
                break;
            }
        }
        v.insertElementAt(glb, index);

        intObj = new Integer(glb.x);
        v = (Vector) byX.get(intObj);
        if (v == null) {
            v = new Vector();
            byX.put(intObj, v);
        }
        // Same search on the column list, ordering by y.
        index = 0;
        k1 = 0;
        for (int l = v.size(); k1 < l;) {
            index = (k1 + l) / 2;
            GridBox b1 = (GridBox) v.elementAt(index);

            if (glb.y < b1.y) {
                l = index;
            } else if (glb.y > b1.y) {
                k1 = ++index;
            } else {
                break;
            }
        }
        v.insertElementAt(glb, index);
    }
}
