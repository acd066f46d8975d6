package jet.datasource.sanfrancisco;

/**
 * Class is used for describing information about a Business Object aggregations, 
 * compositions, and include relationships.
 * Added from JRPropertyDecriptor: strPrintableClassName
 */
public class JRPOPropertyDescriptor extends JRPropertyDescriptor
{	
	/**
	 * Used to hold the name of the Printable that wraps this Business Object
	 */
	public String strPrintableClassName = null;
	
	/**
	 * Constructor procedure.
	 *   Inherits behavior from JRPropertyDescriptor. 
	 *   
	 * @param name
	 * @param type
	 * @param printableClassname
	 * @param isCollection
	 */
	public JRPOPropertyDescriptor( String name, String type, String printableClassname, boolean isCollection)
	{
		// Defaults the descriptor to not nullable, unlike JRPrimitivePropertyDescriptor whose
		// shorter constructor defaults to nullable.
		this(name, type, printableClassname, isCollection, false);			
	}
	
	/**
	 * Constructor procedure.
	 *   Inherits behavior from JRPropertyDescriptor. 
	 * @param name
	 * @param type
	 * @param printableClassname
	 * @param isCollection
	 * @param isNullable
	 */
	public JRPOPropertyDescriptor( String name, String type, String printableClassname, boolean isCollection, boolean isNullable)
	{
		// Without an explicit getter the superclass derives it as GETTER_PREFIX plus the name, so
		// "Owner" gives "getOwner".
		super(name, type, isCollection, isNullable);
		strPrintableClassName = printableClassname;
	}
	
	/**
	 * Constructor procedure.
	 *   Inherits behavior from JRPropertyDescriptor. 
	 * @param name
	 * @param type
	 * @param printableClassname
	 * @param getter
	 * @param isCollection
	 * @param isNullable
	 */
	public JRPOPropertyDescriptor( String name, String type, String printableClassname, String getter, boolean isCollection, boolean isNullable)
	{
		// The getter is taken as given here, so it may differ from "get" plus the name.
		super(name, type, getter, isCollection, isNullable);
		strPrintableClassName = printableClassname;
	}
	
	/**
	 * Returns the name of the printable
	 */
	public String getPrintableClassName()
	{
		return strPrintableClassName;	
	}
	
	/**
	 * Accepts null; getPrintableClassName then returns null as well.
	 */
	public void setPrintableClassName(String printableName)
	{
		strPrintableClassName = printableName;		
	}
}
