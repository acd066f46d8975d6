/*
 * Report line shape of type LINE, black and style 1 by default. Colour, style and width are
 * grouped under LineProperty, and the inherited Color group is removed, so LineColor is the only
 * colour setting listed.
 */
package jet.report;

import java.awt.Color;

import jet.JResource;
import jet.controls.JetColor;

/**
 * 
 * 画线 <br>
 */
public class JetRptLine extends JetRptGeometryObject {
      
	public JetColor lineColor = new JetColor(this, "LineColor");
	public JetRptLineStyle lineStyle = new JetRptLineStyle(this, "LineStyle");
	public JetRptLineWidth lineWidth = new JetRptLineWidth(this, "LineWidth");
	
    public JetRptLine() {
		lineColor.set(Color.black);
		lineStyle.set(new Integer(1));
		setObjectType(LINE);
		addPropertyGroup("LineProperty");
		addPropertyToGroup("LineColor", "LineProperty");
		addPropertyToGroup("LineStyle", "LineProperty");
		addPropertyToGroup("LineWidth", "LineProperty");
		removePropertyGroup("Color");
    }
    
	/**
	 * Fixed name used for instance names; getPrefix returns the localized label.
	 */
	public String getInstancePrefix(){
		return "Line";
    }	
    
	public String getPrefix(){ 
		return JResource.getLabel("Line"); 
    }	
}
