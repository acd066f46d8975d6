/*
 * Serves a fixed, read-only list of thirteen Java type names paired with their java.sql.Types
 * codes, shaped as an eighteen-column type-info result set. init builds one ColumnDesc per column
 * from the parallel columnNames and columnTypes arrays and wraps them in a JMetaData, so
 * getMetaData and getColDescs return null until init has run. nextRecord then walks typeNames and
 * typeTypes in step and fills only the TYPE_NAME and DATA_TYPE slots of the caller's record.
 */
package com.mirevo.jdbc;

import com.mirevo.jdbc.util.TypeTools;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

import jet.connect.DbChar;
import jet.connect.DbSmallInt;
import jet.connect.DbValue;

public class TypeResultSet implements JResultSetable {

	JMetaData meta;

	/**
	 * Parallel to typeTypes: entry i of both arrays forms row i, so the two must keep the same
	 * length and order, and size() counts only this one.
	 */
	private static final String[] typeNames = new String[] {
		"String",
		"BigDecimal",
		"boolean",
		"byte",
		"short",
		"int",
		"long",
		"float",
		"double",
		"byte[]",
		"Date",
		"Time",
		"Timestamp"
	};

	private static final int[] typeTypes = new int[] {
		Types.VARCHAR,
		Types.NUMERIC,
		Types.BIT,
		Types.TINYINT,
		Types.SMALLINT,
		Types.INTEGER,
		Types.BIGINT,
		Types.REAL,
		Types.DOUBLE,
		Types.LONGVARBINARY,
		Types.DATE,
		Types.TIME,
		Types.TIMESTAMP
	};

	private static final String[] columnNames = new String[] {
		"TYPE_NAME",
		"DATA_TYPE",
		"PRECISION",
		"LITERAL_PREFIX",
		"LITERAL_SUFFIX",
		"CREATE_PARAMS",
		"NULLABLE",
		"CASE_SENSITIVE",
		"SEARCHABLE",
		"UNSIGNED_ATTRIBUTE",
		"FIXED_PREC_SCALE",
		"AUTO_INCREMENT",
		"LOCAL_TYPE_NAME",
		"MINIMUM_SCALE",
		"MAXIMUM_SCALE",
		"SQL_DATA_TYPE",
		"SQL_DATETIME_SUB",
		"NUM_PREC_RADIX"
	};

	/**
	 * Parallel to columnNames, giving each column's SQL type for its descriptor.
	 */
	private static final int[] columnTypes = new int[] {
		Types.VARCHAR,	//"TYPE_NAME",
		Types.SMALLINT,	//"DATA_TYPE",
		Types.INTEGER,	//"PRECISION",
		Types.VARCHAR,	//"LITERAL_PREFIX",
		Types.VARCHAR,	//"LITERAL_SUFFIX",
		Types.VARCHAR,	//"CREATE_PARAMS",
		Types.SMALLINT,	//"NULLABLE",
		Types.BIT,	//"CASE_SENSITIVE",
		Types.SMALLINT,	//"SEARCHABLE",
		Types.BIT,	//"UNSIGNED_ATTRIBUTE",
		Types.BIT,	//"FIXED_PREC_SCALE",
		Types.BIT,	//"AUTO_INCREMENT",
		Types.VARCHAR,	//"LOCAL_TYPE_NAME",
		Types.SMALLINT,	//"MINIMUM_SCALE",
		Types.SMALLINT,	//"MAXIMUM_SCALE",
		Types.INTEGER,	//"SQL_DATA_TYPE",
		Types.INTEGER,	//"SQL_DATETIME_SUB",
		Types.INTEGER,	//"NUM_PREC_RADIX"
	};

	private ColumnDesc[] descs;

	/**
	 * Index of the next row to hand out; nothing resets it, so each instance yields its rows once.
	 */
	private int recNum = 0;

        public JMetaData getMetaData() throws SQLException {
		return this.meta;
	}


        public int size() throws SQLException {
		return TypeResultSet.typeNames.length;
	}

	private void initTypeDescs() {
		descs = new ColumnDesc[columnNames.length];
		for (int i = 0; i < columnNames.length; i++) {
			boolean isSigned = columnTypes[i] == Types.NUMERIC;
			// Precision and scale are the TypeTools defaults for each column's SQL type.
			int precision = TypeTools.defaultPrecision(columnTypes[i]);
			int scale = TypeTools.defaultScale(columnTypes[i]);

			descs[i] = new ColumnDesc(
				columnNames[i],
				columnTypes[i], // sql type
				precision,	 // precision
				scale,	 // scale
				ResultSetMetaData.columnNullable,	 // null possible
				isSigned, 	 // isSigned
				"mirevo",	 // schemaName
				"object",	 // objectName
				"sysTab", 	 	 // tableName
				false,		 // case sensitive
				false,		 // currency
				false,		 // autoincrement
				true,		 // searchable
				false,		 // writable
				true,		 // readonly
				false		 // defaultValue
			);
		}
	}

        public ColumnDesc[] getColDescs() throws SQLException {
		return descs;
	}

        public boolean nextRecord(DbValue[] dbRec) throws SQLException {
		// Example: after 13 calls recNum equals size(), so the fourteenth call returns false and
		// leaves dbRec untouched. The casts require slot 0 to be a DbChar and slot 1 a DbSmallInt,
		// and the code is narrowed to short to fit the SMALLINT DATA_TYPE column.
		if (recNum < size()) {
			((DbChar)dbRec[0]).set(typeNames[recNum]);
			((DbSmallInt)dbRec[1]).set((short)typeTypes[recNum]);

			recNum++;
			return true;
		} else
			return false;
	}

        public void getRecord(DbValue[] dbRec, int curNum) throws SQLException {
		// Only sequential reading through nextRecord is offered.
		throw new UnsupportedException();
	}

        public void init(ColumnDesc[] selDesc) throws SQLException {
		// The descriptors must exist before JMetaData wraps them; selDesc is not consulted.
		initTypeDescs();
		meta = new JMetaData(descs);
	}


};
