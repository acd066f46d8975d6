/*
 * Footer panel for the whole data-column part, typed as REPORT_FOOTER_PANEL and labelled
 * DataObjectFooterPanel.
 */
package jet.report;

import jet.JResource;

/**
	显示尾部面板，代表整个显示列数据部分的尾部
*/
public class JetRptCompFooterPanel extends JetRptFooterPanel
{
	/**
		构造函数
	*/
	public JetRptCompFooterPanel(){
		super(true);
		setObjectType(REPORT_FOOTER_PANEL);
	}
	
	public String getInstancePrefix(){return "DataObjectFooterPanel";}

	/**
		获得显示列尾部面板标志字符串
		@return String 显示列尾部面板标志字符串
	*/
	public String getPrefix(){return JResource.getLabel("DataObjectFooterPanel");}
}
