package com.ixridor.pj.object;

/** Stand-in for com.ixridor.pj (see PjObject): a page. */
public class PjPage extends PjPagesNode {
    public PjPage() {
        super("Page");
    }

    public void setCropBox(PjRectangle r) { set("CropBox", r); }
    public void setResources(PjReference r) { set("Resources", r); }
    public void setContents(PjReference r) { set("Contents", r); }
}
