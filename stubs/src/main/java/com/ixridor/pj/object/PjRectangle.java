package com.ixridor.pj.object;

import java.util.Vector;

/** Stand-in for com.ixridor.pj (see PjObject): a rectangle [llx lly urx ury]. */
public class PjRectangle extends PjArray {
    public PjRectangle() {
        super(new Vector());
        for (int i = 0; i < 4; i++)
            items.addElement(PjNumber.ZERO);
    }

    public void setLowerLeftX(PjNumber n) { items.setElementAt(n, 0); }
    public void setLowerLeftY(PjNumber n) { items.setElementAt(n, 1); }
    public void setUpperRightX(PjNumber n) { items.setElementAt(n, 2); }
    public void setUpperRightY(PjNumber n) { items.setElementAt(n, 3); }
}
