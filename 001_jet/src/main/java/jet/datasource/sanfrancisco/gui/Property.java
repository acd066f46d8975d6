package jet.datasource.sanfrancisco.gui;

/**
 * A named entity property. A property is checkable only when it is primitive.
 */
public class Property {
	Entity entity;
	String strName;
	boolean bIsCollection = false;//when this value can change?
	boolean bIsPrimitive = false;
	String entityKey; 
	boolean bIsChecked = false;
	public void setChecked(boolean yesno){
		bIsChecked = yesno;
	}/*setChecked*/
	
	
	/**
	 * Constructor for Property.
	 */
	public Property(String name) {
		strName = name;		
	}//constructor
	
	public Property(String name, boolean isCollection, boolean isPrimitive, String eKey){
		strName = name;
		bIsCollection = isCollection;
		bIsPrimitive = isPrimitive;
		entityKey = eKey;
	}/*Property(*)*/
	
	public boolean isChecked(){
		return bIsChecked;
	}
	/*
	 *@rtn true if the property which associated with the corresponding PO_Entity had been checked
	 *
	 **/
	public boolean isPOPropertyChecked(){
		// Primitive properties have no linked entity, so they never count as checked through one.
		if(bIsPrimitive) return false;
		// The entity must be set with setEntity before this call. The linked entity is looked up
		// by entityKey through the owning entity's erd.
		Entity e = this.entity.erd.getEntityByName(entityKey);
		if(e != null) {
			return e.isPropertyChecked();
		}
		return false;
	}/*isPOPropertyChecked*/
	
	public String getEntityKey(){
		return entityKey;
	}
	
	public void setEntityKey(String key){
		entityKey = key;
	}
	
	public String getName(){
		return strName;
	}
	public void setEntity(Entity e){
		entity = e;
	}
	public Entity getEntity(){
		return entity;	
	}
	
	public boolean isCheckable(){
		return bIsPrimitive;	
	}
	
}//class
