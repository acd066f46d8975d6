package jet.datasource.sanfrancisco;

import com.ibm.sf.beans.base.BusinessObjectBean;
import com.ibm.sf.gf.Iterator;
import com.ibm.sf.gf.SFException;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Adapter for the JRPrintable Bean interface
 * 
 * @see JRPrintableBean
 * Note: This class not thread safe.  It is the responsibility of the 
 *  wrapping object to ensure thread safe behavior.
 */
public abstract class JRPrintableBeanAdapter implements JRPrintableBean
{
	/**
	 * business object returned by the itertor which is
	 * currently being processed i.e. fields of this bo
	 * are being flattened
	 */
	protected Object ivCurrentBusinessObject;
	
	/**
	 * Holds on to the iterator for the BO collection or BO scope of this instance
	 */
	protected Iterator ivIterator;

	/**
	 * Holds a cache of any property values that need to be held constant with
	 *   respect to the base object.
	 * This cache may be set in the enclosing classes initialization method.
	 */ 
	protected Hashtable props;
	
	/**
	 * Constructor to create this printable
	 */
	public JRPrintableBeanAdapter()
	{
		// Every field starts null; next() casts the current object, so calling it before
		// initialization throws NullPointerException.
		ivCurrentBusinessObject = null;
		ivIterator = null;
		props = null;
	}


	/**
	 * Returns an descriptor information about properties of the business object
	 * at the specified property index.
	 * @param index index of the property for which the descriptor is required.
	 * @return descriptor of the property located at the specified index
	 */
	public JRPropertyDescriptor getPropertyDescriptorAt(int index)
	{
		// An index outside 0 to length minus 1 throws ArrayIndexOutOfBoundsException.
		return getPropertyDescriptors()[index];
	}
	/**
	 * Does any necessary cleanup for this Printable after its sources are 
	 *   uninitialized.
	 */
	public void uninitializePrintable() throws JRPrintableException
	{
		ivCurrentBusinessObject = null;
		ivIterator = null;
	}
	
	/**
	 * Returns the number of property that the current object belongs to
	 */
	public int getNumberOfProperties()
	{
		return getPropertyDescriptors().length;
	}
	/**
	 * Abstract procedure to return the value of the nth property 
	 *     belonging to the current object. Note that the index 
	 *     starts from 0 and hence the range of the
	 *     specified value is between (0, numberOfProperties)
	 * @param index index of the property
	 * @return value of the property
	 */
	public abstract Object getPropertyValueAt(int index) throws JRPrintableException;

	/**
	 * Returns a list of properties belonging to the current object.
	 * @return list of property descriptors
	 */
	 public abstract JRPropertyDescriptor[] getPropertyDescriptors();
	
	/**
	 * Unlike the BO adapter no iterator is built; next() moves through the bean itself.
	 */
	public void initializePrintable(BusinessObjectBean bb, Hashtable params) throws JRPrintableException
	{
		//Initialize the object if necessary  
		ivCurrentBusinessObject = bb;
		// Any prefixed query keys are rewritten before property values are read.
		processRecursiveQuery(params);
	}

	/*
	 * Initializes the printable with a query if so desired.
	 * For arguments-
	 *
	 * className - The class of object being flattened(BusinessObject).
	 * viewName - The name of the view.
	 * aggregating - This is used to denote whether the object has a 1-to-1 
	 *   relationship with its parent.
	 * params - query info.
	 */
	public abstract void initializePrintable(String className, String viewName, boolean aggregating, Hashtable params) throws JRPrintableException;
	
	/*
	 * Returns the truth value as to whether another exists.
	 * The printable should have a valid object after the next call.
	 * The object is not necessarily valid if next returns false.
	 */
	public boolean next() throws JRPrintableException
	{
		//First find out what the the mode was.
		int mode = ((BusinessObjectBean)ivCurrentBusinessObject).getMode();
		// Only the controller and collection modes move through the bean; every other mode reports
		// no more objects.
		if( (mode != BusinessObjectBean.CONTROLLER_MODE) && 
			(mode != BusinessObjectBean.OWNED_COLLECTION_MODE) && 
			(mode != BusinessObjectBean.COLLECTION_MODE) )
		{
			if( (mode != BusinessObjectBean.OWNED_BUSINESS_OBJECT_MODE) &&
				(mode != BusinessObjectBean.SINGLE_BUSINESS_OBJECT_MODE) )
			{
				// Both branches return NO_MORE_OBJECTS, so single and owned single business object
				// modes give no further rows.
				return NO_MORE_OBJECTS;
			}
			else
			{
				return NO_MORE_OBJECTS;
					
			}
		}	
		//Move to the next object.
		else
		{
			Object next = null;
			try
			{
				// The current object is not reassigned, so property values are still read from the
				// same bean after the move.
				next = ((BusinessObjectBean)ivCurrentBusinessObject).getNext();
			
			}
			catch(SFException e)
			{
				// The message is kept and rethrown as the single exception type of the Printable
				// interface.
				throw new JRPrintableException(e.getMessage());		
			}
			// A null result from getNext is taken to mean the end of iteration.
			if (next != null)
				return OBJECT_EXISTS;
			else
				return NO_MORE_OBJECTS;
	 	}
	}

	/**
	 * Retuns the value of the property referencing its name
	 * @param name of the property
	 * @return value of the property
	 */
	public Object getPropertyValueByName(String name) throws JRPrintableException
	{
		Object value = null;
		
		/** Loop through and compare the name with the indexed properties
		 */
		JRPropertyDescriptor[] descr = getPropertyDescriptors();
		// The first matching name wins; an unknown name gives null.
		for (int i = 0; i < descr.length; i++)
		{
			if (descr[i].getName().equals(name))
			{
				value =  getPropertyValueAt(i);
				break;
			}
		}

		return value;
	}


	/**
	 * This method performs the needed indexing of the query so that recursive 
 	 *   objects get their constraints strewn out across the object hierarchy.
	 */
	public void processRecursiveQuery(Hashtable params)
	{
		if(params == null) return;
		
		Enumeration enumeration = params.keys();
		// The keys are copied first because params is changed inside the loop.
		String obj[] = new String[params.size()];
		int count = 0;
		while(enumeration.hasMoreElements())
		{
			obj[count++] = (String)enumeration.nextElement();
		}
		JRPropertyDescriptor[] descr = getPropertyDescriptors();
			
		for(int i = 0; i < descr.length;i++)
		{
			String tempName = descr[i].getName() + JRPrintable.QUERY_DELIMITER;
			int len = tempName.length();

			//Move entries prefixed with this property name down to the unprefixed key
			boolean paramsAdjusted = false;
			for(int j = 0; j < obj.length; j++)
			{
				// A key "Items.Query" with descriptor "Items" becomes "Query", overwriting any
				// existing entry of that name.
				if( obj[j].startsWith(tempName) )
				{
					Object v = params.get( obj[j] );
				
					if(v != null)
					{
						paramsAdjusted = true;
						params.remove( obj[j] );
						params.put( obj[j].substring(len), v);
					}
				}				
			}
			// Stops at the first property that had prefixed keys, so keys for later properties
			// keep their prefix.
			if(paramsAdjusted) return;
		}
	}	
}
