// Stand-in for the SanFrancisco business-object framework (com.ibm.sf.gf), which no registry
// serves: a small local version with only the members the report data source calls.
package com.ibm.sf.gf;

/** Creates DShort values. */
public class DShortFactory {
    public static DShort createDShort(short value) throws GFException {
        return new DShort(value);
    }
}
