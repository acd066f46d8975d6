/*
 * Boolean property edited as a true/false choice and readable as a Boolean, as a string and as 0
 * or 1. Every setter ends in setValue, which clears the null flag and reports the old and new
 * value; while the null flag is set, get and toString read defval.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;
import java.sql.Types;
import java.util.Vector;

public class JetBoolean extends JetProperty implements Integerable {
	/**
	 * Shared by all instances and returned as is by getPropertyChoice.
	 */
	static Vector valueList = new Vector(2);
	static {
		valueList.addElement("true");
		valueList.addElement("false");
	}

	public void set(boolean v) {
		setValue(v);
	}

	public void set(String value) {
		// Only the exact strings "true" and "1" give true; "TRUE" or "yes" give false, and null
		// throws NullPointerException.
		setValue(value.equals("true") || value.equals("1"));
	}

	private void setValue(boolean value) {
		Object old = this.value;
		this.value = new Boolean(value);
		isnull = false;
		propertyChanged(new PropertyChangeEvent(this, name, old, this.value));
		propertyChanged();
	}

	public boolean get() {
		if (isnull)
			return ((Boolean) defval).booleanValue();
		return ((Boolean) value).booleanValue();
	}

	/**
	 * return the human readable string of value 'true' or 'false'
	 */
	public String toString() {
		if (isnull)
			return defval.toString();
		return value.toString();
	}

	public int getInt() {
		// With the null flag set this returns 0 without reading defval.
		return isnull || !booleanValue() ? 0 : 1;
	}

	public void setInt(int value) {
		setValue(value != 0);
	}

	public JetBoolean() {
		setEditorType(JetProperty.CHOICE_EDITOR);
	}

	public JetBoolean(JetObject parent, String pname) {
		super(parent, pname);
		value = new Boolean(false);
		defval = new Boolean(false);
		setEditorType(JetProperty.CHOICE_EDITOR);
	}

	public JetBoolean(JetObject parent, String pname, boolean defval) {
		this(parent, pname);
		setEditorType(JetProperty.CHOICE_EDITOR);
		// this(parent, pname) has just set defval to false, so the argument becomes the value
		// while defval stays false.
		if (this.defval == null)
			setValue(false);
		else
			setValue(defval);
	}

	public Vector getPropertyChoice() {
		return valueList;
	}

	public int[] getMatchingSqlType() {
		return new int[] { Types.BIT };
	}

	public boolean booleanValue() {
		return get();
	}
}
