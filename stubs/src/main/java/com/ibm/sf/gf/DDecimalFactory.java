// Stand-in for the SanFrancisco business-object framework (com.ibm.sf.gf), which no registry
// serves: a small local version with only the members the report data source calls.
package com.ibm.sf.gf;

/** Creates DDecimal values. */
public class DDecimalFactory {
    public static DDecimal createDDecimal(String value) throws GFException {
        try {
            return new DDecimal(new java.math.BigDecimal(value).toString());
        } catch (NumberFormatException e) {
            throw new GFException("Not a decimal: " + value);
        }
    }
}
