package jet.universe;

import jet.JetObjInspector.ObjectInfo;
import jet.controls.JetString;
import jet.util.WildcardMatcher;

/**
 * A document node in the doc tree, with a name and description.
 */ 

public abstract class JetUDocument  extends JetUTreeNode implements JetUDocNode {
	public JetString name = new JetString(this, "Name");
	public JetString desc = new JetString(this, "Description");
	transient ObjectInfo objInfo = null;
		
	 public JetUDocument() {
		 super();
	 }
	 public JetUDocument(String name, String desc) {
		setName(name);
		setDesc(desc);
	 }

	protected void createObjectInfo() {
		objInfo = new ObjectInfo(this, null);
	}

	/**
	 * A document always counts as containing reports.
     */
	public boolean containsReports() {
		return true;
	}

	
	public String getName() {
		return name.get();
	}
	
	public String getDesc() {
		return desc.get();
	}
	
	public void setDesc(String aValue) {
		desc.set(aValue);
	}
	
	public abstract String getLocator();

	public void setName(String aValue) {
		name.set(aValue);
	}
	
	public boolean isMatch(String pattern, boolean ignoreCase) {
		// Matches the name only. Description and other fields are not consulted.
		return WildcardMatcher.matchWildcard(getName(), pattern, ignoreCase);
	}

	
	/**
	 * delete from ds as well as any file system.
	 * If the param deleteFile is true, delete the document physically.
     */
	public abstract boolean delete(boolean deleteFile);
	
	public ObjectInfo getObjectInfo() {
		// objInfo is transient, so it is null after deserialization and is rebuilt on first use.
		if (objInfo == null)
			createObjectInfo();
		return objInfo;
	}
}
