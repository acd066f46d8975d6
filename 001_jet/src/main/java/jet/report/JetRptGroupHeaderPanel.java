/*
 * Header of a report group, of type GROUP_HEADER_PANEL, with a Repeat flag listed under Others;
 * after loading, its private Group property copies the enclosing group's GroupBy column.
 */
package jet.report;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;

/**
 * JetRptGroupHeaderPanel <br>
 * 分组页眉组件 <br>
 */

public class JetRptGroupHeaderPanel extends JetRptHeaderPanel {

    private JetString group = new JetString(this, "Group");
    public JetNumber groupNumber = new JetNumber(this, "GroupNumber");
    public JetBoolean repeat = new JetBoolean(this, "Repeat");

    public void afterInit(){
		super.afterInit();
		// The parent must be a JetRptGroupPanel; any other parent throws ClassCastException.
		JetRptGroupPanel panel = (JetRptGroupPanel)this.getParent();
		group.set(panel.groupBy.get());	    
    }
    
    public JetRptGroupHeaderPanel() {
		setObjectType(GROUP_HEADER_PANEL);	
		addPropertyToGroup("Repeat", "Others");
    }
    
	public String getInstancePrefix(){
		return "GroupHeaderPanel";
	}    
	public String getPrefix(){
		return JResource.getLabel("GroupHeaderPanel");
	}    
}
