// Stand-in for the SanFrancisco business-object framework (com.ibm.sf.gf), which no registry
// serves: a small local version with only the members the report data source calls.
package com.ibm.sf.gf;

/** A long value of a business object. */
public class DLong {
    private final long value;

    public DLong(long value) {
        this.value = value;
    }

    public long longValue() {
        return value;
    }
}
