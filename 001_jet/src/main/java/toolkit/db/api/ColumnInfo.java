package toolkit.db.api;

/**
 * One column reference, either a plain column or a computed expression, tied to the table it
 * belongs to.
 */
public class ColumnInfo {
    /**
     * Sign bit only, the most negative int, so it can never clash with a real zero-based or
     * one-based select index.
     */
    public static final int NON_SELECT_COLUMN = 0x80000000;
    private String sMappingName;
    private String sColumnName;
    private String sExpression;
    private boolean bCompCol;
    private TableInfo tableInfo;
    /**
     * A column stays marked as not selected until an index is given to it.
     */
    private int iColumnIndex = NON_SELECT_COLUMN;

    void setTable (TableInfo t)
    {
        tableInfo = t ;
    }
    public String toString() {
        StringBuffer strBuf = new StringBuffer();

        strBuf.append(super.toString()).append("[ ");
        strBuf.append(sMappingName).append(" | ").append(sColumnName);
        strBuf.append(" | ").append(sExpression);
        strBuf.append(" | ").append(tableInfo==null?null:tableInfo.getMappingName());
        strBuf.append(" | ").append(bCompCol).append(" ]") ;
        return strBuf.toString();
    }

    ColumnInfo(String sMapName, String sColName, String sExpr , boolean bComp, TableInfo t, int iColumnIndex) {
        sMappingName    = sMapName;
        sColumnName     = sColName;
        sExpression     = sExpr;
        bCompCol        = bComp;
        tableInfo       = t;
        this.iColumnIndex = iColumnIndex;
    }

    public String getMappingName() {
        return sMappingName;
    }
    void setMappingName(String mappingName) {
        this.sMappingName = mappingName;
    }
    public String getColumnName() {
        return sColumnName;
    }
    void setColumnName(String columnName) {
        this.sColumnName = columnName;
    }
    void setCompCol(boolean iscompt) {
        this.bCompCol = iscompt;
    }
    /**
     * This returns whether the two ColumnInfo objects are equal or not. It is
     * done by verifying the mapping name, column name, expression, comp-col
     * flag, table and column index fields of both the objects. If all the fields
     * are equal, then the two ColumnInfo objects are equal, else not.
     *
     * @param obj
     *            Object to be compared.
     * @return boolean Returns the comparison evaluation.
     */
    public boolean equals(Object obj)
    {
      if(obj == this) //same reference
      {
        return true;
      }
      else if(obj instanceof ColumnInfo) //check all its members
      {
        ColumnInfo inObj = (ColumnInfo)obj;
        // Table equality delegates to the table's own equals, so a null table or null string field
        // throws here.
        if( !sMappingName.equalsIgnoreCase(inObj.sMappingName) ||
            !sColumnName.equalsIgnoreCase(inObj.sColumnName) ||
            !sExpression.equalsIgnoreCase(inObj.sExpression) ||
            bCompCol!= inObj.bCompCol ||
            !tableInfo.equals(inObj.tableInfo) ||
            iColumnIndex!= inObj.iColumnIndex) //some members are not the same
        {
          return false;
        }
        else
        {
          return true;
        }
      }
      else //no the same type at all
      {
        return false;
      }
    }

    /**
     * @return Returns the bCompCol.
     */
    public boolean isCompCol() {
        return bCompCol;
    }
    /**
     * @return Returns the sExpression.
     */
    public String getExpression() {
        return sExpression;
    }
    /**
     * @param expression The sExpression to set.
     */
    void setExpression(String expression) {
        this.sExpression = expression;
    }


    /**
     * @return Returns the iColumnIndex.
     */
    public int getColumnIndex() {
        return iColumnIndex;
    }
    /**
     * @param columnIndex The iColumnIndex to set.
     */
    void setColumnIndex(int columnIndex) {
        this.iColumnIndex = columnIndex;
    }
    /**
     * @return Returns the tableInfo.
     */
    public TableInfo getTable() {
        return tableInfo;
    }
}
