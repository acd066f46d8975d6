/*
 * Footer of a report group, of type GROUP_FOOTER_PANEL, whose private Group property copies the
 * enclosing group's GroupBy column after loading.
 */
package jet.report;

import jet.JResource;
import jet.controls.JetNumber;
import jet.controls.JetString;

/**
 * JetRptGroupFooterPanel <br>
 * 分组脚注组件 <br>
 */
public class JetRptGroupFooterPanel extends JetRptFooterPanel {

    private JetString group = new JetString(this, "Group");
    public JetNumber groupNumber = new JetNumber(this, "GroupNumber");
    
    public void afterInit(){
		super.afterInit();
		// The parent must be a JetRptGroupPanel; any other parent throws ClassCastException.
		JetRptGroupPanel panel = (JetRptGroupPanel)this.getParent();
		group.set(panel.groupBy.get());	    
    }
    
    public JetRptGroupFooterPanel() {
		setObjectType(GROUP_FOOTER_PANEL);
    }
        
	public String getInstancePrefix(){
		return "GroupFooterPanel";
	}    
	public String getPrefix(){
		return JResource.getLabel("GroupFooterPanel");
	}    
}
