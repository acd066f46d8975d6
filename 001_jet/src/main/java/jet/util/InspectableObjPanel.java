package jet.util;

/**
 * A panel whose object the object inspector shows and edits.
 */
public interface InspectableObjPanel {
	/**
	 * The object the inspector shows and edits for this panel.
	 */
	public InspectableObj getInspObj();

	/**
	 * called after the inspector changed a property of insp
	 */
	public void inspObjPropChanged(InspectableObj insp, String propertyName);
}
