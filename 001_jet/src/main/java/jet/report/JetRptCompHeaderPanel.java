/*
 * Header panel for the whole data-column part, typed as REPORT_HEADER_PANEL, with a Repeat flag
 * listed under Others.
 */
package jet.report;

import jet.JResource;
import jet.controls.JetBoolean;

/**
	显示列头部面板，代表整个显示列数据部分的头部
*/
public class JetRptCompHeaderPanel extends JetRptHeaderPanel
{
	public JetBoolean repeat = new JetBoolean(this, "Repeat");

	/**
		构造函数
	*/
	public JetRptCompHeaderPanel()
    {
		super(true);
		setObjectType(REPORT_HEADER_PANEL);
		this.addPropertyToGroup("Repeat", "Others");
		// Repeat ignores changes coming from other objects.
		repeat.setCanChangeByOthers(false);
	}

	public String getInstancePrefix(){return "DataObjectHeaderPanel";}

	/**
		获得显示列头部面板标志字符串
		@return String 显示列头部面板标志字符串
	*/
	public String getPrefix()
	{
	    return JResource.getLabel("DataObjectHeaderPanel");
	}
}
