package com.ixridor.pj.object;

/** Stand-in for com.ixridor.pj (see PjObject): a composite (Type 0) font. */
public class PjFontType0 extends PjFontDictionary {
    public PjFontType0() {
        super("Type0");
    }

    /** CMaps of the Chinese fonts: GB (simplified) and MS950/Big5 (traditional). */
    public static final PjName ENCODING_GB = new PjName("GBK-EUC-H");
    public static final PjName ENCODING_MS950 = new PjName("ETen-B5-H");

    public void setEncoding(PjName e) { set("Encoding", e); }
    public void setDescendantFonts(PjArray fonts) { set("DescendantFonts", fonts); }
}
