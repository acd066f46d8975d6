/*
 * Abstract base for boxed report elements, adding a border width, per-side line styles, a border
 * colour and an optional shadow, all placed in a "Border" property group. The instance initializer
 * sets each side to style 1 and turns the shadow off; it runs before any subclass constructor
 * body, so subclasses can override these defaults.
 */
package jet.report;

import guitools.PainterConstants;

import java.awt.Color;

import jet.controls.JetBoolean;
import jet.controls.JetColor;

public abstract class JetRptBox extends JRObjectTemplate implements PainterConstants{

	/**
	 * Static and not final, so changing it affects every box.
	 */
	public static int SHADOW_WIDTH = 3;
	public JetRptLineWidth borderWidth = new JetRptLineWidth(this, "BorderWidth");
	public JetRptBorderStyle top = new JetRptBorderStyle(this, "TopLine");
	public JetRptBorderStyle bottom = new JetRptBorderStyle(this, "BottomLine");
	public JetRptBorderStyle left = new JetRptBorderStyle(this, "LeftLine");
	public JetRptBorderStyle right = new JetRptBorderStyle(this, "RightLine");
	public JetColor borderColor = new JetColor(this, "BorderColor", Color.black);
	public JetBoolean drawShadow = new JetBoolean(this, "Shadow");
	public JetColor shadowColor = new JetColor(this, "ShadowColor", Color.black);

	{
		top.set(new Integer(1));
		bottom.set(new Integer(1));
		left.set(new Integer(1));
		right.set(new Integer(1));
		drawShadow.set(false);
		shadowColor.set(Color.black);

		addPropertyGroup("Border");
		addPropertyToGroup("BorderWidth", "Border");
		addPropertyToGroup("TopLine", "Border");
		addPropertyToGroup("BottomLine", "Border");
		addPropertyToGroup("LeftLine", "Border");
		addPropertyToGroup("RightLine", "Border");
		addPropertyToGroup("Shadow", "Border");
		addPropertyToGroup("BorderColor", "Border");
		addPropertyToGroup("ShadowColor", "Border");
	}

}
