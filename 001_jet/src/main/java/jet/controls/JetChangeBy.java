package jet.controls;

import java.beans.PropertyChangeEvent;

/**
 * A property whose value is an arbitrary object set through setObject.
 * It keeps a reference to a master property.
 */
public class JetChangeBy extends JetProperty {
	JetProperty master;

	public void set(String v) {
		setObject(v);
	}

	/**
	 * return the human readable string
	 */
	public String toString() {
		if (isnull)
			return null;
		return value.toString();
	}

	public JetChangeBy() {
	}

	/**
	 * The superclass constructor is not called. The property registers itself in the parent's
	 * properties table under pname.
	 */
	public JetChangeBy(JetObject pobj, String pname, JetProperty master) {
		parent = pobj;
		name = pname;
		this.master = master;
		if (pobj != null)
			pobj.properties.put(pname, this);
	}

	public void setObject(Object obj) {
		Object old = value;
		value = obj;
		isnull = (obj == null);
		// Only the detailed event is fired here, not the no-argument propertyChanged().
		propertyChanged(new PropertyChangeEvent(this, name, old, this.value));
	}
}
