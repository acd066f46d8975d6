/*
 * Describes a crosstab header cell that shows fixed text, which starts as the shared total label.
 * It carries the same header flag and depth as the database header, both with edit flag 0. It adds
 * a SuppressAggreate switch that gets edit flag 1 and is placed in the Others group.
 */
package jet.report;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;

public class JetRptCTHdTextField extends JetRptTextField {

	public JetBoolean isXheader = new JetBoolean(this, "IsXHeader");
	public JetNumber depth = new JetNumber(this, "Depth");
	public JetBoolean suppressAggreate = new JetBoolean(this,"SuppressAggreate",false);
	
	public JetRptCTHdTextField() {
		text.set(JetRptCTCrossTab.TOTAL_STRING);
		align.set("LeftTop");
		autoFit.set(false);
		isXheader.setEditFlag(0);
		depth.setEditFlag(0);
		suppressAggreate.setEditFlag(1);
		addPropertyToGroup("SuppressAggreate", "Others");
		removePropertyFromGroup("TextFormat","AutoFit");
		removePropertyGroup("Geometry");
		removePropertyFromGroup("Database Info","ColumnName");
		setObjectType(JETRPTCTFIELD);
	}
	public String getInstancePrefix(){return "CTTextField";}
	public String getPrefix(){return JResource.getLabel("CTTextField");}
}
