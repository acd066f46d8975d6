package toolkit.db.api;

/**
 * One parsed comparison in a condition: left expression, operator, right expression, plus the
 * logic word that links it to the next record.
 */
public class AndInfo {
    private String sLeftExpr;   //Left expression
    private String sOperator;
    private String sRightExpr;
    private String sLogic;      //the logic between the And records
    private boolean bEndOfGroup;
  /**
   * indicates if the And record is end of the group
   * a group is formed by ( and )
   * ex: (((age>53 and age<54) or (age > 23)) and ename='john')
   * has three groups:
   * group 1: (age>53 and age<54)
   * group 2: (age>23)
   * group 3: (((age>53 and age<54) or (age > 23)) and ename='john')
   *
   * <BR>
   * <BR>------------------------------------------------------------------
   * <BR>R1: (((age>53 and age<54) or (age > 23)) and ename='john') is a group
   * <BR>R2: there maybe not any groups. ex: age>54 or age<36
   *
   * @return boolean
   */
  public boolean isEndOfGroup() {
        return bEndOfGroup;
    }
    public String getLogic() {
        return sLogic;
    }
    void setLogic(String sLogic) {
        this.sLogic = sLogic;
    }
    // note: the first argument is the right expression, the third the left one
    AndInfo(String sR , String sO ,String sL , String sLogic  , boolean endOfGrp) {
        sLeftExpr  = sL;
        sOperator  = sO;
        sRightExpr = sR;
        this.sLogic = sLogic ;
        bEndOfGroup = endOfGrp ;
    }
    public String toString() {
        StringBuffer strBuf = new StringBuffer();

        strBuf.append(super.toString()).append("[ ");
        strBuf.append(sLeftExpr).append(" | ").append(sOperator).append (" | ");
        strBuf.append(sRightExpr).append(" | ").append(sLogic).append (" | ").append(bEndOfGroup);
        strBuf.append(" ]");
        return strBuf.toString();
    }

    /**
     * This returns whether the two AndInfo objects are equal or not. It is
     * established by verifying the left expression, operator, right expression
     * and logic fields of both the objects. If all these are equal, the
     * And Info's are equal, else not.
     *
     * @param obj
     *            Object to be compared.
     * @return boolean Returns the comparison evaluation.
     */
    public boolean equals(Object obj)
    {
        // Fields are compared ignoring case, so "AGE" and "age" match; any null field throws
        // NullPointerException on the receiving side.
        if(obj == this) //same reference
        {
            return true;
        }
        else if(obj instanceof AndInfo) //check all its members
        {
            AndInfo inObj = (AndInfo)obj;
            // The end-of-group flag is left out, so two records differing only in grouping compare
            // equal.
            if( !sLeftExpr.equalsIgnoreCase(inObj.sLeftExpr) ||
                !sOperator.equalsIgnoreCase(inObj.sOperator) ||
                !sRightExpr.equalsIgnoreCase(inObj.sRightExpr) ||
                !sLogic.equalsIgnoreCase(inObj.sLogic)) //some members are not the same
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
     * @param EndOfGroup indicates whether the Condition is end of a group or not.
     */
    void setEndOfGroup(boolean EndOfGroup){
        this.bEndOfGroup = EndOfGroup;
    }
    /**
     * @return Returns the sLeftExpr.
     */
    public String getLeftExpr() {
        return sLeftExpr;
    }
    /**
     * @param leftExpr The sLeftExpr to set.
     */
    void setLeftExpr(String leftExpr) {
        this.sLeftExpr = leftExpr;
    }
    /**
     * @return Returns the sRightExpr.
     */
    public String getRightExpr() {
        return sRightExpr;
    }
    /**
     * @param rightExpr The sRightExpr to set.
     */
    void setRightExpr(String rightExpr) {
        this.sRightExpr = rightExpr;
    }
    /**
     * @return Returns the sOperator.
     */
    public String getOperator() {
        return sOperator;
    }
    /**
     * @param operator The sOperator to set.
     */
    void setOperator(String operator) {
        this.sOperator = operator;
    }
}
