/*
 * Holds a property value that any override set through setChangeByObject hides from getObject. set
 * parses a string into the type chosen by tag, and a failed parse leaves the old value in place.
 */
package jet.datastream;

import java.awt.Toolkit;

import jet.util.MiscTools;
import jet.util.Propertiable;

public class PropertyValue implements Propertiable
{
	//关键属性的值
	private Object value = null;
	private Object changeBy = null;
	
	int tag = 0;

	public void setObject(Object value) {
		this.value = value;
	}
	public void setChangeByObject(Object value) {
		changeBy = value;
	}
	
	public boolean isChangeByOther() {
		if(changeBy == null)
			return false;
		return true;
	}
	
	public Object getObject() {
		return isChangeByOther() ? changeBy : value;
	}
	
	public Object getNormalObject() {
		// A null boolean value is replaced by false and stored, so later calls return that same
		// object.
		if(tag == BOOLEAN && value == null)
			try {
				value = new Boolean(false);
			} catch (Exception e) {
			}
		return value;
	}
	
	public void set(String value) {
		switch (tag) {
			case BOOLEAN:
				try {
					this.value = new Boolean(value);
				} catch (Exception e) {
				}
				break;
			case COLOR:
				this.value = MiscTools.mapStringToColor(value);
				break;
			case UNIT:
			case NUMBER:
				try {
					// A string that is not an integer makes valueOf throw NumberFormatException,
					// which is caught here, so value keeps its previous content.
					this.value = Integer.valueOf(value);
				} catch (Exception e) {
				}
				break;
			case STRING:
				this.value = value;
				break;
			case IMAGE:
				this.value = Toolkit.getDefaultToolkit().getImage(value.toString());
				break;
			default:
				break;
		}
	}

	public int getPropType() {
		return tag;
	}
	
}
