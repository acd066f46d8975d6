// Stand-in for the SanFrancisco business-object framework (com.ibm.sf.gf), which no registry
// serves: a small local version with only the members the report data source calls.
package com.ibm.sf.gf;

/** A decimal value of a business object, kept as its decimal text. */
public class DDecimal {
    private final String value;

    public DDecimal(String value) {
        this.value = value;
    }

    public String getCompareValue() throws SFException {
        return value;
    }
}
