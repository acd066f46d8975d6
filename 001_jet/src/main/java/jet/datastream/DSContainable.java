package jet.datastream;

import jet.util.Containable;

/** A result that holds other results: a page or a container object. */
public interface DSContainable extends Containable {
	public void add(JRObjectResult result);
	public void removeAll();
}
