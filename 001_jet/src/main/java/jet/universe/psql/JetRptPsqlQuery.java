/*
 * Adds a connection property to JetPsqlQuery, which the constructor leaves unset and clearMem also
 * nulls.
 */
package jet.universe.psql;

import jet.controls.JetString;

public class JetRptPsqlQuery extends JetPsqlQuery {
	public JetString connection = new JetString(this, "connection");

	public JetRptPsqlQuery() {
	}

	public JetRptPsqlQuery(RptPsqlQuery rq) {
		super(rq);
	}

	public void clearMem() {
		super.clearMem();
		connection = null;
	}

}
