/*
 * Section that stands for the detail part of a data column, with object type DETAIL_PANEL and a
 * default height of 60 before unit conversion.
 */
package jet.report;

import jet.JResource;

/**
	显示明细面板，代表整个显示列数据部分
*/
public class JetRptCompDetailPanel extends JetRptSection {

	/**
		构造函数
	*/
	public JetRptCompDetailPanel(){
		super(true);	
		setObjectType(DETAIL_PANEL);
		height.setUnitValue(convertSize(60));
	}
	
	public String getInstancePrefix(){return "DetailPanel";}

	/**
		获得标志字符串（其值是明细面板的名字）
		@return String 标志字符串
	*/
	public String getPrefix(){return JResource.getLabel("DetailPanel");}
}
