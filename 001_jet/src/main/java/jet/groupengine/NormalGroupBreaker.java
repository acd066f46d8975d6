package jet.groupengine;

import jet.connect.DbValue;
import jet.connect.Record;

/**
 * Never discards a record and gives no other name. Group name and order value both come from
 * specfunc when set, else from preprocess.
 */
public class NormalGroupBreaker implements GroupBreaker{
	GroupModel model;

	public NormalGroupBreaker(GroupModel model) {
		this.model = model;
	}

	public boolean isDiscard(Record r) {
		return false;
	}

	/**
	 * @return groupName for record, return preprocess field or dispname which was processed by specfunc
	 */
	public DbValue execGroupName(Record r){
		return model.specfunc != null ? r.getCell(model.specfunc):r.getCell(model.preprocess);
	}
	public String otherName(){
		return null;
	}
	DbValue groupOrder;
	
	public DbValue getLastOrderValue(){
		return groupOrder;
	}
	/**
	 * return the group order value which is used for sorting
	 */
	public DbValue execOrderValue(Record r){
		// Kept so getLastOrderValue returns the value without needing the record again.
		groupOrder = model.specfunc != null ? r.getCell(model.specfunc):r.getCell(model.preprocess);	
		return groupOrder;
	}

}
