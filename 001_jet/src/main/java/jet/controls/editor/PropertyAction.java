package jet.controls.editor;

import java.util.Vector;

/**
 * An atomic operation on the properties of a component.
 */
public interface PropertyAction {
	/**
	 * currentValue is the property's value in string form.
	 */
	public boolean addProperty(String propertyName, String currentValue);

	public Object removeProperty(String propertyName);

	public String getCurrentValue(String propertyName);

	public Vector getPropertiesName();
}
