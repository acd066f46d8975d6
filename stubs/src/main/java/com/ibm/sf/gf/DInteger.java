// Stand-in for the SanFrancisco business-object framework (com.ibm.sf.gf), which no registry
// serves: a small local version with only the members the report data source calls.
package com.ibm.sf.gf;

/** A int value of a business object. */
public class DInteger {
    private final int value;

    public DInteger(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
