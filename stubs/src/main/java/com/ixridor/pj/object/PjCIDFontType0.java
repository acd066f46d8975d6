package com.ixridor.pj.object;

/** Stand-in for com.ixridor.pj (see PjObject): a CID font. */
public class PjCIDFontType0 extends PjFontDictionary {
    public PjCIDFontType0() {
        super("CIDFontType0");
    }

    public void setCIDSystemInfo(PjReference r) { set("CIDSystemInfo", r); }
    public void setFontDescriptor(PjReference r) { set("FontDescriptor", r); }
}
