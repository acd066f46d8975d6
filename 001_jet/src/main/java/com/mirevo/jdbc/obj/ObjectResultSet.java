/*
 * Adapts a JResultSetable row source to the JDBC ResultSet interface as a forward-only, read-only
 * cursor. The constructor asks the source for its column descriptions and builds one DbValue
 * holder per column in the records array. next() hands that same array to the source's nextRecord,
 * and each getter then reads the holder for the requested column, casting it to the holder class
 * it expects. Column labels are resolved through the JMetaData obtained from the source, and its
 * zero-based index is shifted to JDBC's one-based numbering. Each getter that reads a holder first
 * records its column in lastCol, so that wasNull can report on the most recent read. Scrolling,
 * positioning, updating, Calendar-based reads and most JDBC 4 methods throw UnsupportedException.
 */
package com.mirevo.jdbc.obj;

import com.mirevo.jdbc.ColumnDesc;
import com.mirevo.jdbc.JMetaData;
import com.mirevo.jdbc.JResultSetable;
import com.mirevo.jdbc.UnsupportedException;
import com.mirevo.jdbc.util.DataTools;
import com.mirevo.jdbc.util.DataType;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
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

import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;

/**
 * Keeps only the current row in records. The cursor advances solely through next(), while the
 * scroll, row-number and update methods throw UnsupportedException.
 */
public class ObjectResultSet implements ResultSet, DataType {

	/**
	 * Message used by getWarnings. Only clearWarnings assigns it in this class, so it stays null
	 * until that call.
	 */
	private String warning;

	/**
	 * One DbValue holder per column, in column order, built once by createRecord; slot 0 is JDBC
	 * column 1. The same array is passed to every next() call, and close sets it to null.
	 */
	private DbValue[] records;

	/**
	 * One-based index of the column read most recently, consulted by wasNull. It starts at 0, so a
	 * wasNull call before any read indexes records at -1 and throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private int lastCol = 0;

	/**
	 * Source of the column descriptions used by createRecord and of the row data that next()
	 * requests through nextRecord.
	 */
	private JResultSetable oResult;

	/**
	 * Metadata taken from oResult at construction. It resolves column labels for the label-based
	 * getters and findColumn, and getMetaData returns it.
	 */
	private JMetaData meta;

	/**
	 * @see java.sql.ResultSet#updateClob(int, Clob)
	 */
	public void updateClob(int columnIndex, Clob x) throws SQLException {
		// The result set offers no writes: this and every other update method throw
		// UnsupportedException without touching records.
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#updateClob(String, Clob)
	 */
	public void updateClob(String columnLabel, Clob x) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#getTime(int)
	 */
	public Time getTime(int columnIndex) throws SQLException {
		// Recorded before the lookup so that a following wasNull checks this column. An index
		// below 1 or above the column count fails at the array access with
		// ArrayIndexOutOfBoundsException.
		lastCol = columnIndex;
		// A DbTime holder supplies its own Time. Any other holder must be a DbDateTime, whose
		// get() value becomes the millisecond argument of a new java.sql.Time; a holder of neither
		// class throws ClassCastException.
		if (records[columnIndex - 1] instanceof DbTime)
			return ((DbTime) records[columnIndex - 1]).getTime();

		return new Time(((DbDateTime) records[columnIndex - 1]).get());
	}

	/**
	 * @see java.sql.ResultSet#getTime(String)
	 */
	public Time getTime(String columnLabel) throws SQLException {
		// indexOfColumn is zero-based while the indexed getters are one-based. For a label at
		// position 0 the call becomes getTime(1), which reads records[0]. The same +1 shift
		// appears in every label-based getter below.
		return getTime(meta.indexOfColumn(columnLabel) + 1);
	}

	/**
	 * @see java.sql.ResultSet#getTime(int, Calendar)
	 */
	public Time getTime(int columnIndex, Calendar cal) throws SQLException {
		// Calendar-aware reads are not offered: this and the Calendar overloads of getDate and
		// getTimestamp all throw UnsupportedException.
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#getTime(String, Calendar)
	 */
	public Time getTime(String columnLabel, Calendar cal) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#last()
	 */
	public boolean last() throws SQLException {
		// Positioning is limited to next(). last, first, absolute, relative, previous, beforeFirst
		// and afterLast all throw UnsupportedException.
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#getAsciiStream(int)
	 */
	public InputStream getAsciiStream(int columnIndex) throws SQLException {
		// DataTools.convertToObject receives the holder and a fixed type code and produces the
		// value. The result is cast to InputStream, so a conversion that yields another class
		// throws ClassCastException here.
		lastCol = columnIndex;
		return (InputStream) DataTools.convertToObject(records[columnIndex - 1],
				2);
	}

	/**
	 * @see java.sql.ResultSet#getUnicodeStream(int)
	 */
	public InputStream getUnicodeStream(int columnIndex) throws SQLException {
		// Follows the same path as getAsciiStream, but passes a different type code to
		// DataTools.convertToObject.
		lastCol = columnIndex;
		return (InputStream) DataTools.convertToObject(records[columnIndex - 1],
				10);
	}

	/**
	 * @see java.sql.ResultSet#getAsciiStream(String)
	 */
	public InputStream getAsciiStream(String columnLabel) throws SQLException {
		return getAsciiStream(meta.indexOfColumn(columnLabel) + 1);
	}

	/**
	 * @see java.sql.ResultSet#getUnicodeStream(String)
	 */
	public InputStream getUnicodeStream(String columnLabel) throws SQLException {
		return getUnicodeStream(meta.indexOfColumn(columnLabel) + 1);
	}

	/**
	 * @see java.sql.ResultSet#updateCharacterStream(int, Reader, int)
	 */
	public void updateCharacterStream(int columnIndex, Reader x, int length)
			throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#updateCharacterStream(String, Reader, int)
	 */
	public void updateCharacterStream(String columnLabel, Reader reader, int length)
			throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#insertRow()
	 */
	public void insertRow() throws SQLException {
		// Row-level changes are not offered: insertRow, deleteRow, updateRow, refreshRow,
		// cancelRowUpdates and the insert-row moves all throw UnsupportedException.
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#deleteRow()
	 */
	public void deleteRow() throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#updateArray(int, Array)
	 */
	public void updateArray(int columnIndex, Array x) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#updateArray(String, Array)
	 */
	public void updateArray(String columnLabel, Array x) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#updateString(int, String)
	 */
	public void updateString(int columnIndex, String x) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#updateString(String, String)
	 */
	public void updateString(String columnLabel, String x) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * Builds the reusable row buffer. For each ColumnDesc it calls createDbColDesc and passes the
	 * result to DbValue.makeDbValue, so makeDbValue picks each slot's concrete class from that
	 * column's description. The typed getters later cast to that class.
	 */
	private void createRecord() throws SQLException {

		ColumnDesc[] desc = oResult.getColDescs();
		// The array length equals the column count. With zero columns the array is empty, and
		// every indexed getter then throws ArrayIndexOutOfBoundsException.
		records = new DbValue[desc.length];
		for (int i = 0; i < desc.length; i++) {
			records[i] = DbValue.makeDbValue(desc[i].createDbColDesc());
		}
	}

	/**
	 * @see java.sql.ResultSet#getInt(int)
	 */
	public int getInt(int columnIndex) throws SQLException {
		// Any DbNumber holder is accepted and converted by its intValue(). getLong and getFloat
		// use the same cast with longValue() and floatValue(). A holder that is not a DbNumber
		// throws ClassCastException.
		lastCol = columnIndex;
		return ((DbNumber) records[columnIndex - 1]).intValue();
	}

	/**
	 * @see java.sql.ResultSet#getInt(String)
	 */
	public int getInt(String columnLabel) throws SQLException {
		// The label is resolved by meta.indexOfColumn, which decides the result for an unknown
		// label; the +1 is applied to whatever it returns.
		return getInt(meta.indexOfColumn(columnLabel) + 1);
	}

	/**
	 * @see java.sql.ResultSet#absolute(int)
	 */
	public boolean absolute(int row) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#relative(int)
	 */
	public boolean relative(int rows) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#isLast()
	 */
	public boolean isLast() throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#getBoolean(int)
	 */
	public boolean getBoolean(int columnIndex) throws SQLException {
		// Unlike the numeric getters, this accepts only a DbBit holder. A column held in any other
		// class throws ClassCastException when read as a boolean.
		lastCol = columnIndex;
		return ((DbBit) records[columnIndex - 1]).get();
	}

	/**
	 * @see java.sql.ResultSet#getByte(int)
	 */
	public byte getByte(int columnIndex) throws SQLException {
		// Only a DbTinyInt holder is accepted. Any other holder class throws ClassCastException
		// rather than being narrowed to a byte.
		lastCol = columnIndex;
		return ((DbTinyInt) records[columnIndex - 1]).byteValue();
	}

	/**
	 * @see java.sql.ResultSet#getBoolean(String)
	 */
	public boolean getBoolean(String columnLabel) throws SQLException {
		return getBoolean(meta.indexOfColumn(columnLabel) + 1);
	}

	/**
	 * @see java.sql.ResultSet#getByte(String)
	 */
	public byte getByte(String columnLabel) throws SQLException {
		return getByte(meta.indexOfColumn(columnLabel) + 1);
	}

	/**
	 * @see java.sql.ResultSet#clearWarnings()
	 */
	public void clearWarnings() throws SQLException {
		// Replaces the message with an empty string rather than null. getWarnings still returns a
		// new SQLWarning afterwards, now carrying that empty message.
		this.warning = "";
	}

	/**
	 * @see java.sql.ResultSet#previous()
	 */
	public boolean previous() throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#getStatement()
	 */
	public Statement getStatement() throws SQLException {
		// No Statement reference is kept in this class, so getStatement throws instead of
		// returning one.
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#getCharacterStream(int)
	 */
	public Reader getCharacterStream(int columnIndex) throws SQLException {
		// Character-stream conversion goes through DataTools.convertToObject with its own type
		// code, and the result is cast to Reader.
		lastCol = columnIndex;
		return (Reader) DataTools.convertToObject(records[columnIndex - 1],
				8);
	}

	/**
	 * @see java.sql.ResultSet#getCharacterStream(String)
	 */
	public Reader getCharacterStream(String columnLabel) throws SQLException {
		return getCharacterStream(meta.indexOfColumn(columnLabel) + 1);
	}

	/**
	 * @see java.sql.ResultSet#updateAsciiStream(int, InputStream, int)
	 */
	public void updateAsciiStream(int columnIndex, InputStream x, int length)
			throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#updateAsciiStream(String, InputStream, int)
	 */
	public void updateAsciiStream(String columnLabel, InputStream x,
			int length) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#updateRef(String, Ref)
	 */
	public void updateRef(String columnLabel, Ref x) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#updateRef(int, Ref)
	 */
	public void updateRef(int columnIndex, Ref x) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#getFloat(int)
	 */
	public float getFloat(int columnIndex) throws SQLException {
		lastCol = columnIndex;
		return ((DbNumber) records[columnIndex - 1]).floatValue();
	}

	/**
	 * @see java.sql.ResultSet#getFloat(String)
	 */
	public float getFloat(String columnLabel) throws SQLException {
		return getFloat(meta.indexOfColumn(columnLabel) + 1);
	}

	/**
	 * @see java.sql.ResultSet#updateTimestamp(int, Timestamp)
	 */
	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#updateTimestamp(String, Timestamp)
	 */
	public void updateTimestamp(String columnLabel, Timestamp x)
			throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#updateTime(int, Time)
	 */
	public void updateTime(int columnIndex, Time x) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#updateTime(String, Time)
	 */
	public void updateTime(String columnLabel, Time x) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#getBytes(int)
	 */
	public byte[] getBytes(int columnIndex) throws SQLException {
		// Returns DbBinary.get() as it comes. A holder of another class throws ClassCastException;
		// getBinaryStream reads the same value.
		lastCol = columnIndex;
		return ((DbBinary) records[columnIndex - 1]).get();
	}

	/**
	 * @see java.sql.ResultSet#getBytes(String)
	 */
	public byte[] getBytes(String columnLabel) throws SQLException {
		return getBytes(meta.indexOfColumn(columnLabel) + 1);
	}

	/**
	 * @see java.sql.ResultSet#moveToInsertRow()
	 */
	public void moveToInsertRow() throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#updateBigDecimal(int, BigDecimal)
	 */
	public void updateBigDecimal(int columnIndex, BigDecimal x)
			throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#updateBigDecimal(String, BigDecimal)
	 */
	public void updateBigDecimal(String columnLabel, BigDecimal x)
			throws SQLException {
		throw new UnsupportedException();
	}

	public ObjectResultSet(JResultSetable oResult) throws SQLException {
		// The field must be set before createRecord runs, because createRecord reads oResult to
		// get the column descriptions.
		this.oResult = oResult;
		// Metadata is fetched once and kept. Later label lookups and getMetaData use this same
		// instance.
		this.meta = oResult.getMetaData();
		// After construction records has one holder per column, but no row has been requested from
		// the source yet. Callers follow the JDBC contract of calling next() before the first
		// getter.
		createRecord();
	}

	/**
	 * @see java.sql.ResultSet#updateBinaryStream(int, InputStream, int)
	 */
	public void updateBinaryStream(int columnIndex, InputStream x, int length)
			throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#updateBinaryStream(String, InputStream, int)
	 */
	public void updateBinaryStream(String columnLabel, InputStream x,
			int length) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#getConcurrency()
	 */
	public int getConcurrency() throws SQLException {
		// Concurrency, result-set type, holdability and fetch settings are not reported.
		// getConcurrency, getType, getHoldability and the fetch size and direction methods all
		// throw UnsupportedException.
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#updateDouble(int, double)
	 */
	public void updateDouble(int columnIndex, double x) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#updateDouble(String, double)
	 */
	public void updateDouble(String columnLabel, double x) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#getRef(int)
	 */
	public Ref getRef(int columnIndex) throws SQLException {
		// lastCol is updated even though the call then throws, so a later wasNull inspects this
		// column's holder.
		this.lastCol = columnIndex;

		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#getRef(String)
	 */
	public Ref getRef(String columnLabel) throws SQLException {
		return getRef(meta.indexOfColumn(columnLabel) + 1);
	}

	/**
	 * @see java.sql.ResultSet#getURL(String)
	 */
	public java.net.URL getURL(String columnLabel) throws SQLException {
		// No URL conversion exists. Neither URL overload sets lastCol, so wasNull still refers to
		// the previous read.
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#getURL(int)
	 */
	public java.net.URL getURL(int columnIndex) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#getBlob(int)
	 */
	public Blob getBlob(int columnIndex) throws SQLException {
		// Blob conversion is done by DataTools.convertToObject with a fixed type code. A result of
		// another class throws ClassCastException at the cast.
		lastCol = columnIndex;
		return (Blob) DataTools.convertToObject(records[columnIndex - 1],
				5);
	}

	/**
	 * @see java.sql.ResultSet#getBlob(String)
	 */
	public Blob getBlob(String columnLabel) throws SQLException {
		return getBlob(meta.indexOfColumn(columnLabel) + 1);
	}

	/**
	 * @see java.sql.ResultSet#updateByte(int, byte)
	 */
	public void updateByte(int columnIndex, byte x) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#updateByte(String, byte)
	 */
	public void updateByte(String columnLabel, byte x) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#getCursorName()
	 */
	public String getCursorName() throws SQLException {
		// No named cursor is kept, so this throws UnsupportedException.
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#afterLast()
	 */
	public void afterLast() throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#setFetchDirection(int)
	 */
	public void setFetchDirection(int direction) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#getFetchDirection()
	 */
	public int getFetchDirection() throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#updateObject(int, Object, int)
	 */
	public void updateObject(int columnIndex, Object x, int scale)
			throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#updateObject(int, Object)
	 */
	public void updateObject(int columnIndex, Object x) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#updateObject(String, Object, int)
	 */
	public void updateObject(String columnLabel, Object x, int scale)
			throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#updateObject(String, Object)
	 */
	public void updateObject(String columnLabel, Object x) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#rowUpdated()
	 */
	public boolean rowUpdated() throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#updateRow()
	 */
	public void updateRow() throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#getLong(int)
	 */
	public long getLong(int columnIndex) throws SQLException {
		// Shares getInt's DbNumber cast and converts with longValue().
		lastCol = columnIndex;
		return ((DbNumber) records[columnIndex - 1]).longValue();
	}

	/**
	 * @see java.sql.ResultSet#getLong(String)
	 */
	public long getLong(String columnLabel) throws SQLException {
		return getLong(meta.indexOfColumn(columnLabel) + 1);
	}

	/**
	 * @see java.sql.ResultSet#isFirst()
	 */
	public boolean isFirst() throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#getBigDecimal(int, int)
	 */
	public BigDecimal getBigDecimal(int columnIndex, int scale)
			throws SQLException {
		// The scale is applied after reading through getBigDecimal(int), which also sets lastCol.
		// If the holder returns null, the setScale call below throws NullPointerException.
		BigDecimal bigDecimal = getBigDecimal(columnIndex);
		try {
			// setScale without a rounding mode succeeds only when no nonzero digits are dropped.
			// For example, 2.345 at scale 4 gives 2.3450, but at scale 2 it throws
			// ArithmeticException.
			bigDecimal = bigDecimal.setScale(scale);
		} catch (java.lang.ArithmeticException e) {
			// The fallback rounds half to even. For example, 2.345 at scale 2 becomes 2.34 and
			// 2.355 becomes 2.36, because an exact half goes to the neighbour whose last kept
			// digit is even.
			bigDecimal = bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_EVEN);
		}

		return bigDecimal;
	}

	/**
	 * @see java.sql.ResultSet#getBigDecimal(String, int)
	 */
	public BigDecimal getBigDecimal(String columnLabel, int scale)
			throws SQLException {
		return getBigDecimal(meta.indexOfColumn(columnLabel) + 1, scale);
	}

	/**
	 * @see java.sql.ResultSet#getBigDecimal(int)
	 */
	public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		lastCol = columnIndex;
		// Only a DbDecimal holder is accepted. Other holder classes throw ClassCastException
		// rather than being converted to BigDecimal.
		return ((DbDecimal) records[columnIndex - 1]).get();
	}

	/**
	 * @see java.sql.ResultSet#getBigDecimal(String)
	 */
	public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
		return getBigDecimal(meta.indexOfColumn(columnLabel) + 1);
	}

	/**
	 * @see java.sql.ResultSet#getShort(String)
	 */
	public short getShort(String columnLabel) throws SQLException {
		return getShort(meta.indexOfColumn(columnLabel) + 1);
	}

	/**
	 * @see java.sql.ResultSet#getShort(int)
	 */
	public short getShort(int columnIndex) throws SQLException {
		lastCol = columnIndex;
		// Requires a DbSmallInt holder, whose get() supplies the short directly.
		return ((DbSmallInt) records[columnIndex - 1]).get();
	}

	/**
	 * @see java.sql.ResultSet#getTimestamp(int)
	 */
	public Timestamp getTimestamp(int columnIndex) throws SQLException {
		lastCol = columnIndex;
		// A DbTimestamp holder returns its own Timestamp. Otherwise the holder must be a
		// DbDateTime, whose get() value is passed as milliseconds to the Timestamp constructor, so
		// any nanos below one millisecond are zero.
		if (records[columnIndex - 1] instanceof DbTimestamp)
			return ((DbTimestamp) records[columnIndex - 1]).getTimestamp();
		else
			return new Timestamp(((DbDateTime) records[columnIndex - 1]).get());
	}

	/**
	 * @see java.sql.ResultSet#getTimestamp(String)
	 */
	public Timestamp getTimestamp(String columnLabel) throws SQLException {
		return getTimestamp(meta.indexOfColumn(columnLabel) + 1);
	}

	/**
	 * @see java.sql.ResultSet#getTimestamp(int, Calendar)
	 */
	public java.sql.Timestamp getTimestamp(int columnIndex, Calendar cal)
			throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#getTimestamp(String, Calendar)
	 */
	public java.sql.Timestamp getTimestamp(String columnLabel, Calendar cal)
			throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#updateFloat(int, float)
	 */
	public void updateFloat(int columnIndex, float x) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#updateFloat(String, float)
	 */
	public void updateFloat(String columnLabel, float x) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#getDate(int)
	 */
	public Date getDate(int columnIndex) throws SQLException {
		lastCol = columnIndex;
		// This follows the same two-way choice as getTime and getTimestamp. A DbDate holder gives
		// its own Date; any other holder must be a DbDateTime, whose get() milliseconds build a
		// java.sql.Date that keeps whatever time of day they carry.
		if (records[columnIndex - 1] instanceof DbDate)
			return ((DbDate) records[columnIndex - 1]).getDate();

		return new Date(((DbDateTime) records[columnIndex - 1]).get());
	}

	/**
	 * @see java.sql.ResultSet#getDate(String)
	 */
	public Date getDate(String columnLabel) throws SQLException {
		return getDate(meta.indexOfColumn(columnLabel) + 1);
	}

	/**
	 * @see java.sql.ResultSet#getDate(int, Calendar)
	 */
	public Date getDate(int columnIndex, Calendar cal) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#getDate(String, Calendar)
	 */
	public Date getDate(String columnLabel, Calendar cal) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#updateBytes(int, byte[])
	 */
	public void updateBytes(int columnIndex, byte[] x) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#getMetaData()
	 */
	public ResultSetMetaData getMetaData() throws SQLException {
		// Returns the JMetaData fetched at construction, or null once close has run.
		return this.meta;
	}

	/**
	 * @see java.sql.ResultSet#updateBytes(String, byte[])
	 */
	public void updateBytes(String columnLabel, byte[] x) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#cancelRowUpdates()
	 */
	public void cancelRowUpdates() throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#getClob(int)
	 */
	public Clob getClob(int columnIndex) throws SQLException {
		lastCol = columnIndex;
		// Clob conversion also goes through DataTools.convertToObject with its own type code, and
		// the result is cast to Clob.
		return (Clob) DataTools.convertToObject(records[columnIndex - 1],
				9);
	}

	/**
	 * @see java.sql.ResultSet#getClob(String)
	 */
	public Clob getClob(String columnLabel) throws SQLException {
		return getClob(meta.indexOfColumn(columnLabel) + 1);
	}

	/**
	 * @see java.sql.ResultSet#wasNull()
	 */
	public boolean wasNull() throws SQLException {
		// Answers for the column read last, not for a column argument. For example, after
		// getInt(2) followed by getString(5), it checks records[4]. The holder's own isNull()
		// decides the answer, and a getter that threw ClassCastException has still set lastCol.
		return records[lastCol - 1].isNull();
	}

	/**
	 * @see java.sql.ResultSet#updateNull(int)
	 */
	public void updateNull(int columnIndex) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#updateNull(String)
	 */
	public void updateNull(String columnLabel) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#getRow()
	 */
	public int getRow() throws SQLException {
		// Row numbers are not tracked, so getRow throws UnsupportedException.
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#moveToCurrentRow()
	 */
	public void moveToCurrentRow() throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#getBinaryStream(int)
	 */
	public InputStream getBinaryStream(int columnIndex) throws SQLException {
		lastCol = columnIndex;
		// The DbBinary bytes are wrapped in a ByteArrayInputStream, which reads the given array
		// without copying it. A null array makes the stream constructor throw
		// NullPointerException.
		byte[] value = ((DbBinary) records[columnIndex - 1]).get();
		return new ByteArrayInputStream(value);
	}

	/**
	 * @see java.sql.ResultSet#getBinaryStream(String)
	 */
	public InputStream getBinaryStream(String columnLabel) throws SQLException {
		return getBinaryStream(meta.indexOfColumn(columnLabel) + 1);
	}

	/**
	 * @see java.sql.ResultSet#getWarnings()
	 */
	public SQLWarning getWarnings() throws SQLException {
		// Always returns a new SQLWarning and never null. Its message is the warning field: null
		// before clearWarnings, and an empty string after it.
		return new SQLWarning(warning);
	}

	/**
	 * @see java.sql.ResultSet#getDouble(String)
	 */
	public double getDouble(String columnLabel) throws SQLException {
		return getDouble(meta.indexOfColumn(columnLabel) + 1);
	}

	/**
	 * @see java.sql.ResultSet#getObject(int)
	 */
	public Object getObject(int columnIndex) throws SQLException {
		this.lastCol = columnIndex;
		// The one-argument convertToObject chooses the Java object from the holder itself. The
		// typed getters instead pass a fixed type code.
		return DataTools.convertToObject(records[columnIndex - 1]);
	}

	/**
	 * @see java.sql.ResultSet#getObject(String)
	 */
	public Object getObject(String columnLabel) throws SQLException {
		return getObject(meta.indexOfColumn(columnLabel) + 1);
	}

	/**
	 * @see java.sql.ResultSet#findColumn(String)
	 */
	public int findColumn(String columnLabel) throws SQLException {
		// Converts the zero-based position from meta.indexOfColumn into the one-based number that
		// the indexed getters expect.
		return meta.indexOfColumn(columnLabel) + 1;
	}

	/**
	 * @see java.sql.ResultSet#getDouble(int)
	 */
	public double getDouble(int columnIndex) throws SQLException {
		lastCol = columnIndex;
		// A DbDouble is read directly. Any other numeric holder (DbNumber) is converted via
		// doubleValue(), as getFloat does.
		if (records[columnIndex - 1] instanceof DbDouble)
			return ((DbDouble) records[columnIndex - 1]).get();

		return ((DbNumber) records[columnIndex - 1]).doubleValue();
	}

	/**
	 * @see java.sql.ResultSet#getObject(int, Map)
	 */
	public Object getObject(int columnIndex, Map map) throws SQLException {
		// Custom type maps are not supported, and both map overloads of getObject throw
		// UnsupportedException.
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#getObject(String, Map)
	 */
	public Object getObject(String colName, Map map) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#rowInserted()
	 */
	public boolean rowInserted() throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#getString(int)
	 */
	public String getString(int columnIndex) throws SQLException {
		lastCol = columnIndex;
		// Text comes from the holder's toString() without a cast, so a column of any holder class
		// can be read as a String. The format is whatever that DbValue subclass produces.
		return records[columnIndex - 1].toString();
	}

	/**
	 * @see java.sql.ResultSet#getString(String)
	 */
	public String getString(String columnLabel) throws SQLException {
		return getString(meta.indexOfColumn(columnLabel) + 1);
	}

	/**
	 * @see java.sql.ResultSet#getArray(int)
	 */
	public Array getArray(int columnIndex) throws SQLException {
		lastCol = columnIndex;
		// Array conversion uses DataTools.convertToObject with its own type code and casts the
		// result to java.sql.Array.
		return (Array) DataTools.convertToObject(records[columnIndex - 1],
				6);
	}

	/**
	 * @see java.sql.ResultSet#getArray(String)
	 */
	public Array getArray(String columnLabel) throws SQLException {
		return getArray(meta.indexOfColumn(columnLabel) + 1);
	}

	/**
	 * @see java.sql.ResultSet#getType()
	 */
	public int getType() throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#isAfterLast()
	 */
	public boolean isAfterLast() throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#updateBlob(int, Blob)
	 */
	public void updateBlob(int columnIndex, Blob x) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#updateBlob(String, Blob)
	 */
	public void updateBlob(String columnLabel, Blob x) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#close()
	 */
	public void close() throws SQLException {
		// Drops the references to the row buffer, the source and the metadata; nothing is called
		// on oResult. Afterwards next() and the getters throw NullPointerException, and
		// getMetaData returns null. A second close only sets the same fields to null again.
		this.records = null;
		this.oResult=null;
		this.meta = null;
	}

	/**
	 * @see java.sql.ResultSet#refreshRow()
	 */
	public void refreshRow() throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#updateBoolean(int, boolean)
	 */
	public void updateBoolean(int columnIndex, boolean x) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#updateBoolean(String, boolean)
	 */
	public void updateBoolean(String columnLabel, boolean x) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#updateLong(int, long)
	 */
	public void updateLong(int columnIndex, long x) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#updateLong(String, long)
	 */
	public void updateLong(String columnLabel, long x) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#rowDeleted()
	 */
	public boolean rowDeleted() throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#updateShort(int, short)
	 */
	public void updateShort(int columnIndex, short x) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#updateShort(String, short)
	 */
	public void updateShort(String columnLabel, short x) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#isBeforeFirst()
	 */
	public boolean isBeforeFirst() throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#beforeFirst()
	 */
	public void beforeFirst() throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#first()
	 */
	public boolean first() throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#setFetchSize(int)
	 */
	public void setFetchSize(int rows) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#getFetchSize()
	 */
	public int getFetchSize() throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#next()
	 */
	public boolean next() throws SQLException {
		// Delegates to oResult.nextRecord with the shared records array, and the getters read that
		// same array afterwards. The boolean from the source is returned unchanged as the answer
		// to whether a row is present.
		return oResult.nextRecord(records);
	}

	/**
	 * @see java.sql.ResultSet#updateInt(int, int)
	 */
	public void updateInt(int columnIndex, int x) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#updateDate(int, Date)
	 */
	public void updateDate(int columnIndex, Date x) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#updateInt(String, int)
	 */
	public void updateInt(String columnLabel, int x) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * @see java.sql.ResultSet#updateDate(String, Date)
	 */
	public void updateDate(String columnLabel, Date x) throws SQLException {
		throw new UnsupportedException();
	}

	// JDBC 4 methods, not supported like the other update and navigation methods.
    public java.sql.RowId getRowId(int p0) throws SQLException {
        throw new UnsupportedException();
    }

    public java.sql.RowId getRowId(String p0) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateRowId(int p0, java.sql.RowId p1) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateRowId(String p0, java.sql.RowId p1) throws SQLException {
        throw new UnsupportedException();
    }

    public int getHoldability() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Closed state is not reported: isClosed throws even after close, so callers must track
     * whether they have closed the result set.
     */
    public boolean isClosed() throws SQLException {
        throw new UnsupportedException();
    }

    public void updateNString(int p0, String p1) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateNString(String p0, String p1) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateNClob(int p0, java.sql.NClob p1) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateNClob(String p0, java.sql.NClob p1) throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * National-character reads (NClob, NString and NCharacterStream) all throw without setting
     * lastCol. getString, getClob and getCharacterStream are the readable alternatives.
     */
    public java.sql.NClob getNClob(int p0) throws SQLException {
        throw new UnsupportedException();
    }

    public java.sql.NClob getNClob(String p0) throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * XML values are neither read nor written; both getSQLXML overloads and both updateSQLXML
     * overloads throw.
     */
    public java.sql.SQLXML getSQLXML(int p0) throws SQLException {
        throw new UnsupportedException();
    }

    public java.sql.SQLXML getSQLXML(String p0) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateSQLXML(int p0, java.sql.SQLXML p1) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateSQLXML(String p0, java.sql.SQLXML p1) throws SQLException {
        throw new UnsupportedException();
    }

    public String getNString(int p0) throws SQLException {
        throw new UnsupportedException();
    }

    public String getNString(String p0) throws SQLException {
        throw new UnsupportedException();
    }

    public java.io.Reader getNCharacterStream(int p0) throws SQLException {
        throw new UnsupportedException();
    }

    public java.io.Reader getNCharacterStream(String p0) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateNCharacterStream(int p0, java.io.Reader p1, long p2) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateNCharacterStream(String p0, java.io.Reader p1, long p2) throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * The stream update overloads that take a long length, or no length, throw just like the
     * int-length overloads above.
     */
    public void updateAsciiStream(int p0, java.io.InputStream p1, long p2) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateBinaryStream(int p0, java.io.InputStream p1, long p2) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateCharacterStream(int p0, java.io.Reader p1, long p2) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateAsciiStream(String p0, java.io.InputStream p1, long p2) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateBinaryStream(String p0, java.io.InputStream p1, long p2) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateCharacterStream(String p0, java.io.Reader p1, long p2) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateBlob(int p0, java.io.InputStream p1, long p2) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateBlob(String p0, java.io.InputStream p1, long p2) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateClob(int p0, java.io.Reader p1, long p2) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateClob(String p0, java.io.Reader p1, long p2) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateNClob(int p0, java.io.Reader p1, long p2) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateNClob(String p0, java.io.Reader p1, long p2) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateNCharacterStream(int p0, java.io.Reader p1) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateNCharacterStream(String p0, java.io.Reader p1) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateAsciiStream(int p0, java.io.InputStream p1) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateBinaryStream(int p0, java.io.InputStream p1) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateCharacterStream(int p0, java.io.Reader p1) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateAsciiStream(String p0, java.io.InputStream p1) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateBinaryStream(String p0, java.io.InputStream p1) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateCharacterStream(String p0, java.io.Reader p1) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateBlob(int p0, java.io.InputStream p1) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateBlob(String p0, java.io.InputStream p1) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateClob(int p0, java.io.Reader p1) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateClob(String p0, java.io.Reader p1) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateNClob(int p0, java.io.Reader p1) throws SQLException {
        throw new UnsupportedException();
    }

    public void updateNClob(String p0, java.io.Reader p1) throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Typed getObject is not offered. getObject(int), which relies on DataTools.convertToObject,
     * is the supported way to read an object.
     */
    public <T> T getObject(int p0, Class<T> p1) throws SQLException {
        throw new UnsupportedException();
    }

    public <T> T getObject(String p0, Class<T> p1) throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Wrapper queries are not offered: unwrap and isWrapperFor both throw UnsupportedException
     * rather than answering.
     */
    public <T> T unwrap(Class<T> p0) throws SQLException {
        throw new UnsupportedException();
    }

    public boolean isWrapperFor(Class<?> p0) throws SQLException {
        throw new UnsupportedException();
    }
}
