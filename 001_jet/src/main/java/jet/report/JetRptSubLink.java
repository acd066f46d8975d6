/*
 * Holds one link between a main-report column and a subreport column, with an operator. The
 * no-argument constructor starts the operator at the first entry of DbValueComparer.strOper, and
 * canBeBrowse always returns false.
 */
package jet.report;

import jet.controls.JetColumnName;
import jet.controls.JetString;
import jet.util.DbValueComparer;

public class JetRptSubLink extends JetRptObject {
	public JetString mainColumn = new JetColumnName(this, "MainColumn");
	public JetString subColumn = new JetString(this, "SubColumn");
	public JetString operator = new JetString(this, "Operator");

	public JetRptSubLink() {
		operator.set(DbValueComparer.strOper[0]);
	}
	public JetRptSubLink(String main, String operator, String sub) {
		mainColumn.set(main);
		this.operator.set(operator);
		subColumn.set(sub);
	}
	public String getInstancePrefix() {
		return "SubLink";
	}
	public boolean canBeBrowse() {
		return false;
	}
}
