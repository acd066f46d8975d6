// Stand-in for the SanFrancisco business-object framework (com.ibm.sf.gf), which no registry
// serves: a small local version with only the members the report data source calls.
package com.ibm.sf.gf;

/** No work area is active for the process. */
public class SmWorkAreaNotActiveException extends GFException {
    public SmWorkAreaNotActiveException(String msg) {
        super(msg);
    }
}
