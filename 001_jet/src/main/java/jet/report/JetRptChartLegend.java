/*
 * Holds a chart legend's visibility, font, border, spacing and group-hiding options as named
 * properties. The constructor fills border style codes 0 to 4 with None as the default and
 * converts a font size of 12 through convertSize. It then tags the object as CHARTLEGEND, drops
 * Geometry and Suppressed, and files the properties under Color, Appearance and Legend.
 */
package jet.report;

import java.awt.Color;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetNumber;
import jet.controls.JetUnitNumber;

public class JetRptChartLegend extends JRObjectTemplate{

	public JetBoolean showlegend= new JetBoolean(this, "ShowLegend", true);
	public JetEnumeration borderstyle = new JetEnumeration(this, "BorderStyle");
	public JetRptLineWidth bordersize = new JetRptLineWidth(this, "BorderSize");
	
	public JetFont fontName = new JetFont(this, "FontFace");
	
	public JetUnitNumber fontSize = new JetUnitNumber(this, "FontSize");
	
	public JetBoolean bold = new JetBoolean(this, "Bold", false);
	
	public JetBoolean italic = new JetBoolean(this, "Italic", false);

	public JetColor fontColor = new JetColor(this, "Foreground",
			Color.black);
	/**
	 * HideInnerGroup and HideOuterGroup both start false, and together with ShowLegend they make
	 * up the Legend group.
	 */
	public JetBoolean hideinner = new JetBoolean(this, "HideInnerGroup", false);
	public JetBoolean hideouter = new JetBoolean(this, "HideOuterGroup", false);
	/**
	 * Spacing starts at -1 and sits in Appearance beside the font and border settings.
	 */
	public JetNumber spacing = new JetNumber(this, "Spacing", -1);
	public JetRptChartLegend() {
		borderstyle.add("None",new Integer(0));
		borderstyle.add("Raised",new Integer(1));
		borderstyle.add("Recess",new Integer(2));
		borderstyle.add("Shadow",new Integer(3));
		borderstyle.add("Solid",new Integer(4));
		borderstyle.set("None");
		fontSize.setUnitValue(convertSize(12));
		setObjectType(CHARTLEGEND);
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
		addPropertyToGroup("Spacing","Appearance");
		// The Legend group is created before its three flags are added to it.
		addPropertyGroup("Legend");
		addPropertyToGroup("ShowLegend","Legend");
		addPropertyToGroup("HideInnerGroup","Legend");
		addPropertyToGroup("HideOuterGroup","Legend");
		
	}
	public String getInstancePrefix(){return "ChartLegend";}
	public String getPrefix(){return JResource.getLabel("ChartLegend");}
}
