// Stand-in for the SanFrancisco business-object framework (com.ibm.sf.gf), which no registry
// serves: a small local version with only the members the report data source calls.
package com.ibm.sf.gf;

/** Transactions of the process; status 6 means no transaction. */
public interface TransactionManagement {
    int STATUS_NO_TRANSACTION = 6;

    void begin() throws GFException;

    void commit() throws GFException;

    void rollback() throws GFException;

    int getTransactionStatus() throws GFException;
}
