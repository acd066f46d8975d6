/*
 * Keeps a leaf model's leaf groups in order and fills a record with the group values of the leaf
 * that holds it and of every ancestor. The constructor that takes a model links the model back to
 * this list, which LeafGroup.updateFlag and MidGroup.breaking rely on.
 */
package jet.groupengine;

import java.util.Vector;

import jet.connect.Groupable;
import jet.connect.Record;

public class LeafGroupList implements Groupable {
	private Vector leafGroups = new Vector(10);
	LeafGroupModel leafModel;
	LeafGroup curLeafGroup = null;

	/**
	 * Reuses the last leaf found when it still holds the record index; otherwise scans the leaves
	 * in order.
	 */
	public void getValuesByRecordNumber(Record r) {
		int k = r.getRecordIndex();
		if(curLeafGroup == null || !curLeafGroup.records.contains(k)){
			int cnt = leafGroups.size();
			k = 0;
	
			while(k < cnt){
				curLeafGroup = (LeafGroup)leafGroups.elementAt(k);
				if (curLeafGroup.records.contains(r.getRecordIndex())) {
					break;
				}
				k++;
			}
		}
		for (Group tmp = curLeafGroup; tmp != null; tmp = tmp.prevGroup) {
			tmp.peekGroupValues(r);
		}

	}

	public LeafGroupList() {
		super();
	}

	public LeafGroupList(LeafGroupModel lmodel) {
		super();
		leafModel = lmodel;
		lmodel.list = this;
	}

	/**
	 * With server-side sorting, each leaf is numbered by its position in this list.
	 */
	public void add(LeafGroup leaf) {
		if(leafModel.bSortByServer){
			leaf.setLeafIndex(leafGroups.size());
		}
		leafGroups.addElement(leaf);
	}
	/**
	 * get values
	 */
	public void getValues(int pos, Record rec) {
		for (Group tmp = (Group) leafGroups.elementAt(pos); tmp != null; tmp = tmp.prevGroup) {
			tmp.peekGroupValues(rec);
		}
	}
	public int size() {
		return leafGroups.size();
	}
	/**
	 * clone
	 */
	public Object clone() {
		LeafGroupList tmp = new LeafGroupList();
		tmp.leafModel = this.leafModel;
		return tmp;
	}
	/**
	 * @param leafModel
	 */
	public void setLeafModel(LeafGroupModel leafModel) {
		this.leafModel = leafModel;
	}
	/**
	 * @return Returns the leafGroups.
	 */
	public final Vector getLeafGroups() {
		return leafGroups;
	}
	public void remove(LeafGroup lg){
		leafGroups.removeElement(lg);
	}
}
