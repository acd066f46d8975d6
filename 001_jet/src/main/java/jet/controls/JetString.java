/*
 * Holds a string property whose get() returns defval, "" unless a default is given, until a value
 * is stored. Values arrive as a String or as a DbValue. A null or SQL-null DbValue stores a null
 * string, after which get() returns null rather than the default, because isnull is already false.
 * Each store notifies the listeners and then the parent.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;

import jet.connect.DbValue;

/**
 * 对象的字符串属性
 * @see jet.controls.JetObject
 */
public class JetString extends JetProperty
{

	/**
	 * 设定属性的字符串值
	 * @param tmp 字符串值
	 */
	public void set(String tmp)
	{
		setValue(tmp);
	}

	/**
	 * 通过数据库值对象设定属性的字符串值
	 * @param tmp 数据库值对象
	 */
	public void set(DbValue tmp)
	{
		setValue(tmp);
	}

	void setValue(String tmp)
	{
		Object old = value;
		value = tmp;
		isnull = false;
		propertyChanged(new PropertyChangeEvent(this,name,old,value));
		propertyChanged();
	}

	void setValue(DbValue tmp)
	{
		// Both a missing DbValue and one reporting isNull become a stored null string.
		if(tmp==null || tmp.isNull())
			setValue((String)null);
		else
			setValue(tmp.toString());
	}
	/**
	 * 取属性的字符串值
	 * @return 属性的字符串值
	 */
	public String get()
	{
		return (String)(isnull?defval:value);
	}
	/**
	 * 构造函数,设定初始值为空字符串
	 */
	public JetString()
	{
		defval = "";
	}


	
	/**
	 * 构造函数,设定初始值为空字符串,并把此属性加入属性管理中
	 */
	public JetString(JetObject parent,String name)
	{
		super(parent,name);
		defval = "";
	}

	/**
	 * 构造函数,并把此属性加入属性管理中
	 * @param defval 缺省值
	 */
	public JetString(JetObject parent,String name,String defval)
	{
		super(parent,name);
		this.defval = defval;
	}
	/**
	 * 取属性的字符串表示
	 * @return 属性的字符串表示
	 */
	public String toString()
	{
		return get();
	}
	
	/**
	 * Restricts database matching to character column types.
	 */
	public int[] getMatchingSqlType()
	{
		return new int[]
		{
					java.sql.Types.CHAR, java.sql.Types.VARCHAR,
					java.sql.Types.LONGVARCHAR
		};
	}
}
