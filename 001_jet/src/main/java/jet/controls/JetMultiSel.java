/*
 * Multi-select property: the value can be any object, and a Vector of choice strings feeds the
 * inspector through getPropertyChoice. All setters clear the null flag and send both change
 * notifications.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;
import java.util.Vector;

/**
 *	JetMultiSel is for multiselect type
 */
public class JetMultiSel extends JetProperty {
	Vector enumeration = new Vector();

	public void removeAll() {
		enumeration.removeAllElements();
	}

	public void set(Object v) {
		setValue(v);
	}
	public void set(String v) {
		setValue(v);
	}

	public void setValue(Object value) {
		Object old = this.value;
		this.value = value;
		isnull = false;
		propertyChanged(new PropertyChangeEvent(this, name, old, this.value));
		propertyChanged();
	}

	public Object get() {
		if (isnull)
			return defval;
		return value;
	}

	/**
	 * Returns an empty string when both the value and the default are null.
	 */
	public String toString() {
		String key = "";
		Object value = get();
		if (value != null)
			key = value.toString();
		return key;
	}

	public JetMultiSel() {
	}

	public JetMultiSel(JetObject pobj, String pname) {
		super(pobj, pname);
		editorType = JetProperty.MULSEL_EDITOR;
	}

	public void add(String value) {
		enumeration.addElement(value);
	}
	/**
	 * -1 for any value that is not an Integer.
	 */
	public int intValue() {
		Object obj = get();
		return (obj instanceof Integer) ? ((Integer) obj).intValue() : -1;
	}

	public void addAll(Vector ve) {
		// Replaces the list with the given Vector itself instead of appending, so later add or
		// remove calls change the caller's Vector.
		enumeration = ve;
	}
	/**
	 * Used by inspector widget
	 */
	public Vector getPropertyChoice() {
		return enumeration;
	}

	/**
	 * Removes the first equal entry and returns false if none matches.
	 */
	public boolean remove(String name) {
		return enumeration.removeElement(name);
	}
	/**
	 * An index outside the list throws ArrayIndexOutOfBoundsException.
	 */
	public void remove(int index) {
		enumeration.removeElementAt(index);
	}
}
