/*
 * Holds one flag table entry: a keyword, the name listed by FlagProp, and the id that
 * FlagProp.getOrgValue returns for that entry.
 */
package jet.textobj;

/** 存放Flag属性名与具体实现的mappng接口实例
 */

class FlagPropTblItem {
   String  kwd;
   String  mappingName;
   int     id;

   public String getKwd() {
      return kwd;
   }
   
   public int getId() {
      return id;
   }
   
   private FlagPropTblItem() {
   }

   public FlagPropTblItem(String kwd, String mappingName, int order) {
      this.kwd = kwd;
      this.mappingName = mappingName;
      this.id = order;
   }

   public String getMappingName() {
      return mappingName;
   }

}
