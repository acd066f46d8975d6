package com.mirevo.jdbc;

import java.sql.SQLException;

import jet.connect.DbValue;

/**
 * The rows behind an ObjectResultSet: init selects the columns, nextRecord fills one row of
 * values in column order and returns false after the last row.
 */
public interface JResultSetable {
	public void init(ColumnDesc[] columns) throws SQLException;

	public ColumnDesc[] getColDescs() throws SQLException;

	public JMetaData getMetaData() throws SQLException;

	public int size() throws SQLException;

	/**
	 * The caller supplies the DbValue objects; an implementation sets their values in place, one
	 * per column.
	 */
	public boolean nextRecord(DbValue[] record) throws SQLException;

	public void getRecord(DbValue[] record, int pos) throws SQLException;
}
