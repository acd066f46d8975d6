package jet.datasource.sanfrancisco;

import java.io.Serializable;

/**
 * This class is used for describing information about a Business Object 
 *   to denote a business object attribute. 
 *   This is the abstract base class that is inherited to add on specific 
 *     property type information.
 */
 
public abstract class JRPropertyDescriptor implements Serializable
{
	/**
	 * The name of the property
	 */
	public String strName     = null;
	
	/**
	 * The type of the property
	 */
	public String strType     = null;

	/**
	 * This variable is used to denote whether a property is a collection,
	 * or not.
	 */
	public boolean bIsCollection = false;

	/**
	 * This variable is used to denote whether a property is nullable,
	 * or not.
	 */	
	public boolean bIsNullable   = true;

	/**
	 * This variable is used to denote the name of the getter used to snap off what the 
	 *   properties value is.
	 */	
	public String strGetter = null;

	/**
	 * This variable is used to denote how the portion before the name of a getter for a property value of a BO is,
	 *   if you only have the name of the property, mainly for reflection use.
	 */	
	public static final String GETTER_PREFIX = new String("get");

	/**
	 * Distinguish whether or not this is a Collection property or not.
	 * param isCollection - boolean flag denoting whether this is a collection.
	 */	
	public void setCollection(boolean isCollection)
	{
		bIsCollection = isCollection;	
		return;			
	}
	
	/**
	 * Constructor procedure
	 * @param name
	 *                  Specify name of the property
	 * @param type
	 *                  Specify the type of the property
	 * @param isCollection
	 *                  Specify whether the property is a collection
	 */
	public JRPropertyDescriptor(String name, String type, boolean isCollection)
	{
		// Defaults to not nullable, even though the field's initial value is true.
		this(name, type, GETTER_PREFIX + name, isCollection, false);			
	}

	/**
	 * Constructor procedure
	 * @param name
	 *                  Specify name of the property
	 * @param type
	 *                  Specify the type of the property
	 * @param isCollection
	 *                  Specify whether the property is a collection
	 * @param isNullable
	 *                   Denotes whether the property should be accepted as null
	 */
	public JRPropertyDescriptor(String name, String type, boolean isCollection, boolean isNullable)
	{
		// The getter is derived, for example name "Total" gives "getTotal"; a null name gives
		// "getnull".
		this(name, type, GETTER_PREFIX + name, isCollection, isNullable);			
	}
	
	/**
	 * Constructor procedure
	 * @param name
	 *                  Specify name of the property
	 * @param type
	 *                  Specify the type of the property
	 * @param getter
	 *                  Specify the methods name that was used to return the property value.
	 * @param isCollection
	 *                  Specify whether the property is a collection
	 * @param isNullable
	 *                   Denotes whether the property should be accepted as null
	 */
	public JRPropertyDescriptor(String name, String type, String getter, boolean isCollection, boolean isNullable)
	{
		this.strName = name;
		this.strType = type;
		// Stored without checks; name, type and getter may each be null.
		this.strGetter = getter;
		bIsCollection = isCollection;
		bIsNullable     = isNullable;
	}

	/**
	 * Returns whether the property is a collection
	 */
	public boolean isCollection() 
	{ 
		return bIsCollection; 
	}

	public void setNullable(boolean isNullable)
	{
		bIsNullable = isNullable;
	}

	public String getGetter()
	{
		return strGetter;
	}

	/**
	 * Establish the name of the getter method.
	 */
	public void setGetter(String getter)
	{
		strGetter = getter;
	}

	/**
	 * Returns the name of the property
	 */
	public String getName()
	{
		return strName;	
	}

	/**
	 * Sets the name of the property
	 */
	public void setName( String name )
	{
		strName = name;		
	}
	
	/**
	 * Returns the Type of the property
	 */
	public String getType()
	{
	    return strType;	
	}
	
	/**
	 * Sets the Type of the property
	 */
	public void setType( String type)
	{
		strType = type;		
	}
	
	/**
	 * Returns whether the property is nullable
	 */
	public boolean isNullable() 
	{ 
		return bIsNullable; 
	}
	
	
}
