package jet.udo;

import java.awt.Dimension;

import jet.util.PropertySetable;

/** The viewer component of a report object: it shows the properties of a result object. */
public interface JRObjectRender {
	/**
	 * property holds the result object to show.
	 */
	public void setProperty(PropertySetable property);
	/**
	 * The size the viewer lays this component out with.
	 */
	public Dimension getPreferredSize();
}
