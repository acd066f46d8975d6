// Stand-in for the SanFrancisco business-object beans (com.ibm.sf.beans.base), which no registry
// serves: a small local version with only the members the report data source calls.
package com.ibm.sf.beans.base;

import com.ibm.sf.gf.DistributedProcess;
import com.ibm.sf.gf.SFException;

/** A client session: the distributed process it works in; it opens no transactions itself. */
public class Session {
    private static DistributedProcess dp;

    public static DistributedProcess getDistributedProcess() throws SFException {
        return dp;
    }

    public static void setDistributedProcess(DistributedProcess p) {
        dp = p;
    }

    public boolean isTransaction() throws SFException {
        return false;
    }

    public void commitTransaction() throws SFException {
    }

    public void rollbackTransaction() throws SFException {
    }

    public void exitWorkArea() throws SFException {
    }
}
