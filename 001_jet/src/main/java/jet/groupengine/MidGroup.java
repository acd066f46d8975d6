/*
 * An interior group node whose subgroups vector holds child groups in sort order. grouping routes
 * each record to a matching child, found by binary search or by comparing only the last child, and
 * creates children on demand. breaking computes group-level values, optionally sorts, applies topN
 * (merging the excess into an "other" group when a name is set), marks itself broken, and then
 * breaks each child in turn. The first-record and last-record lookups wait on subgroups until
 * breaking completes whenever the children may still be reordered or trimmed.
 */
package jet.groupengine;

import java.util.Vector;

import jet.connect.Record;
import jet.util.Containable;
import jet.util.QuickSortableNode;
import jet.util.TreeIterater;

public class MidGroup extends Group implements Containable {

	Vector subgroups;

	/**
	 * Each child contributes its own sort value as the key for reordering.
	 */
	public QuickSortableNode nodeAt(int pos) {
		return ((Group)subgroups.elementAt(pos)).getSortValue();
	}
	
	public MidGroup(GroupModel model) {
		super(model);
		subgroups = new Vector();
	}

	/**
	 * Positions past the end yield a GroupEnd marker instead of an exception.
	 */
	public final Object peek(int order) {
		return order < subgroups.size() ? subgroups.elementAt(order) : new GroupEnd();
		
	}

	/**
	 * When children will be sorted or cut to topN, waits for breaking so the first leaf reflects
	 * the final order.
	 */
	public void peekFirstRecord(Record rec) {
		synchronized(subgroups){
			if(needSortSubs() || model.next.topN != -1){
				while(bBreaked != true){
					try{
						subgroups.wait();
					}catch(Exception ex){}
				}
			}
			subgroups.notifyAll();
		}
		peekFirstLeafGroup().peekFirstRecord(rec);
	}

	public boolean sortComplete(int from, int to) {
		return true;
	}

	public int size() {
		return subgroups.size();
	}

	/**
	 * Descends through first children; assumes every MidGroup on the path has at least one child.
	 */
	public LeafGroup peekFirstLeafGroup() {
		Group g = this;
		while (!(g instanceof LeafGroup)) {
			g = (Group) ((MidGroup) g).subgroups.firstElement();
		}
		return (LeafGroup) g;
	}

	LeafGroup peeklastLeafGroup() {
		Group g = this;
		while (!(g instanceof LeafGroup)) {
			g = (Group) ((MidGroup) g).subgroups.lastElement();
		}
		return (LeafGroup) g;
	}
	/**
	 * @return Returns the subgroups.
	 */
	public Vector getChildren() {
		return subgroups;
	}

	/**
	 * Propagates the broken state down the whole subtree and wakes waiters on subgroups first.
	 */
	void setBreaked() {
		super.setBreaked();
		synchronized (subgroups) {
			subgroups.notifyAll();
		}
		int size = subgroups.size();

		for (int i = 0; i < size; i++) {
			((Group) subgroups.elementAt(i)).setBreaked();
		}
	}

	public void swap(int index1, int index2) {
		Object ob1 = subgroups.elementAt(index1);
		Object ob2 = subgroups.elementAt(index2);
		subgroups.setElementAt(ob1, index2);
		subgroups.setElementAt(ob2, index1);
	}

	/**
	 * Every child's group-level values are computed before sortGroup, so the sort sees them.
	 */
	public void breaking() {
		if (bBreaked)
			return;

		calculateGroupLevel();
		
		if( model.reprocess != null && model.reOrder != 3 ){

	        int cnt = subgroups.size();
         	for(int i=0; i<cnt; i++)
         	    ((Group)subgroups.elementAt(i)).calculateGroupLevel();

			sortGroup();
		}		
		
		// Example: 7 children with topN 5 gives otherCount 2; children 5 and 6 are moved out, the
		// vector grows to 6, and slot 5 gets the other group.
		int topn = model.topN;						
		if(topn != -1){
			int c = subgroups.size();
			if(c > topn){
				if(model.otherName != null){
					int otherCount = c - topn;

					// groups beyond topN are merged into one "other" group
					Vector others = new Vector(otherCount);
					others.setSize(otherCount);
					for(int j = topn; j < c; j++){
						others.setElementAt(subgroups.elementAt(j),j - topn);
					}
					subgroups.setSize(topn+1);
					
					Group redundance = model.next.createSpecGroup(this,null);					
					// The other group takes its groupValue from the first kept child.
					redundance.groupValue = ((Group)subgroups.firstElement()).groupValue;
					subgroups.setElementAt(redundance,topn);
					
					Group otherGroup = redundance;
					Record outRec = model.recordModel.createRecord();
						
					TreeIterater iter = new TreeIterater();					
					for(int i = 0; i < otherCount; i++){		
						// Each leaf under a dropped child is broken, removed from its model's
						// list, and its records are re-grouped into the other group with cell 0
						// set to null.
						iter.reset((Group)others.elementAt(i),false);
						LeafGroup lf;
						Group g;
						while((g = (Group)iter.next()) != null){							
							if(g instanceof LeafGroup){	
								lf = (LeafGroup)g;
								lf.breaking();
                                LeafGroupModel lm = (LeafGroupModel)lf.model;
								lm.list.remove(lf);

								int recSize = lf.records.size();
									int[] allRecords = lf.records.getAllElements();
									
									for(int m = 0; m < recSize; m++){																
										outRec.setRecordIndex(allRecords[m]);
										outRec.refresh(true);
										outRec.getCell(0).setNull();
										outRec.update(0);
										otherGroup.grouping(outRec);
									}									
							}
						}							
					}

					// Clears leaf numbering on every kept leaf, including those now under the
					// other group, and nulls cell 0 of their records.
					for(int i =0; i < subgroups.size(); i++){
						iter.reset((Group)subgroups.elementAt(i),false);
						LeafGroup lf;
						Group g;
						while((g = (Group)iter.next()) != null){							
							if(g instanceof LeafGroup){	
								lf = (LeafGroup)g;
								lf.setLeafIndex(-1);

								int recSize = lf.records.size();
									int[] allRecords = lf.records.getAllElements();
									for(int m = 0; m < recSize; m++){																
										outRec.setRecordIndex(allRecords[m]);										
										outRec.getCell(0).setNull();
										outRec.update(0);
									}									

							}
						}							
					}					
					
					otherGroup.setBreaked();	
				}
				else{
					subgroups.setSize(topn); 
				}	
			}
		}
		// Broken state is published before the children are broken, releasing waiters in
		// peekFirstRecord and peekLastRecord.
		synchronized (this) {
			bBreaked = true;
			this.notifyAll();
		}
		synchronized (subgroups) {
			subgroups.notifyAll();
		}

		int cnt = subgroups.size();

		for (int k = 0; k < cnt; k++) {			
			((Group) subgroups.elementAt(k)).breaking();
		}
	}

	public void clear() {
		super.clear();

		int cnt = subgroups.size();
		for (int pos = 0; pos < cnt; pos++) {
			((Group) subgroups.elementAt(pos)).clear();
		}
	}

	public void addSubGroup(Group subGroup) {
		subgroups.addElement(subGroup);
	}

	public Vector getSubgroups() {

		return subgroups;
	}
	/**
	 * The first record fills the empty initial child: its order value is computed and stored as
	 * the group value.
	 */
	public void grouping(Record r){
		super.grouping(r);
		
		Group last = (Group)subgroups.lastElement();
		if(last.groupValue == null){
			last.model.breaker.execOrderValue(r);
			last.setGroupValue(r);
			last.grouping(r);
			return;
		}
		int start = 0;
		int end = subgroups.size();
		int cur = -1;
		int res = -1;

		
		// Pre-sorted input (preOrder 3 or server sort) only compares with the last child and
		// appends under this object's lock.
		if(last.model.preOrder == 3 || last.model.bSortByServer){
			Group newGroup = null;
			if(last.compare(r) != 0){
				newGroup = last.model.createGroup(this, r);
				synchronized(this){
					subgroups.addElement(newGroup);
					this.notifyAll();
				}
				newGroup.grouping(r);
			}
			else{
				last.grouping(r);
			}
			return;
		}
		int doSc = last.model.preOrder;		
		// binary search for the subgroup of this record; preOrder 0 means ascending
		while (true) {
			// Same search as LeafGroup.sortRecord: with doSc 0 a result of 1 searches left and
			// inserts before g, otherwise right; a one-wide range ends with an insert.
			cur = (end - start) / 2 + start;
			Group g = (Group) subgroups.elementAt(cur);
			res = g.compare(r);
			if (res == 0) {
				g.grouping(r);
				break;
			} else if (res == 1) {
				if (end - start <= 1) {
					Group newGroup = last.model.createGroup(this, r);

					if(doSc == 0){
						subgroups.insertElementAt(newGroup, cur);
					}
					else{
						subgroups.insertElementAt(newGroup, cur + 1);
					}
					newGroup.grouping(r);
					break;
				}
				if (doSc == 0)
					end = cur;
				else {
					start = cur;
				}
			} else {
				if (end - start <= 1) {
					Group newGroup = last.model.createGroup(this, r);
					if(doSc == 0){
						subgroups.insertElementAt(newGroup, cur+1);
					}
					else{
						subgroups.insertElementAt(newGroup, cur);
					}
					newGroup.grouping(r);
					break;
				}
				if (doSc == 0)
					start = cur;
				else {
					end = cur;
				}
			}

		}		
	}
	
	/**
	 * Resets this cursor and every child's cursor recursively.
	 */
	public synchronized void resetCursor() {
		super.resetCursor();
		int cnt = subgroups.size();

		for (int pos = 0; pos < cnt; pos++) {
			((Group) subgroups.elementAt(pos)).resetCursor();
		}
	}

	/**
	 * Same wait rule as peekFirstRecord, then reads the last record of the last leaf.
	 */
	public void peekLastRecord(Record rec) {
		synchronized(subgroups){
			if(needSortSubs() || model.next.topN != -1){
				while(bBreaked != true){
					try{
						subgroups.wait();
					}catch(Exception ex){}
				}
			}
			subgroups.notifyAll();
		}
		peeklastLeafGroup().peekLastRecord(rec);
		
	}
	
}
