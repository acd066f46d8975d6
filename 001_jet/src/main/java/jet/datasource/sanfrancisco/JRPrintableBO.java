package jet.datasource.sanfrancisco;

import com.ibm.sf.gf.Base;
import com.ibm.sf.gf.CommonCollectionIteration;

import java.util.Hashtable;

/**
 * This interface is used to wrap Business Objects into a flat structure to
 *   be used as fields in a Jet Report. The JRPrintableBO interface 
 *   defines behaviour for any Printable wrapper.
 *
 * The class to be used as a wrapper to a Business Objects should instantiate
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
 *  - getPropertyDescriptors(): 
 *     returns the list of property descriptors for the properties wrapped
 *  -getPropertyValueAt(Position): 
 *     returns the property value at a Position in the descriptor list.
 *  - getPropertyValueByName(name):
 *     returns the property value for the named property.
 *  - next():
 *     Moves from the current BO to the next BO, if one exists.
 *
 * The next() method is responsible for moving to the next business
 * object.
 *
 * This is the one of the most important function for printable objects,
 * it is responsible for real interaction with Sf APIs through their 
 *   Base objects.
 *
 * The printable objects may not return BOs or POs to the DM. 
 *
 * Note: This class not thread safe.  It is the responsibility of the 
 *  wrapping object to ensure thread safe behavior.
 */

public interface JRPrintableBO extends JRPrintable
{
	/**
	 * This method constructs the iterator based on the Business Object (BO)
	 *   or singular Base Object)
	 * 
	 * @param o - The Business Object to create the iterator on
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
	void initializePrintable(Base o, Hashtable params) throws JRPrintableException;		

	/**
	 * Builds the iterator over a collection; a QueryCollection with a "Query" entry in params is
	 * filtered, any other collection is iterated whole.
	 */
	void initializePrintable(CommonCollectionIteration cci, Hashtable params) throws JRPrintableException;

		
}
