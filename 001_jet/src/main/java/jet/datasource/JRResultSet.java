/*
 * Adapts the JDBC ResultSet interface to a read-only cursor in which concrete subclasses supply
 * only initialize, next, close, wasNull and the typed getters that take a column index. Every
 * other ResultSet method gets a fixed body here. Getters by column name, the Calendar,
 * character-stream, LOB and object getters return null, 0 or false. Update, insert and delete
 * methods do nothing. Cursor moves other than next either do nothing or report false. wasNull
 * tells whether the value last read was SQL NULL, as in JDBC. Overrides of the methods whose
 * throws clause is narrowed to JRResultSetException may throw only that or unchecked exceptions,
 * not plain SQLException.
 */
package jet.datasource;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * 本抽象类定义了基本的方法定义，不能直接在代码中引用。
 */
public abstract class JRResultSet implements ResultSet {

  /**
   * This function specifies the column descriptor information for a
   * JReport generated ResultSet.
   * @param tDesc JRColDesc[]
   */
  public abstract void initialize(JRColDesc[] tDesc,String[] DisplayName) throws JRResultSetException ;

  /**
   * Like every update method in this class, this discards its arguments and returns without
   * changing any row, so writes through this result set have no effect.
   */
  public void updateClob(int columnIndex, Clob x) throws SQLException {
  }

  public void updateClob(String columnName, Clob x) throws SQLException {
  }

  /**
   * Subclasses supply the current row's value here; the index-based getters declared abstract are
   * what a subclass must implement to expose data.
   */
  public abstract Time getTime(int columnIndex) throws JRResultSetException;

  /**
   * A column name is not resolved to an index here: this returns null unless a subclass overrides
   * it. The same holds for each name-based getter below, which returns null, 0 or false.
   */
  public Time getTime(String columnName) throws JRResultSetException {
    return null;
  }

  /**
   * Returns null whatever the Calendar; only getTime(int) yields a value, and neither Calendar
   * form calls it.
   */
  public Time getTime(int columnIndex, Calendar cal) throws SQLException {
    return null;
  }

  public Time getTime(String columnName, Calendar cal) throws SQLException {
    return null;
  }

  /**
   * Returns false without moving. next is the one cursor movement subclasses implement, so reading
   * proceeds forward only.
   */
  public boolean last() throws SQLException {
    return false;
  }

  /**
   * The ASCII and Unicode stream getters return null for index and name alike;
   * getBinaryStream(int) is the one stream getter left abstract.
   */
  public InputStream getAsciiStream(int columnIndex) throws
      JRResultSetException {
    return null;
  }

  public InputStream getUnicodeStream(int columnIndex) throws
      JRResultSetException {
    return null;
  }

  public InputStream getAsciiStream(String columnName) throws
      JRResultSetException {
    return null;
  }

  public InputStream getUnicodeStream(String columnName) throws
      JRResultSetException {
    return null;
  }


  public void updateCharacterStream(int columnIndex, java.io.Reader x, int
                                    length) throws SQLException {
  }

  public void updateCharacterStream(String columnName, java.io.Reader
                                    reader, int length) throws SQLException {
  }

  /**
   * Insert and delete do nothing, matching the update methods, which leave rows unchanged.
   */
  public void insertRow() throws SQLException {
  }

  public void deleteRow() throws SQLException {
  }

  public void updateArray(int columnIndex, Array x) throws SQLException {
  }

  public void updateArray(String columnName, Array x) throws SQLException {
  }

  public void updateString(int columnIndex, String x) throws SQLException {
  }

  public void updateString(String columnName, String x) throws SQLException {
  }

  /**
   * A primitive getter returns a value even for SQL NULL, so callers pair it with wasNull as in
   * JDBC.
   */
  public abstract int getInt(int columnIndex) throws JRResultSetException;

  /**
   * Returns 0 instead of looking the name up; findColumn also returns 0, so neither maps a name to
   * a column.
   */
  public int getInt(String columnName) throws JRResultSetException {
    return 0;
  }

  /**
   * absolute and relative report false, meaning no row is positioned, and leave the cursor where
   * it is.
   */
  public boolean absolute(int row) throws SQLException {
    return false;
  }

  public boolean relative(int rows) throws SQLException {
    return false;
  }

  /**
   * isLast, isFirst, isBeforeFirst and isAfterLast all report false here, whatever the cursor
   * position.
   */
  public boolean isLast() throws SQLException {
    return false;
  }

  /**
   * Abstract, so each subclass decides how a stored column value maps to boolean.
   */
  public abstract boolean getBoolean(int columnIndex) throws
      JRResultSetException;

  public abstract byte getByte(int columnIndex) throws JRResultSetException;

  public boolean getBoolean(String columnName) throws JRResultSetException {
    return false;
  }

  public byte getByte(String columnName) throws JRResultSetException {
    return 0;
  }


  /**
   * Does nothing; getWarnings returns null in this class, so there is no warning chain to clear.
   */
  public void clearWarnings() throws JRResultSetException {
  }

  public boolean previous() throws SQLException {
    return false;
  }

  /**
   * No Statement is linked to this result set here, so null is returned.
   */
  public Statement getStatement() throws SQLException {
    return null;
  }

  /**
   * No character stream is produced; both the index and name forms return null.
   */
  public java.io.Reader getCharacterStream(int columnIndex) throws SQLException {
    return null;
  }

  public java.io.Reader getCharacterStream(String columnName) throws
      SQLException {
    return null;
  }

  public void updateAsciiStream(int columnIndex, java.io.InputStream x, int
                                length) throws SQLException {
  }

  public void updateAsciiStream(String columnName, java.io.InputStream x,
                                int length) throws SQLException {
  }

  public void updateRef(String columnName, Ref x) throws SQLException {
  }

  public void updateRef(int columnIndex, Ref x) throws SQLException {
  }

  public abstract float getFloat(int columnIndex) throws JRResultSetException;

  public float getFloat(String columnName) throws JRResultSetException {
    return 0;
  }

  public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
  }

  public void updateTimestamp(String columnName, Timestamp x) throws
      SQLException {
  }

  public void updateTime(int columnIndex, Time x) throws SQLException {
  }

  public void updateTime(String columnName, Time x) throws SQLException {
  }

  /**
   * Byte arrays are not read here; binary data is available only through the abstract
   * getBinaryStream(int).
   */
  public byte[] getBytes(int columnIndex) throws JRResultSetException {
    return null;
  }

  public byte[] getBytes(String columnName) throws JRResultSetException {
    return null;
  }


  /**
   * Insert-row positioning does nothing, since this class keeps no insert row.
   */
  public void moveToInsertRow() throws SQLException {
  }

  public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
  }

  public void updateBigDecimal(String columnName, BigDecimal x) throws
      SQLException {
  }

  public void updateBinaryStream(int columnIndex, java.io.InputStream x, int
                                 length) throws SQLException {
  }

  public void updateBinaryStream(String columnName, java.io.InputStream x,
                                 int length) throws SQLException {
  }

  /**
   * Returns 0, which equals none of the ResultSet.CONCUR_* constants.
   */
  public int getConcurrency() throws SQLException {
    return 0;
  }

  public void updateDouble(int columnIndex, double x) throws SQLException {
  }

  public void updateDouble(String columnName, double x) throws SQLException {
  }

  /**
   * The Ref, URL, Blob, Clob and Array getters below all return null for both index and name.
   */
  public Ref getRef(int columnIndex) throws SQLException {
    return null;
  }

  public Ref getRef(String columnName) throws SQLException {
    return null;
  }

  public java.net.URL getURL(String columnName) throws SQLException {
    return null;
  }

  public java.net.URL getURL(int columnIndex) throws SQLException {
    return null;
  }

  public Blob getBlob(int columnIndex) throws SQLException {
    return null;
  }

  public Blob getBlob(String columnName) throws SQLException {
    return null;
  }

  public void updateByte(int columnIndex, byte x) throws SQLException {
  }

  public void updateByte(String columnName, byte x) throws SQLException {
  }

  /**
   * No named cursor is exposed, so this returns null.
   */
  public String getCursorName() throws JRResultSetException {
    return null;
  }

  /**
   * afterLast and beforeFirst do nothing, so next keeps reading from wherever the subclass cursor
   * stands.
   */
  public void afterLast() throws SQLException {
  }

  /**
   * Fetch hints are ignored. getFetchDirection and getFetchSize return 0 whatever was set, and 0
   * matches none of the FETCH_* constants.
   */
  public void setFetchDirection(int direction) throws SQLException {
  }

  public int getFetchDirection() throws SQLException {
    return 0;
  }

  /**
   * updateObject, with or without a scale, discards the value.
   */
  public void updateObject(int columnIndex, Object x, int scale) throws
      SQLException {
  }

  public void updateObject(int columnIndex, Object x) throws SQLException {
  }

  public void updateObject(String columnName, Object x, int scale) throws
      SQLException {
  }

  public void updateObject(String columnName, Object x) throws SQLException {
  }

  /**
   * rowUpdated, rowInserted and rowDeleted report false, since updates here change nothing.
   */
  public boolean rowUpdated() throws SQLException {
    return false;
  }

  public void updateRow() throws SQLException {
  }

  public abstract long getLong(int columnIndex) throws JRResultSetException;

  public long getLong(String columnName) throws JRResultSetException {
    return 0;
  }

  public boolean isFirst() throws SQLException {
    return false;
  }

  /**
   * The scale-taking form is the abstract one subclasses implement. getBigDecimal(int) below
   * returns null rather than calling it.
   */
  public abstract BigDecimal getBigDecimal(int columnIndex,
                                          int scale) throws JRResultSetException ;
  public BigDecimal getBigDecimal(String columnName,
                  int scale) throws JRResultSetException {
    return null;
  }
  public BigDecimal getBigDecimal(int columnIndex ) throws SQLException {
    return null;
  }

  public BigDecimal getBigDecimal(String columnName ) throws SQLException {
    return null;
  }

  public short getShort(String columnName) throws JRResultSetException {
    return 0;
  }

  public abstract short getShort(int columnIndex) throws JRResultSetException;

  /**
   * Abstract; the Calendar variants below return null and do not call it.
   */
  public abstract Timestamp getTimestamp(int columnIndex) throws JRResultSetException;

  public Timestamp getTimestamp(String columnName) throws JRResultSetException {
    return null;
  }

  public Timestamp getTimestamp( int columnIndex ,Calendar caleandar )
          throws SQLException {
    return null;
  }
  public Timestamp getTimestamp( String columnName ,Calendar caleandar )
          throws SQLException {
    return null;
  }
  public void updateFloat(int columnIndex, float x) throws SQLException {
  }

  public void updateFloat(String columnName, float x) throws SQLException {
  }

  /**
   * Abstract java.sql.Date getter; the name and Calendar forms return null.
   */
  public abstract Date  getDate(int columnIndex) throws JRResultSetException;

  public Date getDate(String columnName) throws JRResultSetException {
    return null;
  }
  public Date getDate( int columnIndex ,Calendar caleandar )
          throws SQLException {
    return null;
  }
  public Date getDate( String columnName ,Calendar calendar )
                 throws SQLException {
    return null;
  }
  public void updateBytes(int columnIndex, byte x[]) throws SQLException {
  }

  /**
   * No ResultSetMetaData is provided, so column count and names cannot be read through it; column
   * descriptors are passed to initialize instead.
   */
  public ResultSetMetaData getMetaData() throws JRResultSetException {
    return null;
  }

  public void updateBytes(String columnName, byte[] x) throws SQLException {
  }

  public void cancelRowUpdates() throws SQLException {
  }

  public Clob getClob(int columnIndex) throws SQLException {
    return null;
  }

  public Clob getClob(String columnName) throws SQLException {
    return null;
  }

  /**
   * Abstract: subclasses report whether the value last read was SQL NULL, which primitive getters
   * such as getInt cannot express.
   */
  public abstract boolean wasNull() throws JRResultSetException ;

  public void updateNull(int columnIndex) throws SQLException {
  }

  public void updateNull(String columnName) throws SQLException {
  }

  /**
   * Returns 0, which in JDBC means no current row, however far next has advanced.
   */
  public int getRow() throws SQLException {
    return 0;
  }

  public void moveToCurrentRow() throws SQLException {
  }


  /**
   * The only stream getter subclasses implement; the name form below returns null.
   */
  public abstract java.io.InputStream getBinaryStream(int columnIndex) throws
      JRResultSetException;



  public java.io.InputStream getBinaryStream(String columnName) throws
      JRResultSetException {
    return null;
  }

  /**
   * Returns null, so this class reports no warnings.
   */
  public SQLWarning getWarnings() throws JRResultSetException {
    return null;
  }

  public double getDouble(String columnName) throws JRResultSetException {
    return 0.0;
  }

  /**
   * Generic object access returns null, so a consumer reading columns through getObject gets no
   * data unless a subclass overrides it.
   */
  public Object getObject(int columnIndex) throws JRResultSetException {
    return null;
  }

  public Object getObject(String columnName) throws JRResultSetException {
    return null;
  }

  /**
   * Returns 0, which is never a valid JDBC column index since columns are numbered from 1.
   */
  public int findColumn(String columnName) throws JRResultSetException {
    return 0;
  }

  public abstract double getDouble(int columnIndex) throws JRResultSetException;

  /**
   * The type-map forms ignore the map and return null.
   */
  public Object getObject(int i, Map map) throws SQLException {
    return null;
  }

  public Object getObject(String colName, Map map) throws SQLException {
    return null;
  }

  public boolean rowInserted() throws SQLException {
    return false;
  }
  /**
   * Abstract string getter for the current row; the name form below returns null.
   */
  public abstract String getString(int columnIndex) throws JRResultSetException;

  public String getString(String columnName) throws JRResultSetException {
    return null;
  }

  public Array getArray(int i) throws SQLException {
    return null;
  }

  public Array getArray(String colName) throws SQLException {
    return null;
  }

  /**
   * Returns 0, which equals none of the ResultSet.TYPE_* constants.
   */
  public int getType() throws SQLException {
    return 0;
  }

  public boolean isAfterLast() throws SQLException {
    return false;
  }

  public void updateBlob(int columnIndex, Blob x) throws SQLException {
  }

  public void updateBlob(String columnName, Blob x) throws SQLException {
  }

  /**
   * Abstract; isClosed in this class still returns false after it is called.
   */
  public abstract void close() throws JRResultSetException;
  /**
   * The current row is not re-read; this returns at once.
   */
  public void refreshRow() throws SQLException {
  }
  public void updateBoolean(int columnIndex, boolean x) throws SQLException {
  }

  public void updateBoolean(String columnName, boolean x) throws
      SQLException {
  }

  public void updateLong(int columnIndex, long x) throws SQLException {
  }

  public void updateLong(String columnName, long x) throws SQLException {
  }

  /**
   * Abstract and the only way to advance. Per the ResultSet contract it returns true while a row
   * is current and false once rows run out.
   */
  public abstract boolean	next() throws JRResultSetException;
  public boolean rowDeleted() throws SQLException {
    return false;
  }

  public void updateShort(int columnIndex, short x) throws SQLException {
  }

  public void updateShort(String columnName, short x) throws SQLException {
  }

  public boolean isBeforeFirst() throws SQLException {
    return false;
  }

  public void beforeFirst() throws SQLException {
  }

  public boolean first() throws SQLException {
    return false;
  }

  /**
   * The requested fetch size is ignored.
   */
  public void setFetchSize(int rows) throws SQLException {
  }

  public int getFetchSize() throws SQLException {
    return 0;
  }

  public void updateInt(int columnIndex, int x) throws SQLException {
  }

  public void updateDate(int columnIndex, Date x) throws SQLException {
  }

  public void updateInt(String columnName, int x) throws SQLException {
  }

  public void updateDate(String columnName, Date x) throws SQLException {
  }

  // JDBC 4 methods: as with the other optional methods above, they return null or do nothing.
    public java.sql.RowId getRowId(int p0) throws SQLException {
        return null;
    }

    public java.sql.RowId getRowId(String p0) throws SQLException {
        return null;
    }

    public void updateRowId(int p0, java.sql.RowId p1) throws SQLException {
    }

    public void updateRowId(String p0, java.sql.RowId p1) throws SQLException {
    }

    /**
     * Returns 0, which matches neither HOLD_CURSORS_OVER_COMMIT nor CLOSE_CURSORS_AT_COMMIT.
     */
    public int getHoldability() throws SQLException {
        return 0;
    }

    /**
     * Returns false even after close, since this class keeps no closed flag.
     */
    public boolean isClosed() throws SQLException {
        return false;
    }

    public void updateNString(int p0, String p1) throws SQLException {
    }

    public void updateNString(String p0, String p1) throws SQLException {
    }

    public void updateNClob(int p0, java.sql.NClob p1) throws SQLException {
    }

    public void updateNClob(String p0, java.sql.NClob p1) throws SQLException {
    }

    public java.sql.NClob getNClob(int p0) throws SQLException {
        return null;
    }

    public java.sql.NClob getNClob(String p0) throws SQLException {
        return null;
    }

    public java.sql.SQLXML getSQLXML(int p0) throws SQLException {
        return null;
    }

    public java.sql.SQLXML getSQLXML(String p0) throws SQLException {
        return null;
    }

    public void updateSQLXML(int p0, java.sql.SQLXML p1) throws SQLException {
    }

    public void updateSQLXML(String p0, java.sql.SQLXML p1) throws SQLException {
    }

    public String getNString(int p0) throws SQLException {
        return null;
    }

    public String getNString(String p0) throws SQLException {
        return null;
    }

    public java.io.Reader getNCharacterStream(int p0) throws SQLException {
        return null;
    }

    public java.io.Reader getNCharacterStream(String p0) throws SQLException {
        return null;
    }

    public void updateNCharacterStream(int p0, java.io.Reader p1, long p2) throws SQLException {
    }

    public void updateNCharacterStream(String p0, java.io.Reader p1, long p2) throws SQLException {
    }

    public void updateAsciiStream(int p0, java.io.InputStream p1, long p2) throws SQLException {
    }

    public void updateBinaryStream(int p0, java.io.InputStream p1, long p2) throws SQLException {
    }

    public void updateCharacterStream(int p0, java.io.Reader p1, long p2) throws SQLException {
    }

    public void updateAsciiStream(String p0, java.io.InputStream p1, long p2) throws SQLException {
    }

    public void updateBinaryStream(String p0, java.io.InputStream p1, long p2) throws SQLException {
    }

    public void updateCharacterStream(String p0, java.io.Reader p1, long p2) throws SQLException {
    }

    public void updateBlob(int p0, java.io.InputStream p1, long p2) throws SQLException {
    }

    public void updateBlob(String p0, java.io.InputStream p1, long p2) throws SQLException {
    }

    public void updateClob(int p0, java.io.Reader p1, long p2) throws SQLException {
    }

    public void updateClob(String p0, java.io.Reader p1, long p2) throws SQLException {
    }

    public void updateNClob(int p0, java.io.Reader p1, long p2) throws SQLException {
    }

    public void updateNClob(String p0, java.io.Reader p1, long p2) throws SQLException {
    }

    public void updateNCharacterStream(int p0, java.io.Reader p1) throws SQLException {
    }

    public void updateNCharacterStream(String p0, java.io.Reader p1) throws SQLException {
    }

    public void updateAsciiStream(int p0, java.io.InputStream p1) throws SQLException {
    }

    public void updateBinaryStream(int p0, java.io.InputStream p1) throws SQLException {
    }

    public void updateCharacterStream(int p0, java.io.Reader p1) throws SQLException {
    }

    public void updateAsciiStream(String p0, java.io.InputStream p1) throws SQLException {
    }

    public void updateBinaryStream(String p0, java.io.InputStream p1) throws SQLException {
    }

    public void updateCharacterStream(String p0, java.io.Reader p1) throws SQLException {
    }

    public void updateBlob(int p0, java.io.InputStream p1) throws SQLException {
    }

    public void updateBlob(String p0, java.io.InputStream p1) throws SQLException {
    }

    public void updateClob(int p0, java.io.Reader p1) throws SQLException {
    }

    public void updateClob(String p0, java.io.Reader p1) throws SQLException {
    }

    public void updateNClob(int p0, java.io.Reader p1) throws SQLException {
    }

    public void updateNClob(String p0, java.io.Reader p1) throws SQLException {
    }

    /**
     * Typed getObject ignores the requested class and returns null.
     */
    public <T> T getObject(int p0, Class<T> p1) throws SQLException {
        return null;
    }

    public <T> T getObject(String p0, Class<T> p1) throws SQLException {
        return null;
    }

    /**
     * Returns null for any class, and isWrapperFor below answers false for every class.
     */
    public <T> T unwrap(Class<T> p0) throws SQLException {
        return null;
    }

    public boolean isWrapperFor(Class<?> p0) throws SQLException {
        return false;
    }
}
