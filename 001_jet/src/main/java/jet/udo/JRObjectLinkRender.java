package jet.udo;

import jet.util.PropertySetable;

/** A viewer component that links to another report: it gives back the result it shows. */
public interface JRObjectLinkRender extends JRObjectRender {
	/**
	 * Returns the shown result's properties, the same type that setProperty takes.
	 */
	public PropertySetable getProperties();
}
