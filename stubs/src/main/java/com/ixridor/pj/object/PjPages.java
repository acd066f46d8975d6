package com.ixridor.pj.object;

import java.util.Vector;

/** Stand-in for com.ixridor.pj (see PjObject): an inner node of the page tree and its kids. */
public class PjPages extends PjPagesNode {
    private Vector kids = new Vector();

    public PjPages() {
        super("Pages");
        set("Kids", new PjArray(kids));
        set("Count", PjNumber.ZERO);
    }

    public void addKid(PjReference page) {
        kids.addElement(page);
        set("Count", new PjNumber(kids.size()));
    }

    public Vector getKids() {
        return kids;
    }
}
