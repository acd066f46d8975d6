/*
 * Holds one named property of a JetObject: a stored value, a default that is returned while
 * nothing has been stored, and an override set from outside, kept either in the changeBy field or
 * in a JetChangeBy helper. getObject prefers the override, while getNormalObject ignores it.
 * setObject stores the value and then notifies in two steps: first the registered
 * PropertyChangeListeners, then the owning JetObject through handleEvent. The listeners live in a
 * hand-managed array, and llen counts how many of its slots are in use.
 */
package jet.controls;

import java.awt.Component;
import java.awt.Event;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import jet.exception.UnsupportedFunctionException;
import jet.util.Propertiable;

/**
 * 属性对象基类
 */
public abstract class JetProperty implements Propertiable
{
	//属性编辑器样式常量
	public static int TEXT_EDITOR = 1;
	public static int COMBO_EDITOR = 4;
	public static int COLOR_EDITOR = 8;
	public static int COMMAND_EDITOR = 16;
	public static int CHOICE_EDITOR = 32;
	public static int DBCOL_EDITOR = 64;
	public static int PARAMCOL_EDITOR = 128;
	public static int QUERY_EDITOR = 256;
	public static int VECTOR_EDITOE = 512;
	public static int LINK_EDITOE = 1024;
	public static int RECORDDB_EDITOR = 2048;
	public static int MULSEL_EDITOR = 4096;

	//属性可编辑常量
	public static final int EDIT_FORBIDDEN = 0;//属性不可编辑
	public static final int EDIT_FORBIDDEN_INIT = 1;//设计时属性不可编辑,运行时可编辑	
	public static final int EDITABLE_ALLTIME = 2;//属性始终可编辑
	public static final int INTERNAL = 3;//内部使用属性

	/**
	 * Owning object. When it is null, the constructor registers nowhere and propertyChanged()
	 * sends nothing.
	 */
	JetObject parent = null;
	protected Object value = null;
	Object defval = null;
	Object changeBy = null;
	/**
	 * When this is set, overrides are stored in the helper instead of changeBy, and getObject,
	 * getChangeByObject and isChangeByOther all consult it first.
	 */
	JetChangeBy byOther;
	int editorType = TEXT_EDITOR;
	int editFlag = EDITABLE_ALLTIME;
	boolean canChangeByOther = true;
	/**
	 * Stays true until a value is stored. While it is true, getObject and getNormalObject return
	 * defval instead of value.
	 */
	protected boolean isnull = true;
	String name;
	boolean bTransient = false;
	/**
	 * Count of used slots at the front of listener; slots from llen onward are unused.
	 */
	int llen;
	PropertyChangeListener listener[]; //属性变化侦听器

	/**
	 * 设定外部改变的对象
	 * @param changeBy 外部改变的对象
	 */
	public final void setChangeByObject(Object changeBy)
	{
		// When overrides are disabled, the call is ignored and no event is sent.
		if (canChangeByOther)
		{
			Object old;
			if (byOther != null)
			{
				old = byOther.value;
				byOther.setObject(changeBy);
			}
			else
			{
				old = this.changeBy;
				this.changeBy = changeBy;
			}
			// Only the listeners hear about overrides; unlike setObject, this does not notify the
			// parent.
			propertyChanged(new ChangeByOtherEvent(this, name, old, changeBy));
		}
	}

	/**
	 * 取属性对象，无外部改变影响
	 * @return 属性对象
	 */
	public Object getNormalObject() 
	{
		if (isnull)
			return defval;
		return value;
	}

	/**
	 * 取外部改变的对象
	 * @return 外部改变的对象
	 */
	public final Object getChangeByObject()
	{
		if (byOther != null)
			return byOther.getValue();
		return changeBy;
	}

	//加上一个属性变化事件监听器
	public final void addPropertyChangeListener(PropertyChangeListener listener)
	{
		if (listener != null)
		{
			// A zero-length array can be left behind by removePropertyChangeListener once the last
			// listener goes. Doubling 0 would stay 0, so a fresh array of 4 is made instead.
			if (this.listener == null || this.listener.length == 0)
				this.listener = new PropertyChangeListener[4];			
			else if (this.listener.length == llen)
			{
				// A full array doubles, for example from 4 to 8. Duplicates are not checked, so a
				// listener added twice receives each event twice.
				PropertyChangeListener[] newl = new PropertyChangeListener[llen + llen];
				System.arraycopy(this.listener, 0, newl, 0, llen);
				this.listener = newl;
			}
			this.listener[llen++] = listener;		
		}
	}

	/**
	 * 取属性对象，若有外部改变则返回外部值
	 * @return 属性对象与getNormalObject不同
	 */
	public Object getObject()
	{
		Object tmp = null;
		// The order is: a non-null JetChangeBy value, then changeBy, then defval while nothing is
		// stored, and otherwise value.
		if (byOther != null)
		{
			tmp = byOther.getValue();
			if (tmp != null)
				return tmp;
		}
		if (changeBy != null)
			return changeBy;
		if (isnull)
			return defval;
		return value;
	}

	public void setCanChangeByOthers(boolean b)
	{
		canChangeByOther = b;
	}

	public boolean canChangeByOthers()
	{
		return canChangeByOther;
	}

	/**
	 * 取本属性对象的属性选择列表对象
	 * @return 如为choice编辑器，则返回java.util.Vector,其他为null
	 */
	public Vector getPropertyChoice()
	{
		return null;
	}

	/**
	 * 取属性对象的数据库字段大类型
	 * @return 能够匹配的数据库字段类型的数组
	 */
	public int[] getMatchingSqlType()
	{
		return new int[]
		{
					java.sql.Types.OTHER
		}; //匹配所有sql类型
	}

	/**
	 * Scans from the end, so if a listener was registered twice, the last registration is found.
	 * Returns -1 for null or for a listener that is absent.
	 */
	int indexOf(PropertyChangeListener l)
	{
		if (l != null)
		{
			int i = llen;
			while (--i >= 0)
			{
				if (listener[i] == l)
					return i;
			}
		}
		return -1;
	}

	/**
	 * 属性是否在设定对象时进行保存
	 * @return 属性是否在设定对象时进行保存
	 */
	public boolean isTransient()
	{
		return bTransient;
	}

	/**
	 * 校验传入属性值是否可行
	 * @param s 属性值
	 * @param parent 父窗口
	 * @return 是否校验通过
	 */
	public boolean checkValue(String s, Component parent)
	{
		return true;
	}

	/**
	 * 取属性种类
	 * @return 属性种类
	 */
	public int getPropType()
	{
		int ret = 0;
		// The order of tests matters. JetUnitNumber extends JetNumber, so it is tested first to
		// get 4 rather than 5. JetStringList, being a JetString, gets 6. An object matching none
		// of the tests gets 0.
		if (this instanceof JetBoolean)
		{
			ret = 1;
		}
		else if (this instanceof JetColor)
		{
			ret = 2;
		}
		else if (this instanceof JetEnumeration)
		{
			ret = 3;
		}
		else if (this instanceof JetUnitNumber)
		{
			ret = 4;
		}
		else if (this instanceof JetNumber)
		{
			ret = 5;
		}
		else if (this instanceof JetImgProperty)
		{
			ret = 7;
		}
		else if (this instanceof JetString)
		{
			ret = 6;
		}
		else if (this instanceof JetVector)
		{
			ret = 9;
		}
		else if (this instanceof JetCustomerProperty)
			ret = 8;
		return ret;
	}

	/**
	 * 取属性名,如不设置则为null
	 * @return 属性名
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * 移去一个属性变化事件监听器
	 * @param l 属性变化事件监听器
	 */
	public final void removePropertyChangeListener(PropertyChangeListener l)
	{
		int i = indexOf(l);
		if (i != -1)
		{
			// Closes the gap by shifting the later entries down one slot and decrementing llen.
			System.arraycopy(listener, i + 1, listener, i, --llen - i);
			// The array shrinks to exactly llen when more slots are free than used. With 8 slots
			// and llen dropping to 3, 5 > 3, so the array becomes 3 long, and the next add doubles
			// it to 6.
			if (listener.length - llen > llen)
			{
				PropertyChangeListener[] newl = new PropertyChangeListener[llen];
				System.arraycopy(listener, 0, newl, 0, llen);
				listener = newl;
			}
		}
	}

	/**
	 * 取带单位的字符串表示；取不带单位值调用toString()
	 * @return 带单位的字符串表示
	 */
	public String toUnitString()
	{
		return toString();
	}

	/**
	 * 判断本属性是否为外部改变
	 * @return 是否为外部改变
	 */
	public boolean isChangeByOther()
	{
		// When a JetChangeBy is present, only its value counts and the changeBy field is ignored.
		if (byOther != null)
		{
			if (byOther.getValue() == null)
			{
				return false;
			}
			else
			{
				return true;
			}
		}

		if (changeBy == null)
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * 设定属性值，以字符串形式
	 * @param tmp 属性值
	 */
	public void set(String tmp)
	{
		// Default for properties that have no string form. setUnitValue also ends up here unless a
		// subclass overrides it.
		throw new UnsupportedFunctionException();
	}

	/**
	 * 取属性对象，不管是否外部改变
	 * @return 属性对象
	 */
	public Object getValue()
	{
		return value;
	}

	/**
	 * 通知此属性变化,向所属对象发送事件
	 */
	public void propertyChanged()
	{
		if (parent != null)
		{
			// The parent gets a java.awt.Event with id -1000 whose argument is the property name.
			parent.handleEvent(
					new Event(this, 0L, -1000, 0, 0, 0, 0, name));
		}
	}

	/**
	 * 通知属性值变化了,产生属性变化事件
	 */
	protected void propertyChanged(PropertyChangeEvent evt)
	{
		// Listeners are called from the last added to the first. With no listeners, llen is 0 and
		// the array is never touched.
		int i = llen;
		while (--i >= 0)
		{
			listener[i].propertyChange(evt);
		}
	}

	/**
	 * 构造函数
	 */
	public JetProperty()
	{
	}

	/**
	 * 构造函数
	 * @param parent 所属对象
	 * @param name 属性名称
	 */
	public JetProperty(JetObject parent, String name)
	{
		this.parent = parent;
		this.name = name;
		if (parent != null)
		{
			// Makes this property findable by name in the parent's properties table.
			parent.properties.put(name, this);
		}
	}

	/**
	 * 取所属对象
	 * @return 所属对象
	 */
	public JetObject getParent()
	{
		return parent;
	}

	/**
	 * 设定属性在设定对象时是否进行保存,一般默认为否,无需设定
	 * @param bTransient 属性在设定对象时是否进行保存
	 */
	public void setTransient(boolean bTransient)
	{
		this.bTransient = bTransient;
	}

	/**
	 * 设定此属性的可编辑标志
	 * @param flag 可编辑标志 0:不可编辑,1:设计时不可编辑 2:总是可编辑
	 */
	public void setEditFlag(int flag)
	{
		editFlag = flag;
	}

	/**
	 * 取此属性的可编辑标志
	 * @return 可编辑标志 0:不可编辑,1:设计时不可编辑 2:总是可编辑
	 */
	public int getEditFlag()
	{
		return editFlag;
	}

	/**
	 * 设定此属性的属性编辑器样式
	 * @param edittype 属性编辑器样式
	 */
	public void setEditorType(int edittype)
	{
		editorType = edittype;
	}

	/**
	 * 取此属性的属性编辑器样式
	 * @return 此属性的属性编辑器样式
	 */
	public int getEditorType()
	{
		return editorType;
	}

	public JetChangeBy getChangeBy()
	{
		return byOther;
	}

	/**
	 * 判断本属性值是否为空
	 * @return 是否为null
	 */
	public boolean isNull()
	{
		return isnull;
	}

	/**
	 * 是否支持原子动作
	 * @param prevval 改变前的值.
	 * @return 是否支持原子动作
	 **/
	public boolean addToAtomicAction(String prevval)
	{
		return true;
	}

	/**
	 * 设定单位字符串表示的属性值
	 * @param value 单位字符串
	 */
	public void setUnitValue(String value)
	{
		set(value);
	}

	/**
	 * 取字符串表示的属性值
	 * @param unit 单位类型
	 * @param digit 单位精确位数
	 * @return 带单位的字符串表示
	 */
	public String getInspValue(int unit, int digit)
	{
		// Unit and digit are ignored here; overrides such as JetUnitNumber's use them.
		return getInspValue();
	}

	/**
	 * 取字符串表示的属性值
	 * @return 字符串表示
	 */
	public String getInspValue()
	{
		return toUnitString();
	}

	public void setObject(Object o)
	{
		// The old value is captured first for the event. isnull is cleared even when o is null, so
		// a stored null is returned in place of defval.
		Object old = value;
		value = o;
		isnull = false;
		// Listeners are notified before the parent.
		propertyChanged(new PropertyChangeEvent(this, name, old, value));
		propertyChanged();
	}
}
