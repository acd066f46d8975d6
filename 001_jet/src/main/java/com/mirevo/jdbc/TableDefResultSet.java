package com.mirevo.jdbc;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import com.mirevo.jdbc.util.DataTools;
import com.mirevo.jdbc.util.TypeTools;

import jet.connect.DbValue;

/**
 * The rows of DatabaseMetaData.getTables for the table definitions of the object driver, in the
 * standard column order (TABLE_CAT, TABLE_SCHEM, TABLE_NAME, TABLE_TYPE, REMARKS). Rows are given
 * as Java objects matching the column types; the subclass for getColumns gives its own.
 */
public class TableDefResultSet implements JResultSetable {
	private ColumnDesc[] descs;
	private JMetaData meta;
	private Object[][] rows;
	/**
	 * Never reset, so nextRecord passes over the rows once; getRecord still reads any row by
	 * index.
	 */
	private int recNum = 0;

	/**
	 * types must be at least as long as names; each column takes the default precision and scale
	 * of its type.
	 */
	protected TableDefResultSet(String[] names, int[] types, Object[][] rows) {
		descs = new ColumnDesc[names.length];
		for (int i = 0; i < names.length; i++)
			descs[i] = new ColumnDesc(names[i], types[i], TypeTools.defaultPrecision(types[i]),
					TypeTools.defaultScale(types[i]), DatabaseMetaData.columnNullable, false, "mirevo", "object",
					"sysTab", false, false, false, true, false, true, false);
		meta = new JMetaData(descs);
		this.rows = rows;
	}

	public TableDefResultSet(Vector tableDefs) {
		this(new String[] {"TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "TABLE_TYPE", "REMARKS"},
				new int[] {Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR},
				tableRows(tableDefs));
	}

	/**
	 * Every element must be a TableDefination; rows keep the Vector's order, with TABLE_SCHEM and
	 * REMARKS null.
	 */
	private static Object[][] tableRows(Vector tableDefs) {
		Object[][] r = new Object[tableDefs.size()][];
		for (int i = 0; i < r.length; i++)
			r[i] = new Object[] {"Mirevo", null, ((TableDefination) tableDefs.elementAt(i)).getTableName(), "TABLE",
					null};
		return r;
	}

	/**
	 * The selection is ignored: every column is given.
	 */
	public void init(ColumnDesc[] columns) throws SQLException {
	}

	public ColumnDesc[] getColDescs() throws SQLException {
		return descs;
	}

	public JMetaData getMetaData() throws SQLException {
		return meta;
	}

	public int size() throws SQLException {
		return rows.length;
	}

	public boolean nextRecord(DbValue[] record) throws SQLException {
		if (recNum >= rows.length)
			return false;
		getRecord(record, recNum++);
		return true;
	}

	public void getRecord(DbValue[] record, int pos) throws SQLException {
		// Reads as many values as record has slots; a record longer than the row, five values for
		// getTables, throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < record.length; i++)
			DataTools.setObject(record[i], rows[pos][i]);
	}
}
