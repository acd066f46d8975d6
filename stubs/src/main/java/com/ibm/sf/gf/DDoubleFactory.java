// Stand-in for the SanFrancisco business-object framework (com.ibm.sf.gf), which no registry
// serves: a small local version with only the members the report data source calls.
package com.ibm.sf.gf;

/** Creates DDouble values. */
public class DDoubleFactory {
    public static DDouble createDDouble(double value) throws GFException {
        return new DDouble(value);
    }
}
