/*
 * A named, described tree node that reaches its database by walking up through its parents, and
 * routes universe and map-table lookups through that database, returning null when there is none.
 * Subclasses hook in through InitAfterCreate, InitAfterLoad (run after afterInit) and BeforeRemove
 * (run on detach).
 */
package jet.universe;

import jet.JetObjInspector.ObjectInfo;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;

/**
 * A node in the tree that has a name and description. The node position in the tree
 * (parent and children) creates its meaning.
 */
public abstract class JetUDBTreeNode extends JetUTreeNode {
	public JetString name = new JetString(this, "Name");
	public JetString desc = new JetString(this, "Description");
	/**
	 * Transient, so it is not serialized; getObjectInfo rebuilds it lazily on first use.
	 */
	transient ObjectInfo objInfo = null; 

	
	public void InitAfterCreate() {}
	
	public void AfterAdd() {};
	
	protected void createObjectInfo() {
		objInfo = new ObjectInfo(this, null);
	}

	public void InitAfterLoad() {}

	public void afterInit() {
		super.afterInit();
		// The base afterInit runs first, so the load hook sees a fully initialized node.
		InitAfterLoad();
	}

	public String getResourceName() {
		return name.get();
	}
	public void setResourceName(String aValue) {
		name.set(aValue);
	}
	public String getDesc() {
		return desc.get();
	}
	public void setDesc(String aValue) {
		desc.set(aValue);
	}
	public JetUUniverse getUniverse() {
		JetUDatabase db = getDatabase();
		if (db != null)
			return db.getUniverse();
		return null;
	}
	public JetUDatabase getDatabase() {
		// Starts at the parent, so a database node returns its enclosing database, not itself;
		// every ancestor must be a JetUDBTreeNode or the cast fails.
		JetUDBTreeNode node = (JetUDBTreeNode) getParent();
		JetUDBTreeNode pa;
		while (true) {
			if (node == null) {
				return null;
			} else if (node instanceof JetUDatabase) {
				pa = (JetUDatabase) node;
				return (JetUDatabase) pa;
			} else {
				node = (JetUDBTreeNode) node.getParent();
			}
		}	
	}
	 
	 public JetUDBTreeNode() {
		 super();
	 }
	 
	 
	public JetUDBTreeNode(String name, String desc) {
		this.name.set(name);
		this.desc.set(desc);
	}

	/**
	 * Gets ObjectInfo. Child class should override createObjectInfo().
	 */ 
	public ObjectInfo getObjectInfo() {
		if (objInfo == null)
			createObjectInfo();
		return objInfo;
	}		
	public void BeforeRemove() {
		
	}
	
	public UMapTable getMapTable() {
		JetUDatabase db = getDatabase();
		if (db != null) {
			return db.getMapTable();
		}
		return null;
	}

	public String toString() {
		return getClass().getName()+"[ "+name.get()+" ]";
	}

	/**
	 * called when node is set to null from a valid node.
	 */
	public void setParent(JetContainable parent) {
		if (parent == null) {
			// Runs before the parent link is cleared, so the hook can still reach the parent and
			// database.
			BeforeRemove();
		}
		super.setParent(parent);
	}
}
