/*
 * Mirrors a PsqlTable's name, connection resource name, qualifier, owner, correlation name and
 * mapping name. makePsqlTable builds a new PsqlTable from these, passing the connection by name.
 */
package jet.universe.psql;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.universe.JetUJDBCConnection;

import toolkit.db.PsqlTable;

public class JetPsqlTable extends JetObject {
	JetString name = new JetString(this, "Name");

	JetString connection = new JetString(this, "connection");
	JetString qlf = new JetString(this, "Qualifier");
	JetString owner = new JetString(this, "Owner");
	JetString corrName = new JetString(this, "corrName");
	JetString mappingName = new JetString(this, "mappingName");

	public JetPsqlTable() {
	}

	public JetPsqlTable(PsqlTable it) {
		name.set(it.getName());
		// The table's data object must be a JetUJDBCConnection, and only its resource name is
		// stored.
		connection.set(((JetUJDBCConnection) it.getDataObj()).getResourceName());
		qlf.set(it.getQualifier());
		owner.set(it.getOwner());
		corrName.set(it.getCorrelationName());
		mappingName.set(it.getMappingName());
	}

	public PsqlTable makePsqlTable(int ver) {
		PsqlTable it = new PsqlTable();
		it.setName(name.get());
		it.setConnection(connection.get());
		it.setQualifier(qlf.get());
		it.setOwner(owner.get());
		it.setCorrelationName(corrName.get());
		it.setMappingName(mappingName.get());
		return it;
	}

	/**
	 * Name reads and writes go to the stored Name property.
	 */
	public void setName(String newname) {
		name.set(newname);
	}

	public String getName() {
		return name.get();
	}
}
