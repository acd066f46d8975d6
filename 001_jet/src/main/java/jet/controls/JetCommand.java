/*
 * Integer-valued property shown with a command editor and marked as not changeable by others; it
 * can carry one user data object. A static counter hands out command numbers.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;

public class JetCommand extends JetProperty {
	private Object	oData;
	/**
	 * Shared by all instances; allocCommand returns the current number and then increments it, so
	 * the calls give 0, 1, 2.
	 */
	private static int command = 0;

	public void set(int i) {
		setValue(i);
	}

	/**
	 * Sends only the event with old and new value, not the no-argument propertyChanged call.
	 */
	public void setValue(int i) {
		Object old = this.value;
		this.value = new Integer(i);
		isnull = false;
		propertyChanged(new PropertyChangeEvent(this, name, old, this.value));
	}

	public int get() {
		if (isnull)
			return  ((Number) defval).intValue();
		return  ((Number) value).intValue();
	}

	/**
	 * Both text forms are empty, so a command shows no value.
	 */
	public String toString() {
		return "";
	}

	public JetCommand() {
		editorType = JetProperty.COMMAND_EDITOR;
		setCanChangeByOthers(false);
	}

	public JetCommand(JetObject pobj, String pname) {
		super(pobj, pname);
		editorType = JetProperty.COMMAND_EDITOR;
		setCanChangeByOthers(false);
	}

	/**
	 * @Bug here we didn't use weak reference to hold user data
	 */
	public void setData(Object oData) {
		this.oData = oData;
	}

	public Object getData() {
		return oData;
	}

	public static int allocCommand() {
		return command++;
	}

	public String toUnitString() {
		return "";
	}
}
