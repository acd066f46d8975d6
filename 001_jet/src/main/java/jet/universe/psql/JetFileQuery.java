/*
 * Mirrors a FileQuery as a node of named string properties. The constructor or init copies the
 * query's mapping name, file name and statement text, then adds one JetStmtSelCol child per
 * column, in the query's column order. delete and clearMem tear the node down, and delete also
 * detaches it from a JetUFileQuery parent.
 */
package jet.universe.psql;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetSet;
import jet.controls.JetString;
import jet.universe.JetUFileQuery;
import jet.util.TreeIterater;

import toolkit.db.StmtSelCol;

public class JetFileQuery extends JetSet {
	public JetString mappingName = new JetString(this, "mappingName");
	public JetString file = new JetString(this, "file");
	public JetString stmt = new JetString(this, "stmt");

	public JetFileQuery() {
	}

	public JetFileQuery(FileQuery frs) {
		init(frs);
	}

	/**
	 * Hands back the same object that was passed in, after the superclass has added it at the
	 * given index.
	 */
	public JetObject add(JetObject content, int index) {
		super.add(content, index);
		return content;
	}

	public void init(FileQuery frs) {
		mappingName.set(frs.getMappingName());
		file.set(frs.filename);
		stmt.set(frs.stmt);

		Vector columns = frs.getColumns();
		int cols = columns.size();
		for (int n = 0; n < cols; n++) {
			StmtSelCol col = (StmtSelCol) columns.elementAt(n);
			JetStmtSelCol jCol = new JetStmtSelCol(col);
			add(jCol, -1);
		}
	}

	public synchronized void delete() {
		try {
			Vector c = getChildren();
			// Walks from the last child down, so that if remove shortens this same vector, the
			// indexes still to be visited stay valid.
			for (int n = c.size() - 1; n >= 0; n--) {
				JetObject child = (JetObject) c.elementAt(n);
				remove(child);
			}

			super.delete();

			JetContainable parent = getParent();
			if (parent != null && parent instanceof JetUFileQuery) {
				((JetUFileQuery) parent).remove(this);
			}
		} catch (Exception e) {
		} catch (Error e) {
		}
	}

	synchronized public void clearMem() {
		try {
			JetObject obj;
			TreeIterater iterater = new TreeIterater(this, true);
			// Deletes each node the tree iterator yields until it returns null.
			while ((obj = (JetObject) iterater.next()) != null) {
				obj.delete();
			}
		} catch (Exception e) {
		} catch (Error e) {
		}
	}
}
