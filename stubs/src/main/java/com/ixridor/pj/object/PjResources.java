package com.ixridor.pj.object;

/** Stand-in for com.ixridor.pj (see PjObject): a resource dictionary. */
public class PjResources extends PjDictionary {
    public void setProcSet(PjProcSet p) { set("ProcSet", p); }
    public void setFont(PjDictionary fonts) { set("Font", fonts); }
    public void setXObject(PjDictionary xobjects) { set("XObject", xobjects); }
}
