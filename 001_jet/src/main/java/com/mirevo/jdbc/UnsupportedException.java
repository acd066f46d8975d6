package com.mirevo.jdbc;

/**
 * Thrown by the JDBC methods these drivers do not support.
 */
public class UnsupportedException extends java.sql.SQLException {
    public UnsupportedException() {
        // Only the message is set, so getSQLState() returns null and getErrorCode() 0.
        super("Unsupported operation");
    }
}
