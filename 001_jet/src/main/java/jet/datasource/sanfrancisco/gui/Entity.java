/*
 * Node of the entity-relationship graph. It holds a key, a display name, properties, and the
 * relationships that leave and enter it, plus flags for whether it is displayed and whether it is
 * a selected collection. hasCollectionChild follows the properties' entity keys through the
 * diagram to find a reachable collection. getEntityInfo serialises the checked property indices.
 */
package jet.datasource.sanfrancisco.gui;

import java.util.Vector;

public class Entity {

	ERDiagram erd;
	String strKey;
	String strClassName;
	String showName;
	boolean bIsCollection = false;
	boolean bIsSelected = false;  // Whether this entity is displayed in diagram or not
	boolean bIsSelectedCollection = false;  // Whether this entity is selected in diagram or not

	Vector vecProperties = new Vector();
	/**
	 * The getters return these same Vector instances, so changes made by callers alter this
	 * entity.
	 */
	Vector vecFromRelationships = new Vector();
	Vector vecToRelationships = new Vector();
	
	/*
	 * 如果本实例有直接或间接指向Collection的属性，返回true
	 */
	public boolean hasCollectionChild() {
		return hasCollectionChild(new Vector());
	}

	/**
	 * The search follows property entity keys resolved through erd, not the relationship vectors.
	 * It stops at the first collection found. vecVisited stops revisits, so a cycle of properties
	 * ends.
	 */
	private boolean hasCollectionChild(Vector vecVisited) {
		vecVisited.addElement(this);
		boolean bHasCollectionChild = false;
		int iCount = vecProperties.size();
		Entity eChild = null;
		for(int i = 0; i < iCount; i++) {
			String strChildEntityKey = ((Property) vecProperties.elementAt(i)).getEntityKey();
			if(strChildEntityKey != null) {
				// The erd field must be set, through setERDiagram, before this lookup runs.
				eChild = erd.getEntityByName(strChildEntityKey);
				if(eChild != null) {
					if(eChild.isCollection()) {
						bHasCollectionChild = true;
						break;
					}
					else if(!vecVisited.contains(eChild)) {
						bHasCollectionChild = eChild.hasCollectionChild(vecVisited);
						if(bHasCollectionChild)
							break;
					}
				}
			}
		}
		return bHasCollectionChild;
	} 

	public boolean isSelected() {
		return bIsSelected;
	}

	public void setERDiagram(ERDiagram erd) {
		this.erd = erd;
	}

	/*
	 * 如果有属性被选择，则返回true
	 */

	public boolean isPropertyChecked() {
		boolean bIsHasChecked = false;
		int iCount = vecProperties.size();
		
		for(int i=0; i<iCount; i++) {
			
			Property p = (Property) vecProperties.elementAt(i);			
			// A property counts if either its own check or its PO-property check is set.
			if(p.isChecked() || p.isPOPropertyChecked()) {
				bIsHasChecked = true;
				break;
			}
		}
		return bIsHasChecked;
	}
	/*
	 * 得到Entity的fromRelationship定义
	 */
	public Vector getFromRelationships() {
		return vecFromRelationships;
	}

	public String getShowName() {
		return showName;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}
	/*
	 * Get entity info as string.
	 */ 
	public String getEntityInfo() {
		// Only isChecked counts here. A key "Order" with properties 0 and 2 checked yields
		// "Order,0,2;", and with none checked yields "Order;".
		StringBuffer sb = new StringBuffer();
		sb.append(strKey);
		int iCount = vecProperties.size();
		for(int i = 0; i < iCount; i++) {
			if(((Property) vecProperties.elementAt(i)).isChecked()) {
				sb.append(",");
				sb.append(i);
			}
		}
		sb.append(";");
		return sb.toString();
	}
	
	public void setSelected(boolean bIsSelected) {
		this.bIsSelected = bIsSelected;
	}
	
	public void setSelectedCollection(boolean bIsSelectedCollection) {
		this.bIsSelectedCollection = bIsSelectedCollection;
	}
	
	public boolean isCollection() {
		return bIsCollection;
	}
	
	public void setPropertyCheckState(int iIndex, boolean bChecked) {
		// An out-of-range index is ignored without any error.
		if(iIndex >= 0 && iIndex < vecProperties.size()) {
			Property p = (Property) vecProperties.elementAt(iIndex);
			p.setChecked(bChecked);
		}
	}

	public Entity(String strKey) {
		this.strKey = strKey;
	}
	
	public Entity(String strKey, String strClassName, boolean bIsCollection) {
		this.strKey = strKey;
		this.strClassName = strClassName;
		this.bIsCollection = bIsCollection;
	}

	public void addFromRelationship(Relationship r) {
		vecFromRelationships.addElement(r);
	}
	
	public boolean hasFromRelationships() {
		boolean bIsHasFromRelationships = true;
		if(vecFromRelationships.isEmpty())
			bIsHasFromRelationships = false;
		return bIsHasFromRelationships;
	}
	/*
	 * 得到Entity的toRelationship定义
	 */
	public Vector getToRelationships() {
		return vecToRelationships;
	}

	public Vector getProperties() {
		return vecProperties;
	}

	public boolean isSelectedCollection() {
		return bIsSelectedCollection;
	}

	public String getKey() {
		return strKey;
	}
	public void setKey(String strKey) {
		this.strKey = strKey;
	}

	/**
	 * The property also receives a back-reference to this entity.
	 */
	public void AddProperty(Property p) {
		vecProperties.addElement(p);
		p.setEntity(this);
	}

	public void addToRelationship(Relationship r) {
		vecToRelationships.addElement(r);
	}
	
	public void setAllPropertyChecked(boolean bChecked) {
		int iCount = vecProperties.size();
		for(int i = 0; i < iCount; i++) {
			Property p = (Property) vecProperties.elementAt(i);
			p.setChecked(bChecked);
		}
	}
	
	public boolean hasToRelationships() {
		boolean bIsHasToRelationships = true;
		if(vecToRelationships.isEmpty())
			bIsHasToRelationships = false;
		return bIsHasToRelationships;
	}
}
