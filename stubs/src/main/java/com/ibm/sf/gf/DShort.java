// Stand-in for the SanFrancisco business-object framework (com.ibm.sf.gf), which no registry
// serves: a small local version with only the members the report data source calls.
package com.ibm.sf.gf;

/** A short value of a business object. */
public class DShort {
    private final short value;

    public DShort(short value) {
        this.value = value;
    }

    public short shortValue() {
        return value;
    }
}
