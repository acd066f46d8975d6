package toolkit.db.api;

/**
 * One ORDER BY entry: a column and its direction text.
 */
public class OrderByInfo {
    private ColumnInfo column;
    private String order;

    void setColumn (ColumnInfo col)
    {
      column = col ;
    }

    public String toString() {
        StringBuffer strBuf = new StringBuffer();

        strBuf.append(super.toString()).append("[ ");
        strBuf.append(column.getMappingName()).append(" | ").append(order) ;
        strBuf.append(" ]") ;
        return strBuf.toString();
    }

    OrderByInfo(ColumnInfo col, String ord) {
        this.column = col ;
        order  = ord ;
    }
    public String getOrder() {
        return order;
    }
    void setOrder(String order) {
        this.order = order;
    }
    /**
     * This returns whether the two OrderByInfo objects are equal or not. It is
     * established by verifying the column and order fields of both the objects.
     * If both the fields are equal, the two OrderByInfo objects are equal, else
     * not.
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
      else if(obj instanceof OrderByInfo) //check all its members
      {
        OrderByInfo inObj = (OrderByInfo)obj;
        // Direction compares ignoring case, so "asc" equals "ASC"; a null column or order throws
        // here.
        if( !column.equals(inObj.column) ||
            !order.equalsIgnoreCase(inObj.order) ) //some members are not the same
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
     * @return Returns the column.
     */
    public ColumnInfo getColumn() {
        return column;
    }

}
