/*
 * Holds the result of a crosstab build. Its CTBuilder fills in the header trees, header grids,
 * body grid and group table during init and finish, and the getters return those arrays directly.
 */
package jet.crosstab;

import jet.util.LongKeyHashtable;

/**
 * 交叉表计算结果
 */

public class CTCrossTab {
   CTCrossTabDef ctdef;
   CTRoot xroot, yroot;
   CTGroup[][] body;
   CTHdrCell[][] xhdr, yhdr;
   LongKeyHashtable groups;
   CTBuilder builder;

   public void build(){
      builder.build();
   }

   public final CTGroup[][] getBody(){
      return body;
   }

   public CTCrossTab(CTCrossTabDef ctdef){
      this.ctdef = ctdef;
      builder = new CTBuilder(this);
   }

   public final CTRoot getxRoot(){
      return xroot;
   }

   public final CTCrossTabDef getCTDef(){
      return ctdef;
   }

   public final CTBuilder getBuilder(){
      return builder;
   }

   public final CTRoot getyRoot(){
      return yroot;
   }

   public final CTHdrCell[][] getxHdr(){
      return xhdr;
   }

   public final CTHdrCell[][] getyHdr(){
      return yhdr;
   }

   /**
    * Uses the same key CTGroup registers under, so a node pair finds the group made for it.
    */
   final CTGroup getGroup(CTNode x, CTNode y){
      return (CTGroup)groups.get(CTGroup.getLongHashKey(x,y));
   }

   final static CTGroup getGroup(LongKeyHashtable hs, CTNode x, CTNode y){
      return (CTGroup)hs.get(CTGroup.getLongHashKey(x,y));
   }
}
