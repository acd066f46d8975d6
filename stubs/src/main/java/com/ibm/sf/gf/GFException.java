// Stand-in for the SanFrancisco business-object framework (com.ibm.sf.gf), which no registry
// serves: a small local version with only the members the report data source calls.
package com.ibm.sf.gf;

/** An exception of the foundation layer. */
public class GFException extends SFException {
    public GFException(String msg) {
        super(msg);
    }
}
