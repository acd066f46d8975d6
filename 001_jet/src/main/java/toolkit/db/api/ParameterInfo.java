package toolkit.db.api;

/**
 * A named, typed parameter; the value is kept as text.
 */
public class ParameterInfo {
  private String sName;
   private String sType;
   private String sValue;

   public String getValue() {
       return sValue;
   }
   void setValue(String value) {
       this.sValue = value;
   }
   public String toString() {
         StringBuffer strBuf = new StringBuffer();

         strBuf.append(super.toString()).append("[ ");
         strBuf.append(sName).append(" | ").append(sType).append(" | ").append(sValue) ;
         strBuf.append(" ]");
         return strBuf.toString();
     }

     public ParameterInfo(String name, String type, String value) {
         sName = name ;
         sType = type ;
         sValue  = value ;
     }
     /**
      * This returns whether the two ParameterInfo objects are equal or not. It is
      * established by verifying the name, type and value fields of both the objects.
      * If all these fields are equal, the two ParameterInfo objects are equal, else not.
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
       else if(obj instanceof ParameterInfo) //check all its members
       {
        ParameterInfo inObj = (ParameterInfo)obj;
        // Name, type and value all compare ignoring case, so values differing only in case count
        // as equal; null fields throw.
        if( !sName.equalsIgnoreCase(inObj.sName) ||
            !sType.equalsIgnoreCase(inObj.sType) ||
            !sValue.equalsIgnoreCase(inObj.sValue)) //some members are not the same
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
     * @return Returns the sName.
     */
    public String getName() {
        return sName;
    }
    /**
     * @param name The sName to set.
     */
    void setName(String name) {
        this.sName = name;
    }


    /**
     * @return Returns the sType.
     */
    public String getType() {
        return sType;
    }
    /**
     * @param type The sType to set.
     */
    void setType(String type) {
        this.sType = type;
    }
}
