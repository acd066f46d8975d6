package jet.datasource.sanfrancisco;

import java.util.Hashtable;

/**
 * This interface is used to wrap objects into flat structure(flat relative to the client's view) 
 * that can be used as fields in a Jet Report. 
 */
public interface JRPrintable
{
	/**
	 * Constants to be used for the return of the next() method. 
	 */
	public static final boolean OBJECT_EXISTS = true; 
	/**
	 * next() returns these as plain booleans, so callers may test the result directly against true
	 * or false.
	 */
	public static final boolean NO_MORE_OBJECTS = false;
	
	/**
	 * Constants to be used for the key names in the hashtable used as a query passed to
	 *    Printable's initializePrintable method.
	 */
	public static final String QUERY_KEY = "Query";
	/**
	 * Names and values are parallel arrays: the name at index i pairs with the value at index i.
	 */
	public static final String HOSTVARIABLE_NAMES_KEY = "HostVariableNames";
	public static final String HOSTVARIABLE_VALUES_KEY = "HostVariableValues";
	
	/**
	 * Keys here are looked up with exact string matching, so their spelling must stay in step with
	 * every reader and writer of the params table.
	 */
	public static final String ROOT_ISCOLLECTION_KEY = "RootIsCollection";
	
	public static final String PO_DATASOURCE_SELECTCOLUMN_KEY = "SelectedColumns";
	public static final String PO_DATASOURCE_SELECTCOLUMN_INFO = "SelectedColumnNames";
	public static final String PO_DATASOURCE_SELECTCOLLECTION = "SelectedCollection";
	
	/**
	 * These constants are used to identify off of the parameters that are not query 
	 *   related, namely the class name, company id, user, password and controller name
	 *   parameters.
	 */
	public static final String CLASS_NAME_KEY = "Class_Name";
	public static final String COMPANY_ID_KEY = "Company_Id";
	public static final String USER_ID_KEY = "User_Id";
	public static final String PASSWORD_KEY = "Password";
	public static final String CONTROLLER_NAME_KEY = "Controller_Name";
	public static final String AGGREGATING_KEY = "Aggregating";
	/**
	 * These keys identify connection and context parameters, kept apart from the query keys above.
	 */
	public static final String TREEDEPTH_KEY = "Tree_Depth";
	
	/**
	 * The QUERY_PREFIX is used always so that the iterators can independently 
	 *   do iteration usings query values.
	 */
	public static final String QUERY_PREFIX = "select x from y x where ";

	
	/**
	 * The QUERY_DELIMITER is used so a hastable can contain an
	 *   indeterminate number of property names in dot notation. 
	 * The NAME_DELIMITER is used so a hastable can contain an
	 *   indeterminate number of property names in a list.
	 */
	public static final String QUERY_DELIMITER = ".";
	/**
	 * processRecursiveQuery strips a "property." prefix from keys, so "Lines.Query" is handed down
	 * as "Query" to the Printable for the Lines property.
	 */
	public static final String NAME_DELIMITER = ",";		

	/**
	 * This method returns the property descriptor for a particular property at 
	 *   index. 
	 * 
	 * @param index  Specify the index of the property to return the property
	 *    descriptor.
	 *     
	 * @return property descriptor of the property at given index
	 */
	JRPropertyDescriptor getPropertyDescriptorAt(int index);
	
	/**
	 * This method returns a an array of property descriptors for
	 *   all the properties . 
	 * 
	 * @return the array of property descriptors for all the properties
	 */	
	JRPropertyDescriptor[] getPropertyDescriptors();
	
		
	/**
	 * This method does the needed processing/snapshots for before the getPropertyValue 
	 *   calls (both at and byName)are called.
	 * 
	 * @param className - The type of object wrapped by this Printable
	 * @param viewName - The name of the view
	 * @param aggregating - Whether the object has a 1-to-1 relationship with its parent
	 * @param params      hashtable containing a query
	 *       example hashtable contents
	 *                ("Query", "select x from y x where Property1 > defaultProperty1 AND Property2 < defaultProperty2") 
     *                ("HostVariableNames", new String[]{"defaultProperty1", "defaultProperty2"}) 
     *                ("HostVariableValues", new Object[]{new Integer(10), new Float(20.0)}) 
	 */
	void initializePrintable(String className, String viewName, boolean aggregating, Hashtable params) throws JRPrintableException;
	
	/**
	 * This method resets the iterator to NULL.
	 */
	void uninitializePrintable() throws JRPrintableException;

	/**
	 * This method returns the number of properties for this printable.
	 *
	 * @return the number of properties
	 */
	int getNumberOfProperties();

	
	/**
	 * Returns the value of the property at this index. This method has knowledge 
	 *   of the property of the current BusinessObject at index.
	 * 
	 * @param property index at which the property value has to be returned
	 * @return The value of the property.
	 *    Note: If the return property is of type JRResultSet, JRPrintableInfo
     *     or JRCrossTabInfo, then this returned object would be again used
     *     as a data source for the respective sub-report.
	 */
	Object getPropertyValueAt(int index) throws JRPrintableException;

	/**
	 * This method returns the property value of the current Business Object 
	 *   identified by the property name. 
	 * 
	 * @param name  Specify the name of the property that we want to the
	 *   property value.
	 *       
	 * @return value of the property
	 */	
	Object getPropertyValueByName(String name) throws JRPrintableException;
	
	/**
	 * This method is responsible for moving to the next business object.
	 * 
	 * @return true if number of Business Objects
	 *               is greater than the current instance.
	 *    Otherwise return false.
	 */	
	boolean next() throws JRPrintableException;	
	
}
