package jet.util;

import java.util.Vector;

/**
 * An object shown in the object inspector: named properties with types, values and children.
 */
public interface InspectableObj {
	public String getInspName();

	public String getInspMappingName();

	/**
	 * The names returned here are the pn arguments the other methods take.
	 */
	public Vector getInspPropNames();

	public int getInspPropType(String pn);

	public String getInspPropValue(String pn);

	public boolean setInspPropValue(String pn, String val);

	public String getInspPropMappingName(String pn);

	public Vector getInspPropListItems(String pn);

	public InspectableObj getInspNodeValue(String pn);

	public Vector getInspArrayValue(String pn);

	public Vector getInspChildren();
}
