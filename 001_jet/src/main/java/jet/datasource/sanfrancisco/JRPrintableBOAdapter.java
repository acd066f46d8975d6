package jet.datasource.sanfrancisco;

import com.ibm.sf.gf.Base;
import com.ibm.sf.gf.BusinessObject;
import com.ibm.sf.gf.CommonCollectionIteration;
import com.ibm.sf.gf.GFException;
import com.ibm.sf.gf.Iterator;
import com.ibm.sf.gf.QueryCollection;
import com.ibm.sf.gf.SFException;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class is the adapter implementation of the JrPrintable interface
 * to flatten business objects. It provides default implementation
 * for the methods so that subclass can just override for the
 * essential methods to make basic flattening work.
 * 
 * The printable objects may not return BOs or POs to the DM.
 *
 * Note: This class not thread safe.  It is the responsibility of the 
 *  wrapping object to ensure thread safe behavior.
 */

public abstract class JRPrintableBOAdapter implements JRPrintableBO
{
	/**
	 * business object returned by the itertor which is
	 * currently being processed i.e. fields of this bo
	 * are being flattened
	 */
	protected Object ivCurrentBusinessObject;
	
	/**
	 * Holds on to the iterator for the BO or PO collection or BO scope of this instance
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
	public JRPrintableBOAdapter()
	{
		// Every field starts null, so next() returns NO_MORE_OBJECTS until an initializePrintable
		// overload has set an iterator.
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
		// props is left as it is; only the iteration state is cleared.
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
	 * No iterator is set here, so next() keeps working on any iterator left from an earlier call,
	 * or returns false if there is none.
	 */
	public void initializePrintable(Base o, Hashtable params) throws JRPrintableException
	{
		//Initialize the object if necessary  
		ivCurrentBusinessObject = (BusinessObject)(Object)o;
		// Runs after the object is set so the query keys for child properties are already
		// rewritten when values are read.
		processRecursiveQuery( params );
	}

	public void initializePrintable(CommonCollectionIteration cci, Hashtable params) throws JRPrintableException
	{
		
		//Create a temporary iterator based on the current business object

		if (cci == null)
		{
			// A null collection leaves no iterator, so next() returns NO_MORE_OBJECTS straight
			// away and params are not processed.
			ivIterator = null;
			return;
		}
			
		try
		{	
			// The query is used only when the collection is a QueryCollection and params holds a
			// "Query" string; otherwise every element is iterated.
			String strQuery = "";
			boolean useQuery = false;
			if ( (cci instanceof QueryCollection) && (params != null))
			{
				strQuery = (String)params.get(JRPrintable.QUERY_KEY);
				if(strQuery != null)
					useQuery = true;
			}
			
			if (useQuery == true)
			{
				QueryCollection iv = (QueryCollection)cci;
				String strHostVariableNames[] = (String[])params.get(JRPrintable.HOSTVARIABLE_NAMES_KEY);
				Object objHostVariableValues[] = (Object[])params.get(JRPrintable.HOSTVARIABLE_VALUES_KEY);
				CommonCollectionIteration cci2;
				// Host variables are bound only when both arrays are present; if either is missing
				// the query runs without bindings.
				if( (strHostVariableNames != null) &&
					(objHostVariableValues != null) )
					cci2 = (CommonCollectionIteration)iv.queryElements(strQuery, "y", null, null, null, null, true, strHostVariableNames, objHostVariableValues);
				else
					cci2 = (CommonCollectionIteration)iv.queryElements(strQuery, "y", null, null, null, null, true);

				ivIterator = cci2.createIterator();	
			}
			else
			{
				//It is a regular set
				ivIterator = cci.createIterator();		
			}
			
		} catch (SFException ce)
		{
			// Framework errors are rewrapped keeping only the message, as the single exception
			// type of the Printable interface.
			throw new JRPrintableException(ce.getMessage());
		} 		
		processRecursiveQuery( params );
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
		//Move to the next object.
		if(ivIterator != null)
		{
			try
			{
				if(ivIterator.more())
				{
					// The current object changes only here, so property values read after a true
					// return refer to this element.
					ivCurrentBusinessObject = (BusinessObject)ivIterator.next();
					return OBJECT_EXISTS;
				}
				else
				{
					// Clears the current object once iteration ends, so values read after a false
					// return do not refer to the last element.
					ivCurrentBusinessObject = null;
				}
			}
			catch (GFException ge)
			{
				throw new JRPrintableException(((SFException)ge).getMessage());		
			}
		}	
		return NO_MORE_OBJECTS;	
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
		// Returns the first matching descriptor's value; an unknown name gives null, the same as a
		// property whose value is null.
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
		// The keys are copied first because params is changed inside the loop below.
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
				// A key "Lines.Query" with descriptor "Lines" becomes "Query", which replaces any
				// existing unprefixed entry of the same name.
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
			// Stops after the first property that had prefixed keys, so keys for later properties
			// keep their prefix.
			if(paramsAdjusted) return;
		}
	}	
}
