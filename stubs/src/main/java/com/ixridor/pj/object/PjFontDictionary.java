package com.ixridor.pj.object;

/** Stand-in for com.ixridor.pj (see PjObject): the common part of the font dictionaries. */
public class PjFontDictionary extends PjDictionary {
    protected PjFontDictionary(String subtype) {
        add(PjName.TYPE, new PjName("Font"));
        set("Subtype", new PjName(subtype));
    }

    public void setBaseFont(PjName name) { set("BaseFont", name); }
}
