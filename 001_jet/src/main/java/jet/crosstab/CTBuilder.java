/*
 * Builds a CTCrossTab in one pass over the definition's data source. init sets up the column and
 * row header trees, the group table and the aggregation mode. addRecord files each record into the
 * groups for its column and row path nodes. finish computes aggregate results by traversing from
 * the root-pair group, then lays out both headers and the body grid. The header trees and group
 * table are shared with the CTCrossTab, so init must run before addRecord and finish must run
 * last.
 */
package jet.crosstab;

import java.util.Stack;

import jet.util.Counter;
import jet.util.DbDatasourceable;
import jet.util.DbRecordable;
import jet.util.LongKeyHashtable;

/**
 * 负责对交叉表进行统计汇总, 包括对交叉表中每一个元素的聚合计算(因此每一交叉表对应的
 * CTBuilder与每一个统计公式匹配), 提供垂直和水平的头格及分组的交叉组合(CTGroup)
 * 等
 * */

public class CTBuilder {
   CTCrossTab ct;
   CTCrossTabDef ctdef;
   DbDatasourceable ds;
   CTHdrDef[] coldefs, rowdefs;
   int xlayers, ylayers;
   CTNode[] xpath, ypath;
   CTGroup group;
   CTRoot xroot, yroot;
   boolean isDistributive;
   int whenAggregate;
   LongKeyHashtable groups;
   CTAggregater aggregater;
   CTGroup maxgroup;
   private boolean rowTotalOnTop, colTotalOnLeft;

   private Stack freeBufs = new Stack();
   private boolean inAllocBuf = false;

   final void freeBuf(Stack stk){
      stk.setSize(0);
      freeBufs.addElement(stk);
   }

   /**
    * Reuses a pooled Stack if one is free, taking the one most recently returned by freeBuf;
    * otherwise it makes a new one.
    */
   final Stack allocBuf(){
      Stack stk;
      if(freeBufs.size() == 0){
         stk = new Stack();
      }else{
         int i = freeBufs.size() - 1;
         stk = (Stack)freeBufs.elementAt(i);
         stk.setSize(0);
         freeBufs.removeElementAt(i);
      }
      return stk;
   }

   public CTBuilder(CTCrossTab ct){
      this.ct = ct;
      ctdef = ct.ctdef;
   }

   public void addRecord(DbRecordable rec) {
      xroot.addPath(rec,xpath);
      yroot.addPath(rec,ypath);

      // The deepest node pair names the leaf group. If that group is missing, every path pair
      // without a group gets one. When aggregating during grouping, the leaf always gets its own
      // aggregator clone, but inner groups get one only in the non-distributive case.
      CTGroup group = CTCrossTab.getGroup(groups, xpath[xlayers-1], ypath[ylayers-1]);
      if(group == null){
         for(int ix = 0; ix < xlayers; ix++){
            for(int iy = 0; iy < ylayers; iy++){
               if(CTCrossTab.getGroup(groups, xpath[ix], ypath[iy]) == null){
                  if(ix == xlayers-1 && iy == ylayers-1){
                     group = new CTGroup(xpath[ix], ypath[iy], groups, (CTAggregater)(whenAggregate == CTCrossTabDef.AGGREGATING_WHEN_GROUPING ? aggregater.clone() : null));
                  }else{
                     new CTGroup(xpath[ix], ypath[iy], groups, (CTAggregater)((whenAggregate != CTCrossTabDef.AGGREGATING_WHEN_GROUPING || isDistributive == true) ? null : aggregater.clone()));
                  }
               }
            }
         }
      }
      group.addRec(rec);
      // A distributive aggregate feeds only the leaf group. Otherwise every pair on both paths
      // aggregates the record, e.g. xlayers 3 and ylayers 2 give 6 groups per record.
      if(whenAggregate == CTCrossTabDef.AGGREGATING_WHEN_GROUPING){
         int numx = xpath.length;
         int numy = ypath.length;
         if(isDistributive){
            group.getAggregater().aggregate(rec);
         }else{
            for(int ix = 0; ix < numx; ix++){
               for(int iy = 0; iy <numy; iy ++){
                  CTCrossTab.getGroup(groups, xpath[ix], ypath[iy]).getAggregater().aggregate(rec);
               }
            }
         }
      }
   }

   /**
    * True only when every aggregate definition is distributive; an empty list counts as
    * distributive.
    */
   private boolean isDistributive(){
      CTAggDef[] aggs = ctdef.getAggDefs();
      boolean b = true;
      for(int i = 0; i < aggs.length; i++){
         if(aggs[i].isDistributive())
            continue;
         b = false;
         break;
      }
      return b;
   }

   public void init(){
      coldefs = ctdef.getColDefs();
      rowdefs = ctdef.getRowDefs();
      groups =  ct.groups = new LongKeyHashtable();

      // There is one layer more than grouping definitions, so with no column groups xlayers is 1.
      xlayers = coldefs.length+1;
      ylayers = rowdefs.length+1;

      xpath = new CTNode[xlayers];
      ypath = new CTNode[ylayers];

      isDistributive = isDistributive();

      whenAggregate = ctdef.whenAggregate();

      xroot = ct.xroot = new CTRoot(ctdef, coldefs, false);
      yroot = ct.yroot = new CTRoot(ctdef, rowdefs, true);

      aggregater = null;

      if(whenAggregate == CTCrossTabDef.AGGREGATING_WHEN_GROUPING)
         aggregater = (CTAggregater)ctdef.getAggregater().clone();

      maxgroup = new CTGroup(xroot, yroot, groups, aggregater);
   }

   public void setLayout(boolean rowTotalOnTop, boolean colTotalOnLeft){
      this.rowTotalOnTop = rowTotalOnTop;
      this.colTotalOnLeft = colTotalOnLeft;
   }

   public void finish(){

      // Distributive mode pushes the definition's aggregator so action 2 can combine child results
      // into it. Action 1 instead reads each group's own aggregator, and action 3 re-aggregates
      // records into the pushed aggregator.
      if(whenAggregate == CTCrossTabDef.AGGREGATING_WHEN_GROUPING){
         if(isDistributive){
            Stack s = allocBuf();
            s.push(ctdef.getAggregater());
            maxgroup.travel(true, 1, groups, 2, s);
            freeBuf(s);
         }else{
            Stack s = allocBuf();
            maxgroup.travel(true, 1, groups, 1, s);
            freeBuf(s);
         }
      }
      if(whenAggregate == CTCrossTabDef.AGGREGATING_AFTER_GROUPING){
         Stack s = allocBuf();
         s.push(ctdef.getAggregater());
         maxgroup.travel(true, 1, groups, 3, s);
         freeBuf(s);
      }

      int xnums = xroot.getNumOfNodes();
      // The grid has at least one header row even without grouping definitions. The grid, a
      // Counter and a node array reach the root traversal through the stack.
      ct.xhdr = new CTHdrCell[Math.max(1, xroot.hdrdefs.length)][xnums];
      Counter xcol = new Counter();
      CTNode[] xcolls = new CTNode[xnums];
      Stack s = allocBuf();
      s.push(ct.xhdr);
      s.push(xcol);
      s.push(xcolls);

      xroot.travel(1, 2, s, colTotalOnLeft);
      freeBuf(s);

      int ynums = yroot.getNumOfNodes();
      ct.yhdr = new CTHdrCell[Math.max(1, yroot.hdrdefs.length)][ynums];
      Counter ycol = new Counter();
      CTNode[] ycolls = new CTNode[ynums];
      s = allocBuf();
      s.push(ct.yhdr);
      s.push(ycol);
      s.push(ycolls);
      yroot.travel(1, 2, s, rowTotalOnTop);
      freeBuf(s);

      // Body cell [ix][iy] is the group looked up for column node ix and row node iy.
      ct.body = new CTGroup[xnums][ynums];

      for(int ix = 0; ix < xnums; ix++){
         for(int iy = 0; iy < ynums; iy ++){
            ct.body[ix][iy] = CTCrossTab.getGroup(groups, xcolls[ix], ycolls[iy]);
         }
      }
   }

   public void build(){
      init();
      ds = ctdef.getDataSrc();
      ds.reset();

      DbRecordable rec = null;
      while((rec = ds.fetch()) != null){
         addRecord(rec);

      }
      finish();
   }
}
