/*
 * Base for the object driver's statements, holding only the result set of the last query in a
 * field that subclasses set. executeQuery(String) and close are not defined here, so a concrete
 * subclass must supply them. Every other Statement method listed either returns result or throws
 * UnsupportedException, a SQLException with a fixed message.
 */
package com.mirevo.jdbc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

/**
 * Base of the statements of the object driver: keeps the result set of the last query; the
 * rest of Statement (updates, batches, options) throws UnsupportedException.
 */
public abstract class JStatement implements Statement {
    /**
     * Null until a subclass stores a result set; nothing here clears it.
     */
    protected ResultSet result;

    public ResultSet getResultSet() throws SQLException {
        // Returns the stored object as is, so repeated calls give the same result set, and null
        // before any query.
        return result;
    }

    /**
     * Every executeUpdate overload throws, so no update count is ever produced here.
     */
    public int executeUpdate(String p0) throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxFieldSize() throws SQLException {
        throw new UnsupportedException();
    }

    public void setMaxFieldSize(int p0) throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxRows() throws SQLException {
        throw new UnsupportedException();
    }

    public void setMaxRows(int p0) throws SQLException {
        throw new UnsupportedException();
    }

    public void setEscapeProcessing(boolean p0) throws SQLException {
        throw new UnsupportedException();
    }

    public int getQueryTimeout() throws SQLException {
        throw new UnsupportedException();
    }

    public void setQueryTimeout(int p0) throws SQLException {
        throw new UnsupportedException();
    }

    public void cancel() throws SQLException {
        throw new UnsupportedException();
    }

    public SQLWarning getWarnings() throws SQLException {
        // Throws rather than returning null, so generic tools that read warnings after each call
        // must catch SQLException.
        throw new UnsupportedException();
    }

    public void clearWarnings() throws SQLException {
        throw new UnsupportedException();
    }

    public void setCursorName(String p0) throws SQLException {
        throw new UnsupportedException();
    }

    public boolean execute(String p0) throws SQLException {
        // Plain execute throws as well, so a caller must use executeQuery rather than execute
        // followed by getResultSet.
        throw new UnsupportedException();
    }


    public int getUpdateCount() throws SQLException {
        // With execute and getMoreResults refused, there is no update count for this to report.
        throw new UnsupportedException();
    }

    public boolean getMoreResults() throws SQLException {
        throw new UnsupportedException();
    }

    public void setFetchDirection(int p0) throws SQLException {
        throw new UnsupportedException();
    }

    public int getFetchDirection() throws SQLException {
        throw new UnsupportedException();
    }

    public void setFetchSize(int p0) throws SQLException {
        throw new UnsupportedException();
    }

    public int getFetchSize() throws SQLException {
        throw new UnsupportedException();
    }

    public int getResultSetConcurrency() throws SQLException {
        throw new UnsupportedException();
    }

    public int getResultSetType() throws SQLException {
        throw new UnsupportedException();
    }

    public void addBatch(String p0) throws SQLException {
        // Batches are refused: addBatch, clearBatch and executeBatch all throw.
        throw new UnsupportedException();
    }

    public void clearBatch() throws SQLException {
        throw new UnsupportedException();
    }

    public int[] executeBatch() throws SQLException {
        throw new UnsupportedException();
    }

    public Connection getConnection() throws SQLException {
        // No link back to the connection is kept here.
        throw new UnsupportedException();
    }

    public boolean getMoreResults(int p0) throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getGeneratedKeys() throws SQLException {
        throw new UnsupportedException();
    }

    public int executeUpdate(String p0, int p1) throws SQLException {
        throw new UnsupportedException();
    }

    public int executeUpdate(String p0, int[] p1) throws SQLException {
        throw new UnsupportedException();
    }

    public int executeUpdate(String p0, String[] p1) throws SQLException {
        throw new UnsupportedException();
    }

    public boolean execute(String p0, int p1) throws SQLException {
        throw new UnsupportedException();
    }

    public boolean execute(String p0, int[] p1) throws SQLException {
        throw new UnsupportedException();
    }

    public boolean execute(String p0, String[] p1) throws SQLException {
        throw new UnsupportedException();
    }

    public int getResultSetHoldability() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean isClosed() throws SQLException {
        // isClosed throws, so the closed state cannot be queried through this base.
        throw new UnsupportedException();
    }

    public void setPoolable(boolean p0) throws SQLException {
        throw new UnsupportedException();
    }

    public boolean isPoolable() throws SQLException {
        throw new UnsupportedException();
    }

    public void closeOnCompletion() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean isCloseOnCompletion() throws SQLException {
        throw new UnsupportedException();
    }

    public <T> T unwrap(Class<T> p0) throws SQLException {
        // unwrap and isWrapperFor both throw, even for an interface this object implements.
        throw new UnsupportedException();
    }

    public boolean isWrapperFor(Class<?> p0) throws SQLException {
        throw new UnsupportedException();
    }


}
