/*
 * Holds one crosstab aggregate as a report object with a function name, a relative column field
 * and a numeric index, and exposes that index to crosstab code through the CTAggDef interface.
 */
package jet.report;

import jet.controls.JetColumnName;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.crosstab.CTAggDef;

public class JetRptCTAggInfo extends JetRptObject implements CTAggDef {
	public JetString aggFunc =new JetString(this,"Function");
	public JetString field =new JetColumnName(this,"RelativeField");
	public JetNumber index =new JetNumber(this,"Index");

	public boolean canBeBrowse() {
		return false;
	}

	public int getIndex() {
		return index.get();
	}

	public JetRptCTAggInfo() {
		field.setEditFlag(0);
		index.setEditFlag(0);
	}

	public boolean isDistributive() {
		return false;
	}
}
