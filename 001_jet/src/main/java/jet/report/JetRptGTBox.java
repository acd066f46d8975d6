/*
 * Report box shape: a geometry object of type BOX with border style, width and colour. The
 * constructor adds a "None" style with code 0, defaults to style 1 and black, and groups the three
 * border properties under BoxProperty.
 */
package jet.report;

import java.awt.Color;

import jet.JResource;
import jet.controls.JetColor;

public class JetRptGTBox extends JetRptGeometryObject {
    
	public JetRptLineStyle borderStyle = new JetRptLineStyle(this, "BorderStyle");
    public JetRptLineWidth borderWidth = new JetRptLineWidth(this, "BorderWidth");
    public JetColor borderColor = new JetColor(this, "BorderColor");
    
    public JetRptGTBox() {
		setObjectType(BOX);
		borderStyle.add("None", new Integer(0));
		borderStyle.set(new Integer(1));
		borderColor.set(Color.black);
		
		addPropertyGroup("BoxProperty");
		addPropertyToGroup("BorderColor", "BoxProperty");
		addPropertyToGroup("BorderStyle", "BoxProperty");
		addPropertyToGroup("BorderWidth", "BoxProperty");
    }
    
    /**
     * Fixed name used for instance names, while getPrefix returns a localized label.
     */
    public String getInstancePrefix(){
		return "Box";
    }
    public String getPrefix(){ 
		return JResource.getLabel("Box"); 
    }
}
