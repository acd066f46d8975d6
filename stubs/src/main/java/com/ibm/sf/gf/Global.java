// Stand-in for the SanFrancisco business-object framework (com.ibm.sf.gf), which no registry
// serves: a small local version with only the members the report data source calls.
package com.ibm.sf.gf;

/**
 * Entry to the local process: its factory (transactions, work areas) and security. The process
 * that getDP starts comes with its work area active; createWorkArea activates another one after
 * deleteWorkArea ended the last.
 */
public class Global {
    private static Factory factory;
    private static final Security security = new Security();

    static class Factory implements TransactionManagement, SmDistributedProcessManagement {
        private DistributedProcess dp;
        private int status = STATUS_NO_TRANSACTION;
        private boolean workArea;

        public void begin() throws GFException {
            if (status != STATUS_NO_TRANSACTION)
                throw new GFException("A transaction is active");
            status = 0;
        }

        public void commit() throws GFException {
            status = STATUS_NO_TRANSACTION;
        }

        public void rollback() throws GFException {
            status = STATUS_NO_TRANSACTION;
        }

        public int getTransactionStatus() {
            return status;
        }

        public DistributedProcess getDP() {
            if (dp == null) {
                dp = new DistributedProcess();
                workArea = true;
            }
            return dp;
        }

        public void createWorkArea(DistributedProcess p) throws GFException {
            if (workArea)
                throw new SmWorkAreaAlreadyActiveException("A work area is active");
            workArea = true;
        }

        public void deleteWorkArea() throws GFException {
            if (!workArea)
                throw new SmWorkAreaNotActiveException("No work area is active");
            workArea = false;
        }
    }

    public static synchronized void initialize() {
        if (factory == null)
            factory = new Factory();
    }

    public static Object factory() {
        return factory;
    }

    public static Security security() {
        return security;
    }
}
