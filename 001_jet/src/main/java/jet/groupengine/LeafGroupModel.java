/*
 * Leaf-level group model holding an optional sort-group model for ordering records inside each
 * leaf, the list of leaf groups, and two scratch records. Both scratch records are created only
 * when setDataBuffer runs, so the getters return null before then. Using separate records keeps
 * nodeAt from moving the record that LeafGroup.peek handed out.
 */
package jet.groupengine;

import jet.connect.DbColDesc;
import jet.connect.Record;

public class LeafGroupModel extends GroupModel {
	GroupModel sortGroupInLeaf;
	LeafGroupList list;

	Record outerRecord;
	Record innerRecord;
	//internal record for temp store
	
	public LeafGroupModel(DbColDesc preprocess, DbColDesc postprocess, GroupModel next,int sortGroupsOrder,int preOrder,int reOrder,int weight,String otherGroupName) {
		super(preprocess, postprocess, next, sortGroupsOrder, preOrder, reOrder, weight, otherGroupName);
	}

	public LeafGroupModel(DbColDesc preprocess, DbColDesc postprocess, GroupModel next,int sortGroupsOrder,int preOrder, int reOrder, int weight, String otherGroupName, GroupModel sortGroup){
		super(preprocess, postprocess, next, sortGroupsOrder,preOrder,reOrder,weight,otherGroupName);
		sortGroupInLeaf = sortGroup;
	}
	
	public LeafGroupModel(DbColDesc preprocess, GroupModel next,int sortGroupsOrder, int preOrder){
		super(preprocess, next, sortGroupsOrder,preOrder);
		this.sortGroupInLeaf = sortGroupInLeaf;
	}
	
	public Record getTempRecordForInner(){
		return innerRecord;
	}
	
	/**
	 * Also gives the sort model this model's current data buffer.
	 */
	public void setSortGroupInLeaf(GroupModel sortGroup){
		sortGroupInLeaf = sortGroup;
		if(sortGroup != null)
			sortGroup.setDataBuffer(buffer);
	}
	public GroupModel getSortGroupInLeaf(){
		return sortGroupInLeaf;
	}
	/**
	 * Creates fresh scratch records from the record model on every buffer change.
	 */
	public void setDataBuffer(DataBuffer db){
		super.setDataBuffer(db);
		this.outerRecord = recordModel.createRecord();
		this.innerRecord = recordModel.createRecord();
	}
	public Record getTempRecordForOuter(){
		return outerRecord;
	}
}
