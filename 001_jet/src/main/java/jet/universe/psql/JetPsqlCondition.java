/*
 * Stores a column condition string and its row, the slot index JetPsqlSelColumn uses to put it
 * back.
 */
package jet.universe.psql;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;

public class JetPsqlCondition extends JetObject {
	public JetString cond = new JetString(this, "condition");
	public JetNumber row = new JetNumber(this, "row");

	public JetPsqlCondition() {
	}

	public JetPsqlCondition(String s, int r) {
		this();
		cond.set(s);
		row.set(r);
	}

}
