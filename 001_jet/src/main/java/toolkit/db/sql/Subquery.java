/*
 * Subquery reference that extends MappingName and renders as "@" plus its name until a NameFinder
 * is attached. The first isLocal call stores the finder, asks it to prepare the query and marks
 * the name resolved. After that, toString returns the finder's resolved statement in parentheses.
 * reinit clears the query and the file-query flag along with the base state.
 */
package toolkit.db.sql;

public class Subquery extends MappingName {

	private Object qry = null;
	private boolean isFileQuery = false;
	private NameFinder nf = null;

	public String toString() {
		if (nf != null) {
			return "( " + nf.getResolvedStatement(this) + " )";
		}
		return "@" + name;
	}

	public Object getQuery() {
		return qry;
	}

	 public void setQuery(Object qry){
		 this.qry = qry;
	 }

	public String toFmlString() {
		return "@" + name;
	}

	public void reinit() {
		super.reinit();

		isFileQuery = false;
		qry = null;
	}
	
	public boolean isFileQuery() {
		return isFileQuery;
	}

	// Prepares the subquery once; later calls do nothing
	public boolean isLocal(NameFinder nf) {
		if (resolved) {
			return false;
		}

		this.nf = nf;
		qry = nf.prepareSubquery(this);
		resolved = true;
		return false;
	}

	public void setIsFileQuery(boolean isFileQry) {
		isFileQuery = isFileQry;
		
	}

}
