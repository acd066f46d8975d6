/*
 * Answers ResultSetMetaData questions from the column descriptor array it is given. The catalog
 * name is a fixed string and isDefinitelyWritable always answers false. Type names and class names
 * are derived from the SQL type through TypeTools.
 */
package com.mirevo.jdbc;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import com.mirevo.jdbc.util.TypeTools;

/**
 * The metadata of an ObjectResultSet, read from its column descriptors (column i is desc[i-1]).
 */
public class JMetaData implements ResultSetMetaData {
	/**
	 * Held as given, not copied, so later changes to the array show up here.
	 */
	private ColumnDesc[] desc;

	public JMetaData(ColumnDesc[] desc) {
		this.desc = desc;
	}

	/**
	 * The 0-based index of the column named name, or -1.
	 */
	public int indexOfColumn(String name) {
		// The match ignores case and the first match wins, so with columns ID and id the index of
		// ID is returned; equalsIgnoreCase is false for a null name.
		for (int i = 0; i < desc.length; i++)
			if (desc[i].getColName().equalsIgnoreCase(name))
				return i;
		return -1;
	}

	public int getColumnCount() throws SQLException {
		return desc.length;
	}

	public boolean isAutoIncrement(int column) throws SQLException {
		// A column number of 0, or one above getColumnCount, reaches outside the array and throws
		// ArrayIndexOutOfBoundsException rather than SQLException; the same holds for every
		// per-column method.
		return desc[column - 1].isAutoIncrement();
	}

	public boolean isCaseSensitive(int column) throws SQLException {
		return desc[column - 1].isCaseSensitive();
	}

	public boolean isSearchable(int column) throws SQLException {
		return desc[column - 1].isSearchable();
	}

	public boolean isCurrency(int column) throws SQLException {
		return desc[column - 1].isCurrency();
	}

	public int isNullable(int column) throws SQLException {
		return desc[column - 1].isNullable();
	}

	public boolean isSigned(int column) throws SQLException {
		return desc[column - 1].isSigned();
	}

	public int getColumnDisplaySize(int column) throws SQLException {
		// The display size reuses the precision of the descriptor.
		return desc[column - 1].getPrecision();
	}

	public String getColumnLabel(int column) throws SQLException {
		return desc[column - 1].getColName();
	}

	public String getColumnName(int column) throws SQLException {
		return desc[column - 1].getColName();
	}

	public String getSchemaName(int column) throws SQLException {
		return desc[column - 1].getSchemaName();
	}

	public int getPrecision(int column) throws SQLException {
		return desc[column - 1].getPrecision();
	}

	public int getScale(int column) throws SQLException {
		return desc[column - 1].getScale();
	}

	public String getTableName(int column) throws SQLException {
		return desc[column - 1].getTableName();
	}

	public String getCatalogName(int column) throws SQLException {
		return "Mirevo";
	}

	public int getColumnType(int column) throws SQLException {
		return desc[column - 1].getSqlType();
	}

	public String getColumnTypeName(int column) throws SQLException {
		return TypeTools.mapTypeToString(desc[column - 1].getSqlType());
	}

	public boolean isReadOnly(int column) throws SQLException {
		return desc[column - 1].isReadOnly();
	}

	public boolean isWritable(int column) throws SQLException {
		return desc[column - 1].isWritable();
	}

	public boolean isDefinitelyWritable(int column) throws SQLException {
		return false;
	}

	public String getColumnClassName(int column) throws SQLException {
		Class c = TypeTools.mapTypeToClass(desc[column - 1].getSqlType());
		// A type that TypeTools cannot map to a class gives null, not a name.
		return c == null ? null : c.getName();
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		// unwrap only returns this object itself, and only when iface is a type it implements; any
		// other interface throws UnsupportedException.
		if (iface.isInstance(this))
			return iface.cast(this);
		throw new UnsupportedException();
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return iface.isInstance(this);
	}
}
