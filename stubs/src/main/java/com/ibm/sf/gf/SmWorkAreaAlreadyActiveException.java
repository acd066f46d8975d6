// Stand-in for the SanFrancisco business-object framework (com.ibm.sf.gf), which no registry
// serves: a small local version with only the members the report data source calls.
package com.ibm.sf.gf;

/** A work area is already active for the process. */
public class SmWorkAreaAlreadyActiveException extends GFException {
    public SmWorkAreaAlreadyActiveException(String msg) {
        super(msg);
    }
}
