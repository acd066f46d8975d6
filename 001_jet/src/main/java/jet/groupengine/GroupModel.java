/*
 * Describes one grouping level and joins levels into a doubly linked chain through prev and next;
 * each constructor appends the new model to its predecessor. A level holds its break column,
 * optional special-function and re-sort columns, sort orders, top-N limit and breaker. It reads
 * formula queues from the shared DataBuffer to build each group's aggregations and group-level
 * value array. setDataBuffer must run before those builders because it fills buffer and
 * recordModel along the chain. createGroup builds a path of Group nodes from this level down to
 * the leaf for a record.
 */
package jet.groupengine;

import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.formula.AggDesc;
import jet.formula.Aggregation;
import jet.formula.CompondAggregation;
import jet.formula.JetRptFormula;

/**
* A LinkedList-like class. Attrs show the group info of a GroupEngine.
*/
public class GroupModel {
    public static final int ASCENDING = 0;
    public static final int DESCENDING	= 1;
    public static final int NOTSORTED = 3;
    public final static String
            SORT_ASC_STR = "ASCENDING",
            SORT_DESC_STR = "DESCENDING",
            NO_SORT_STR = "ORIGINAL";
    String otherName;
    /**
     * preprocess is the break column; specfunc, when set, replaces it as the source of group
     * values; reprocess is the column that groups are re-sorted by after grouping.
     */
    DbColDesc preprocess, specfunc, reprocess;
    GroupModel next, prev;
    //pre is the sorting order of preprocess leafset.
    //re is the sorting order of reprocess column
    int preOrder, reOrder;
    //0, 1, 2, ....
    int groupIndex = 0;
    /**
     * -1 means no top-N limit; any other value makes groups of this level wait for a complete
     * break before fetching.
     */
    int topN = -1;	
    boolean bSortByServer;
    GroupBreaker breaker;	
    boolean keepSpecOther;
    DataBuffer buffer;
    DbRecordModel recordModel;
    Object modelCreater;	
    /**
     * Template that each later createGroupLevelValues call clones.
     */
    DbValue[] groupLevelValues;
    /**
     * Counts of group formulas and global header formulas, set on the first createGroupLevelValues
     * call; they give where header and footer results start.
     */
    int groupLev = 0, globalH = 0;	
    /**
     * Sort slot in group-level values; -1 until Group.getSortValue resolves and caches it.
     */
    int sortIndex = -1;	
    String mask;			
    boolean underline;	
    int id;



	/**
	 * A level without a break column is named REPORT.
	 */
	public String getGroupByName() {
    	if(this.preprocess == null)
			return "REPORT";
		return  this.preprocess.getColName();
    }

	public Object getModelCreater() {
		return this.modelCreater;
	}

	public void setModelCreater(Object obj) {
		this.modelCreater = obj;
	}

	/**
	 * The first call builds the template from three queues in the order group, header, footer; for
	 * example, sizes 2, 1 and 3 give slots 0-1, 2 and 3-5. Each later call clones every value,
	 * keeps the clone array as the new template and returns it, so every group gets its own array.
	 * With no formulas it returns null.
	 */
	public DbValue[] createGroupLevelValues() {
		if (groupLevelValues != null) {
			DbValue[] rv = new DbValue[groupLevelValues.length];
			for (int i = 0; i < groupLevelValues.length; i++) {
				rv[i] = (DbValue)groupLevelValues[i].clone();
			}
			groupLevelValues = rv;
		} else if (buffer.formulaQueue != null) {
			Vector vecG = buffer.formulaQueue.getSumFmlQueue(1, groupIndex);
			Vector vecH = buffer.formulaQueue.getGlobalHSumQueue(groupIndex);
			Vector vecF = buffer.formulaQueue.getGlobalFSumQueue(groupIndex);
			groupLev = vecG == null ? 0 : vecG.size();
			globalH = vecH == null ? 0 : vecH.size();
			int globalF = vecF == null ? 0 : vecF.size();
			int total = groupLev + globalH + globalF;
			if (total != 0) {
				groupLevelValues = new DbValue[total];
				if (groupLev != 0) {
					addGroupLevelValues(0, vecG);
				}
				if (globalH != 0) {
					addGroupLevelValues(groupLev, vecH);
				}
				if (globalF != 0) {
					addGroupLevelValues(groupLev + globalH, vecF);
				}
			}
		}
		return groupLevelValues;
	}

	public void setID(int id) {
		this.id = id;
	}

    public int getOrderBeforeGrouping() {
        return preOrder;
    }

    public DbColDesc getPreprocess() {
        return preprocess;
    }
    public boolean getUnderline(){return this.underline;}

    public GroupModel prevGroupModel() {
		return prev;
    }

    /**
     * Follows next to the last model and casts it, so the chain must end in a LeafGroupModel.
     */
    public LeafGroupModel getLeaf() {
    	GroupModel p = this;
		while (p.next != null) {
			p = p.next;
		}
    	return (LeafGroupModel)p;
    }

	public boolean isSortByServer() {
		return bSortByServer;
	}

    /**
    * mark this group model that the group records can be sorted by a DB Server
    */
    public void sortByServer() {
		bSortByServer = true;
    }

	public void setSpecFunc(DbColDesc func) {
		this.specfunc = func;
	}

	public DbColDesc getSpecFunc() {
		return specfunc;
	}

	/**
	 * Clones each level-0 aggregation in this level's queue. For a compound aggregation, the used
	 * aggregations from index 1 on are rebound to the clones in this same array, with calIndex
	 * taken from the position in the queue when it is unset, so the compound reads this group's
	 * own running values.
	 */
	public Aggregation[] createAggregations() {
    	Aggregation[] rv = null;
		if (buffer.formulaQueue != null) {
            Vector vec = buffer.formulaQueue.getSumFuncQueue(0, groupIndex);
            if (vec != null) {
            	rv = new Aggregation[vec.size()];
            	for (int i = 0; i < rv.length; i++) {
            		rv[i] = (Aggregation)((Aggregation)vec.elementAt(i)).clone();
					if (rv[i] instanceof CompondAggregation) {
						Aggregation[] usedAggs = ((CompondAggregation)rv[i]).getUsedAggs();
						for (int j = 1; j < usedAggs.length; j++) {
							AggDesc desc = usedAggs[j].getAggDesc();
							if (desc.calIndex == -1) {
								desc.calIndex = vec.indexOf(usedAggs[j]);
							}
							usedAggs[j] = rv[desc.calIndex];
						}
					}
				}
			}
		}
		return rv;
    }

	public DbValue[] getGroupLevelValues() {
		return groupLevelValues;
	}

	public static int getOrderForString(String sord) {
		return GroupConstant.getOrderForString(sord);
	}

	public void setBreaker(GroupBreaker breaker) {
		this.breaker = breaker;
	}

	public boolean isSpecifiedOrder() {
		// Any breaker other than NormalGroupBreaker counts as a specified order.
		return breaker != null && !(breaker instanceof NormalGroupBreaker);
	}

	/**
	* create a group tree based on this model and the following ones
	*/
	public Group createGroup(Group prev, Record currentRecord) {
		GroupModel p = this;
		Group rIndex = null,
			parent = prev, child;
		boolean isFirst = true;
		do {
			if (p instanceof LeafGroupModel) {
				if (!(p.breaker instanceof NormalGroupBreaker)) {
					child = new SpecLeafGroup(p);
					child.setID(id);
				} else {
					child = new LeafGroup(p);
					child.setID(id);
				}
				if (((LeafGroupModel)p).list != null) {
					((LeafGroupModel)p).list.add((LeafGroup)child);
				}
			} else {
				if (!(p.breaker instanceof NormalGroupBreaker)) {
					child = new SpecMidGroup(p);
					child.setID(id);
				} else {
					child = new MidGroup(p);
					child.setID(id);
				}
			}
			child.setPrevGroup(parent);
			if (isFirst) {
				rIndex = child;
				isFirst = false;
			} else {
				if (parent != null) {
					((MidGroup)parent).addSubGroup(child);
				}
			}
			if(currentRecord != null){
				if (p.breaker != null) {
					p.breaker.execOrderValue(currentRecord);
				}
				// Each group gets a group value from the record. The breaker used here is
				// the breaker of that group's model.
				child.setGroupValue(currentRecord);
			}
			parent = child;
		} while ( (p = p.nextGroupModel()) != null);
		return rIndex;
	}

    public GroupModel nextGroupModel() {
		return next;
    }

    public DbRecordModel getRecordModel() {
        return recordModel;
    }


    /**
     * Links itself after prev by setting prev.next.
     */
    public GroupModel(DbColDesc preprocess, DbColDesc reprocess,
			      GroupModel prev, int groupIndex, int topn, int preOrder, int reOrder, String specOther) {
        this.preprocess	= preprocess;
		this.reprocess = reprocess;
        this.prev = prev;

        this.preOrder = preOrder;
        this.reOrder = reOrder;
		this.groupIndex = groupIndex;
		this.topN = topn;
        otherName = specOther;
        if (prev != null) {
			prev.next = this;
		}
    }

    /**
     * Short form: no re-sort column, topN stays -1 and the order after grouping is NOTSORTED.
     */
    public GroupModel(DbColDesc preprocess, GroupModel prev, int groupIndex, int preOrder) {
        this.preprocess	= preprocess;
        this.prev = prev;

        this.preOrder = preOrder;
        this.reOrder = NOTSORTED;
		this.groupIndex = groupIndex;
        if (prev != null) {
			prev.next = this;
		}
    }

    public int getOrderAfterGrouped() {
        return reOrder;
    }

	public boolean hasPass2RLFormula() {
		if (buffer.formulaQueue != null) {
			return buffer.formulaQueue.getByRecordQueue(1) != null;
		}
		return false;
	}

	/**
	 * Stamps each aggregation descriptor with this level's index and its queue position, the same
	 * pair getAggValue reads.
	 */
	public void prepareAggs() {
		if (buffer.formulaQueue != null) {
		    Vector vec = buffer.formulaQueue.getSumFuncQueue(0, groupIndex);
			if (vec != null) {
				int size = vec.size();
				for (int i = 0; i < size; i++) {
					AggDesc desc = ((Aggregation)vec.elementAt(i)).getAggDesc();
					desc.grpidx = groupIndex;
					desc.calIndex = i;
				}
			}
		}
	}

    /**
     * True only when this level and every following level are sorted by the server, need no
     * re-sort and have no top-N limit; stops at the first level that fails.
     */
    public boolean isAllSortByServer() {
		GroupModel p = this;
		boolean rv = true;
		do {
			rv &= p.bSortByServer && !p.needSortSubs() && p.topN == -1;
			if (!rv) {break;}
			p = p.nextGroupModel();
		} while (p != null);
    	return rv;
    }

	/**
	 * Searches this level and then each ancestor for an aggregation whose descriptor equals desc
	 * and writes the first match's level and position into desc; desc is left as it was when
	 * nothing matches.
	 */
	public void prepareAggDesc(AggDesc desc) {
		if (buffer.formulaQueue != null) {
			GroupModel p = this;
			while (p != null) {
			    Vector vec = buffer.formulaQueue.getSumFuncQueue(0, p.groupIndex);
				if (vec != null) {
					int size = vec.size();
					for (int i = 0; i < size; i++) {
						if ( ((Aggregation)vec.elementAt(i)).getAggDesc().equals(desc)) {
							desc.grpidx = p.groupIndex;
							desc.calIndex = i;
							return;
						}
					}
				}
				p = p.prev;
			}
		}
	}

	/**
	 * Fills the slots from begin with values typed by each formula's column, and sets that
	 * column's index in the record model by its name.
	 */
	private void addGroupLevelValues(int begin, Vector vec) {
		int size = vec.size();
		for (int i = 0; i < size; i++) {
			DbColDesc desc = ((JetRptFormula)vec.elementAt(i)).getColDesc();
			groupLevelValues[i + begin] = DbValue.makeDbValue(desc);
			desc.setColIndex(recordModel.indexOfCell(desc.colName));
		}
	}

	public boolean isNeedPreDoPass1() {
		// A first pre-pass is needed when the order is specified and keepSpecOther is false.
		return isSpecifiedOrder() && !keepSpecOther;
	}

	boolean needSortSubs() {
    	return reprocess != null && reOrder != NOTSORTED;
    }

	public int getTopN() {
		return topN;
	}

    public int getGroupIndex() {
    	return groupIndex;
    }

	/**
	* if the order value is not plain columns, it is a value which will be compared to decide the order
    */
	public int getSortValueIndex() {
		return sortIndex;
	}

	/**
	 * Passes the same buffer and record model down to every following level.
	 */
	public void setDataBuffer(DataBuffer buffer) {
		this.buffer	= buffer;
		recordModel	= buffer.dbBuffer.getRecordModel();
		if (next != null) {
			next.setDataBuffer(buffer);
		}
	}

    public DataBuffer getDataBuffer() {
        return buffer;
    }

    public String dump() {
    	return "";
    }

	public void setSpecifiedOrder(GroupBreaker breaker, boolean keepSpecOthe) {
		this.breaker = breaker;
		this.keepSpecOther = keepSpecOthe;
		// Installing a breaker forces the order before grouping to ASCENDING.
		preOrder = ASCENDING;
	}

	/**
	 * Builds a Spec group for this level named by the parent model's otherName, which is left
	 * unset when there is no parent. A leaf joins the leaf model's list; a mid group gets the rest
	 * of the chain built under it from the record by createGroup.
	 */
	Group createSpecGroup(Group prevGroup, Record one) {
		Group rv = null;
		DbChar dis = new DbChar(DbValue.CHAR_DESC);
		if (prevGroup != null) {dis.set(prevGroup.model.otherName);}
		if (this instanceof LeafGroupModel) {
			rv = new SpecLeafGroup(this);
			rv.setID(id);

			((LeafGroupModel)this).list.add((LeafGroup)rv);
			((SpecLeafGroup)rv).groupName = dis;
		} else {
			rv = new SpecMidGroup(this);
			rv.setID(id);

			((SpecMidGroup)rv).groupName = dis;
			((SpecMidGroup)rv).addSubGroup(this.next.createGroup(rv, one));
		}
		rv.setPrevGroup(prevGroup);
		return rv;
	}

	public static String getStringForOrder(int order) {
		return GroupConstant.getStringForOrder(order);
	}

	public void clear() {
		// Buffer references are released only when a record model is set; the leaf models' outer
		// and inner records are cleared down the chain in either case.
		if(recordModel!=null){
			recordModel.currentRecord=null;
			recordModel.clear();
			recordModel = null;
			breaker = null;
			buffer = null;
			recordModel = null;
			modelCreater = null;
		}
		GroupModel gm = this;
		do {
			if (gm instanceof LeafGroupModel) {
				((LeafGroupModel)gm).outerRecord = null;
				((LeafGroupModel)gm).innerRecord = null;
			}
		} while ( (gm = gm.nextGroupModel()) != null);
	}
	public String getMask(){return this.mask;}
	public void setTOCParams(String msk, boolean underline){
		this.mask=msk;
		this.underline = underline;
	}
	public DbColDesc getReprocess(){return this.reprocess;}
	public String getKeepOtherName(){return this.otherName;}
}
