package com.mirevo.jdbc.model.wizard;

/**
 * The names of the nullable states of a model column, indexed by the JDBC value
 * (columnNoNulls 0, columnNullable 1, columnNullableUnknown 2).
 */
public class TestTable {
	/**
	 * The order must match the JDBC constants, since the index is returned as the value.
	 */
	public static final String[] NULLABLE = {"NoNulls", "Nullable", "Unknown"};

	/**
	 * The JDBC value of a nullable name; an unknown name gives columnNullableUnknown.
	 */
	public static int getNullable(String name) {
		for (int i = 0; i < NULLABLE.length; i++)
			if (NULLABLE[i].equalsIgnoreCase(name))
				return i;
		// Also the result for a null name.
		return 2;
	}
}
