// Stand-in for the SanFrancisco business-object framework (com.ibm.sf.gf), which no registry
// serves: a small local version with only the members the report data source calls.
package com.ibm.sf.gf;

/** Creates DInteger values. */
public class DIntegerFactory {
    public static DInteger createDInteger(int value) throws GFException {
        return new DInteger(value);
    }
}
