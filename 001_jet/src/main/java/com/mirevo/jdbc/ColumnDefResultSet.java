/*
 * Builds the getColumns rows for one table definition, one per ColumnDesc in the order of
 * getColumns() and none for an empty vector, and hands them with the column names and SQL types to
 * TableDefResultSet.
 */
package com.mirevo.jdbc;

import java.sql.Types;
import java.util.Vector;

import com.mirevo.jdbc.util.TypeTools;

/**
 * The rows of DatabaseMetaData.getColumns for one table definition, in the standard column order
 * up to NULLABLE.
 */
public class ColumnDefResultSet extends TableDefResultSet {
	public ColumnDefResultSet(TableDefination table) {
		super(new String[] {"TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "DATA_TYPE", "TYPE_NAME",
				"COLUMN_SIZE", "BUFFER_LENGTH", "DECIMAL_DIGITS", "NUM_PREC_RADIX", "NULLABLE"},
				new int[] {Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.SMALLINT, Types.VARCHAR,
						Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.INTEGER},
				columnRows(table));
	}

	private static Object[][] columnRows(TableDefination table) {
		Vector cols = table.getColumns();
		Object[][] r = new Object[cols.size()][];
		for (int i = 0; i < r.length; i++) {
			ColumnDesc c = (ColumnDesc) cols.elementAt(i);
			// Each value lines up with the header arrays: DATA_TYPE is a Short to match SMALLINT,
			// COLUMN_SIZE and DECIMAL_DIGITS come from precision and scale, and the radix is
			// always 10.
			r[i] = new Object[] {"Mirevo", null, table.getTableName(), c.getColName(),
					Short.valueOf((short) c.getSqlType()), TypeTools.mapTypeToString(c.getSqlType()),
					Integer.valueOf(c.getPrecision()), null, Integer.valueOf(c.getScale()), Integer.valueOf(10),
					Integer.valueOf(c.isNullable())};
		}
		return r;
	}
}
