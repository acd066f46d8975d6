package com.ixridor.pj.object;

/** Stand-in for com.ixridor.pj (see PjObject): a Type 1 font (one of the standard 14). */
public class PjFontType1 extends PjFontDictionary {
    public PjFontType1() {
        super("Type1");
    }

    public void setEncoding(PjName e) { set("Encoding", e); }
}
