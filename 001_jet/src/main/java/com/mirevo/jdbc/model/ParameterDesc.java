package com.mirevo.jdbc.model;

/**
 * A parameter of an accessing path that is bound when the query runs: its name, SQL type and
 * value (defaultValue, a DbValue once bound). Two descriptors are equal when their names are.
 */
public class ParameterDesc {
	public String name;
	public int sqlType;
	public Object defaultValue;

	public ParameterDesc(String name, int sqlType, Object defaultValue) {
		this.name = name;
		this.sqlType = sqlType;
		this.defaultValue = defaultValue;
	}

	/**
	 * Only the name counts, so lookups find a parameter whatever its type or value; a null name
	 * never equals anything.
	 */
	public boolean equals(Object o) {
		return o instanceof ParameterDesc && name != null && name.equals(((ParameterDesc) o).name);
	}

	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}
}
