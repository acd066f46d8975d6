package jet.universe;

import java.sql.SQLException;
import java.util.Vector;

import jet.controls.JetObject;
import jet.universe.psql.FileQuery;

import toolkit.db.ProcInfo;
import toolkit.db.TableInfo;

/**
 * Subclass this class to provide connection to a diffrent database.
 */
public abstract class JetUConnection extends JetUResourceContainer {

	/**
	 * Gets a list of table and view object under this node.
     */
	public Vector getTableViews() {
		// 15 sets the four low type bits, so a child is returned if its type has any of those bits
		// set.
		return getTableViews(15);
	}
	
	/**
	 * Gets a list of table and view object under this node.
     */
	public Vector getTableViews(int tableType) {
		// A child matches when its type shares at least one bit with the mask. A mask of 0 returns
		// an empty list. Results keep child order.
		Vector tables = new Vector();
		
		JetObject obj;
		Vector children = getChildren();
		int count = children.size();
		for (int i = 0; i < count; i++) {
			obj = (JetObject) children.elementAt(i);
			if (obj instanceof JetUTableView 
				&& (((JetUTableView) obj).getTableType() & tableType) != 0) {
				tables.addElement(obj);
			}
		}
		return tables;
	}

	/**
	 * Gets a list of JetUTable object under this node.
     */
	public Vector getTables() {
		// Only children whose type has bit 1 set are returned.
		return getTableViews(1);
	}
	
	/**
	 * Gets a list of JetUView object under this node.
     */
	public Vector getViews() {
		return getTableViews(2);
	}
	
	/**
	 * gets all JetUFileQuery objects directly under this 
	 * connection object.
     */
	public Vector getFileQueries() {
		Vector filesqls = new Vector();
		
		JetObject obj;
		Vector v = getChildren();
		int count = v.size();
		for (int i = 0; i < count; i++) {
			obj = (JetObject) v.elementAt(i);
			if (obj instanceof JetUFileQuery) {
				filesqls.addElement(obj);
			}
		}
		return filesqls;
	}

	/**
	 * Gets all procedure under this connection.
     */
	public Vector getProcedures() {
		Vector procs = new Vector();
		
		JetObject obj;
		Vector v = getChildren();
		int count = v.size();
		for (int i = 0; i < count; i++) {
			obj = (JetObject) v.elementAt(i);
			if (obj instanceof JetUProcedure) {
				procs.addElement(obj);
			}
		}
		return procs;
	}
	
	/**
	 * Before save, prepare nessary information to be saved by calling
	 * the PrepareBeforeSave() method of any child JetUFileQuery objects.
     */
	void PrepareBeforeSave() {
		JetObject obj;
		Vector v = getChildren();
		int count, i;
		count = v.size();
		// Only direct JetUFileQuery children are prepared. Other child kinds are skipped.
		for (i = 0; i < count; i++) {
			obj = (JetObject) v.elementAt(i);
			if (obj instanceof JetUFileQuery) {
				((JetUFileQuery) obj).PrepareBeforeSave();
			}
		}
	}

	/**
	 * Creates an object of the same class and returns that object without connecting to this db. 
     */
	public abstract JetUConnection createNew();

	/**
	 * Returns List of meta data field objects which contains information
	 * about a field inlcuding the field name, type and Java type to be used, etc 
	 * of a table or view specified.<p>
	 * Subclass should override this method.
     */
	public abstract Vector getFieldsOfTable(String qualifier, String owner, String tableName) throws SQLException, ClassNotFoundException;
	
	/**
	 * Gets a list of table and view with the tableType clause under this node,
	 * then return the first one that match the resource name == resName. 
	 * Return null if none found that satisfy the resource name.
	 * @parm tableType bit mask of the table types to match.
	 * @parm resName resource name
     */
	public JetUTableView getTableViewsByResourceName(String resName, int tableType) {
		JetObject obj;
		Vector children = getChildren();
		int count = children.size();
		// Both the type mask and the resource name must match, and the name check ignores case.
		// The first match in child order is returned. Every child with a matching type must have a
		// non-null resource name.
		for (int i = 0; i < count; i++) {
			obj = (JetObject) children.elementAt(i);
			if (obj instanceof JetUTableView
				&&  (((JetUTableView) obj).getTableType() & tableType) != 0    						
				&& ((JetUTableView) obj).getResourceName().equalsIgnoreCase(resName)) 
			{
		   		return (JetUTableView) obj;
			}
		}
		return null;
	}

	/**
	 * Gets all table and view with the desired tableType clause  
	 * under this node that match the 3 parts name.
	 * A null qualifier or owner matches any.
	 * @parm 3 parts of a name.
	 * @parm tableType bit mask of the table types to match.
     */
	public Vector getTableViewsBy3PartName(String qualifier, String owner, String tableName, int tableType) {
		Vector ret = new Vector();
		JetObject obj;
		Vector children = getChildren();
		int count = children.size();
		for (int i = 0; i < count; i++) {
			obj = (JetObject) children.elementAt(i);
			// A null qualifier or owner matches anything. tableName must be non-null. All name
			// checks ignore case.
			if (obj instanceof JetUTableView
				&& (((JetUTableView) obj).getTableType() & tableType) != 0
				&& (qualifier == null || qualifier.equalsIgnoreCase(((JetUTableView) obj).getQualifier())) 
				&&	(owner == null || owner.equalsIgnoreCase(((JetUTableView) obj).getOwner())) 
				&&	tableName.equalsIgnoreCase(((JetUTableView) obj).getTableName()) 
			) {
				ret.addElement(obj);
			}
		}
		return ret;
	}
	
	/**
	 * Gets a list of table and view with the desired tableType clause  
	 * under this node then return the first one that match 
	 * the 3 parts name.
	 * Return null if none found.
	 * @parm 3 parts of a name.
	 * @parm tableType bit mask of the table types to match.
     */
	public JetUTableView getTableViewBy3PartName(String qualifier, String owner, String tableName, int tableType) {
		// Returns the first match in child order, or null when there is none.
		Vector tableviews = getTableViewsBy3PartName(qualifier, owner, tableName, tableType);
		if (tableviews.size() > 0) {
			return (JetUTableView) tableviews.elementAt(0);
		}
		return null;
	}
	
	/**
	 * Gets the first table or view under this node that match
	 * the resource name passed in.
	 * Return null if none found.
	 * @parm resName resource name.
     */
	public JetUTableView GetTableOrViewByResourceName(String resName) {
		return getTableViewsByResourceName(resName, 15);
	}
	
	/**
	 * Gets a list of table under this node then return the
	 * first table that match the resource name passed in.
	 * Return null if none found.
	 * @parm resName resource name.
     */
	public JetUTableView GetTableByResourceName(String resName) {
		return getTableViewsByResourceName(resName, 1);
	}
	
	/**
	 * Gets the first table or view under this node whose table name
	 * matches the name passed in, with any qualifier and owner.
	 * Return null if none found.
	 * @parm tableName table name.
     */
	public JetUTableView GetTableOrViewByRealName(String tableName) {
		// Qualifier and owner are left open. If two tables share a name under different owners,
		// the earlier child is returned.
		return getTableViewBy3PartName(null, null, tableName, 15);
	}
	
	/**
	 * Gets the first JetUFileQuery under this node that match
	 * the resource name passed in.
	 * Return null if none found.
	 * @parm resName resource name.
     */
	public JetUFileQuery GetFileQueryByResourceName(String resName) {
		JetObject obj;
		Vector v = getChildren();
		int count = v.size();
		for (int i = 0; i < count; i++) {
			obj = (JetObject) v.elementAt(i);
			if (obj instanceof JetUFileQuery 
				&& ((JetUFileQuery) obj).getResourceName().equalsIgnoreCase(resName)) 
			{
		   		return (JetUFileQuery) obj;
			}
		}
		return null;
	}
	
	/**
	 * Gets a list of procedure under this node then return the
	 * first procedure that match the resource name passed in.
	 * Return null if none found.
	 * @parm resName resource name.
     */
	public JetUProcedure getProcedureByResourceName(String resName) {
		JetObject obj;
		Vector v = getChildren();
		int count = v.size();
		for (int i = 0; i < count; i++) {
			obj = (JetObject) v.elementAt(i);
			if (obj instanceof JetUProcedure
			 	&& ((JetUProcedure) obj).getResourceName().equalsIgnoreCase(resName)) 
			{
		   		return (JetUProcedure) obj;
			}
		}
		return null;
	}
	
	public boolean IsTableNameExist(String name) {
		return (GetTableOrViewByResourceName(name) != null);
	}
	
	/**
	 * connect to a database.
     */
	public abstract void connect() throws Exception;
	
	/**
	 * disconnect from a database.
     */
	public abstract void disconnect() throws Exception;
		
	public JetUConnection() {
	}
	

	public JetUConnection(String name, String desc) {
		super(name, desc);
	}
	
	/**
	 * Assumes the direct parent is the JetUDatabase. Any other parent type fails the cast, and no
	 * parent gives null.
	 */
	public JetUDatabase getDatabase() {
		return (JetUDatabase) getParent();
	}

	public boolean isQueryNameExist(String name) {
		// A name must be unused in this connection and also at database level. getDatabase must
		// not return null here.
		return isNameExist(name) || getDatabase().IsQueryNameExist(name);
	}
	
	public boolean addProcedure(JetUProcedure proc) {
		// The supplied procedure is added as is, with no init call.
		if (isQueryNameExist(proc.getResourceName())) {
			return false;
		} else {
			add(proc);
			return true;
		}
	}
	
	/**
	 * Creates a procedure and adds it to this connection.
	 * Returns null if the name already exists.
     */
	public JetUProcedure addProcedure(String procName, ProcInfo si) {
		// The procedure is built before the check, so the duplicate test uses its own resource
		// name. InitProcedure runs only after the add, and never when the name is rejected.
		JetUProcedure proc = new JetUProcedure(procName, "", si);
		if (isQueryNameExist(proc.getResourceName())) {
			return null;
		} else {
			add(proc);
			proc.InitProcedure();
			return proc;
		}
	}
	
	/**
	 * removed procedure with resName from this connection
     */
	public boolean removeProcedure(String resName) {
		JetUProcedure proc = getProcedureByResourceName(resName);
		if (proc != null) {
			return removeProcedure(proc);
		}
		return false; 
	}
	
	/**
	 * removed a JetUProcedure from this connection
     */
	public boolean removeProcedure(JetUProcedure proc) {
		remove(proc);
		return true;
	}
	
	/**
	 * removed a table from this connection.
     */
	public boolean removeTableView(String resName) {
		// The lookup uses mask 1 only. A child matching only other type bits is not found, and
		// false is returned.
		JetUTableView tv = GetTableByResourceName(resName);
		if (tv != null) {
			return removeTableView(tv);
		}
		return false;
	}

	/**
	 * removed a table from this connection.
     */
	public boolean removeTableView(JetUTableView tableview) {
		// Always returns true.
		remove(tableview);
		return true;
	}
	
	public boolean removeFileQUery(String resName) {
		JetUFileQuery fq = GetFileQueryByResourceName(resName);
		if (fq != null) { 
			return removeFileQuery(fq);
		} 
		return false;
	}
	public boolean removeFileQuery(JetUFileQuery fq) {
		remove(fq);
		return true;
	}
	
	/**
	 * Creates a new JetUTableView from the name parts, then adds it to this connection.
	 * Returns null if the name already exists.
	 */
	public JetUTableView addTableView(String resName, int tableTyp, String qualifier, String owner, String tableName) {
		
		JetUTableView tv = new JetUTableView(resName, "", tableTyp, qualifier, owner, tableName);

		boolean b = addTableView(tv);  
		if (b) 
			return tv;
		else 
			return null;
	}
	
	/**
	 * Create a new JetUTableView based on the TableInfo object, then add it to this connection.
	 */
	public JetUTableView addTableView(String resName, TableInfo ti) {
		JetUTableView tv = new JetUTableView(resName, "", ti);
		boolean b = addTableView(tv);
		if (b) 
			return tv;
		else 
			return null;
	}
	
	public boolean addTableView(JetUTableView tv) {
	   	// Checks names only within this connection, while file queries and procedures also check
	   	// the database. InitAfterCreate follows the add and is skipped on a duplicate.
	   	if (isNameExist(tv.getResourceName()))
	 		return false;
		add(tv);
		tv.InitAfterCreate();
		return true;
	}
	
	public boolean isFileQueryNameExist(String resName) {
		if (GetFileQueryByResourceName(resName) == null)
			return false;
		return true;
	}
	
	public boolean isProcedureNameExist(String resName) {
		if (getProcedureByResourceName(resName) == null)
			return false;
		return true;
	}
	
	public boolean isNameExist(String name) {
		// Tables and views, file queries and procedures share one name space, compared ignoring
		// case.
		return (IsTableNameExist(name) 
				|| isFileQueryNameExist(name)
				|| isProcedureNameExist(name));
	}
	
	public boolean addFileQuery(JetUFileQuery fq) {
		if (isQueryNameExist(fq.getResourceName())) {
			return false;
		} else {
			add(fq);
			// Init runs only after the add, and not when the name is rejected.
			fq.InitAfterCreate();
			return true;
		}
	}
	
	public JetUFileQuery addFileQuery(String resName, FileQuery fs) {
		JetUFileQuery fq = new JetUFileQuery(resName, "", fs);
		boolean b = addFileQuery(fq);
		if (b)
			return fq;
		else 
			return null;
	}
	
	public boolean addFileQueryAfterInit(JetUFileQuery fq) {
		if (isQueryNameExist(fq.getResourceName())) {
			return false;
		} else {
			add(fq);
			// Same checks as addFileQuery, but calls initAfterAdd instead of InitAfterCreate.
			fq.initAfterAdd();
			return true;
		}
	}
	
	public JetObject add(JetObject obj, int index){
		
		// Returns the object passed in, so callers get back the node they added.
		super.add(obj, index);
		return obj;
	}

	/**
	 * Check to see whether cnn is connected to the same db as this.
     */
	public abstract boolean cnntToSameDB(JetUConnection cnn);
}
