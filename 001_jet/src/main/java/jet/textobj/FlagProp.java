/*
 * A flag property whose choices are held in listItems. Without a FlagPropTbl the choices are "off"
 * and "on" at indices 0 and 1; with a table they are each item's mapping name, in table order.
 * getOrgValue maps a displayed name back to the stored value: the list index when there is no
 * table, or the matched item's id when there is one.
 */
package jet.textobj;

import java.util.Vector;

import jet.util.HashVector;

/** 记录某个标志，取两种状态它们分别为：开，关
 * 内部的实现机制是用list，第一项为关，第二项为开
 */

public class FlagProp extends Prop {

   /**
    * null selects the plain off/on list.
    */
   FlagPropTbl flagtbl = null;

   public FlagProp(String name, String label, int inspType, int showType) {
      super(name, label, tFlag, inspType, showType);
      buildListItems();   
   }

   public FlagProp(String name, String label, int inspType, int showType,
                    int defaultVal) {
      super(name, label, tFlag, inspType, showType, new Integer(defaultVal));
      buildListItems();   
   }
   
   public FlagProp(String name, String label, int inspType, int showType,
                    FlagPropTbl ftt) {
      super(name, label, tFlag, inspType, showType);
      flagtbl = ftt;
      // With a table but no explicit default, defval becomes 0 only when ftt.getKwd(0) is
      // non-null; a null ftt throws NullPointerException here.
      if(ftt.getKwd(0)!=null)
        defval = new Integer(0);
      buildListItems();   
   }
   
   public FlagProp(String name, String label, int inspType, int showType,
                    FlagPropTbl ftt, int defaultVal) {
      super(name, label, tFlag, inspType, showType, new Integer(defaultVal));
      flagtbl = ftt;
      // flagtbl is assigned before buildListItems runs, otherwise the list would fall back to
      // off/on.
      buildListItems();   
   }

   void buildListItems() {
      listItems = new Vector<String>();
      if(flagtbl!=null) {
         HashVector kwdtbl = flagtbl.getKwdTbl();
         for(int i=0; i<kwdtbl.size(); i++)
            listItems.addElement(((FlagPropTblItem)kwdtbl.objAt(i)).getMappingName());
      }
      else {
          listItems.addElement("off");
          listItems.addElement("on");
      }
   }

   /**
    * Example: with no table, "on" gives 1; with a table whose item at index 2 has id 5, that
    * item's name gives 5; an unknown name gives -1.
    */
   public int getOrgValue (String value ) {
      int imap = indexOfListItems(value);
      if(imap==-1) return -1;

      if(flagtbl==null) return imap;
      return ((FlagPropTblItem)flagtbl.getKwdTbl().objAt(imap)).getId();
   }

   public FlagPropTbl getFlagTbl() {
      return flagtbl;
   }
}
