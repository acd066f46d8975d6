/*
 * Describes one join between two columns: the from and to ColumnInfo, the comparison operator, a
 * join-type code and flags for SQL-92 syntax and self-joins. Join types are bit values, so the
 * is*Join tests mask iJoinType instead of comparing it, and toString turns the code into a label.
 * The setters are package-private, while the constructor is public.
 */
package toolkit.db.api;

public class JoinInfo {
    public static final int INNER_JOIN = 0;
    public static final int RIGHT_OUTER_JOIN = 1;
    public static final int FULL_OUTER_JOIN = 2;
    public static final int LEFT_OUTER_JOIN = 4;
    /**
     * RIGHT (1), FULL (2) and LEFT (4) are separate bits, and OUTER_JOIN is their union 1|2|4 = 7;
     * INNER_JOIN is 0 and sets no bit.
     */
    public static final int OUTER_JOIN = 7;

    public static final String STR_INNER_JOIN = "Inner Join";
    public static final String STR_RIGHT_OUTER_JOIN = "Right Outer Join";
    public static final String STR_FULL_OUTER_JOIN = "Full Outer Join";
    public static final String STR_LEFT_OUTER_JOIN = "Left Outer join";
    public static final String STR_OUTER_JOIN = "Outer join";

    private ColumnInfo columnFrom;
    private String sOperator;
    private ColumnInfo columnTo;
    /**
     * These three fields have package access, so other classes in this package can read and write
     * them without going through the setters.
     */
    int iJoinType;
    boolean bSQL92;

    boolean bSelfJoin;

    public ColumnInfo getColumnFrom() {
        return columnFrom;
    }
    void setColumnFrom(ColumnInfo columnFrom) {
        this.columnFrom = columnFrom;
    }
    public ColumnInfo getColumnTo() {
        return columnTo;
    }
    void setColumnTo(ColumnInfo columnTo) {
        this.columnTo = columnTo;
    }

    public String toString() {
        StringBuffer strBuf = new StringBuffer();

        strBuf.append(super.toString()).append("[ ");
        strBuf.append(columnFrom.getMappingName()).append(" | ").append(sOperator);
        // Both columns are dereferenced here, so toString needs columnFrom and columnTo to be
        // non-null.
        strBuf.append(" | ").append(columnTo.getMappingName()).append(" | ").append(getJoinTypeString(iJoinType));
        strBuf.append(" | ").append(bSQL92).append(" | ").append(bSelfJoin).append(" ]") ;
        return strBuf.toString();
    }

    public JoinInfo(ColumnInfo from , String operator, ColumnInfo to, int joinType , boolean sql92 , boolean selfjoin) {
        columnFrom = from ;
        sOperator = operator ;
        columnTo = to ;
        iJoinType = joinType ;
        bSQL92 = sql92 ;
        bSelfJoin = selfjoin ;
    }
    void setSelfJoin(boolean selfjoin) {
        bSelfJoin = selfjoin ;
    }
    /**
     * Matches only the exact codes 0, 1, 2 and 4; a combined or other code, such as 5 or 7, falls
     * through and yields the empty string.
     */
    private static String getJoinTypeString(int jointype) {
    String result = "";
    switch (jointype){
        case 0:
            result = STR_INNER_JOIN;
            break;
        case 1:
            result = STR_RIGHT_OUTER_JOIN;
            break;
        case 2:
            result = STR_FULL_OUTER_JOIN;
            break;
        case 4:
            result = STR_LEFT_OUTER_JOIN;
            break;
    }
    return result;
  }
    public int getJoinType() {
        return iJoinType;
    }
    void setJoinType(int joinType) {
        this.iJoinType = joinType;
    }
    public boolean isFullOuterJoin() {
        // True whenever the FULL bit (2) is set, even alongside other bits: a code of 6 gives 6 &
        // 2 = 2, so the result is true.
        if ((iJoinType & FULL_OUTER_JOIN) ==0) return false;
        return true;
    }
    public boolean isSelfJoin() {
        return bSelfJoin;
    }
    /**
     * This returns whether the two JoinInfo objects are equal or not. It is
     * established by verifying all the fields of both the objects. If all the
     * fields are equal, the two JoinInfo objects are equal, else not.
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
      else if(obj instanceof JoinInfo) //check all its members
      {
        JoinInfo inObj = (JoinInfo)obj;
        // Columns are compared with ColumnInfo.equals and the operator ignoring case, while the
        // type code and both flags must match exactly.
        if( !columnFrom.equals(inObj.columnFrom) ||
            !sOperator.equalsIgnoreCase(inObj.sOperator) ||
            !columnTo.equals(inObj.columnTo) ||
            iJoinType!= inObj.iJoinType ||
            bSQL92 != inObj.bSQL92 ||
            bSelfJoin != inObj.bSelfJoin
            ) //some members are not the same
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
    void setSQL92(boolean sql92) {
        this.bSQL92 = sql92;
    }
    public boolean isOuterJoin() {
        // Any of the three outer bits counts: LEFT_OUTER_JOIN gives 4 & 7 = 4, so true, while
        // INNER_JOIN gives 0 & 7 = 0, so false.
        if ((iJoinType & JoinInfo.OUTER_JOIN) ==0) return false;
        return true;
    }
    public boolean isLeftOuterJoin() {
        if ((iJoinType & JoinInfo.LEFT_OUTER_JOIN) ==0) return false;
        return true;
    }
    public boolean isRightOuterJoin() {
        // Tests bit 1 only, so RIGHT_OUTER_JOIN (1) is true but FULL_OUTER_JOIN (2) is false,
        // since 2 & 1 = 0.
        if ((iJoinType & JoinInfo.RIGHT_OUTER_JOIN) ==0) return false;
        return true;
    }

    /**
     * @return Returns the bSQL92.
     */
    public boolean isSQL92() {
        return bSQL92;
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
