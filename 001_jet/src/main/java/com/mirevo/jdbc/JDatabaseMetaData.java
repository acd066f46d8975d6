/*
 * Answers every DatabaseMetaData method listed here by throwing UnsupportedException, a
 * SQLException with a fixed message. It keeps no state. The class is abstract, so a concrete
 * subclass supplies the remaining DatabaseMetaData methods and may override any of these with a
 * real answer. A caller that probes a capability here gets an exception rather than false, so it
 * has to catch SQLException around each probe.
 */
package com.mirevo.jdbc;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Base of the metadata of the object driver: the parts of DatabaseMetaData (mostly of JDBC 3
 * and later) that the driver does not support throw UnsupportedException.
 */
public abstract class JDatabaseMetaData implements DatabaseMetaData {

    /**
     * Result set type and concurrency probes throw instead of answering false, so a tool that
     * checks them before creating a statement stops here.
     */
    public boolean supportsResultSetType(int p0) throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsResultSetConcurrency(int p0, int p1) throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * The six visibility questions and the three detection questions below all throw for any type
     * argument, TYPE_FORWARD_ONLY included.
     */
    public boolean ownUpdatesAreVisible(int p0) throws SQLException {
        throw new UnsupportedException();
    }

    public boolean ownDeletesAreVisible(int p0) throws SQLException {
        throw new UnsupportedException();
    }

    public boolean ownInsertsAreVisible(int p0) throws SQLException {
        throw new UnsupportedException();
    }

    public boolean othersUpdatesAreVisible(int p0) throws SQLException {
        throw new UnsupportedException();
    }

    public boolean othersDeletesAreVisible(int p0) throws SQLException {
        throw new UnsupportedException();
    }

    public boolean othersInsertsAreVisible(int p0) throws SQLException {
        throw new UnsupportedException();
    }

    public boolean updatesAreDetected(int p0) throws SQLException {
        throw new UnsupportedException();
    }

    public boolean deletesAreDetected(int p0) throws SQLException {
        throw new UnsupportedException();
    }

    public boolean insertsAreDetected(int p0) throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Batch support is reported by an exception, not by false, so a caller that falls back to
     * single statements on false must also catch SQLException.
     */
    public boolean supportsBatchUpdates() throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getUDTs(String p0, String p1, String p2, int[] p3) throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * No connection can be reached from this metadata object through this base.
     */
    public java.sql.Connection getConnection() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsSavepoints() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsNamedParameters() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsMultipleOpenResults() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsGetGeneratedKeys() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Type hierarchy and attribute lookups throw rather than returning an empty result set.
     */
    public ResultSet getSuperTypes(String p0, String p1, String p2) throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getSuperTables(String p0, String p1, String p2) throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getAttributes(String p0, String p1, String p2, String p3) throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsResultSetHoldability(int p0) throws SQLException {
        throw new UnsupportedException();
    }

    public int getResultSetHoldability() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * The version numbers of the database and of JDBC are not reported, so code that branches on
     * them must catch the exception.
     */
    public int getDatabaseMajorVersion() throws SQLException {
        throw new UnsupportedException();
    }

    public int getDatabaseMinorVersion() throws SQLException {
        throw new UnsupportedException();
    }

    public int getJDBCMajorVersion() throws SQLException {
        throw new UnsupportedException();
    }

    public int getJDBCMinorVersion() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * getSQLStateType throws, so no SQLState convention is declared.
     */
    public int getSQLStateType() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean locatorsUpdateCopy() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsStatementPooling() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * RowId lifetime, the two-argument getSchemas and the function lookups below throw as well.
     */
    public java.sql.RowIdLifetime getRowIdLifetime() throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getSchemas(String p0, String p1) throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getClientInfoProperties() throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getFunctions(String p0, String p1, String p2) throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getFunctionColumns(String p0, String p1, String p2, String p3) throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getPseudoColumns(String p0, String p1, String p2, String p3) throws SQLException {
        throw new UnsupportedException();
    }

    public boolean generatedKeyAlwaysReturned() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Unlike JMetaData.unwrap, this throws even when the class asked for is one this object
     * implements.
     */
    public <T> T unwrap(Class<T> p0) throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * isWrapperFor throws instead of returning false.
     */
    public boolean isWrapperFor(Class<?> p0) throws SQLException {
        throw new UnsupportedException();
    }

}
