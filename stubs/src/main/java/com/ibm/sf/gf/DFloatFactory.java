// Stand-in for the SanFrancisco business-object framework (com.ibm.sf.gf), which no registry
// serves: a small local version with only the members the report data source calls.
package com.ibm.sf.gf;

/** Creates DFloat values. */
public class DFloatFactory {
    public static DFloat createDFloat(float value) throws GFException {
        return new DFloat(value);
    }
}
