package jet.report;

import jet.controls.JetEnumeration;
import jet.controls.JetObject;

/**
 * Style of a line (values of guitools.PainterConstants): SolidLine, DashLine, DotLine, DashDotLine.
 */
public class JetRptLineStyle extends JetEnumeration {
	public JetRptLineStyle(JetObject parent, String name) {
		super(parent, name);
		// The values start at 1, unlike JetRptBorderStyle; no entry has the value 0.
		add("SolidLine", new Integer(1));
		add("DashLine", new Integer(2));
		add("DotLine", new Integer(3));
		add("DashDotLine", new Integer(4));
	}
}
