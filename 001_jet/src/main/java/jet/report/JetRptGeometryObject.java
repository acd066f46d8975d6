/*
 * Base for shapes anchored to two report sections through the TopAttach and BottomAttach
 * references. Each end owns a JetRptBodyObject that is registered with the attached JetRptSection.
 * afterInit registers the bodies, and setParent removes or re-adds them as the shape leaves or
 * joins a parent. The constructor hides the X, Y, Width and Height properties and shows the four
 * attach positions instead.
 */
package jet.report;

import guitools.PainterConstants;

import java.util.Enumeration;

import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetQualifyReference;
import jet.controls.JetUnitNumber;

public abstract class JetRptGeometryObject extends JRObjectTemplate implements PainterConstants {
    
    public JetQualifyReference topAttach = new JetQualifyReference(this, "TopAttach");
    public JetQualifyReference bottomAttach = new JetQualifyReference(this, "BottomAttach");
    public JetNumber topAttachPosX = new JetUnitNumber(this, "TopAttachPosX");	
    public JetNumber topAttachPosY = new JetUnitNumber(this, "TopAttachPosY");
    public JetNumber bottomAttachPosX = new JetUnitNumber(this, "BottomAttachPosX");
    public JetNumber bottomAttachPosY = new JetUnitNumber(this, "BottomAttachPosY");
    private JetRptBodyObject bottomBodyObj = new JetRptBodyObject(this);
    private JetRptBodyObject topBodyObj = new JetRptBodyObject(this);;
    
	/**
	 * Runs after loading: locks every property against changes by other objects, then registers
	 * both body objects with their sections.
	 */
	public void afterInit(){
		super.afterInit();
		Enumeration pros = getProperties().elements();
		while (pros.hasMoreElements()) {
			JetProperty p = (JetProperty) pros.nextElement();
			p.setCanChangeByOthers(false);
		}	
		addBodys();
	}
    public JetRptGeometryObject() {
    	setObjectType(SHAPE);
		removePropertyFromGroup("Others","Suppressed");
		removePropertyFromGroup("Geometry", "X");
		removePropertyFromGroup("Geometry", "Y");
		removePropertyFromGroup("Geometry", "Width");
		removePropertyFromGroup("Geometry", "Height");
		x.setEditFlag(0);
		y.setEditFlag(0);
		width.setEditFlag(0);
		height.setEditFlag(0);
		addPropertyToGroup("TopAttachPosX", "Geometry");
		addPropertyToGroup("TopAttachPosY", "Geometry");
		addPropertyToGroup("BottomAttachPosX", "Geometry");
		addPropertyToGroup("BottomAttachPosY", "Geometry");
    }
    
	/**
	 * The test reads the old parent before super.setParent replaces it, so bodies move only for a
	 * shape that already had a parent and has both attachments. Passing null removes them, and
	 * passing another parent adds them again.
	 */
	public void setParent(JetContainable parent) {
		if ( getParent()!=null && bottomAttach.getObject()!=null && topAttach.getObject()!=null )
		{
			if(parent==null)
				removeBodys();
			else
				addBodys();
		}
		super.setParent(parent);
	}

    public JetRptBodyObject getBottomBodyObject(){
	return bottomBodyObj;
    }
    
    public JetRptBodyObject getTopBodyObject(){
	return topBodyObj;
    }
    
    /**
     * Each end is handled on its own: a missing attachment skips that end, and an attached object
     * that is not a JetRptSection throws ClassCastException.
     */
    private void addBodys(){
	JetRptSection section = (JetRptSection)bottomAttach.getObject();
	if (section != null)
	    section.addBottomBodyObject(this.getBottomBodyObject());
	section = (JetRptSection)topAttach.getObject();
	if (section != null)
	    section.addTopBodyObject(this.getTopBodyObject());
    }
    
    /**
     * Uses each body object's own current parent rather than the attachments, so the bodies leave
     * the sections they were actually added to even if an attachment has changed since.
     */
    private void removeBodys(){
	if (bottomBodyObj!=null && bottomBodyObj.getParent()!=null) {
		((JetRptSection)bottomBodyObj.getParent()).removeBottomBodyObject(bottomBodyObj);
	}
	if (topBodyObj!=null && topBodyObj.getParent()!=null) {
		((JetRptSection)topBodyObj.getParent()).removeTopBodyObject(topBodyObj);
	}
    }
}
