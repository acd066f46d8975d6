/*
 * Collects the settings of a chart's coordinate paper: border, label font, axis rotation and
 * scaling, wall display, tick marks, value range and label layout. Each setting is a named
 * property on this object. The constructor fills the three enumerations, sets label width and font
 * size through convertSize, and tags the object as CHARTCOORDINATEPAPER. It then drops Geometry
 * and Suppressed and files properties into the Color, Appearance and Rotation groups. Several
 * properties are created here but are not placed in any group by this constructor.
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

public class JetRptChartCoordinatepaper extends JRObjectTemplate {

	
	/**
	 * Border style codes run from 0 for None to 4 for Solid, filled in the constructor.
	 */
	public JetEnumeration borderstyle = new JetEnumeration(this, "BorderStyle");
	public JetRptLineWidth bordersize = new JetRptLineWidth(this, "BorderSize");
	public JetFont fontName = new JetFont(this, "FontFace");
	public JetUnitNumber fontSize = new JetUnitNumber(this, "FontSize");
	public JetBoolean bold = new JetBoolean(this, "Bold", false);
	
	public JetBoolean italic = new JetBoolean(this, "Italic", false);
	
	public JetNumber xangle = new JetNumber(this, "AngleX", 0);
	/**
	 * AngleX' and AngleX", like their AngleY counterparts, default to 0 but are not added to the
	 * Rotation group, which lists only AngleX and AngleY.
	 */
	public JetNumber xanglem = new JetNumber(this, "AngleX'", 0);
	public JetNumber xangles = new JetNumber(this, "AngleX\"", 0);
	public JetNumber yangle = new JetNumber(this, "AngleY", 0);
	
	public JetNumber yanglem = new JetNumber(this, "AngleY'", 0);
	
	public JetNumber yangles = new JetNumber(this, "AngleY\"", 0);
	public JetColor fontColor = new JetColor(this, "Foreground",
			Color.black);
	public JetColor wallColor = new JetColor(this, "WallColor", Color.lightGray);
	/**
	 * All three axis scales start at 80 and are grouped under Rotation, not Appearance.
	 */
	public JetNumber xscale = new JetNumber(this, "ScaleX", 80);
	
	public JetNumber yscale = new JetNumber(this, "ScaleY", 80);
	
	public JetNumber zscale = new JetNumber(this, "ScaleZ", 80);
	
	public JetUnitNumber labelwidth= new JetUnitNumber(this,"LabelWidth");
	/**
	 * Label value choices are Intact, Percent and None with codes 0 to 2; Intact is the default.
	 */
	public JetEnumeration labelvalue= new JetEnumeration(this,"LabelValue");
	public JetNumber labelscale = new JetNumber(this, "LabelScale", 2);
	public JetBoolean showwall= new JetBoolean(this,"ShowWalls",true);
	public JetNumber ylbltheta = new JetNumber(this, "TickMarkAngle(Y)", 0);
	public JetNumber xzlbltheta = new JetNumber(this, "TickMarkAngle(X,Z)", 0);
	/**
	 * LabelPrecision, not LabelPrecise on the next line, is the one filed under Appearance; both
	 * default to 6.
	 */
	public JetNumber labelprecise = new JetNumber(this, "LabelPrecision", 6);
	public JetNumber lp = new JetNumber(this, "LabelPrecise", 6);
	/**
	 * NumberOfTickMarks is grouped under Appearance while NumberOfTickMark is not; both start at
	 * -1.
	 */
	public JetNumber numtick = new JetNumber(this, "NumberOfTickMarks", -1);
	public JetNumber nt = new JetNumber(this, "NumberOfTickMark", -1);
	/**
	 * Likewise AxisIncrement is grouped and AxisPace is not, both starting at -1.
	 */
	public JetNumber axispace = new JetNumber(this, "AxisIncrement", -1);
	public JetNumber ap = new JetNumber(this, "AxisPace", -1);
	public JetNumber maxvalue = new JetNumber(this, "MaxValue", 0);
	public JetNumber minvalue = new JetNumber(this, "MinValue", 0);
	public JetBoolean contour = new JetBoolean(this, "Contour", true);
	public JetNumber perspective = new JetNumber(this, "Perspective", -1);
	public JetNumber zlbltheta = new JetNumber(this, "TickMarkAngle(Z)", 0);
	public JetBoolean interactivable = new JetBoolean(this, "Interactive", true);
	/**
	 * Label position choices are Sticker, SlimLeg and BestFit with codes 0 to 2; Sticker is the
	 * default.
	 */
	public JetEnumeration labelposition = new JetEnumeration(this, "LabelPosition");
	public JetNumber linethickness= new JetNumber(this,"LineThickness",3);
	public JetBoolean drawtickbesteffort= new JetBoolean(this,"DrawAxisBestEffort",false);
	public JetBoolean showzaxis= new JetBoolean(this,"ShowZAxis",true);
	public JetNumber numberofxlabels= new JetNumber(this,"NumberOfXLabels",-1);
	public JetNumber numberofzlabels= new JetNumber(this,"NumberOfZLabels",-1);
	public JetNumber xdrawlabeleveryn= new JetNumber(this,"XDrawLabelEveryN",1);
	public JetNumber zdrawlabeleveryn= new JetNumber(this,"ZDrawLabelEveryN",1);
	
	public JetRptChartCoordinatepaper() {
		// Label width and font size pass their raw values, 60 and 9, through convertSize before
		// being stored as unit values.
		labelwidth.setUnitValue(convertSize(60));
		// Every enumeration gets its name-to-code pairs before set selects the default by name.
		labelvalue.add("Intact",new Integer(0));
		labelvalue.add("Percent",new Integer(1));
		labelvalue.add("None",new Integer(2));
		labelvalue.set("Intact");
		borderstyle.add("None",new Integer(0));
		borderstyle.add("Raised",new Integer(1));
		borderstyle.add("Recess",new Integer(2));
		borderstyle.add("Shadow",new Integer(3));
		borderstyle.add("Solid",new Integer(4));
		borderstyle.set("None");
		labelposition.add("Sticker",	new Integer(0));
		labelposition.add("SlimLeg",	new Integer(1));
		labelposition.add("BestFit",new Integer(2));
		labelposition.set("Sticker");
		fontSize.setUnitValue(convertSize(9));
		setObjectType(CHARTCOORDINATEPAPER);
		removePropertyFromGroup("Others", "Suppressed");
		removePropertyGroup("Geometry");
		// Foreground and WallColor join a Color group that is not created here, whereas Appearance
		// and Rotation are created just before their members are added.
		addPropertyToGroup("Foreground", "Color");		
			addPropertyToGroup("WallColor", "Color");
			addPropertyGroup("Appearance");
			addPropertyToGroup("ShowWalls", "Appearance");
			addPropertyToGroup("BorderStyle", "Appearance");
				addPropertyToGroup("BorderSize", "Appearance");
				addPropertyToGroup("FontFace", "Appearance");
				addPropertyToGroup("FontSize", "Appearance");
				addPropertyToGroup("Bold", "Appearance");
				addPropertyToGroup("Italic", "Appearance");
				addPropertyToGroup("LabelWidth", "Appearance");
				addPropertyToGroup("LabelValue", "Appearance");
				addPropertyToGroup("LabelPrecision", "Appearance");
				
				addPropertyToGroup("LabelScale", "Appearance");
				addPropertyToGroup("LabelPosition", "Appearance");
					addPropertyToGroup("NumberOfTickMarks", "Appearance");
					addPropertyToGroup("AxisIncrement", "Appearance");
					addPropertyToGroup("MaxValue", "Appearance");
					addPropertyToGroup("MinValue", "Appearance");
					addPropertyToGroup("TickMarkAngle(Y)", "Appearance");
					addPropertyToGroup("TickMarkAngle(X,Z)", "Appearance");
					addPropertyToGroup("TickMarkAngle(Z)", "Appearance");
					addPropertyToGroup("Contour", "Appearance");
					addPropertyToGroup("LineThickness", "Appearance");
					addPropertyToGroup("DrawAxisBestEffort", "Appearance");
					addPropertyToGroup("ShowZAxis", "Appearance");
					addPropertyToGroup("NumberOfXLabels", "Appearance");
					addPropertyToGroup("NumberOfZLabels", "Appearance");
					addPropertyToGroup("XDrawLabelEveryN", "Appearance");
					addPropertyToGroup("ZDrawLabelEveryN", "Appearance");
			addPropertyGroup("Rotation");
			addPropertyToGroup("AngleX", "Rotation");
					addPropertyToGroup("AngleY", "Rotation");
					addPropertyToGroup("ScaleX", "Rotation");
					addPropertyToGroup("ScaleY", "Rotation");
					addPropertyToGroup("ScaleZ", "Rotation");
					addPropertyToGroup("Perspective", "Rotation");
					addPropertyToGroup("Interactive", "Rotation");
	}

	public String getInstancePrefix(){return "ChartCoordinatepaper";}
	public String getPrefix(){return JResource.getLabel("ChartCoordinatepaper");}
}
