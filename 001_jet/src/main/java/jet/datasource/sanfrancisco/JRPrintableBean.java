package jet.datasource.sanfrancisco;

import com.ibm.sf.beans.base.BusinessObjectBean;

import java.util.Hashtable;

/**
 * This interface is used to wrap Beans into a basic, flat view to
 *   be used as fields in a Jet Report. The JRPrintableBean interface 
 *   defines behaviour for all wrappers.
 *
 * The class to be used as a wrapper for Beans should instantiate
 *   an iterator in its enclosing bodys of the initializePrintable(.)
 *   methods.
 * 
 * The functionality of the methods should be as follows:
 *  - initializePrintable(...): Initialize the object if necessary, based on 
 *     the parameters passed in - Also - Snapshot any data that could change 
 *     so that it is accesible from JR temp storage. (Passing in a BO collection 
 *     instead of a singular BO creates an iterator in each class implementing a PO wrapper) .
 *  - uninitializePrintable(...): Does the clean things that have to be 
 *     executed after the initializePrintable(...) methods.
 *  - getNumberOfProperties(..): 
 *     returns the number of properties wrapped by this class
 *  - getPropertyDescriptorAt(Position): 
 *     returns the property descriptor at a Position.
 *  - getPropertyDescriptors(...): 
 *     returns the property descriptors
 *  - getPropertyValueAt(Position): 
 *     returns the property value at a Position in the descriptor list.
 *  - getPropertyValueByName(name):
 *     returns the property value for the named property.
 *  - next():
 *     Moves to the next object to be wrapped, if one exists.
 *
 * The printable objects may not return Beans to the Data Manager as this 
 *   would break the flat view that they sometimes present. 
 *
 * Note: This class not thread safe.  It is the responsibility of the 
 *  wrapping object to ensure thread safe behavior.
 */
public interface JRPrintableBean extends JRPrintable
{
	/**
	 * This method initializes the printable with the Bean (BB)
	 * 
	 * @param bb The Business Bean
	 * @param params - An hashtable which contains name-value pairs to 
	 *   meet constraints which the iterator needs to follow. Note this is 
	 *   only used if the object is pointing to a collection type component. 
	 *   These constraints are used in the iterator only when its needed.
	 *     If no constraints are found, then all values are fetched from the 
	 *     object being iterated on.
	 *       example hashtable contents
	 *                ("Query", "Property1 > 10 AND Property2 < 20") 
	 *                ("HostVariableNames", new String[]{"Property1", "Property2"}) 
	 *                ("HostVariableValues", new Object[]{new Integer(10), new Float(20)}) 
	 */
	void initializePrintable(BusinessObjectBean bb, Hashtable params) throws JRPrintableException;		
		
}
