/*
 * String property edited with a combo editor. Its choices come from the Vector passed to setList;
 * getPropertyChoice returns that same Vector, which is null until it is set.
 */
package jet.controls;

import java.util.Vector;

public class JetStringList extends JetString
{


	public JetStringList()
	{
		super();
		// Each constructor switches the editor to a combo.
		editorType = JetProperty.COMBO_EDITOR;
	}

	Vector list;

	/**
	 * 构造函数,并把此属性加入属性管理中
	 */
	public JetStringList(JetObject parent,String name)
	{
		super(parent,name);
		editorType = JetProperty.COMBO_EDITOR;
	}

	/**
	 * 构造函数,并把此属性加入属性管理中
	 * @param defval 缺省值
	 */
	public JetStringList(JetObject parent,String name,String defval)
	{
		super(parent,name,defval);
		editorType = JetProperty.COMBO_EDITOR;
	}
	/**
	 * 设定对象属性选列表
	 * @param tmp 对象属性选列表
	 */
	public void setList(Vector tmp)
	{
		list = tmp;
	}

	public Vector getList()
	{
		return list;
	}

	public Vector getPropertyChoice()
	{
		return list;
	}
}
