/*
 * Represents one crosstab cell: the records under one column node and one row node. Each group is
 * registered in a shared table under a key built from both nodes' hash codes, may own an
 * aggregator, and later holds an aggregate result array. travel pushes a six-entry frame onto a
 * Stack and walks one node axis. endorder reads that frame and applies the action code: it reads
 * the group's own aggregator, combines child groups' results, or re-aggregates leaf-group records.
 * The shared aggregator for combining sits at stack element 0.
 */
package jet.crosstab;

import java.util.Stack;
import java.util.Vector;

import jet.util.DbRecordable;
import jet.util.DbValueable;
import jet.util.IntKeyHashtable;
import jet.util.LongKeyHashtable;

public class CTGroup {
   private CTNode x,y;
   DbValueable[] aggrslts;
   private long longHashKey;
   CTAggregater aggregater;
   Vector recs;

   final static int ACT_GET_RESULTS_FROM_AGGREGATER = 1;
   final static int ACT_AGGREGATE_RESULTS_FOR_DISTRIBUTIVE_LAW = 2;
   final static int ACT_AGGREGATE_RESULTS_AFTER_GROUPING = 3;
   final static int ACT_AGGREGATE_MINGROUP = 4;
   final static int ACT_DUMP_GROUPS = -1;

   /**
    * Boxed action codes and orders are prebuilt so travel can push them without allocating.
    */
   static IntKeyHashtable actNums = new IntKeyHashtable(10);
   static{
      actNums.put(ACT_GET_RESULTS_FROM_AGGREGATER, new Integer(ACT_GET_RESULTS_FROM_AGGREGATER));
      actNums.put(ACT_AGGREGATE_RESULTS_FOR_DISTRIBUTIVE_LAW, new Integer(ACT_AGGREGATE_RESULTS_FOR_DISTRIBUTIVE_LAW));
      actNums.put(ACT_AGGREGATE_RESULTS_AFTER_GROUPING, new Integer(ACT_AGGREGATE_RESULTS_AFTER_GROUPING));
      actNums.put(ACT_AGGREGATE_MINGROUP, new Integer(ACT_AGGREGATE_MINGROUP));
      actNums.put(ACT_DUMP_GROUPS, new Integer(ACT_DUMP_GROUPS));
   }

   final static int PREORDER = -1;
   final static int ENDORDER = 1;
   final static int BOTHORDER = 0;

   static IntKeyHashtable trvlOrders;

   static{
      trvlOrders = new IntKeyHashtable(3);
      trvlOrders.put(PREORDER, new Integer(PREORDER));
      trvlOrders.put(ENDORDER, new Integer(ENDORDER));
      trvlOrders.put(BOTHORDER, new Integer(BOTHORDER));
   }

   final long getLongHashKey(){
      return longHashKey;
   }

   /**
    * x's hash code fills the high 32 bits and y's the low 32. The mask keeps a negative y hash
    * from sign-extending over x: x hash 1 and y hash -1 give 0x00000001FFFFFFFF rather than -1.
    */
   static final long getLongHashKey(Object x, Object y){
      return (((long)x.hashCode()) << 32) | (y.hashCode() & 0xffffffffL);
   }

   public final DbValueable valAt(int pos){
      return aggrslts[pos];
   }

   public String toString(){
      return "(" + x +"-"+ y +")";
   }

   private CTGroup(){

   }

   /**
    * The group inserts itself into the table under its key, which is how getGroup later finds it.
    * The aggregater may be null when this group does not aggregate on its own.
    */
   public CTGroup(CTNode x, CTNode y, LongKeyHashtable longtbl, CTAggregater aggregater) {
      this.x = x;
      this.y = y;

      longHashKey = getLongHashKey(x,y);
      longtbl.put(longHashKey, this);

      this.aggregater = aggregater;
   }

   public final CTNode xnode() {
      return x;
   }

   public String aggResultsToString(){
      // Returns an empty string until results exist; otherwise it joins the results with commas.
      if(aggrslts == null)
         return "";
      StringBuffer sb = new StringBuffer();

      for(int i =0; i < aggrslts.length; i++){
         if(i > 0) sb.append(',');
         sb.append(aggrslts[i].toString());
      }
      return sb.toString();
   }

   public final DbRecordable recAt(int i){
      return (DbRecordable)recs.elementAt(i);
   }

   final void afterGrouping(DbValueable[] rslts){
      aggrslts = rslts;
      x.calcNumOfDescent();
      y.calcNumOfDescent();
   }

   public final CTNode ynode() {
      return y;
   }

   public final Vector getRecs() {
      return recs;
   }

   CTAggregater getAggregater(){
      return aggregater;
   }

   final DbValueable[] getAggResults(){
      return aggrslts;
   }

   public final int recSize() {
      return recs.size();
   }

   void preorder(int act, Stack s){
      switch(act){
      }
   }

   void endorder(int act, Stack s){
      // the group table is pushed fourth from the top by travel()
      LongKeyHashtable groups = (LongKeyHashtable)s.elementAt(s.size()-4);
      switch(act){
         case ACT_DUMP_GROUPS:{
            return;
         }
         case ACT_GET_RESULTS_FROM_AGGREGATER:{
            afterGrouping(aggregater.getResults());
            return;
         }
         case ACT_AGGREGATE_RESULTS_FOR_DISTRIBUTIVE_LAW:{
            // Only a group whose nodes both lack children keeps its own aggregator's results.
            // Others combine child groups' results along one axis: x children when y has none or x
            // has fewer but some, otherwise y children. For example, 2 x children and 5 y children
            // take 2 lookups. Missing pairs are skipped.
            int numx = x.getChildrenSize();
            int numy = y.getChildrenSize();
            if(numx == 0 && numy == 0){
               afterGrouping(aggregater.getResults());
               return;
            }
            CTAggregater agg = (CTAggregater)s.elementAt(0);
            agg.reset();
            if(numy == 0 || (numx > 0 && numx < numy)){
               for(int ix = 0; ix < numx; ix ++){
                  CTGroup gr = CTCrossTab.getGroup(groups, x.childAt(ix), y);
                  if(gr != null)
                     agg.aggregate(gr.getAggResults());
               }
               afterGrouping(agg.getResults());
               return;
            }
            for(int iy = 0; iy < numy; iy ++){
               CTGroup gr = CTCrossTab.getGroup(groups, x, y.childAt(iy));
               if(gr != null)
                  agg.aggregate(gr.getAggResults());
            }
            afterGrouping(agg.getResults());
            return;
         }

         case ACT_AGGREGATE_RESULTS_AFTER_GROUPING:{
            // Resets the shared aggregator and runs a nested traversal with
            // ACT_AGGREGATE_MINGROUP, then stores the aggregator's results. The nested frame sits
            // above this one, so element 0 still holds the aggregator.
            CTAggregater agg = (CTAggregater)s.elementAt(0);
            agg.reset();
            travel(true, 1, groups, ACT_AGGREGATE_MINGROUP, s);
            afterGrouping(agg.getResults());
            return;
         }
         case ACT_AGGREGATE_MINGROUP:{
            // Only groups whose nodes are both leaves hand over their records; other groups add
            // nothing here.
            if(x.isLeaf() && y.isLeaf()){
               CTAggregater agg = (CTAggregater)s.elementAt(0);
               Vector recs = this.getRecs();
               int sz = recs.size();
               for(int i = 0; i < sz; i++){
                  agg.aggregate((DbRecordable)recs.elementAt(i));
               }
            }
         }
      }
   }

   public final void addRec(DbRecordable rec) {
      // Creates the record list on first use.
      if(recs == null){
         recs = new Vector();
      }
      recs.addElement(rec);
   }

   public final void addRec(DbRecordable rec, boolean update){
      // Unlike addRec(rec), this needs recs to exist already, plus an aggregator when update is
      // true.
      recs.addElement(rec);
      if(update)
         aggregater.aggregate(rec);
   }

   /**
    * Pushes action, the other axis node, group table, axis flag, order and TRUE, then pops all six
    * after the walk so the stack is unchanged. col true walks x and pushes y; false does the
    * reverse.
    */
   void travel(boolean col, int trvlorder, LongKeyHashtable groups, int act, Stack s) {
      s.push(actNums.get(act));
      s.push(col ? y : x);
      s.push(groups);
      s.push(col ? Boolean.TRUE : Boolean.FALSE);
      s.push(trvlOrders.get(trvlorder));
      s.push(Boolean.TRUE);
      if(col){
         x.travel(trvlorder, ENDORDER, s, false);
      }else{
         y.travel(trvlorder, ENDORDER, s, false);
      }
      s.pop(); s.pop(); s.pop(); s.pop(); s.pop(); s.pop();
   }
}
