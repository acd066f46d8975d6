/*
 * Presents an in-memory list of table definitions as a read-only JDBC Connection. The two-argument
 * constructor stores the definitions and a result class, and createStatement and getMetaData pass
 * the same Vector reference on to ObjectStatement and ObjectDatabaseMetaData. getTableParameters
 * looks up one definition by name and returns its parameter descriptors. Transactions, prepared
 * and callable statements, type maps and the newer JDBC methods throw UnsupportedException, while
 * setAutoCommit, setCatalog and setReadOnly are accepted and ignored.
 */
package com.mirevo.jdbc.obj;

import com.mirevo.jdbc.TableDefination;
import com.mirevo.jdbc.UnsupportedException;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Map;
import java.util.Vector;

public class ObjectConnection implements Connection, ObjectConnectionable {
	/**
	 * Message returned by getWarnings; clearWarnings resets it to the empty string.
	 */
	private String warning = "";
	private boolean bClosed = false;
	private Vector vTableDefs;
	/**
	 * Passed unchanged to every statement created here.
	 */
	private Class resultClass;

	/**
	 * Returns the SQL unchanged; no dialect translation is done.
	 */
	public String nativeSQL(String sql) throws SQLException {
		return sql;
	}

	public void close() throws SQLException {
	}

	public void setTransactionIsolation(int level) throws SQLException {
		throw new UnsupportedException();
	}

	public int getTransactionIsolation() throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * Each call makes a fresh ObjectStatement over the shared definitions; with the no-argument
	 * constructor both arguments are null.
	 */
	public Statement createStatement() throws SQLException {
		return new ObjectStatement(vTableDefs, resultClass);
	}

	/**
	 * Only the no-argument createStatement is supported; any request for a specific result set
	 * type or concurrency throws.
	 */
	public Statement createStatement(int resultSetType, int resultSetConcurrency)
			throws SQLException {
		throw new UnsupportedException();
	}

	public Vector getTableParameters(String tableName) {
		// Vector.indexOf calls equals on the probe TableDefination built from the name alone, so
		// the match depends on how TableDefination defines equality. An unknown name returns null
		// rather than an empty Vector.
		int index = vTableDefs.indexOf(new TableDefination(tableName));
		if (index != -1) {
			TableDefination tableDef = (TableDefination) vTableDefs.elementAt(index);
			return tableDef.getTableParameters();
		}
		return null;
	}

	public PreparedStatement prepareStatement(String sql) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * Always true; setReadOnly below does not change it.
	 */
	public boolean isReadOnly() throws SQLException {
		return true;
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType,
			int resultSetConcurrency) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * Leaves vTableDefs and resultClass null, so getTableParameters then throws
	 * NullPointerException.
	 */
	public ObjectConnection() {
	}

	public ObjectConnection(Vector vTableDefs, Class resultClass) {
		this.vTableDefs = vTableDefs;
		this.resultClass = resultClass;
	}

	public CallableStatement prepareCall(String sql) throws SQLException {
		throw new UnsupportedException();
	}

	public CallableStatement prepareCall(String sql, int resultSetType,
			int resultSetConcurrency) throws SQLException {
		throw new UnsupportedException();
	}

	public DatabaseMetaData getMetaData() throws SQLException {
		return new ObjectDatabaseMetaData(vTableDefs);
	}

	public void rollback() throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * Accepted and ignored, while getAutoCommit throws UnsupportedException.
	 */
	public void setAutoCommit(boolean bAutoCommit) throws SQLException {
	}

	public boolean getAutoCommit() throws SQLException {
		throw new UnsupportedException();
	}

	public Map getTypeMap() throws SQLException {
		throw new UnsupportedException();
	}

	public void setTypeMap(Map pMap) throws SQLException {
		throw new UnsupportedException();
	}

	public void clearWarnings() throws SQLException {
		warning = "";
	}

	/**
	 * Ignored; getCatalog always returns the same fixed name.
	 */
	public void setCatalog(String catalog) throws SQLException {
	}

	public String getCatalog() throws SQLException {
		return "Mirevo";
	}

	public void commit() throws SQLException {
		throw new UnsupportedException();
	}

	public boolean isClosed() throws SQLException {
		return bClosed;
	}

	public void setReadOnly(boolean bReadOnly) throws SQLException {
	}

	/**
	 * Always returns a new SQLWarning, never null, even when the message is empty, so callers that
	 * test for null will still see a warning object.
	 */
	public SQLWarning getWarnings() throws SQLException {
		return new SQLWarning(warning);
	}

	// JDBC 3 and 4 methods, not supported like transactions and prepared statements.
    public void setHoldability(int p0) throws SQLException {
        throw new UnsupportedException();
    }

    public int getHoldability() throws SQLException {
        throw new UnsupportedException();
    }

    public java.sql.Savepoint setSavepoint() throws SQLException {
        throw new UnsupportedException();
    }

    public java.sql.Savepoint setSavepoint(String p0) throws SQLException {
        throw new UnsupportedException();
    }

    public void rollback(java.sql.Savepoint p0) throws SQLException {
        throw new UnsupportedException();
    }

    public void releaseSavepoint(java.sql.Savepoint p0) throws SQLException {
        throw new UnsupportedException();
    }

    public java.sql.Statement createStatement(int p0, int p1, int p2) throws SQLException {
        throw new UnsupportedException();
    }

    public java.sql.PreparedStatement prepareStatement(String p0, int p1, int p2, int p3) throws SQLException {
        throw new UnsupportedException();
    }

    public java.sql.CallableStatement prepareCall(String p0, int p1, int p2, int p3) throws SQLException {
        throw new UnsupportedException();
    }

    public java.sql.PreparedStatement prepareStatement(String p0, int p1) throws SQLException {
        throw new UnsupportedException();
    }

    public java.sql.PreparedStatement prepareStatement(String p0, int[] p1) throws SQLException {
        throw new UnsupportedException();
    }

    public java.sql.PreparedStatement prepareStatement(String p0, String[] p1) throws SQLException {
        throw new UnsupportedException();
    }

    public java.sql.Clob createClob() throws SQLException {
        throw new UnsupportedException();
    }

    public java.sql.Blob createBlob() throws SQLException {
        throw new UnsupportedException();
    }

    public java.sql.NClob createNClob() throws SQLException {
        throw new UnsupportedException();
    }

    public java.sql.SQLXML createSQLXML() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean isValid(int p0) throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Connection.setClientInfo declares only SQLClientInfoException, and both overloads throw that
     * type rather than UnsupportedException.
     */
    public void setClientInfo(String p0, String p1) throws java.sql.SQLClientInfoException {
        throw new java.sql.SQLClientInfoException();
    }

    public void setClientInfo(java.util.Properties p0) throws java.sql.SQLClientInfoException {
        throw new java.sql.SQLClientInfoException();
    }

    public String getClientInfo(String p0) throws SQLException {
        throw new UnsupportedException();
    }

    public java.util.Properties getClientInfo() throws SQLException {
        throw new UnsupportedException();
    }

    public java.sql.Array createArrayOf(String p0, Object[] p1) throws SQLException {
        throw new UnsupportedException();
    }

    public java.sql.Struct createStruct(String p0, Object[] p1) throws SQLException {
        throw new UnsupportedException();
    }

    public void setSchema(String p0) throws SQLException {
        throw new UnsupportedException();
    }

    public String getSchema() throws SQLException {
        throw new UnsupportedException();
    }

    public void abort(java.util.concurrent.Executor p0) throws SQLException {
        throw new UnsupportedException();
    }

    public void setNetworkTimeout(java.util.concurrent.Executor p0, int p1) throws SQLException {
        throw new UnsupportedException();
    }

    public int getNetworkTimeout() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Unwrapping is not offered; even isWrapperFor throws instead of returning false.
     */
    public <T> T unwrap(Class<T> p0) throws SQLException {
        throw new UnsupportedException();
    }

    public boolean isWrapperFor(Class<?> p0) throws SQLException {
        throw new UnsupportedException();
    }
}
