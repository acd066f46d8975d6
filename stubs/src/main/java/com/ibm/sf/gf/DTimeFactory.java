// Stand-in for the SanFrancisco business-object framework (com.ibm.sf.gf), which no registry
// serves: a small local version with only the members the report data source calls.
package com.ibm.sf.gf;

/** Creates DTime values. */
public class DTimeFactory {
    public static DTime createDTime(int year, int month, int day, int hours, int minutes, int seconds)
            throws GFException {
        return new DTime(year, month, day, hours, minutes, seconds);
    }
}
