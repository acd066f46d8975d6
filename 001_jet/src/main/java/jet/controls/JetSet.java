package jet.controls;

import java.util.Vector;

public abstract class JetSet extends JetObject implements JetContainable
{

	Vector children = new Vector();

	public void broadcast(JetObject source, int type)
    {
        int el=0,count=children.size();
        
        while (el < count ) {
            JetObject jo = (JetObject)children.elementAt(el++);
            
            if (!jo.equals(source) && jo instanceof JetContainable)
                ((JetContainable)jo).broadcast(source,type);
        } 
    }

	/**
	 * 增加一个对象到集合中,并指定它为此集合的子对象.
	 * @param jo 子对象
	 * @return 返回此加入的子对象
	 */
	public JetObject add(JetObject jo)
	{
		return add(jo, -1);
	}

	/**
	 * 增加一个对象到集合中,并指定它为此集合的子对象.
	 * @param jo 子对象
	 * @param index 放入到位置.
     * @return 返回此加入的子对象
	 */
	synchronized public JetObject add(JetObject jo, int index)
	{
		if (jo != null)
		{
			JetContainable old = jo.getParent();
			if (old != null)
			{
				if (old == this)
				{
					return jo;
				}
				old.remove(jo);
			}

			if(index == -1)
				children.addElement(jo);
			else
				children.insertElementAt(jo,index);
			jo.setParent(this);
		}
		return jo;
	}

	/**
	 * 取该集合中的所有子对象 (返回实时的对象,子对象的增加和减少会同时同步到返回的集合中)
	 * @return 存放有该对象的子对象的集合{JetObject}
	 */
	public Vector getChildren()
	{
		return children;
	}

	/**
	 * 从集合中移出一个对象,同时清除该子对象的父对象
	 * @param jo 被删除的对象
	 * @return 移出成功的对象
	 */
	public JetObject remove(JetObject jo)
	{
		children.removeElement(jo);
		jo.setParent(null);
		return jo;
	}

	/**
	 * 从集合中移出一个对象,同时清除该子对象的父对象
	 * @param i 被删除对象的位置
	 * @return 移出成功的对象
	 */
	synchronized public JetObject remove(int i)
	{
		return remove((JetObject)children.elementAt(i));
	}
}
