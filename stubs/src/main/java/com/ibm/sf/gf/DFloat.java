// Stand-in for the SanFrancisco business-object framework (com.ibm.sf.gf), which no registry
// serves: a small local version with only the members the report data source calls.
package com.ibm.sf.gf;

/** A float value of a business object. */
public class DFloat {
    private final float value;

    public DFloat(float value) {
        this.value = value;
    }

    public float floatValue() {
        return value;
    }
}
