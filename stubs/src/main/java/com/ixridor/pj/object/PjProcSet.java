package com.ixridor.pj.object;

import java.util.Vector;

/** Stand-in for com.ixridor.pj (see PjObject): the procedure set array of a resource dictionary. */
public class PjProcSet extends PjArray {
    public PjProcSet(Vector names) {
        super(names);
    }
}
