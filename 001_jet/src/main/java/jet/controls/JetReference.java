package jet.controls;

/**
 * 引用属性: 其值为另一个JetObject, 以全名保存.
 */
public class JetReference extends JetProperty
{
	/**
	 * The full name of the referenced object, kept while it cannot be resolved yet (the parent is
	 * not initialised); it shadows the property name, which stays in super.name.
	 */
	String name;

	public JetReference()
	{
		super();
	}

	public JetReference(JetObject parent, String name)
	{
		super(parent, name);
	}

	/**
	 * 以全名设定引用对象; 父对象初始化之前名字被保存, 在首次取值时解析.
	 */
	public void set(String sName)
	{
		// Before the parent is initialised, or with no parent, the name is kept and resolved on
		// first read.
		if (parent != null && parent.isAfterInit())
			setInstanceName(sName);
		else
			name = sName;
	}

	public boolean setInstanceName(String sName)
	{
		// Needs a parent: parent is dereferenced without a check.
		JetObject jo = parent.nameToObject(sName);
		if (jo != null)
		{
			setObject(jo);
			return true;
		}
		return false;
	}

	public void setReference(JetObject obj)
	{
		setObject(obj);
	}

	/**
	 * The referenced object records the parent as one of its referencers.
	 */
	public void setObject(Object o)
	{
		// An object set directly replaces any name still waiting to be resolved.
		name = null;
		// The old object stops listing the parent as a referencer before the new one starts.
		if (value instanceof JetObject && parent != null && ((JetObject) value).getRefObjects() != null)
			((JetObject) value).removeReferencer(parent);
		super.setObject(o);
		if (o instanceof JetObject && parent != null)
			((JetObject) o).addReferencer(parent);
	}

	public Object getObject()
	{
		if (name != null && value == null && parent != null)
		{
			String sName = name;
			// Cleared for the attempt and put back when it fails, so a later read tries again.
			name = null;
			if (!setInstanceName(sName))
				name = sName;
		}
		return super.getObject();
	}

	public Object getValue()
	{
		getObject();
		return value;
	}

	/**
	 * @return the full name of the referenced object, null when there is none
	 */
	public String toString()
	{
		Object o = getObject();
		if (o instanceof JetObject)
			return ((JetObject) o).getQualifyName();
		// While unresolved, this is the waiting name.
		return name;
	}
}
