/*
 * Holds one search condition group as JetPsqlAndCondition children, converting to and from a
 * vector of four-string arrays.
 */
package jet.universe.psql;

import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetSet;

public class JetSCGroup extends JetSet {
	public JetSCGroup() {

	}

	public JetSCGroup(Vector group) {
		this();
		addGroup(group);
	}

	public JetObject add(JetObject content, int index) {
		super.add(content, index);
		return content;
	}

	// each element of the group is {left, operator, right, logic}
	public void addGroup(Vector group) {
		int size = group.size();
		String ret[] = null;
		JetPsqlAndCondition pAnCond = null;
		for (int i = 0; i < size; i++) {
			ret = (String[]) group.elementAt(i);
			// Reorders the array into the condition's logic, left, operator, right order. An array
			// shorter than four throws ArrayIndexOutOfBoundsException.
			pAnCond = new JetPsqlAndCondition(ret[3], ret[0], ret[1], ret[2]);
			add(pAnCond, -1);
		}
	}

	/**
	 * Rebuilds the arrays in {left, operator, right, logic} order and skips children of other
	 * types. It returns null rather than an empty vector when there are none.
	 */
	public Vector getGroup() {
		Vector group = null;
		Vector gChildren = getChildren();
		JetObject o = null;
		int i, size = gChildren.size();
		String ret[];
		for (i = 0; i < size; i++) {
			o = (JetObject) gChildren.elementAt(i);
			if (o instanceof JetPsqlAndCondition) {
				ret = new String[4];
				ret[3] = ((JetPsqlAndCondition) o).logic.get();
				ret[0] = ((JetPsqlAndCondition) o).left.get();
				ret[1] = ((JetPsqlAndCondition) o).operator.get();
				ret[2] = ((JetPsqlAndCondition) o).right.get();
				if (group == null)
					group = new Vector();
				group.addElement(ret);
			}
		}
		return group;
	}
}
