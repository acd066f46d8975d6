/*
 * Holds one condition as four strings: logic, left operand, operator and right operand.
 * JetPsqlQuery and JetSCGroup build these from their condition vectors.
 */
package jet.universe.psql;

import jet.controls.JetObject;
import jet.controls.JetString;

public class JetPsqlAndCondition extends JetObject {
	public JetString logic = new JetString(this, "logic");
	public JetString left = new JetString(this, "Left");
	public JetString operator = new JetString(this, "operator");
	public JetString right = new JetString(this, "Right");

	public JetPsqlAndCondition() {
	}

	public JetPsqlAndCondition(String lc, String lt, String o, String rt) {
		logic.set(lc);
		left.set(lt);
		operator.set(o);
		right.set(rt);
	}
}
