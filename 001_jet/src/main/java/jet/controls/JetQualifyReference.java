/*
 * Stores a reference to another JetObject, which toString renders as that object's qualified name.
 */
package jet.controls;

public class JetQualifyReference extends JetReference
{

	public String toString()
	{
		// A name still pending with no value is resolved once through the parent. The name is
		// cleared whether or not the lookup succeeds.
		if (name != null && value == null)
		{
			setInstanceName(name);
			name = null;
		}
		if (value == null)
		{
			return null;
		}
		return((JetObject)value).getQualifyName();
	}

	/**
	 * 构造函数
	 */
	public JetQualifyReference()
	{
		super();
	}

	/**
	 * 构造函数
	 * @param parent 属性所属对象
	 * @param name 属性名称
	 */
	public JetQualifyReference(JetObject parent, String name)
	{
		super(parent, name);
	}

	public boolean setInstanceName(String sName)
	{
		boolean bRet = false;
		// Needs a non-null parent. When the lookup finds nothing, the current value stays
		// unchanged and false is returned.
		JetObject jo = parent.nameToObject(sName);
		if (jo != null)
		{
			setObject(jo);
			bRet = true;
		}
		return bRet;
	}
}
