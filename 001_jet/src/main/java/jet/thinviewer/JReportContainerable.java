package jet.thinviewer;

import jet.datastream.DSContainer;

/**
 * A viewer object that holds other objects: it makes the views of the container's children.
 */
public interface JReportContainerable {
	/**
	 * Builds one child view for each object that container holds.
	 */
	public void createChildren(DSContainer container);
}
