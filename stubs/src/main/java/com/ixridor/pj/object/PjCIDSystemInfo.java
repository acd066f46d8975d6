package com.ixridor.pj.object;

/** Stand-in for com.ixridor.pj (see PjObject): the CIDSystemInfo of the Adobe Chinese fonts. */
public class PjCIDSystemInfo extends PjDictionary {
    public static final PjCIDSystemInfo GB1 = new PjCIDSystemInfo("GB1", 2);
    public static final PjCIDSystemInfo CNS1 = new PjCIDSystemInfo("CNS1", 0);

    public PjCIDSystemInfo(String ordering, int supplement) {
        set("Registry", new PjString("Adobe"));
        set("Ordering", new PjString(ordering));
        set("Supplement", new PjNumber(supplement));
    }
}
