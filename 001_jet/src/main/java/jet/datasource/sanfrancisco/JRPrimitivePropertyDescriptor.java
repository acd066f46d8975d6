package jet.datasource.sanfrancisco;

/**
 * This class is used for describing information about a Business Object
 *   attributes. 
 * Added from JRPropertyDecriptor: iLength, iScale, bIsKey
 */
public class JRPrimitivePropertyDescriptor extends JRPropertyDescriptor
{
	/**
	 * Used to hold the length of the property.
	 *   This value is meaningful for characters, text, and binary.
	 */
	public int iLength      = 0; 
	
	/**
	 * Used to hold the scale of the property.
	 *   This value is meaningful for decimal types.
	 */
	public int iScale       = 0; 		

	/**
	 * Used to flag whether this property is the key.
	 *   This is true NOT RESTRICTED TO ONE KEY!!!
	 */
	public boolean bIsKey   = false; 
		
	/**
	 * Constructor procedure.
	 *   Inherits behavior from JRPropertyDescriptor, but the length and scale of the property is also set.
	 *   The property is nullable.
	 * @param name
	 * @param type
	 * @param length
	 * @param scale
	 * @param isCollection
	 */
	public JRPrimitivePropertyDescriptor( String name, String type, int length, int scale, boolean isCollection)
	{
		// Defaults to nullable and not a key; the PO descriptor's shorter constructor defaults to
		// not nullable instead.
		this(name, type, length, scale, isCollection, true);			
	}

	/**
	 * Constructor procedure.
	 *   Inherits behavior from JRPropertyDescriptor, but the length and scale of the property is also set.
	 * @param name
	 * @param type
	 * @param length
	 * @param scale
	 * @param isCollection
	 * @param isNullable
	 */
	public JRPrimitivePropertyDescriptor( String name, String type, int length, int scale, boolean isCollection, boolean isNullable)
	{
		// The getter is derived from the name, for example "Amount" gives "getAmount".
		super(name, type, isCollection, isNullable);
		iLength = length;
		iScale  = scale;
	}

	/**
	 * Constructor procedure.
	 *   Inherits behavior from JRPropertyDescriptor, but the length and scale of the property is also set.
	 *   Also added is the ability to hold isKey.
	 * @param name
	 * @param type
	 * @param length
	 * @param scale
	 * @param isCollection
	 * @param isNullable
	 * @param iskey
	 */
	public JRPrimitivePropertyDescriptor( String name, String type, int length, int scale, boolean isCollection, boolean isNullable, boolean iskey)
	{
		super(name, type, isCollection, isNullable);
		iLength = length;
		iScale  = scale;
		// More than one descriptor in a set may carry the key flag; nothing here enforces a single
		// key.
		bIsKey = iskey;
	}

	/**
	 * Constructor procedure.
	 *   Inherits behavior from JRPropertyDescriptor, but the length and scale of the property is also set.
	 *   Also added is the ability to hold isKey.
	 * @param name
	 * @param type
	 * @param getter
	 * @param length
	 * @param scale
	 * @param isCollection
	 * @param isNullable
	 * @param iskey
	 */
	public JRPrimitivePropertyDescriptor( String name, String type, String getter, int length, int scale, boolean isCollection, boolean isNullable, boolean iskey)
	{
		// The explicit getter replaces the derived "get" plus name form.
		super(name, type, getter, isCollection, isNullable);
		iLength = length;
		iScale  = scale;
		bIsKey = iskey;
	}

	/**
	 * Returns the scale of the property
	 * @return int
	 */
	public int getScale()
	{
		return iScale;	
	}
	
	/**
	 * Sets the scale of the property
	 * @param scale - The scale to use.
	 */
	public void setScale(int scale)
	{
		// No range check is made; a negative or zero scale is stored as given.
		iScale = scale;		
	}

	/**
	 * Sets whether this property should be a key.
	 *   This is not necessarily the sole key, more than one key can be true as a key.
	 * @param key - Whether the property is a key.
	 */
	public void setKey(boolean key)
	{
		bIsKey = key;		
	}

	/**
	 * Returns whether this property is a key.
	 *   This is not necessarily the sole key, more than one key can be true as a key.
	 */
	public boolean isKey()
	{
		return bIsKey;		
	}

	/**
	 * Returns the length of the property
	 * @return int
	 */
	public int getLength()
	{
		return iLength;		
	}
	
	/**
	 * Sets the length of the property
	 * @param length - The length to use.
	 */
	public void setLength(int length)
	{
		// No range check is made; the value is only meaningful for character, text and binary
		// types.
		iLength = length;		
	}
}
