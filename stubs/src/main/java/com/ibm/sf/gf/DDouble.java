// Stand-in for the SanFrancisco business-object framework (com.ibm.sf.gf), which no registry
// serves: a small local version with only the members the report data source calls.
package com.ibm.sf.gf;

/** A double value of a business object. */
public class DDouble {
    private final double value;

    public DDouble(double value) {
        this.value = value;
    }

    public double doubleValue() {
        return value;
    }
}
