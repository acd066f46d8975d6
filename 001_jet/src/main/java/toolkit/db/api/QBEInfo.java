package toolkit.db.api;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Query-by-example criteria for one column, keyed by the order number each was added under.
 */
public class QBEInfo {
    private ColumnInfo columnInfo;
    private Hashtable criteria;        //maps each criterion's order number (Integer) to its criterion string

    public String toString() {
        StringBuffer strBuf = new StringBuffer();

        strBuf.append(super.toString()).append("[ ") ;
        strBuf.append(columnInfo.getMappingName()).append(" | ").append(criteria) ;
        strBuf.append(" ]");
        return strBuf.toString();
    }

    QBEInfo (ColumnInfo colInfo){
        columnInfo = colInfo;
        criteria = new Hashtable();
    }
    void addCriterion (int orderNum, String criterion){
        // A second criterion with the same order number replaces the first.
        criteria.put(new Integer(orderNum),criterion);
    }
    /**
     * The live table is returned, so callers' changes alter this object.
     */
    public Hashtable getCriteria() {
        return criteria;
    }
    /**
     * This returns whether the two QBEInfo objects are equal or not. It is
     * established by verifying the column info and criteria fields of both the
     * objects. If all these fields are equal, the two QBEInfo objects are
     * equal, else not.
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
      else if(obj instanceof QBEInfo) //check all its members
      {
        QBEInfo inObj = (QBEInfo)obj;
        if( !columnInfo.equals(inObj.columnInfo) )  //some members are not the same
        {
          return false;
        }
        Hashtable anotherCriteria = inObj.criteria;
        // With sizes equal, every key here must map to an equal string there; a key missing on the
        // other side yields null, which equalsIgnoreCase treats as unequal.
        if(criteria.size()!= anotherCriteria.size()) {
          return false ;
        } else { //criteria are compared order number by order number
          Enumeration iter = criteria.keys() ;
          while (iter.hasMoreElements()) {
            Integer key = (Integer)iter.nextElement();
            String aCriterion = (String)criteria.get(key);
            String anotherCriterion = (String)anotherCriteria.get(key);
            if (!aCriterion.equalsIgnoreCase(anotherCriterion)) {
              return false;
            }
          }
          return true;
        }
      }
      //no the same type at all
      return false;
    }

    /**
     * @return Returns the columnInfo.
     */
    public ColumnInfo getColumnInfo() {
        return columnInfo;
    }
    /**
     * @param columnInfo The columnInfo to set.
     */
    void setColumnInfo(ColumnInfo columnInfo) {
        this.columnInfo = columnInfo;
    }
}
