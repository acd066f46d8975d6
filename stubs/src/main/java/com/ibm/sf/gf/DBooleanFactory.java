// Stand-in for the SanFrancisco business-object framework (com.ibm.sf.gf), which no registry
// serves: a small local version with only the members the report data source calls.
package com.ibm.sf.gf;

/** Creates DBoolean values. */
public class DBooleanFactory {
    public static DBoolean createDBoolean(boolean value) throws GFException {
        return new DBoolean(value);
    }
}
