package com.mirevo.interfaces.query;

/**
 * A simple condition on a column of a table (column, operator, value) that the handler of a table
 * of the object driver may apply while it reads its rows.
 */
public interface SimpleTableWhere {
    public String getColumn();

    public String getOperator();

    /**
     * The value as text, whatever the column's type.
     */
    public String getValue();
}
