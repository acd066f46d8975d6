package com.mirevo.jdbc.join;

import com.mirevo.jdbc.ColumnDesc;

import java.util.Vector;

/**
 * The node of a linked list that used for indicating a relation ship between
 * two tables! for example: using table A's column c1, c2,c3 and table B's
 * column c4 to join table C's column c4!
 */

public class TableNode {
    int table = -1;
    int column = -1;
    ColumnDesc columnDesc;
    String tableName;
    String columnName;
    ColumnDesc[] refColumns;
    private Vector columns;
    
    /**
     * @return refColumns :create refColumns
     */
    public ColumnDesc[] getRefColumns() {
        // refColumns is built once, on the first call, and then cached. Columns added later do not
        // appear in it. The result is null when no column was ever added.
        if (refColumns == null && columns != null) {
            int l = columns.size();
            refColumns = new ColumnDesc[l];
            for (int i = 0; i < l; ++i)
                refColumns[i] = (ColumnDesc)columns.elementAt(i);
        }
        return refColumns;
    }
    
    public String toString() {
        return tableName + "." + columnName + columnDesc.getSqlType();
    }
    
    public TableNode(ColumnDesc cc) {
        table = cc.getTableIndex();
        column = cc.getColumnIndex();
        columnDesc = cc;
        tableName = cc.getTableName();
        columnName = cc.getColName();
    }
    
    /**
     * isSameTable
     * 
     * @param tn :TableNode
     * @return boolean
     */
    boolean isSameTable(TableNode tn) {
        // Only the table index is compared; the column is ignored.
        if (table != tn.table)
            return false;
        return true;
    }
    
    /**
     * addColumn
     * 
     * @param tn :TableNode
     * @return boolean
     */
    boolean addColumn(TableNode tn) {
        boolean ret = false;
        // A column from another table is rejected and gives false. Duplicates are not checked.
        if (isSameTable(tn)) {
            ret = addColumn(tn.columnDesc);
        }
        
        return ret;
    }
    
    private boolean addColumn(ColumnDesc cc) {
        boolean ret = false;
        if (columns == null) {
            columns = new Vector(3);
            columns.addElement(cc);
            ret = true;
        } else {
            columns.addElement(cc);
            ret = true;
        }
        return ret;
    }
    
    /**
     * for debug!
     * 
     * @return String
     */
    public String debug() {
        String ret = toString();
        if (columns != null)
            ret += "refCols:" + columns;
        return ret;
    }
    
    public Object clone() {
        // The clone is built from columnDesc alone, so added reference columns are not carried
        // over.
        return new TableNode(columnDesc);
    }
}
