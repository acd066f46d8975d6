// Stand-in for the SanFrancisco business-object framework (com.ibm.sf.gf), which no registry
// serves: a small local version with only the members the report data source calls.
package com.ibm.sf.gf;

/** The user id or password was not accepted. */
public class GFSecurityException extends GFException {
    public GFSecurityException(String msg) {
        super(msg);
    }
}
