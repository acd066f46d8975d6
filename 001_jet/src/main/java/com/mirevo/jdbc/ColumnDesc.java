package com.mirevo.jdbc;

import com.mirevo.jdbc.model.Column;

import jet.connect.DbColDesc;

/**
 * A column of a table of the object driver. Besides the model column it keeps the metadata a
 * result set reports, and the places the join engine gives it: its table's index, its index in
 * that table and its index in the selection. Two descriptors are equal when their names are.
 */
public class ColumnDesc extends Column {
	private boolean signed;
	private String schemaName;
	private String objectName;
	private String tableName;
	private boolean caseSensitive;
	private boolean autoIncrement;
	private boolean searchable = true;
	private boolean writable;
	/**
	 * Without the full constructor a column is read-only and searchable.
	 */
	private boolean readOnly = true;
	private boolean discard;
	/**
	 * The indexes stay -1 until set by the join engine.
	 */
	private int tableIndex = -1;
	private int columnIndex = -1;
	private int tmpColumnIndex = -1;

	public ColumnDesc() {
	}

	public ColumnDesc(String colName) {
		this.colName = colName;
	}

	public ColumnDesc(String colName, int sqlType, int precision, int scale, int nullable, boolean signed,
			String schemaName, String objectName, String tableName, boolean caseSensitive, boolean currency,
			boolean autoIncrement, boolean searchable, boolean writable, boolean readOnly, boolean defaultValue) {
		super(colName, sqlType, precision, scale, nullable, currency);
		this.signed = signed;
		this.schemaName = schemaName;
		this.objectName = objectName;
		this.tableName = tableName;
		this.caseSensitive = caseSensitive;
		this.autoIncrement = autoIncrement;
		this.searchable = searchable;
		this.writable = writable;
		this.readOnly = readOnly;
	}

	public DbColDesc createDbColDesc() {
		// Only the base column fields go into the DbColDesc. The metadata kept here is left out.
		return new DbColDesc(colName, sqlType, precision, scale, nullable, currency);
	}

	/**
	 * The name of the table: the model table the column belongs to, else the one it was made with.
	 */
	public String getTableName() {
		return parent != null ? parent.getTableName() : tableName;
	}

	public String getSchemaName() {
		return schemaName;
	}

	public String getObjectName() {
		return objectName;
	}

	public boolean isSigned() {
		return signed;
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	public boolean isAutoIncrement() {
		return autoIncrement;
	}

	public boolean isSearchable() {
		return searchable;
	}

	public boolean isWritable() {
		return writable;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public boolean isDiscard() {
		return discard;
	}

	public void setDiscard(boolean discard) {
		this.discard = discard;
	}

	public int getTableIndex() {
		return tableIndex;
	}

	public void setTableIndex(int tableIndex) {
		this.tableIndex = tableIndex;
	}

	public int getColumnIndex() {
		return columnIndex;
	}

	public void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}

	public int getTmpColumnIndex() {
		return tmpColumnIndex;
	}

	public void setTmpColumnIndex(int tmpColumnIndex) {
		this.tmpColumnIndex = tmpColumnIndex;
	}

	/**
	 * A copy of the column for a copied table definition (the indexes start again).
	 */
	public ColumnDesc deepDup() {
		// discard and the three indexes are not copied. They go back to false and -1.
		ColumnDesc c = new ColumnDesc(colName, sqlType, precision, scale, nullable, signed, schemaName, objectName,
				tableName, caseSensitive, currency, autoIncrement, searchable, writable, readOnly, false);
		if (valuePath != null) {
			try {
				// The path class needs a no-argument constructor. If making or filling the copy
				// fails, the copy shares the original path.
				c.valuePath = (com.mirevo.jdbc.model.AbstractAccessingPath) valuePath.getClass().newInstance();
				valuePath.deepDup(c.valuePath);
			} catch (Exception e) {
				c.valuePath = valuePath;
			}
		}
		return c;
	}

	public boolean equals(Object o) {
		// Only the name counts, so same-named columns of different tables are equal. A nameless
		// column equals nothing, not even itself.
		return o instanceof ColumnDesc && colName != null && colName.equals(((ColumnDesc) o).colName);
	}

	public int hashCode() {
		// Matches equals: the name's hash, or 0 without a name.
		return colName == null ? 0 : colName.hashCode();
	}

}
