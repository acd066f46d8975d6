/*
 * Draws an arc shape whose start and sweep angles come from the StartAngle and ArcAngle
 * properties. paintInterior fills it with a zero border width, and paintShape draws only the
 * outline with no fill.
 */
package jet.thinviewer;

import guitools.Painter;

import java.awt.Dimension;
import java.awt.Graphics;

import jet.util.PropertySetable;

public class JReportArcShape extends JReportGTBox {
	int startAngle;
	int arcAngle;

	public void setProperty(PropertySetable obj) {
		super.setProperty(obj);
		startAngle = ((Integer) obj.getPropertyByName("StartAngle").getObject()).intValue();
		arcAngle = ((Integer) obj.getPropertyByName("ArcAngle").getObject()).intValue();
	}

	public void paintInterior(Graphics g) {
		// Nothing is filled when no fill color is set.
		if (fillColor != null) {
			Dimension sz = getSize();
			Painter.drawArc(g, 0, 0, sz.width, sz.height, fillColor,
							borderColor, 0, borderStyle, startAngle, arcAngle);
		}
	}

	public void paintShape(Graphics g) {
		Dimension sz = getSize();
		Painter.drawArc(g, 0, 0, sz.width, sz.height, null, borderColor,
						borderWidth, borderStyle, startAngle, arcAngle);
	}
}
