// Stand-in for the SanFrancisco business-object framework (com.ibm.sf.gf), which no registry
// serves: a small local version with only the members the report data source calls.
package com.ibm.sf.gf;

/** Creates DLong values. */
public class DLongFactory {
    public static DLong createDLong(long value) throws GFException {
        return new DLong(value);
    }
}
