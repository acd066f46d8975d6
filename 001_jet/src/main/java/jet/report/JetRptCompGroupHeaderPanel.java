/*
 * Header panel for one group inside a data column. After initialisation it copies the parent group
 * panel's groupBy value into its own Group property.
 */
package jet.report;

import jet.JResource;
import jet.controls.JetNumber;
import jet.controls.JetString;

/**
	显示列头部面板，代表整个显示列数据分组部分中组的头部
*/
public class JetRptCompGroupHeaderPanel extends JetRptHeaderPanel
{
	private JetString group = new JetString(this, "Group");
	public JetNumber groupNumber = new JetNumber(this, "GroupNumber");

	public void afterInit()
	{
	    super.afterInit();
		// The parent must be a JetRptGroupPanel. The Group value is copied once here, after the
		// parent class initialisation.
		JetRptGroupPanel panel = (JetRptGroupPanel) getParent();
		group.set(panel.groupBy.get());
	}

	/**
		构造函数
	*/
	public JetRptCompGroupHeaderPanel(){
		super(true);
		setObjectType(GROUP_HEADER_PANEL);
	}
	
	public String getInstancePrefix(){return "GroupHeaderPanel";}

	/**
		获得显示列分组头部面板标志字符串
		@return String 显示列分组头部面板标志字符串
	*/
	public String getPrefix(){return JResource.getLabel("GroupHeaderPanel");}
}
