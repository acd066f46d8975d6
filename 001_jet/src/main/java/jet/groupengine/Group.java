/*
 * Builds and serves one node of a group tree over report records. Each node holds its break value,
 * this level's aggregations fed record by record, and an array of group-level formula results laid
 * out as group formulas, then global header formulas, then global footer formulas. Readers use
 * fetch or peekOut, which block on the node's monitor while canNotFetch holds; setBreaked usually
 * releases them once breaking is done. fetch runs header formulas before the first item and footer
 * formulas on reaching a GroupEnd. Aggregate lookups climb prevGroup links to reach an ancestor's
 * aggregations.
 */
package jet.groupengine;

import guitools.toolkit.JDebug;

import java.io.PrintWriter;
import java.util.Vector;

import jet.connect.DbBigInt;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.formula.AggDesc;
import jet.formula.AggObject;
import jet.formula.Aggregation;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.util.QuickSortableNode;
import jet.util.QuickSortableVector;
import jet.util.QuickSorter;
import jet.util.TreeIterater;

public abstract class Group implements AggObject, QuickSortableVector {
	DbValue groupValue;
	int id;
	private int iCursor = 0;	//current cursor of this group
    GroupModel model;
    Group prevGroup;
    Aggregation[] aggs;
    /**
     * Per-group formula results: slots 0 to groupLev-1 are group formulas, then globalH header
     * slots, then footer slots.
     */
    DbValue[] groupLevelValues;
	/**
	 * Set by setBreaked; once true, canNotFetch never blocks and isBreak returns.
	 */
	boolean bBreaked;

	public DbValue getGroupName() {
		return groupValue;
	}

	public void setID(int id) {
		this.id = id;
	}

    /**
     * Walks the whole subtree with TreeIterater and sums size() of LeafGroup nodes only, so
     * mid-level nodes add nothing themselves.
     */
    public int sizeOfRecords() {
		// return record count of this group
		int iSize = 0;
		TreeIterater tree = new TreeIterater( this, false, true );
		Group child;
		while((child=(Group)tree.next())!=null)
		{
			if(child instanceof LeafGroup)
	            iSize+= child.size();
		}
		return iSize;
    }

	/**
	 * Waits until canNotFetch(index) is false, being woken by notifyAll in setBreaked, fetch,
	 * isBreak or here. Unlike fetch, it neither moves iCursor nor runs global header or footer
	 * formulas.
	 */
	public synchronized Object peekOut(int index) {
		while(canNotFetch(index)) {
			try {
				wait();
			} catch (Exception e) {
				JDebug.WARNING(e);
			}
		}
		Object o = peek(index++);
		notifyAll();
		return o;
	}

	/**
	 * Runs this level's group formulas against buffer.recordForGroupBreak with this group as the
	 * aggregation source, and copies result i into slot i. The shared javaFormula is locked
	 * because its rec and agg fields are set before each exec.
	 */
	final void calculateGroupLevel() {
		if (model.buffer.formulaQueue != null) {
			Vector vec = model.buffer.formulaQueue.getSumFmlQueue(1, model.groupIndex);
            if (vec != null) {
                int size = vec.size();
				JetRptFormula formula;
				synchronized (model.buffer.javaFormula) {
					model.buffer.javaFormula.rec = model.buffer.recordForGroupBreak;
					model.buffer.javaFormula.agg = this;
					for (int i = 0; i < size; i++) {
						formula = (JetRptFormula)vec.elementAt(i);
						formula.exec(model.buffer.javaFormula);
						groupLevelValues[i].set(model.buffer.recordForGroupBreak.getCell(formula.getColDesc()));
					}
				}
            }
        }
    }

	public abstract Object peek(int index) ;


	public boolean hasGlobalF() {
		boolean rv = false;
		if (model.buffer.formulaQueue != null) {
			rv = model.buffer.formulaQueue.getGlobalFSumQueue(model.groupIndex) != null;
		}
		return rv;
	}

	public abstract  void peekFirstRecord(Record rec);
	boolean needSortAfterGroup() {
		return model.reprocess != null && model.reOrder != GroupModel.NOTSORTED;	
	}

	/**
	* get the first leaf group
	*/
	public abstract LeafGroup peekFirstLeafGroup();

	/**
	 * For an ancestor level it climbs thisIdx - grpidx parents; for example, a level-3 group
	 * asking for level 1 climbs two prevGroup links. Asking for a deeper level throws. When the
	 * buffer has no records the result is set to null, or to 0 for a count function.
	 */
	public DbValue getAggValue(int grpidx, int calIndex) {
		Aggregation agg = null;
		DbValue rv;
		int thisIdx = model.groupIndex;
		if (thisIdx != grpidx) {
			if (thisIdx > grpidx) {
				Group myGroup = this;
				for (int i = 0; i < thisIdx - grpidx; i++) {
				   myGroup = myGroup.prevGroup;
				}
				agg = myGroup.aggs[calIndex];
				rv = agg.getValue();
			} else {
				throw new RuntimeException("Can not get sub group's agg." + grpidx + "   " + model.getGroupByName() + "  " + thisIdx);
			}
		} else {
			agg = aggs[calIndex];
			rv = agg.getValue();
		}
		if (model.buffer.isNoRecord()) {
			if (agg == null || !agg.isCountFunc()) {
				rv.setNull();
			} else {
				((DbBigInt)rv).set(0L);
			}
		}
		return rv;
	}

	public DbValue getAggValue(AggDesc desc) {
    	// A descriptor with either index at -1 is resolved by prepareAggDesc, which writes the
    	// indices into desc so later calls skip the search.
    	if (desc.grpidx == -1
    		|| desc.calIndex == -1) {
    		model.prepareAggDesc(desc);
    	}
    	return getAggValue(desc.grpidx, desc.calIndex);
    }

    public void setFormulaValue(int index, DbValue value) {
    	groupLevelValues[index].set(value);
    }

	public abstract void swap(int i, int j);

	public DbValue getGroupValue() {
		return groupValue;
	}

    /**
     * Returns the slot at model.sortIndex. If that access throws (for example while it is still
     * -1), it finds the slot whose column name matches the previous model's reprocess column,
     * caches that index in model.sortIndex and returns that slot.
     */
    public DbValue getSortValue() {
    	int idx = model.sortIndex;
    	try {
    		return groupLevelValues[idx];
		} catch (Exception e) {
			for (int i = 0; i < groupLevelValues.length; i++) {
				if (groupLevelValues[i].getColDesc().colName.equals(model.prev.reprocess.colName)) {
					model.sortIndex = i;
					break;
				}
			}
			return groupLevelValues[model.sortIndex];
		}
	}


	/**
	 * The break value comes from the specfunc column when one is set, else from the preprocess
	 * column; compare uses the same choice of column.
	 */
	void setGroupValue(Record rec) {
		if (model.specfunc != null) {
			groupValue = (DbValue)rec.getCell(model.specfunc).clone();
		}
		else {
			groupValue = (DbValue)rec.getCell(model.preprocess).clone();
		}
	}

	int compare(Record rec)
	{
		if (model.specfunc != null) {
			return groupValue.compareTo(rec.getCell(model.specfunc));
		}
		else {
			return groupValue.compareTo(rec.getCell(model.preprocess));
		}
	}

	/**
	* start with 0
	*/
    public int groupNumber() {
    	// Position among the parent's subgroups found by indexOf; the parent is cast to MidGroup.
    	if (prevGroup != null) {
    		return ((MidGroup)prevGroup).subgroups.indexOf(this);
    	}
    	return 0;
	}

    /**
     * Count of siblings including this group, from the parent's size(); a root counts as 1.
     */
    public int totalGroupNumber() {
    	if (prevGroup != null) {
    		return prevGroup.size();
    	}
    	return 1;
    }

    /**
     * Copies the group-level values of this group and of each ancestor into rec, walking prevGroup
     * up to the root.
     */
    final void peekGroupsValues(Record rec) {
    	Group p = this;
    	while (p != null) {
			p.peekGroupValues(rec);
			p = p.prevGroup;
    	}
    }

    final int countGroupLevelValues() {
    	if (groupLevelValues == null)
    		return 1;
		return groupLevelValues.length + 1;
    }

    public DbValue[] getGroupLevelValues() {
    	return groupLevelValues;
    }

	public void setPrevGroup(Group parent) {
		prevGroup = parent;
	}

	/**
	 * Each stored value is written into the record cell that has the same column descriptor.
	 */
	final void peekGroupValues(Record rec) {
		if (groupLevelValues != null) {
			for (int i = 0; i < groupLevelValues.length; i++) {
				rec.getCell(groupLevelValues[i].getColDesc()).set(groupLevelValues[i]);
			}
		}
	}

	public void grouping(Record rec)
	{
		if(aggs!=null) {
			for(int i = 0;i<aggs.length;i++) {
				aggs[i].exec(rec);
			}
		}
	}

    /**
     * Loads globalRecord from this group's last record, refreshes it, copies in every ancestor's
     * group-level values, then runs the footer formulas. Result i goes to slot i + groupLev +
     * globalH; for example, with 2 group formulas and 1 header formula the first footer result
     * lands in slot 3.
     */
    void calGlobalF() {
		if (model.buffer.formulaQueue != null) {
			Vector vec = model.buffer.formulaQueue.getGlobalFSumQueue(model.groupIndex);
	        if (vec != null) {
	            int size = vec.size();
	            peekLastRecord(model.buffer.globalRecord);
	            model.buffer.globalRecord.refresh(true);
				peekGroupsValues(model.buffer.globalRecord);
				JetRptFormula formula;
				synchronized (model.buffer.javaFormula) {
					model.buffer.javaFormula.rec = model.buffer.globalRecord;
					model.buffer.javaFormula.agg = this;
					for (int i = 0; i < size; i++) {
						formula = (JetRptFormula)vec.elementAt(i);
						formula.exec(model.buffer.javaFormula);
						groupLevelValues[i + model.groupLev + model.globalH].set(model.buffer.globalRecord.getCell(formula.getColDesc()));
					}
				}
	        }
        }
    }

    /**
     * After a rewind, the next fetch starts at item 0 again and so reruns the header formulas.
     */
    public synchronized void resetCursor() {
		iCursor = 0;
    }

	/**
	 * Gives a text naming the first blocking condition found; once the group is broken it returns
	 * the default text.
	 */
	String getWaitReason(int index) {
    	String rv = "unknow reason";
    	if (bBreaked) return rv;
    	if (index >= size()) {
    		rv = "index >= size()";
		} else if (needSortSubs()) {
			rv = "needSortSubs()";
		} else if (model.topN != -1) {
			rv = "model.topN != -1";
		} else if (!model.bSortByServer
			&& model.preOrder != GroupModel.NOTSORTED) {
			rv = "!model.bSortByServer";
		} else if (hasGlobalHF() ) {
			rv = "hasGlobalHF()";
		}
    	return rv;
    }

	public abstract void peekLastRecord(Record rec);

    /**
     * Same flow as calGlobalF, but it starts from the first record and writes header results from
     * slot groupLev on.
     */
    void calGlobalH() {
		if (model.buffer.formulaQueue != null) {
			Vector vec = model.buffer.formulaQueue.getGlobalHSumQueue(model.groupIndex);
	        if (vec != null) {
	            int size = vec.size();
	            peekFirstRecord(model.buffer.globalRecord);
	            model.buffer.globalRecord.refresh(true);
				peekGroupsValues(model.buffer.globalRecord);
				JetRptFormula formula;
				synchronized (model.buffer.javaFormula) {
					model.buffer.javaFormula.rec = model.buffer.globalRecord;
					model.buffer.javaFormula.agg = this;
					for (int i = 0; i < size; i++) {
						formula = (JetRptFormula)vec.elementAt(i);
						formula.exec(model.buffer.javaFormula);
						groupLevelValues[i + model.groupLev].set(model.buffer.globalRecord.getCell(formula.getColDesc()));
					}
				}
	        }
        }
    }

	public abstract QuickSortableNode nodeAt(int i);

    public GroupModel getGroupModel() {
		return model;
    }

    public String toString() {
    	return super.toString() + '@' + id;
    }

	public abstract boolean sortComplete(int begin, int end);

    /**
     * Each group gets its own aggregations and group-level array from the model, so the model's
     * DataBuffer must already be set.
     */
    public Group(GroupModel model) {
		this.model = model;
		aggs = model.createAggregations();
		groupLevelValues = model.createGroupLevelValues();
    }

	public Group getParent() {
		return prevGroup;
	}

	/**
	* to see if the group's breaking has been completed.
	*/
	public synchronized boolean isBreak() {
		// Returns only after setBreaked has run, so the result is always true.
		while (!bBreaked) {
			try {
				wait();
			} catch (Exception e) {
				JDebug.WARNING(e);
			}
		}
		notifyAll();
		return bBreaked;
	}

	/**
	 * A record is dropped when this model's breaker or any following model's breaker rejects it;
	 * the loop stops at the first rejection.
	 */
	boolean isDiscard(Record rec) {
		GroupModel p = model;
		boolean rlt = false;
		do {
			rlt |= p.breaker.isDiscard(rec);
			if (rlt) {
				break;
			}
			p = p.next;
		} while (p != null);
		return rlt;
	}

    public abstract int size() ;

	/**
	 * True when this level has global header formulas or global footer formulas.
	 */
	boolean hasGlobalHF() {
		boolean rlt = false;
		if (model.buffer.formulaQueue != null) {
			rlt = model.buffer.formulaQueue.getGlobalHSumQueue(model.groupIndex) != null;
			if (!rlt) {
				rlt = model.buffer.formulaQueue.getGlobalFSumQueue(model.groupIndex) != null;
			}
		}
		return rlt;
	}

	void setBreaked() {
    	// Group formulas are computed before the flag is set, so waiters woken below see finished
    	// values.
    	calculateGroupLevel();
        bBreaked = true;
		synchronized(this) {
			notifyAll();
		}
	}

	boolean needSortSubs() {
		return model.needSortSubs();
	}

	public abstract void breaking();

	/**
	 * Prints the header line, then peeks items in order and recurses into subgroups until a
	 * GroupEnd appears.
	 */
	public void dump(PrintWriter out) {
		int index = 0;
		out.println("GROUP\t: " + model.getGroupByName().toUpperCase() + "   "  + groupValue);
		Object ob = null;
		do {
			ob = peek(index++);
			if (ob instanceof Record) {
				out.println(((Record)ob).toString());
			} else if (ob instanceof Group) {
				((Group)ob).dump(out);
			} else if (ob instanceof GroupEnd) {
				break;
			}
		} while (true);
	}

    public void clear() {
		model = null;
		aggs = null;
    }

	/**
	 * Sorts the direct children over indices 0 to size()-1 in the order set for after grouping,
	 * using this class's nodeAt and swap.
	 */
	void sortGroup() {
    	boolean asc = model.reOrder == GroupModel.ASCENDING ? QuickSorter.ASCENDING : QuickSorter.DESCENDING;
		QuickSorter qs = new QuickSorter( this, asc );
		qs.setRange( 0, size() - 1 );
		qs.sort();
    }

	public synchronized Object fetch() {
		while (canNotFetch(iCursor)) {
			try {
				wait();
			} catch (Exception e) {
				JDebug.WARNING(e);
			}
		}
		if (iCursor == 0) {
			//that is, this pos, the group will be broken, so we will use (or peek) a record
			//thus , we tell the global function to get latest values
			//and put it to groupLevelValues
			calGlobalH();
		}
		// The cursor advances first; when the item is a GroupEnd the footer slots are filled
		// before it is returned.
		Object ob = peek(iCursor++);
		if (ob instanceof GroupEnd) {
			calGlobalF();
		}
		notifyAll();
		return ob;
	}

    /**
     * Never blocks once broken. Before that it blocks when index is past the items built so far,
     * when this level must re-sort its subgroups, when a top-N limit is set, when the next level
     * sorts locally, or when global header or footer formulas exist, since each of these needs the
     * complete group.
     */
    boolean canNotFetch(int index) {
    	boolean rv = false;
    	if (bBreaked) return rv;
    	if (index >= size()) {
    		rv = true;
		} else if (needSortSubs()) {
			rv = true;
		} else if (model.topN != -1) {
			rv = true;
		} else if (model.next != null && !model.next.bSortByServer
			&& model.next.preOrder != GroupModel.NOTSORTED) {
			rv = true;
		} else if (hasGlobalHF() ) {
			rv = true;
		}
    	return rv;
    }

    public String getGroupByName() {
    	return model.getGroupByName();
    }
}
