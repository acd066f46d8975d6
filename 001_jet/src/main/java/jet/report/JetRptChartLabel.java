/*
 * Holds a chart label's text, font, border and placement as named properties. The constructor
 * fills the border style and location enumerations, sets the font size to DEFAULT_FONTSIZE and
 * tags the object as CHARTLABEL. After removing Geometry and Suppressed, it arranges the
 * properties into the Color, Appearance and Label groups.
 */
package jet.report;

import java.awt.Color;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;

public class JetRptChartLabel extends JRObjectTemplate {

	public JetEnumeration borderstyle = new JetEnumeration(this, "BorderStyle");
	
	public JetRptLineWidth bordersize = new JetRptLineWidth(this, "BorderSize");
	
	public JetFont fontName = new JetFont(this, "FontFace");
	
	public JetUnitNumber fontSize = new JetUnitNumber(this, "FontSize");
	
	public JetBoolean bold = new JetBoolean(this, "Bold", false);
	
	public JetBoolean italic = new JetBoolean(this, "Italic", false);

	public JetString text = new JetString(this, "Text");

	/**
	 * Each location name maps to a compass string rather than a number: HeadNote to North,
	 * FootNote to South and LeftNote to West, with HeadNote the default. LabelLocation is not
	 * added to any group in the constructor.
	 */
	public JetEnumeration location = new JetEnumeration(this, "LabelLocation");
	
	public JetColor fontColor = new JetColor(this, "Foreground",
			Color.black);
	
	public JetRptChartLabel() {
		borderstyle.add("None",new Integer(0));
		borderstyle.add("Raised",new Integer(1));
		borderstyle.add("Recess",new Integer(2));
		borderstyle.add("Shadow",new Integer(3));
		borderstyle.add("Solid",new Integer(4));
		borderstyle.set("None");
		// Font size uses DEFAULT_FONTSIZE directly, where the legend and the coordinate paper pass
		// a number through convertSize.
		fontSize.setUnitValue(DEFAULT_FONTSIZE);
		location.add("HeadNote", "North");
		location.add("FootNote", "South");
		location.add("LeftNote","West");
		location.set("HeadNote");
		setObjectType(CHARTLABEL);
		removePropertyFromGroup("Others", "Suppressed");
		removePropertyGroup("Geometry");
		addPropertyToGroup("Foreground","Color");
		addPropertyGroup("Appearance");
		addPropertyToGroup("BorderStyle","Appearance");
		addPropertyToGroup("BorderSize","Appearance");
		addPropertyToGroup("FontFace","Appearance");
		addPropertyToGroup("FontSize","Appearance");
		addPropertyToGroup("Bold","Appearance");
		addPropertyToGroup("Italic","Appearance");
		addPropertyGroup("Label");
		addPropertyToGroup("Text","Label");
		
	}
	public String getInstancePrefix(){return "ChartLabel";}
	public String getPrefix(){return JResource.getLabel("ChartLabel");}
}
