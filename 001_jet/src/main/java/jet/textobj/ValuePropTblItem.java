/*
 * Holds one table entry: the integer value used as its key, plus a mapping name and a description
 * set by the constructor.
 */
package jet.textobj;

class ValuePropTblItem {

	public String getDescription(){
		return description;
	}
	public int getValue() {
		return value;
	}

	int value;
	String mappingName,description;

		public ValuePropTblItem(int value,String mappingName,String description){
			this.value = value;
			this.mappingName = mappingName;
			this.description = description;
		}
	public String getMappingName(){
		return mappingName;
	}
}
