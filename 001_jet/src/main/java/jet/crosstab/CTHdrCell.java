/*
 * Represents a header cell that shows its node's key when type is ISKEY (true) and the node's
 * total description when type is ISTOTAL (false).
 */
package jet.crosstab;

/**
 * Cell for header.
 *
 * @see jet.crosstab.CTRoot, jet.crosstab.CTHdrDef, jet.crosstab.CTNode
 */
public class CTHdrCell {
   boolean type;
   CTNode node;

   public final static boolean ISKEY = true;
   public final static boolean ISTOTAL = false;

   public final Object getValue(){
      Object o;
      if(type){
         o = node.key;
      }else{
         o = node.getTotalDesc();
      }
      return o;
   }

   public String toString(){
      // Requires getValue to be non-null.
      return getValue().toString();
   }

   public CTHdrCell(CTNode node, boolean type){
      this.node = node;
      this.type = type;
   }


   public final CTNode getNode() {
      return node;
   }

   public final boolean getType() {
      return type;
   }
}
