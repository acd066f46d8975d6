/*
 * Holds the record indexes of one bottom-level group and serves them as shared, refreshed Record
 * objects. Records arrive through grouping and are appended directly, or, when the model has a
 * sort-group model, placed first into sub-groups kept in recordSorter. breaking then flattens
 * those sub-groups back into records in their order, runs the record-level pass-2 formulas and
 * trims to topN before marking the group broken. Readers block on the records vector until data
 * exists, and fetch renumbers the leaf in the model's leaf list as leaves are consumed.
 */
package jet.groupengine;

import guitools.toolkit.JDebug;

import java.io.PrintWriter;
import java.util.Vector;

import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.util.IntVector;
import jet.util.QuickSortableNode;

public class LeafGroup extends Group {
	/**
	 * Adds two extra reasons for the base class's generic "unknow reason": an active record
	 * sorter, or pending record-level pass-2 formulas.
	 */
	String getWaitReason(int index){
		
		String str = super.getWaitReason(index);
		if(str.equals("unknow reason")){		
			if(recordSorter != null){
				str = "recordSorter != null";
			}else if(model.hasPass2RLFormula()){
				str = "model.hasPass2RLFormula()";
			}
		}
		return str;
	}
	
	/**
	 * After the base global pass, runs only the pass-2 record formulas flagged global.
	 */
	void calGlobalH() {		
		super.calGlobalH();
		calculateRecordLevelPass2(true);
	}

	/**
	 * Returns a clone of the record's reprocess cell, read through the model's inner temp record;
	 * the clone keeps the value valid after the shared record moves on.
	 */
	public QuickSortableNode nodeAt(int index){
		int recIndex = records.elementAt(index);
		
		Record tempRec = ((LeafGroupModel)model).getTempRecordForInner();
		tempRec.setRecordIndex(recIndex);
		tempRec.refresh(true);
		return (DbValue)tempRec.getCell(model.reprocess).clone();
	}
	
	/**
	 * A sort-group model makes the leaf start with one empty sub-group, whose missing groupValue
	 * marks it for the first record in sortRecord.
	 */
	public LeafGroup(GroupModel mod) {
		super(mod);
		
		GroupModel tempmod = ((LeafGroupModel)model).sortGroupInLeaf;
		if(tempmod != null){
			recordSorter = new Vector(10);
			Group g = tempmod.createGroup(null, null);
			recordSorter.addElement(g);
		}
	}

	/**
	 * The returned record is the model's single outer temp record, so each call overwrites the
	 * previous result; an index at or past size yields a GroupEnd.
	 */
	public Object peek(int index) {
		if (index < records.size()) {
			Record tempRec = ((LeafGroupModel)model).getTempRecordForOuter();
			tempRec.setRecordIndex(records.elementAt(index));
			tempRec.refresh(true);
			
			// Walks up through every ancestor so the record carries all enclosing group values.
			for(Group g = this;g!=null;g = g.prevGroup){
				g.peekGroupValues(tempRec);
			}
			
			return tempRec;
		} else {
			return (new GroupEnd());
		}
	}

	/**
	 * Blocks until at least one record exists, then positions rec on the first one and renumbers
	 * this leaf via updateFlag.
	 */
	public void peekFirstRecord(Record rec) {
		synchronized(records){
			while(records.size() == 0){
				try{
					records.wait();
				}catch(Exception ex){JDebug.WARNING(ex);}
			}
			rec.setRecordIndex(records.firstElement());
			updateFlag(rec);
			records.notifyAll();
		}
	}

	public boolean sortComplete(int from, int to) {
		return true;
	}
	Vector recordSorter;
	/**
	 * The first record fills the initial empty sub-group; later ones go to an existing or new
	 * sub-group, keeping recordSorter ordered by the sort model's group value.
	 */
	void sortRecord(Record rec){
		Group bottmGroup = (Group)recordSorter.lastElement();
		if(bottmGroup.groupValue == null){
			bottmGroup.groupValue = (DbValue)rec.getCell(bottmGroup.model.preprocess).clone();
			bottmGroup.grouping(rec);
			return;
		}
		int start = 0, end = recordSorter.size(), cur = -1, res = -1;
		// Input already sorted by the server only needs a comparison with the last sub-group: a
		// different value starts a new one at the end.
		if(bottmGroup.model.bSortByServer){
			Group newGroup = null;
			if(bottmGroup.compare(rec) != 0){
				newGroup = bottmGroup.model.createGroup(this, rec);						
				recordSorter.addElement(newGroup);
				newGroup.grouping(rec);
			}
			else{
				bottmGroup.grouping(rec);
			}
			return;
		}
		int doSc = bottmGroup.model.preOrder;
		// binary search for the group of this record; preOrder 0 means ascending
		while (true) {
			// With doSc 0 a result of 1 moves left and inserts before g. Example, values A,C,E and
			// a record D: cur 1 (C) gives start 1, cur 2 (E) gives end 2, cur 1 again with a
			// one-wide range inserts at 2, giving A,C,D,E.
			cur = (end - start) / 2 + start;
			Group g = (Group) recordSorter.elementAt(cur);
			res = g.compare(rec);
			if (res == 0) {
				g.grouping(rec);
				break;
			} else if (res == 1) {
				if (end - start <= 1) {
					Group newGroup = bottmGroup.model.createGroup(this, rec);

					if(doSc == 0){
						recordSorter.insertElementAt(newGroup, cur);
					}
					else{
						recordSorter.insertElementAt(newGroup, cur + 1);
					}
					newGroup.grouping(rec);
					break;
				}
				if (doSc == 0)
					end = cur;
				else {
					start = cur;
				}
			} else {
				if (end - start <= 1) {
					Group newGroup = bottmGroup.model.createGroup(this, rec);
					if(doSc == 0){
						recordSorter.insertElementAt(newGroup, cur+1);
					}
					else{
						recordSorter.insertElementAt(newGroup, cur);
					}
					newGroup.grouping(rec);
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
	 * Indexes into the data buffer, not Record objects; also the monitor that readers wait on.
	 */
	IntVector records = new IntVector();
	public int size() {
		return records.size();
	}
	public LeafGroup peekFirstLeafGroup() {
		return (this);
	}
	/**
	 * Also wakes one thread waiting in peekFirstRecord or peekLastRecord.
	 */
	void setBreaked() {
		super.setBreaked();
		synchronized (records) {
			records.notify();
		}

	}

	/**
	 * Reordering exchanges only the stored indexes, leaving the buffered records untouched.
	 */
	public void swap(int index1, int index2) {
		int reg1 = records.elementAt(index1);
		int reg2 = records.elementAt(index2);
		records.setElementAt(reg1, index2);
		records.setElementAt(reg2, index1);
	}

	/**
	 * Finds the next leaf in tree order by climbing while this branch is the last child, then
	 * descending to the first leaf of the next sibling; reaching a null parent gives null.
	 */
	LeafGroup nextLeaf(){
		MidGroup parent = (MidGroup)prevGroup;
		Group me = this, next = null;
		while(parent != null){
			int pos = parent.subgroups.indexOf(me);
			if(pos == parent.subgroups.size()-1){
				me = parent;
				parent = (MidGroup)(parent.prevGroup);
				continue;
			}
			else{
				next = (Group)parent.subgroups.elementAt(pos+1);
				if(next instanceof MidGroup){
					next = ((MidGroup)next).peekFirstLeafGroup();
				}
				break;
			}			
		}		
		if(parent == null){
			next = null;
		}		
		return (LeafGroup)next;
	}
	/**
	 * Runs once; a second call returns at once because bBreaked is set at the end.
	 */
	public void breaking() {
		if (bBreaked)
			return;

		try{
		calculateGroupLevel();
		}
		catch(Exception ex){ex.printStackTrace();}
		
		if(recordSorter != null){			
			int size = recordSorter.size();
			for(int i = 0;i < size; i++){
				Group tempGroup = (Group)recordSorter.elementAt(i);
				// Detaching the sub-group makes nextLeaf return null at its top, so the walk
				// copies only this sub-group's leaves.
				tempGroup.prevGroup = null;				
				LeafGroup tempLeaf = tempGroup.peekFirstLeafGroup();
				for(;;){
					int tempSize = tempLeaf.records.size();
					int[] allRecords = tempLeaf.records.getAllElements();
				
					for(int m = 0; m < tempSize; m++){		
						this.records.addElement(allRecords[m]);					
					}
					if(!(tempGroup instanceof LeafGroup)){
						tempLeaf = tempLeaf.nextLeaf();
						if(tempLeaf == null){
							break;
						}	
					}
					else{
						break;
					}
				}								
			}
			// Dropping the sorter makes canNotFetch stop blocking and later grouping append
			// directly.
			recordSorter = null;
			synchronized(records){
				records.notifyAll();		
			}
		}
		else if(model.reprocess != null && model.reOrder != 3){
			sortGroup();
		}	
		// Runs the non-global pass-2 formulas; calGlobalH runs the global ones.
		calculateRecordLevelPass2(false);	
		
		// A topN of -1 means no limit; otherwise only the first topN records are kept.
		int topn = model.topN;						
		if(topn != -1){
			int c = this.records.size();
			if(c > topn){
				this.records.setSize(topn); 
			}
		}
		// Threads waiting on this object are released only after sorting, formulas and trimming
		// are done.
		synchronized(this){
			bBreaked = true;
			this.notifyAll();
		}		
	}
	private int leafIndex = -1;
	final void setLeafIndex(int index){
		leafIndex = index;
	}
	public void dump(PrintWriter out) {
		int i = 0;
		Record r = null;
		Object o;

		out.println("GROUP\t: " + model.getGroupByName().toUpperCase() + "   " + groupValue);
		while (true) {
			o = peek(i++);
			if (o instanceof Record) {
				r = (Record) o;
				out.println(r.toString());
			} else if (o instanceof GroupEnd)
				break;
		}

	}
	/**
	 * Queue 1 holds the formulas; each record is loaded into the buffer's group-break record,
	 * given its group values, and passed to the formulas whose global flag matches bGlobal.
	 */
	void calculateRecordLevelPass2(boolean bGlobal){
		
		if (model.buffer.formulaQueue != null) {
			// queue 1 holds the record level pass 2 formulas
			Vector fmVector = model.buffer.formulaQueue.getByRecordQueue(1);
			if (fmVector != null) {
				int k, cnt;
				int count = fmVector.size();
				JavaFormula jfm = model.buffer.javaFormula;
				
				// The JavaFormula and its rec and agg fields are shared through the buffer, so
				// they are set and used under its lock.
				synchronized(jfm){
					jfm.rec = model.buffer.recordForGroupBreak;		
					jfm.agg = this;
					cnt = records.size();
					Record r = jfm.rec;
					for(int i = 0; i < cnt; i++){
						r.setRecordIndex(records.elementAt(i));
						r.refresh(true);
						this.peekGroupsValues(r);
						
						for (k = 0; k < count; k++) {
							JetRptFormula tmpFormula = (JetRptFormula) fmVector.elementAt(k);
							if(bGlobal == tmpFormula.isGlobal()){
								tmpFormula.exec(jfm);
							}
							// The column is written back for every formula, including those
							// skipped by the global check.
							r.update(tmpFormula.getColDesc());							
						}
					}
				}
			}
		}
	}
	public void clear(){
		super.clear();
		recordSorter = null;
	}   
	/**
	 * A record result renumbers the leaf; any other result, such as a GroupEnd, counts one more
	 * fetched leaf when bFirstUsed is set.
	 */
	public final synchronized Object fetch(){
		Object o = super.fetch();
		if(o instanceof Record){
			updateFlag((Record)o);				
		}
		else{
			if(model.buffer.bFirstUsed)
				model.buffer.fetchedLeafGroupCount++;			
		}			
		return o;     
	}
	/**
	 * Until breaking finishes, fetching also waits while records are still held in the sorter or
	 * pass-2 record formulas are pending.
	 */
	boolean canNotFetch(int pos){
		boolean bF = super.canNotFetch(pos);
		if(!bF && !bBreaked){
			bF = (recordSorter != null) || model.hasPass2RLFormula();
		}
		return bF;
	}
	/**
	 * Direct appends notify waiters at once; sorted records become visible only after breaking
	 * flattens them.
	 */
	public void grouping(Record r){
		super.grouping(r);
		
		if(recordSorter == null){		
				synchronized(records){
					// A leafIndex of -1 means unassigned; otherwise it is stored in cell 0 of the
					// record.
					if(leafIndex != -1){
						((DbInteger)r.getCell(0)).set(leafIndex);
						r.update(0);
					}
					records.addElement(r.getRecordIndex());
					records.notifyAll();
				}
		}
		else{
			sortRecord(r);
		}
	}
	/**
	 * Moves this leaf to position fetchedLeafGroupCount in the list by swapping. Example: leaves
	 * L0,L1,L2, this is L2, count 1, gives L0,L2,L1 and leafIndex 1. Failures are only logged.
	 */
	private final void updateFlag(Record rec){
		try{			
			Vector groups = ((LeafGroupModel)model).list.getLeafGroups();
			int oldPos = groups.indexOf(this), newPos = model.buffer.fetchedLeafGroupCount;
			
			leafIndex = newPos;
			if(oldPos != newPos){				
				Object ob = groups.elementAt(newPos);
				groups.setElementAt(this, newPos);
				groups.setElementAt(ob, oldPos);
			}
			((DbInteger)rec.getCell(0)).set(model.buffer.fetchedLeafGroupCount);
			rec.update(0);
		}
		catch(Exception ex){JDebug.WARNING(ex);}
	}

	/**
	 * Blocks like peekFirstRecord but takes the last index and does no renumbering.
	 */
	public void peekLastRecord(Record rec) {
		synchronized(records){
			while(records.size() == 0){
				try{
					records.wait();
				}catch(Exception ex){JDebug.WARNING(ex);}
			}
			rec.setRecordIndex(records.lastElement());
			records.notifyAll();
		}
	}

}
