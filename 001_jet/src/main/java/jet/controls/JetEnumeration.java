/*
 * Property whose value is one of a set of named values: the table maps each key to its real value.
 * Setting by string looks the key up and throws PropertyOutofRangeException for an unknown key,
 * while toString and getCurKey do the reverse lookup by searching the values. getPropertyChoice
 * lists the keys for the inspector, ordered by their Integer values.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A property whose value is chosen from a set of named values.
 */
public class JetEnumeration extends JetProperty {
	/**
	 * If two keys share a value, reverse lookups return whichever key the Hashtable enumerates
	 * first.
	 */
	Hashtable enumeration = new Hashtable();

	public void removeAll() {
		enumeration.clear();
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

	/** set value by a string**/
	public void setValue(String value) {
		// A null string is ignored silently, with no event.
		if (value == null)
			return;
		Object obj = enumeration.get(value);
		if (obj == null)
			throw new PropertyOutofRangeException(name, value);
		setValue(obj);
	}

	/** get the real value(not human understandabple) of a enumeration value**/
	public Object get() {
		if (isnull)
			return defval;
		return value;
	}

	public JetEnumeration() {
	}

	public JetEnumeration(JetObject pobj, String pname) {
		super(pobj, pname);
		editorType = JetProperty.COMBO_EDITOR;
	}

	/**
	 * Adding an existing key replaces its value and returns the old one.
	 */
	public Object add(String key, Object value) {
		return enumeration.put(key, value);
	}

	/**
	 * return the human readable string of value
	 */
	public String toString() {
		// Stays empty when the current value matches no entry.
		String key = "";
		Object value = get();
		if (value != null) {
			Enumeration e = enumeration.keys();
			while (e.hasMoreElements()) {
				Object element = e.nextElement();
				if (value.equals(enumeration.get(element))) {
					key = element.toString();
					break;
				}
			}
		}
		return key;
	}

	public int intValue() {
		Object obj = get();
		// -1 for any value that is not an Integer, null included.
		return (obj instanceof Integer) ? ( (Integer) obj).intValue() : -1;
	}

	/** get value by a string**/
	public int getValue(Object key) {
		// An unknown key throws NullPointerException, and a non-Integer value throws
		// ClassCastException.
		return  ((Integer) enumeration.get(key)).intValue();
	}

	/**
	 * Used by inspector widget
	 */
	public Vector getPropertyChoice() {
		// Insertion sort: ints keeps the Integer values seen so far in ascending order, and
		// strings keeps their keys at the same positions. For values 3, 1, 2 the keys come out in
		// the order 1, 2, 3. On equal values the loop stops, so ties keep arrival order.
		int count = 0, position;
		Vector strings = new Vector(enumeration.size());
		Vector ints = new Vector(enumeration.size());

		for (Enumeration e = enumeration.keys(); e.hasMoreElements(); ) {
			Object key = e.nextElement();
			Object val = enumeration.get(key);
			if (val instanceof Integer) {
				int ii = ( (Integer) val).intValue();
				for (position = count; position > 0 && ii < ( (Integer) ints.elementAt(position - 1)).intValue(); position--)
					;
				if (position == count) { // add to end
					strings.addElement(key);
					ints.addElement(val);
				}
				else { // insert in middle
					strings.insertElementAt(key, position);
					ints.insertElementAt(val, position);
				}
				count++;
			}
			else
				strings.addElement(key);
		}
		return strings;
	}

	public String getCurKey() {
		Object obj = get();
		if (obj == null)
			return ("");
		else {
			Enumeration e = enumeration.keys();
			while (e.hasMoreElements()) {
				// Keys are cast to String, so non-String keys throw ClassCastException here.
				String key = (String) e.nextElement();
				if (enumeration.get(key).equals(obj))
					return (key);
			}
		}
		return ("");
	}

	public Object remove(String name) {
		return enumeration.remove(name);
	}

	/**
	 * With no value, falls back to the value of the first key in Hashtable order, not insertion
	 * order.
	 */
	public Object getObject() {
		Object object = super.getObject();
		if (object == null) {
			Enumeration e = enumeration.keys();
			if (e.hasMoreElements())
				object = enumeration.get(e.nextElement()); //get first
		}
		return object;
	}
}
