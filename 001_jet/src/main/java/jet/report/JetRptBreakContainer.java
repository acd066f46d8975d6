/*
 * A group container holding sections, headers, footers, detail panels and nested groups in one
 * ordered Vector. add and remove keep that vector and each child's parent link in step and notify
 * the owning report panel through setLevel. setOrientation decides whether a section's width or
 * height is editable and recurses into nested groups.
 */
package jet.report;

import guitools.toolkit.JDebug;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.exception.UserException;

/** <p>Title: 分组</p>
  */

public class JetRptBreakContainer extends JetRptObject implements JetContainable
{

  /**
   * Order matters: nextBreakContainer and getDetails scan children front to back.
   */
  Vector children = new Vector();
  boolean horizontal;

	/**当前节之后队列中的下一个分组节*/
	public JetRptBreakContainer nextBreakContainer(){
		// Returns the first nested group, or null if a detail panel comes before any group.
		// [header, group, detail] gives the group, while [header, detail, group] gives null.
		JetRptBreakContainer nextSection = null; //存放下一个分组节对象变量
		int l = children.size();
		Object child;

		for(int i = 0; i < l; i++){
			child = children.elementAt(i);
			if(child instanceof JetRptDetailPanel){  //如果是明细节则终止查询
				break;
			}
			else if(child instanceof JetRptBreakContainer){
				nextSection = (JetRptBreakContainer)child;
				break;
			}
		}
		return nextSection;
	}

  	public void broadcast(JetObject obj, int viewChoice){}

  /**
	   ** 在容器末添加一个组件
	   **/

 public JetObject add(JetObject obj)
 {
	 // An index of -1 means append at the end.
	 return add(obj, -1);
 }

  /**
	   **在容器中加入组件
	   **@param obj 组件
	   */


  public JetObject add(JetObject obj, int index)
  {
	// In a horizontal group a section gets width flag 2 and height flag 0; in a vertical group the
	// flags are reversed.
	if(obj instanceof JetRptSection)
	{
	  ((JetRptSection)obj).width.setEditFlag(horizontal ? 2 : 0);
	  ((JetRptSection)obj).height.setEditFlag(horizontal ? 0 : 2);
	}

	// Marks the report at level 1 only after initialization, so building the tree does not trigger
	// it; a missing report panel is only logged.
	if(isAfterInit())try{JetRptReportPanel.getReportPanel(this).setLevel(1);}catch(UserException e){JDebug.WARNING(e);}

	// The object is detached from its old parent first, so re-adding a child of this container
	// removes it and then inserts it at an index counted after that removal.
	if(obj.getParent()!=null) obj.getParent().remove(obj);

	if(index==-1)
		children.addElement(obj);
	else
		children.insertElementAt(obj,index);
	obj.setParent(this);
	
	return obj;

  }

  public java.util.Vector getChildren(){
	  return children;
  }

	/**
		 ** 通知所有子组件即将被删除
		 **/
	public void beforeRemoved()
	{
		  super.beforeRemoved();
		  int size = children.size();
		  // Notifies only direct children; any deeper notification depends on each child's own
		  // beforeRemoved.
		  for(int i=0; i<size; i++)((JetObject)children.elementAt(i)).beforeRemoved();
	}

  /**
			** 得到所有的Header
			**/
	public Vector getHeaders()
	{
		  // Collects only direct children, unlike getDetails, which recurses into nested groups.
		  Vector vec = new Vector();
		  int size = children.size();
		  for(int i=0; i<size; i++)
		  {
				 Object obj = children.elementAt(i);
				 if(obj instanceof JetRptHeaderPanel) vec.addElement(obj);
		  }
		  return vec;
	}

 /**
	   ** 得到该容器下的所有Footer
	   **/

public Vector getFooters()
{
	  Vector vec = new Vector();
	  int size = children.size();
	  for(int i=0; i<size; i++)
	  {
		 Object obj = children.elementAt(i);
		 if(obj instanceof JetRptFooterPanel) vec.addElement(obj);
	  }
	  return vec;
}

	/**
		 ** 得到所有的Details
		 **/
	public void getDetails(Vector vec)
	{
			// Adds detail panels depth-first in child order to the caller's vector.
			int size = children.size();
			for(int i=0; i<size; i++)
			{
					Object obj = children.elementAt(i);
					if(obj instanceof JetRptDetailPanel) vec.addElement(obj);
					else if(obj instanceof JetRptBreakContainer) ((JetRptBreakContainer)obj).getDetails(vec);
			}
	}

	/**
		 **删除组件
		 **
		 **/

public JetObject remove(JetObject obj)
{
	// Objects that are not children are returned unchanged; setLevel(2) is called only on an
	// actual removal.
	if(children.contains(obj))
	{
		obj.beforeRemoved();
		obj.setParent(null);
		children.removeElement(obj);
		try{JetRptReportPanel.getReportPanel(this).setLevel(2);}catch(UserException e){JDebug.WARNING(e);}
	}
	return obj;
  }

  /**
		 ** 设置方向，并更新第一个之后的子Section的宽高可编辑状态，
		 ** 子分组递归处理
		 **/


  public void setOrientation(boolean mode){
	  horizontal = mode;
	  int l = children.size();
	  JetObject child;
	  // Visits indexes from last down to 1 and leaves the child at index 0 alone: with 3 children
	  // it visits 2 and then 1.
	  while(--l > 0){
		  child = (JetObject)children.elementAt(l);
		  if(child instanceof JetRptSection){
				((JetRptSection)child).width.setEditFlag(mode  ? 2 : 0);
				((JetRptSection)child).height.setEditFlag(mode ? 0 : 2);
			}
			else if(child instanceof JetRptBreakContainer)	((JetRptBreakContainer)child).setOrientation(mode);
	  }


  }


}
