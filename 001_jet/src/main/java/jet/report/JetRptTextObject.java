/*
 * A report text box that holds only JetRptField children and carries the border, shadow, colour
 * and auto-fit settings for them. Its constructor gives defaults of a black border, four
 * zero-width lines, a 300 by 150 size and no shadow, then files these properties under the Border
 * and Others groups. add() accepts fields only, and removeJetObjectProp strips each field's own
 * Border and Geometry groups so the container's settings are the ones edited. afterInit keeps the
 * root report's data source.
 */
package jet.report;

import java.awt.Color;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetObject;
import jet.controls.JetString;

public class JetRptTextObject extends JetRptDataContainer {
	public JetRptLineWidth borderWidth = new JetRptLineWidth(this, "BorderWidth");
    public JetRptBorderStyle top       = new JetRptBorderStyle(this, "TopLine");
    public JetRptBorderStyle bottom    = new JetRptBorderStyle(this, "BottomLine");
    public JetRptBorderStyle left      = new JetRptBorderStyle(this, "LeftLine");
    public JetRptBorderStyle right     = new JetRptBorderStyle(this, "RightLine");

    public JetColor borderColor   = new JetColor(this, "BorderColor");
    public JetBoolean drawShadow  = new JetBoolean(this, "Shadow");
    public JetColor shadowColor   = new JetColor(this, "ShadowColor");
    public JetString rtfFile = new JetString(this, "RTFFile");
    /**
     * When true, removeJetObjectProp also hides AutoFit, WordWrap and Backgroup on each added
     * field; it starts true and nothing here changes it.
     */
    boolean bEditable = true;

    public JetRTFProperty rtfProp = new JetRTFProperty(this, "RTFProperty");
    public JetBoolean autoFit = new JetBoolean(this, "AutoFit");
    JetRptDataSource ds;

    public void afterInit(){
		super.afterInit();
        // The cast assumes this object sits in a tree whose root is a JetRptReportPanel; otherwise
        // it throws ClassCastException.
        JetRptReportPanel report = (JetRptReportPanel)JetObject.getRoot(this);
	    ds = report.getDataSource();
	}

	public JetRptTextObject() {
		setObjectType(TEXTOBJECT);

        borderColor.set(Color.black);
        top.set(new Integer(0));
        bottom.set(new Integer(0));
        left.set(new Integer(0));
        right.set(new Integer(0));

        // Default sizes go through JRObjectTemplate.convertSize rather than being stored as raw
        // numbers.
        width.setUnitValue(JRObjectTemplate.convertSize(300));
        height.setUnitValue(JRObjectTemplate.convertSize(150));

        drawShadow.set(false);
        shadowColor.set(Color.black);

        addPropertyGroup("Border");
        addPropertyToGroup("BorderWidth", "Border");
        addPropertyToGroup("TopLine", "Border");
        addPropertyToGroup("BottomLine", "Border");
        addPropertyToGroup("LeftLine", "Border");
        addPropertyToGroup("RightLine", "Border");
        addPropertyToGroup("Shadow", "Border");
        
        addPropertyToGroup("AutoFit", "Others");
        
        addPropertyToGroup("BorderColor", "Border");
        addPropertyToGroup("ShadowColor", "Border");

        removePropertyFromGroup("Others", "ChildStyle");
	}

	/**
	 * Anything other than a JetRptField is refused by returning null without adding; fields lose
	 * their Border and Geometry groups before being passed to the superclass.
	 */
	public JetObject add(JetObject object) {
		if (object instanceof JetRptField) {
            removeJetObjectProp((JetRptField)object);
			return super.add(object);
		}
		return null;
	}

    public String getInstancePrefix() {
        return "Text";
    }

    public void removeJetObjectProp(JetRptField textField) {
        textField.removePropertyGroup("Border");
        textField.removePropertyGroup("Geometry");
        if ( bEditable ){
            textField.removePropertyFromGroup("TextFormat", "AutoFit");
            textField.removePropertyFromGroup("TextFormat", "WordWrap");
            textField.removePropertyFromGroup("Color", "Backgroup");
        }
    }

    public String getPrefix(){
		return JResource.getLabel("Text");
	}
}
