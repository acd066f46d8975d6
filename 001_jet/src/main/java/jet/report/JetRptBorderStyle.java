package jet.report;

import jet.controls.JetEnumeration;
import jet.controls.JetObject;

/**
 * Style of one border line of a box (values of guitools.PainterConstants): None, Solid, Dashed,
 * Dotted, Dashdot, Double.
 */
public class JetRptBorderStyle extends JetEnumeration {
	public JetRptBorderStyle(JetObject parent, String name) {
		super(parent, name);
		// Each name's value is its index, so None is 0 and Double is 5; the order of this list
		// sets the values that are stored.
		String[] names = {"None", "Solid", "Dashed", "Dotted", "Dashdot", "Double"};
		for (int i = 0; i < names.length; i++)
			add(names[i], new Integer(i));
	}
}
