/*
 * A box shape with rounded corners: it adds a CornerFactor size property to the inherited box and
 * lists it in its own RoundBoxProperty group.
 */
package jet.report;

import guitools.toolkit.Unit;

import jet.JResource;
import jet.controls.JetUnitNumber;

public class JetRptRoundBoxShape extends JetRptGTBox {
	public JetUnitNumber cornerFactor = new JetUnitNumber(this, "CornerFactor");

	public JetRptRoundBoxShape() {
		super();
		// The default corner size is 20 pixels, converted to the current unit.
		cornerFactor.setUnitValue(Unit.convertPixelToUnit(20));
		setObjectType(ROUNDBOXSHAPE);
		addPropertyGroup("RoundBoxProperty");
		addPropertyToGroup("CornerFactor", "RoundBoxProperty");
	}

	public String getInstancePrefix() {
		return "RoundBoxShape";
	}

	public String getPrefix() {
		return JResource.getLabel("RoundBoxShape");
	}
}
