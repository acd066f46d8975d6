package com.ixridor.pj.object;

/** Stand-in for com.ixridor.pj (see PjObject): a TrueType font. */
public class PjFontTrueType extends PjFontDictionary {
    public PjFontTrueType() {
        super("TrueType");
    }

    public void setFirstChar(int c) { set("FirstChar", new PjNumber(c)); }
    public void setLastChar(int c) { set("LastChar", new PjNumber(c)); }
    public void setWidths(PjArray w) { set("Widths", w); }
    public void setFontEncoding(PjDictionary e) { set("Encoding", e); }
    public void setFontDescriptor(PjFontDescriptor d) { set("FontDescriptor", d); }
}
