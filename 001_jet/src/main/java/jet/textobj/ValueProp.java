/*
 * Models a value-type property whose choices can come from a ValuePropTbl: the table constructors
 * fill listItems with each item's mapping name, and getOrgValue turns a chosen name back into its
 * integer through the shared position in listItems and in the table's HashVector.
 */
package jet.textobj;

import java.util.Vector;

import jet.util.HashVector;

public class ValueProp extends Prop {

	ValuePropTbl valuetbl = null;

	public final ValuePropTbl getValuePropTbl(){
		return valuetbl;
	}

	public int getOrgValue(String mappingName){
		int index = indexOfListItems(mappingName);
		if( index == -1){
			return -1;
		}else{
			return ((ValuePropTblItem)valuetbl.getValues().objAt(index)).getValue();
		}
	}

	public ValueProp(String propName,String mappingName,int inspType,int showType,int adjFactor){
		super(propName,mappingName,tValue,inspType,showType);
		this.adjFactor = adjFactor;
	}

	public ValueProp(String propName,String mappingName,int inspType,int showType,int defVal,int adjFactor){
		super(propName,mappingName,tValue,inspType,showType,new Integer(defVal));
		this.adjFactor = adjFactor;
	}

	public ValueProp(String propName,String mappingName,int inspType,int showType,ValuePropTbl valuetbl){
		super(propName,mappingName,tValue,inspType,showType);
		this.valuetbl = valuetbl;
		buildListItems();
	}

	public ValueProp(String propName,String mappingName,int inspType,int showType,ValuePropTbl valuetbl,int defVal){
		super(propName,mappingName,tValue,inspType,showType,new Integer(defVal));
		this.valuetbl = valuetbl;
		buildListItems();
	}

	/**
	 * Walks the table's HashVector by position, so entry i of listItems names the item at
	 * objAt(i); getOrgValue relies on this pairing.
	 */
	void buildListItems(){
		listItems = new Vector<>();
		HashVector values = valuetbl.getValues();
		for(int i= 0; i < values.size() ; i++){
			String item = ((ValuePropTblItem)values.objAt(i)).getMappingName();
			listItems.addElement(item);
		}
	}

	/**
	 * Defaults to 1; only the two constructors without a table assign it.
	 */
	int adjFactor= 1;

		public int getAdjFactor(){
			return adjFactor;
		}

}
