package com.mirevo.jdbc;

import java.lang.reflect.Array;

import com.mirevo.jdbc.obj.JCollection;
import com.mirevo.jdbc.obj.JIterator;

/**
 * Rows held column by column: columns[i] is an array with the values of column i (or null when
 * the source had none). The iterator gives one Row per row index.
 */
public class SQLCollection implements JCollection {
	private int rows;
	private Object[] columns;

	public SQLCollection(int rows, Object[] columns) {
		// Null columns means no rows, whatever row count is passed.
		this.rows = columns == null ? 0 : rows;
		this.columns = columns;
	}

	public int size() {
		return rows;
	}

	public JIterator getIterator() {
		return new JIterator() {
			int row = 0;

			public boolean hasNext() {
				return row < rows;
			}

			public Object next() {
				return new Row(row++);
			}
		};
	}

	/**
	 * One row; the accessing path of a column reads it with getValue(column index).
	 */
	public class Row {
		private int row;

		Row(int row) {
			this.row = row;
		}

		/**
		 * The value of the column at the row, or null when that column has fewer values.
		 */
		public Object getValue(int column) {
			Object a = columns[column];
			// A column array may hold primitives or objects; Array.get boxes primitives. A column
			// shorter than the row count yields null for the missing rows; a column index out of
			// range throws.
			return a == null || row >= Array.getLength(a) ? null : Array.get(a, row);
		}
	}
}
