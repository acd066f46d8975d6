/*
 * Abstract base for report objects that contain other objects, keeping ordinary children and
 * attached objects such as guidelines in two separate lists. add and remove keep a single parent
 * per child: adding detaches the child from its old parent first. Adding or removing a
 * report-object child makes the report panel set its level to 1, and a UserException from that
 * step is only logged as a warning. beforeRemoved passes down through the children before the
 * container handles itself.
 */
package jet.report;

import guitools.toolkit.JDebug;

import java.util.Vector;

import jet.controls.JetAttachable;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.exception.UserException;

/**
	ReportObject的容器
	管理报表对象的增加、删除等操作(自身为一个区域，并且其下会有多个区域)
*/
public abstract class JetRptDataContainer extends JRObjectTemplate 
	implements JetContainable
{
	//从属的子对象
	private Vector children = new Vector();
	//挂接的对象，如参考线
	private Vector jetGuidelines = new Vector();
	/**
	 * Transient and listed under Others, with a default value of "None".
	 */
	public JetString childStyle = new JetString(this, "ChildStyle", "None");
	
	public JetRptDataContainer()
	{
	    addPropertyToGroup("ChildStyle", "Others");
		childStyle.setTransient(true);
	}
	
	/**
		向本区域对象“添加”一子对象(只用纳入管理)
		@param child JetObject
		@return JetObject 返回被添加的子对象
	*/
	public JetObject add(JetObject child)
	{
		//先从原parent中删除
		JetContainable oldParent = child.getParent();
		if (oldParent!=null)
			oldParent.remove(child);	//子项只能有一个父项

		child.setParent(this);
		// Attached objects get this container as their reference object and go only into
		// jetGuidelines, never into children.
		if (child instanceof JetAttachable)
		{
			JetAttachable o = (JetAttachable)child;
			o.setRefObj(this);
			jetGuidelines.addElement(o); //如参考线
		}
		else
		{
			//已初始化后再加入的报表对象，需要手动setLevel
			if (child instanceof JRObjectTemplate)
			{
				// Only report objects added after this container has been initialised trigger the
				// level update.
				if (this.isAfterInit())
				{
					JetRptReportPanel panel = JetRptReportPanel.getReportPanel(this);
					try
					{
						panel.setLevel(1);
					}
					catch (UserException e)
					{
						JDebug.WARNING(e);
					}
				}
			}
			children.addElement(child);
		}
		return child;
	}
	
	/**
		把子对象添加到指定位置
		@param child JetObject
		@param index 插入的位置
		@return JetObject 返回被添加的子对象
	*/
	public JetObject add(JetObject child, int index)
	{
		JetObject ret = add(child);
		int nChildrenCount = children.size();
		// add has already appended the child, so it is moved unless the index is negative or
		// equals the new size. For example, with 3 children and index 1 the size becomes 4, so the
		// child is taken from slot 3 and inserted at 1. Attached objects ignore the index.
		if (!(ret instanceof JetAttachable) && !(index < 0 || index == nChildrenCount))
		{
			children.removeElementAt(nChildrenCount - 1);
			children.insertElementAt(ret, index);
		}
		
		return ret;
	}
	
	/**
		获得区域对象增加的子对象
		@return Vector 子对象
	*/
	public Vector getChildren()
	{
		// Returns the vector this container modifies itself, not a copy.
		return children;
	}
	
	/**
		删除自身前，递归地通知子对象
	*/
	public void beforeRemoved()
	{
		int nCount = children.size();
		// Each child is told before the container's own beforeRemoved runs.
		for (int i = 0 ; i < nCount ; i++)
		{
			JetObject child = (JetObject)children.elementAt(i);
			child.beforeRemoved();
		}
		super.beforeRemoved();
	}
	
	/**
		获得区域对象引用（挂接）的对象
		@return Vector 被引用的对象
	*/
	public Vector getJetGuidelines()
	{
		return jetGuidelines;
	}
	
	/**
		删除指定的子对象
		@param child JetObject
		@return JetObject 返回被删除的对象
	*/
	public JetObject remove(JetObject child)
	{
		// The child is notified and unparented before it is taken out of its list.
		child.beforeRemoved();
		child.setParent(null);
		if (child instanceof JetAttachable)
		{
			JetAttachable a = (JetAttachable)child;
			jetGuidelines.removeElement(a);
			a.setRefObj(null);
		}
		else
		{
			children.removeElement(child);
			if (child instanceof JRObjectTemplate)
			{
				// Unlike add, this level update does not depend on the container being
				// initialised; it only needs a report panel to be found.
				JetRptReportPanel panel = JetRptReportPanel.getReportPanel(this);
				if (panel != null)
				{
					try
					{
						panel.setLevel(1);
					}
					catch (UserException e)
					{
						JDebug.WARNING(e);
					}
				}
			}
		}
		return child;
	}
	
	/**
	 * Does nothing.
	 */
	public void broadcast(JetObject object, int index) {}
}
