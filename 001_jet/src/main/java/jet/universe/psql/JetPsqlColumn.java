package jet.universe.psql;

import jet.controls.JetSet;
import jet.controls.JetString;

import toolkit.db.PsqlColumn;

/**
 * Persistent form of a PsqlColumn: its name and its mapping name (uname); subclasses keep further
 * objects as children.
 */
public class JetPsqlColumn extends JetSet {
	public JetString name = new JetString(this, "Name");
	/**
	 * Neither constructor sets uname.
	 */
	public JetString uname = new JetString(this, "UName");

	public JetPsqlColumn() {
	}

	public JetPsqlColumn(PsqlColumn column) {
		// Keeps only the column's name, not its type or other settings.
		name.set(column.getName());
	}

	public void setName(String newname) {
		name.set(newname);
	}

	public String getName() {
		return name.get();
	}
}
