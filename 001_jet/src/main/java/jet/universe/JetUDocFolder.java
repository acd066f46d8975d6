package jet.universe;

import java.util.StringTokenizer;
import java.util.Vector;

import jet.JetObjInspector.ObjectInfo;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.universe.exception.DocException;
import jet.util.WildcardMatcher;

/**
 * The object that contains a collection of doc objects.
 */
public class JetUDocFolder extends JetUTree implements JetUDocNode {
	public JetString name = new JetString(this, "Name");
	public JetString desc = new JetString(this, "Description");
	transient ObjectInfo objInfo = null; 
		 
	/**
	 * Pre-order listing: each folder comes before its own contents.
	 */
	public Vector getAllChildren() {
		Vector docs = new Vector();
		Vector children = getChildren();
		if (children != null) {
			getAllChildren(children, docs);
		}
		return docs;		 
	}
	
	 /**
	  * Every child must implement JetUDocNode or the cast fails.
	  */
	 protected void getAllChildren(Vector from, Vector all) {
		 JetUDocNode obj;
		 int count = from.size();
		 for (int i = 0; i < count; i++) {
			obj = (JetUDocNode) from.elementAt(i);
			all.addElement(obj);
			if (obj instanceof JetUDocFolder) {
				getAllChildren(((JetUDocFolder) obj).getChildren(), all);
			}
		 }
	 }
	/**
	 * searches for Doc object whose name matches the param.
	 * Parm may consist of some wildcard character.
     */
	public Vector getItemsByName(String docPath) {
		Vector childs = getAllChildren();
		JetUDocNode docNode;
		Vector matches = new Vector();
		int count = childs.size();
		for (int i = 0; i < count; i++) {
			docNode = (JetUDocNode) childs.elementAt(i);
			if (docNode.isMatch(docPath, true)) {
				matches.addElement(docNode);
			} 
		}
		return matches;
	}

	public String getName() {
		return name.get();
	}
	public void setName(String aValue) {
		name.set(aValue);
	}
	public String getDesc() {
		return desc.get();
	}
	public void setDesc(String aValue) {
		desc.set(aValue);
	}
	
	/**
	 * gets the full locator as in /Report Samples/Sample folder
	 */
	public String getLocator() {
		// A folder whose parent is not a JetUDocFolder is the root, and its locator is always "/"
		// whatever its name. Its children become "/" + name, e.g. "/Sales", and deeper folders
		// "/Sales/Monthly".
		String pa = getPath();
		if (pa.equals("")) {
			return "/";
		} else if (pa.equals("/")) {
			return pa+getName();
		} else {
			return pa +"/"+ getName();
		}
	}
	protected String getPath() {
		String pa = "";
		// Returns "" only for the root. A folder parent never yields "" because getLocator never
		// returns it.
		JetUTree node = (JetUTree) getParent(); 
		if  (node instanceof JetUDocFolder) {
			pa = ((JetUDocFolder) node).getLocator();
		} 
		return pa;
	}
	
	/**
	 * Gets all the report objects from a list of JetUDocNode  
	 * objects.
     */
	public void getReports(Vector source, Vector dest) {
		JetUDocNode docNode;
		int count = source.size();
		for (int i = 0; i < count; i++) {
			docNode = (JetUDocNode) source.elementAt(i);
			if (docNode instanceof JetUReportDoc) {
				dest.addElement(docNode);
			} else if (docNode instanceof JetUDocFolder) {
				// do it recursively for sub-folders
				getReports(((JetUDocFolder) docNode).getChildren(), dest);
			}
		}
	}
	
	/**
	 * get the universe that this folder is under.
     */
	public JetUUniverse getUniverse() {
		JetUTreeNode parent = (JetUTreeNode) getParent(); 
		while (parent != null) {
			if (parent instanceof JetUUniverse) {
				return (JetUUniverse) parent;
			}
			parent = (JetUTreeNode) parent.getParent();
		}
		return null;
	}
	
	public JetUDocFolder() {
		super();
	}
	public JetUDocFolder(String name, String desc) {
		setName(name);
		setDesc(desc);
	}
	
	protected void createObjectInfo() {
		objInfo = new ObjectInfo(this, null);
	}
	
	/**
	 * Return true if it contains any reports.
	 */
	public boolean containsReports(){
		// True if a report exists at any depth below this folder.
		Vector v = getAllReports();
		return (!(v.size() <=0));
	}
	
	/**
	 * returns the direct child of this folder with the name, ignoring case.
	 */
	protected JetUDocNode getChildByName(String name) {
		Vector childs = getChildren();
		JetUDocNode item;
		int count = childs.size();
		for (int i = 0; i < count; i++) {
			item = (JetUDocNode) childs.elementAt(i);
			// Every child must have a non-null name. If names repeat, the first in child order
			// wins.
			if (item.getName().equalsIgnoreCase(name)) {
				return item;
			}
		}
		return null;
	}
	
	/**
	 * returns the child reports of this folder, including reports from sub-folder (recursively)
	 */
	public Vector getAllReports() {
		Vector reports = new Vector();
		Vector children = getChildren();
		if (children != null) {
			getReports(children, reports);
		}
		return reports;
	}
	
	/**
	 * returns the child doc or folder by path.
	 */
	public JetUDocNode getChildByLocator(String locator) {
		// "/" yields the root. A leading "/" resolves from the root, and anything else resolves
		// from this folder.
		JetUDocFolder ds = getRootFolder();
		if (locator.equals("/")) {
			return ds;
		} else if (locator.startsWith("/")) {
			return ds.getChildByRelativeLocator(locator.substring("/".length()));
		} else {
			return getChildByRelativeLocator(locator);
		}
	}
	
	/**
	 * returns the top-most folder that this object is under.
	 */
	public JetUDocFolder getRootFolder() {
		JetUDocFolder df = this;
		JetUTree tr = (JetUTree) getParent(); 
		// Stops at the first ancestor that is not a JetUDocFolder, so a folder without a parent is
		// its own root.
		while (tr instanceof JetUDocFolder) {
			df = (JetUDocFolder) tr;
			tr = (JetUTree) tr.getParent();
		}
		return df;
	}
	
	/**
	 * Gets a direct child report by name.
	 */
	public JetUReportDoc getReportByName(String name) {
		JetUDocNode item = getChildByName(name);
		if (item != null && item instanceof JetUReportDoc) {
			return (JetUReportDoc) item;
		} else {
			return null;
		}
	}
	
	/**
	 * gets a folder with the name.
     */
	public JetUDocFolder getFolderByName(String name) {
		JetUDocNode item = getChildByName(name);
		if (item != null && item instanceof JetUDocFolder) {
			return (JetUDocFolder) item;
		} else {
			return null;
		}
	}
	/**
	 * Gets sub-node by relative locator which doesn't start with a "/".
	 * For example, the relativePath parm can be "Public folder/subfolder/report.file", 
	 * "Subfolder/report.file".
	 * 
     */
	public JetUDocNode getChildByRelativeLocator(String relativeLocator) {
		// Example: "A/B/r" picks folder A, then resolves "B/r" inside it. Only folders are
		// descended into, so a report or missing name mid-path yields null.
		int i = relativeLocator.indexOf("/");
		if (i == -1) {
			return getChildByName(relativeLocator);
		} else {
			JetUDocFolder child = getFolderByName(relativeLocator.substring(0, i));
			if (child != null) 
				return child.getChildByRelativeLocator(relativeLocator.substring(i+"/".length()));
			else 
				return null;
		}
	}
	public JetUDocFolder addFolder(String name, String desc) {
		JetUDocFolder docsource = new JetUDocFolder(name, desc);
		addFolder(docsource);
		return docsource;
	}
	public JetUDocFolder addFolder(JetUDocFolder ds) {
		add(ds);
		return ds;
	}
	
	/**
	 * Add a folder. If the folder exist, do nothing and return the existing
	 * folder object.
	 * @parm locator "/parent jet folder/sub jet folder3/": path from the root folder.
     */
	public JetUDocFolder addFolder(String locator) throws DocException {
		// StringTokenizer drops empty segments, so "/a//b/" acts like "/a/b", and "/" returns the
		// root. Missing folders are created along the way. A segment naming a report throws, and
		// folders already created stay in place.
		if (!locator.startsWith("/")) {
			throw new DocException(1, locator);
		}
		StringTokenizer st = new StringTokenizer(locator, "/");
		JetUDocFolder node = getRootFolder();
		String path = "";
		JetUDocNode tn = null;
		while (st.hasMoreTokens()) {
			path = st.nextToken();
			tn = node.getChildByName(path);
			if (tn != null && tn instanceof JetUReportDoc) {
				throw new DocException(1, locator);
			}else if (tn == null) {
				node = node.addFolder(path, "");
			} else {
				node = (JetUDocFolder) tn;
			}
		}
		return node;
	}

	public JetUReportDoc addReport(String name, String desc, String owner, String category, String keywords, String fileName, String filePath, long pageCount, long fileSize, long fileTime) {
		JetUReportDoc report = new JetUReportDoc(name, desc, owner, category, keywords, fileName, filePath, pageCount, fileSize, fileTime);
		return addReport(report);
	}
	
	public JetUReportDoc addReport(JetUReportDoc report) {
		// There is no duplicate-name check. A later child with the same name is hidden from
		// getChildByName.
		add(report);
		return report;
	}
	
	/**
	 * Get the string full path of this folder.
     */
	public String toString() {
		return getLocator();
	}
	
	/**
	 * Returns true if the name of this folder matches the wildcard pattern.
     */
	public boolean isMatch(String pattern, boolean ignoreCase) {
		return WildcardMatcher.matchWildcard(getName(), pattern, ignoreCase);
	}
	
	/**
	 * Searches from this folder and nested sub-folders.
	 * @parm searchCriteria		does this depends on the locale? Can be null
	 * @parm ignoreCase	case-insensitive search
	 * @parm subfolders 	if to search sub-folders
	 * @parm folders 	if to match folders
	 * @parm reports 	if to match reports
	 * @parm desc 	if to search report description
	 * @parm keyword		if to search keywords
	 * @return	the list of nodes that match.
     */
	public Vector search(String searchCriteria, boolean ignoreCase, 
		boolean subfolders, boolean folders, boolean reports, 
		boolean desc, boolean keyword) 
	{
		Vector result = new Vector();
		search(result, searchCriteria, ignoreCase, subfolders, folders, reports, desc, keyword);
		return result;
	}
	/**
	 * Searches from this folder and nested sub-folders.
	 * @parm result				output result list
	 * @parm searchCriteria		does this depends on the locale? Can be null
	 * @parm ignoreCase	case-insensitive search
	 * @parm subfolders 	if to search sub-folders
	 * @parm folders 	if to match folders
	 * @parm reports 	if to match reports
	 * @parm desc 	if to search report description
	 * @parm keyword		if to search keywords
     */
	public void search(Vector result, String searchCriteria, boolean ignoreCase, 
		boolean subfolders, boolean folders, boolean reports, 
		boolean desc, boolean keyword) 
	{
		Vector children = getChildren();
		JetUDocNode node;
		int count = children.size();
		boolean match = false;
		for (int i = 0; i < count; i++) {
			node = (JetUDocNode) children.elementAt(i);
			// Only direct children are tested in this pass. Folders are matched by name only,
			// reports by their own criteria.
			match = false;
			if (node instanceof JetUReportDoc && reports) {
				match = ((JetUReportDoc) node).isMatch(searchCriteria, ignoreCase, desc, keyword);
			} else if (node instanceof JetUDocFolder && folders){
				match = node.isMatch(searchCriteria, ignoreCase);
			} 
	
			if (match) {
				result.addElement(node);
			}
		}
		// If to search sub-folder? 
		// Then do it for the others.
		if (subfolders) {
			for (int i = 0; i < count; i++) {
				node = (JetUDocNode) children.elementAt(i);
				if (node instanceof JetUDocFolder) {
					((JetUDocFolder) node).search(result, searchCriteria, ignoreCase, subfolders, folders, reports, desc, keyword);
				}
			}	
			
		}
	}
	
	/**
	 * deletes this folder from the parent, and clean up any files that it may have.
	 * If the param deleteFile is true, delete the document physically.
     */
	public boolean delete(boolean deleteFile) {
		JetUTree parent = (JetUTree) getParent();
		// Report files below are deleted first, then this folder is detached. If the parent is not
		// a JetUDocFolder, nothing is done and false is returned.
		if (parent instanceof JetUDocFolder) {
			((JetUDocFolder) parent).removeDocNode(this, deleteFile);
			((JetUDocFolder) parent).remove(this);
			return true;
		}
		return false;	
	}

	/**
	 * Removes a doc node and optionally files under the folder.
	 * parm:delFiles	delete physical files of the report file if true.
     */
	public void removeDocNode(JetUDocNode node, boolean delFiles) {
		if (node instanceof JetUReportDoc) {
			node.delete(delFiles);
		} else if (node instanceof JetUDocFolder) {
			// The loop walks a copy, so removals from the child list during the loop cannot skip
			// or repeat entries. Only reports are deleted. Sub-folders are recursed into but stay
			// attached.
			Vector children = (Vector) ((JetUDocFolder) node).getChildren().clone();
			int count = children.size();
			JetUDocNode databf;
			for (int i = 0; i < count; i++) {
				databf = (JetUDocNode) children.elementAt(i);
				((JetUDocFolder) node).removeDocNode(databf, delFiles);
			}
		}
	}

	/**
	 * Removes a doc node but doesn't delete the report file. For example,
	 * when moving a report from one node to another in the Doc Source tree, 
	 * the report file shouldn't be deleted when removing it from the original node.
     */
	public JetUDocNode removeDocNode(JetUDocNode node) throws SecurityException {
		// Detaches the node only. Its files and children are left untouched.
		return (JetUDocNode) remove((JetObject) node);
	}
	
	public Vector getAllDocFiles() {
		Vector files = new Vector();
		Vector all = getAllReports();
		int count = all.size();
		JetUReportDoc doc;
		for (int i = 0; i < count; i++) {
			doc = (JetUReportDoc) all.elementAt(i);
			// Adds one entry per report at any depth, in the order getReports finds them.
			files.addElement(doc.getFile());
		}
		return files;
	}
	
	public JetObject add(JetObject node, int index){
		super.add(node, index);
		return node;
	}
}
