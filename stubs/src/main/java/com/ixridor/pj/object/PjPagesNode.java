package com.ixridor.pj.object;

/** Stand-in for com.ixridor.pj (see PjObject): a node of the page tree. */
public class PjPagesNode extends PjDictionary {
    protected PjPagesNode(String type) {
        add(PjName.TYPE, new PjName(type));
    }

    public void setMediaBox(PjRectangle r) { set("MediaBox", r); }
    public void setParent(PjReference r) { set("Parent", r); }
}
