/*
 * Date property stored as a Long of epoch milliseconds, where 0 stands for an unknown date. get,
 * toString and getInspValue never read defval.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;
import java.text.DateFormat;
import java.util.Date;

import jet.JResource;

public class JetDate extends JetProperty {
	public void set(long v) {
		Object old = this.value;
		// setValue sends no event, so set wraps it with both change notifications.
		setValue(v);
		propertyChanged(new PropertyChangeEvent(this, name, old, this.value));
		propertyChanged();
	}

	public void set(String value) {
		Object old = this.value;
		// A null or empty string keeps the old value; a non-numeric string stores 0 but, unlike
		// set(long), leaves the null flag cleared.
		if (value != null && value.length() != 0)
			try {
				this.value = new Long(value);
			}
			catch (NumberFormatException e) {
				this.value = new Long(0);
			}
		isnull = false;
		propertyChanged(new PropertyChangeEvent(this, name, old, this.value));
		propertyChanged();
	}

	public long get() {
		if (isnull)
			return 0l;
		return  ((Long) value).longValue();
	}

	/**
	 * Sets the null flag for 0, so get then returns 0 and toString returns "0".
	 */
	public void setValue(long value) {
		this.value = new Long(value);
		isnull = (value == 0l);
	}

	/**
	 * return the human readable string of value
	 */
	public String toString() {
		if (isnull)
			return "0";
		return value.toString();
	}

	public JetDate() {
	}

	public JetDate(JetObject pobj, String pname) {
		super(pobj, pname);
		value = new Long(0);
	}

	public JetDate(JetObject pobj, String pname, long dv) {
		super(pobj, pname);
		value = new Long(0);
		defval = new Long(dv);
	}

	/**
	 *@return String of the date or ReportDateUnknown when date is 0.
	 */
	public String getInspValue() {
		// 0 gives the "ReportDateUnknown" label; other values use the default locale date-time
		// format.
		long millis = get();
		if (millis == 0)
			return JResource.getLabel("ReportDateUnknown");
		Date d = new Date(millis);
		return DateFormat.getDateTimeInstance().format(d);
	}
}
