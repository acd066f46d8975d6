// Stand-in for the SanFrancisco business-object framework (com.ibm.sf.gf), which no registry
// serves: a small local version with only the members the report data source calls.
package com.ibm.sf.gf;

/** A boolean value of a business object. */
public class DBoolean {
    private final boolean value;

    public DBoolean(boolean value) {
        this.value = value;
    }

    public boolean booleanValue() {
        return value;
    }
}
