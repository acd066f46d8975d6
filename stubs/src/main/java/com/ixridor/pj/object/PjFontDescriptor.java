package com.ixridor.pj.object;

import java.awt.Rectangle;
import java.util.Vector;

/** Stand-in for com.ixridor.pj (see PjObject): a font descriptor (metrics in 1/1000 em). */
public class PjFontDescriptor extends PjDictionary {
    public PjFontDescriptor() {
        add(PjName.TYPE, new PjName("FontDescriptor"));
    }

    public void setFontName(String name) { set("FontName", new PjName(name)); }
    public void setAscent(int v) { set("Ascent", new PjNumber(v)); }
    public void setDescent(int v) { set("Descent", new PjNumber(v)); }
    public void setCapHeight(int v) { set("CapHeight", new PjNumber(v)); }
    public void setFlags(int v) { set("Flags", new PjNumber(v)); }
    public void setItalicAngle(int v) { set("ItalicAngle", new PjNumber(v)); }
    public void setStemV(int v) { set("StemV", new PjNumber(v)); }

    /** r holds the corners: x, y the lower left, width, height the upper right. */
    public void setFontBBox(Rectangle r) {
        Vector v = new Vector();
        if (r != null) {
            v.addElement(new PjNumber(r.x));
            v.addElement(new PjNumber(r.y));
            v.addElement(new PjNumber(r.width));
            v.addElement(new PjNumber(r.height));
        }
        set("FontBBox", new PjArray(v));
    }
}
