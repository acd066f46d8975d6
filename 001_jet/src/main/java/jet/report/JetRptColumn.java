/*
 * Report column: a bordered object placed in a data section that holds several fields and locks
 * its own and its referenced objects' layout. The constructor hides the X, Y and Invisible entries
 * and adds a Border group. After initialisation, afterInit drops the size entry along the report's
 * layout direction and makes every property ignore changes from other objects. While the column is
 * editable, it reopens only Suppressed and fixes the position and size edit flags of each
 * referenced report object.
 */
package jet.report;

import java.awt.Color;
import java.util.Enumeration;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReferences;

/**
	显示列对象，一列包含多个字段，可以嵌入到数据段中
*/
public class JetRptColumn extends JRObjectTemplate 
{
	public static int PADDING = 2;
	public JetRptLineWidth borderWidth = new JetRptLineWidth(this, "BorderWidth");
	public JetColor borderColor = new JetColor(this, "BorderColor", Color.black);
	public JetBoolean showBorder = new JetBoolean(this, "ShowBorder", true);
	/**
	 * Defaults to true. When false, afterInit locks every property and returns before touching the
	 * referenced objects.
	 */
	boolean bEditable = true;
	public JetReferences refers = new JetReferences(this, "Reference");
	
	public void afterInit()
	{
	    // Assumes the root of the object tree is a JetRptReportPanel. A horizontal report hides
	    // Width from Geometry, otherwise Height is hidden.
	    JetRptReportPanel rpt = (JetRptReportPanel)JetObject.getRoot(this);
	    boolean bHorizontal = rpt.horizontal.get();
	    if (bEditable)
	        removePropertyFromGroup("Geometry", bHorizontal ? "Width" : "Height");
	    
	    JetProperty prop;
	    Enumeration e = getProperties().elements();
	    while(e.hasMoreElements())
	    {
	        prop = (JetProperty)e.nextElement();
	        prop.setCanChangeByOthers(false);
	    }
	    
	    if (bEditable)
	        suppressed.setCanChangeByOthers(true);
	    
	    // The after-init flag is set before the references are resolved.
	    bAfterInited = true;
	    refers.setReference();
	    
	    if (!bEditable) return;
	    
	    JetObject[] objs = refers.get();
	    if (objs == null || objs.length == 0)
	        return;
	    
	    // Walks the referenced objects from last to first, skipping any that are not report
	    // objects, and sets edit flag 0 on x, y, width and height of each.
	    for(int i = objs.length; --i >= 0;)
	    {
	        if (!(objs[i] instanceof JRObjectTemplate)) continue;
	        
	        JRObjectTemplate o = (JRObjectTemplate)objs[i];
	        o.x.setEditFlag(0);
	        o.y.setEditFlag(0);
	        o.width.setEditFlag(0);
	        o.height.setEditFlag(0);
	    }
	}
	
	/**
		构造函数，定义对象类型，初始化属性组信息
	*/
	public JetRptColumn()
	{
		
		setObjectType(COLUMN);
		removePropertyFromGroup("Others", "Invisible");
		removePropertyFromGroup("Geometry", "X");
    	removePropertyFromGroup("Geometry", "Y");
    	addPropertyGroup("Border");
    	addPropertyToGroup("ShowBorder", "Border");
	}
	
	public String getInstancePrefix(){return "Column";}
	
	/**
		获得显示列的名字
		@return String 显示列的名字
	*/
	public String getColumnName()
	{
		return getInstName();
	}
	
	/**
		设置显示列的名字
		@param name 显示列的名字
	*/
	public void setColumnName(String name)
	{
		setInstName(name);
	}
	
	/**
		获得显示列的前缀(用来标识类型)
		@return String 前缀
	*/
	public String getPrefix()
	{
		return JResource.getLabel("Column");
	}
}
