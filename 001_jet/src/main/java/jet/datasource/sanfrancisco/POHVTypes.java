package jet.datasource.sanfrancisco;

import com.ibm.sf.gf.DBoolean;
import com.ibm.sf.gf.DBooleanFactory;
import com.ibm.sf.gf.DCharacter;
import com.ibm.sf.gf.DCharacterFactory;
import com.ibm.sf.gf.DDecimal;
import com.ibm.sf.gf.DDecimalFactory;
import com.ibm.sf.gf.DDouble;
import com.ibm.sf.gf.DDoubleFactory;
import com.ibm.sf.gf.DFloat;
import com.ibm.sf.gf.DFloatFactory;
import com.ibm.sf.gf.DInteger;
import com.ibm.sf.gf.DIntegerFactory;
import com.ibm.sf.gf.DLong;
import com.ibm.sf.gf.DLongFactory;
import com.ibm.sf.gf.DShort;
import com.ibm.sf.gf.DShortFactory;
import com.ibm.sf.gf.DTime;
import com.ibm.sf.gf.DTimeFactory;
import com.ibm.sf.gf.GFException;
import com.ibm.sf.gf.SFException;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Hashtable;

import jet.JResource;
import jet.datasource.JRParameter;
import jet.datasource.JRUserDataSourceException;

/**
 * Maps host variable class names to small type indexes and converts report parameter values into
 * the matching gf wrapper objects. The indexes double as array positions in aiParamTypes, so they
 * must stay contiguous from HV_TYPE_BASE to HV_TYPE_MAX.
 */
public class POHVTypes
{

	public static final int HV_TYPE_BASE		= 0;

	// Host Variable Types
	public static final int HV_TYPE_STRING		= HV_TYPE_BASE;
	public static final int HV_TYPE_DBOOLEAN	= HV_TYPE_BASE + 1;
	public static final int HV_TYPE_DSHORT		= HV_TYPE_BASE + 2;
	public static final int HV_TYPE_DINTEGER	= HV_TYPE_BASE + 3;
	public static final int HV_TYPE_DLONG		= HV_TYPE_BASE + 4;
	public static final int HV_TYPE_DFLOAT		= HV_TYPE_BASE + 5;
	public static final int HV_TYPE_DDOUBLE		= HV_TYPE_BASE + 6;
	public static final int HV_TYPE_DCHARACTER	= HV_TYPE_BASE + 7;
	public static final int HV_TYPE_DDECIMAL	= HV_TYPE_BASE + 8;
	public static final int HV_TYPE_DTIME		= HV_TYPE_BASE + 9;
	/**
	 * Upper bound of the index range; a new type added after DTIME must move this and grow
	 * aiParamTypes by one entry.
	 */
	public static final int HV_TYPE_MAX			= HV_TYPE_DTIME;

	/**
	 * Each cache is filled once during static initialisation, so the ternaries below always take
	 * the classForName branch.
	 */
	private static Class cachedStringClass;
	private static Class cachedDBooleanClass;
	private static Class cachedDShortClass;
	private static Class cachedDIntegerClass;
	private static Class cachedDLongClass;
	private static Class cachedDFloatClass;
	private static Class cachedDDoubleClass;
	private static Class cachedDCharacterClass;
	private static Class cachedDDecimalClass;
	private static Class cachedDTimeClass;

	/**
	 * These initialisers run in textual order before the static block below, so every name is set
	 * by the time hashDataType is filled. A missing class aborts loading of the whole class
	 * through classForName.
	 */
	public static final String HV_TYPE_STRING_NAME		= ((cachedStringClass != null) ? cachedStringClass : (cachedStringClass = classForName("java.lang.String"))).getName();
	public static final String HV_TYPE_DBOOLEAN_NAME	= ((cachedDBooleanClass != null) ? cachedDBooleanClass : (cachedDBooleanClass = classForName("com.ibm.sf.gf.DBoolean"))).getName();
	public static final String HV_TYPE_DSHORT_NAME		= ((cachedDShortClass != null) ? cachedDShortClass : (cachedDShortClass = classForName("com.ibm.sf.gf.DShort"))).getName();
	public static final String HV_TYPE_DINTEGER_NAME	= ((cachedDIntegerClass != null) ? cachedDIntegerClass : (cachedDIntegerClass = classForName("com.ibm.sf.gf.DInteger"))).getName();
	public static final String HV_TYPE_DLONG_NAME		= ((cachedDLongClass != null) ? cachedDLongClass : (cachedDLongClass = classForName("com.ibm.sf.gf.DLong"))).getName();
	public static final String HV_TYPE_DFLOAT_NAME		= ((cachedDFloatClass != null) ? cachedDFloatClass : (cachedDFloatClass = classForName("com.ibm.sf.gf.DFloat"))).getName();
	public static final String HV_TYPE_DDOUBLE_NAME		= ((cachedDDoubleClass != null) ? cachedDDoubleClass : (cachedDDoubleClass = classForName("com.ibm.sf.gf.DDouble"))).getName();
	public static final String HV_TYPE_DCHARACTER_NAME	= ((cachedDCharacterClass != null) ? cachedDCharacterClass : (cachedDCharacterClass = classForName("com.ibm.sf.gf.DCharacter"))).getName();
	public static final String HV_TYPE_DDECIMAL_NAME	= ((cachedDDecimalClass != null) ? cachedDDecimalClass : (cachedDDecimalClass = classForName("com.ibm.sf.gf.DDecimal"))).getName();
	public static final String HV_TYPE_DTIME_NAME		= ((cachedDTimeClass != null) ? cachedDTimeClass : (cachedDTimeClass = classForName("com.ibm.sf.gf.DTime"))).getName();

	/**
	 * Keyed by fully qualified class name; an unknown name gives a null lookup.
	 */
	public static Hashtable hashDataType = new Hashtable();
	static
	{
		hashDataType.put(HV_TYPE_STRING_NAME, new Integer(HV_TYPE_STRING));
		hashDataType.put(HV_TYPE_DBOOLEAN_NAME, new Integer(HV_TYPE_DBOOLEAN));
		hashDataType.put(HV_TYPE_DSHORT_NAME, new Integer(HV_TYPE_DSHORT));
		hashDataType.put(HV_TYPE_DINTEGER_NAME, new Integer(HV_TYPE_DINTEGER));
		hashDataType.put(HV_TYPE_DLONG_NAME, new Integer(HV_TYPE_DLONG));
		hashDataType.put(HV_TYPE_DFLOAT_NAME, new Integer(HV_TYPE_DFLOAT));
		hashDataType.put(HV_TYPE_DDOUBLE_NAME, new Integer(HV_TYPE_DDOUBLE));
		hashDataType.put(HV_TYPE_DCHARACTER_NAME, new Integer(HV_TYPE_DCHARACTER));
		hashDataType.put(HV_TYPE_DDECIMAL_NAME, new Integer(HV_TYPE_DDECIMAL));
		hashDataType.put(HV_TYPE_DTIME_NAME, new Integer(HV_TYPE_DTIME));
	}

	/*

	Data type mapping from the Host Variable type
	to the parameter type

	*/
	public static String HVDataTypeToParameterStringType(String sDataType)
	{

		String sRet;
		// An unregistered type name makes get return null and this unboxing throws
		// NullPointerException, so the default branch is reached only for registered indexes
		// outside the listed cases.
		switch (((Integer)hashDataType.get(sDataType)).intValue())
		{
			case HV_TYPE_STRING:
				sRet = "String";
				break;
			case HV_TYPE_DBOOLEAN:
				sRet = "Boolean";
				break;
			// Short, integer and long all collapse to "Integer", so this mapping cannot be
			// reversed exactly; the reverse direction always picks DInteger.
			case HV_TYPE_DSHORT:
				sRet = "Integer";
				break;
			case HV_TYPE_DINTEGER:
				sRet = "Integer";
				break;
			case HV_TYPE_DLONG:
				sRet = "Integer";
				break;
			case HV_TYPE_DFLOAT:
				sRet = "Number";
				break;
			case HV_TYPE_DDOUBLE:
				sRet = "Number";
				break;
			case HV_TYPE_DCHARACTER:
				sRet = "String";
				break;
			case HV_TYPE_DDECIMAL:
				sRet = "Number";
				break;
			case HV_TYPE_DTIME:
				sRet = "DateTime";
				break;
			default:
				sRet = "String";
				break;
		}
		return sRet;
	}

	/*

	Data type mapping from parameter type to
	the Host Variable type

	*/
	public static String HVParameterStringTypeToDataType(String strParamType)
	{
		// Any unrecognised parameter type, including a differently cased one, falls back to the
		// String host variable type. A null argument throws NullPointerException at the first
		// equals.
		String strRet = HV_TYPE_STRING_NAME;

		if (strParamType.equals("String"))
			strRet = HV_TYPE_STRING_NAME;
		else if (strParamType.equals("Boolean"))
			strRet = HV_TYPE_DBOOLEAN_NAME;
		else if (strParamType.equals("Integer"))
			strRet = HV_TYPE_DINTEGER_NAME;
		else if (strParamType.equals("Number"))
			strRet = HV_TYPE_DDECIMAL_NAME;
		else if (strParamType.equals("DateTime"))
			strRet = HV_TYPE_DTIME_NAME;
		return strRet;

	}

	/**
	 * Turns the checked lookup failure into an Error so it can be used inside static field
	 * initialisers.
	 */
	private static Class classForName( String strClassName )
	{
		try
		{
			return Class.forName(strClassName);
		}
		catch (ClassNotFoundException cnf)
		{
			throw new NoClassDefFoundError(cnf.getMessage());
		}
	}

	// Expected parameter type for each host variable type index
	public static int[] aiParamTypes =
	{
		5,	// HV_TYPE_STRING
		4,	// HV_TYPE_DBOOLEAN
		1,	// HV_TYPE_DSHORT
		1,	// HV_TYPE_DINTEGER
		1,	// HV_TYPE_DLONG
		2,	// HV_TYPE_DFLOAT
		2,	// HV_TYPE_DDOUBLE
		5,	// HV_TYPE_DCHARACTER
		3,	// HV_TYPE_DDECIMAL
		8	// HV_TYPE_DTIME
	};


	/*

	Check the parameter type compatibility

	parameter:  Host Variable type index
	parameter:  Parameter type index

	*/
	public static boolean isTypeMatch(int iHVType, int iParamType)
	{
		// The index must lie within 0..HV_TYPE_MAX, otherwise the array access throws
		// ArrayIndexOutOfBoundsException instead of returning false. For example,
		// isTypeMatch(HV_TYPE_DDECIMAL, 3) is true and isTypeMatch(HV_TYPE_DDECIMAL, 2) is false.
		boolean bRet = true;
		if (aiParamTypes[iHVType] != iParamType)
			bRet = false;

		return bRet;
	}


	/*

	Try to resolve a parameter value

	paramter: The parameter name
	parameter: The host variable type index
	parameter: The hashtable contains all the parameters

	*/
	public static Object converParameter(String parameterName, int iHVType, Hashtable colPO) throws JRUserDataSourceException
	{
		Object poRet = null;
		// Parameters are looked up by upper-cased name, so the table must be keyed that way. An
		// absent name leaves parameter null and the next line throws NullPointerException.
		JRParameter parameter = (JRParameter)colPO.get(parameterName.toUpperCase());
		Object propertyValue = parameter.getValue();

		// A type mismatch is rejected even when the value is null. A matching null value yields
		// null without any conversion.
		if (isTypeMatch(iHVType, parameter.getType()))
		{
			if (propertyValue != null)
				poRet = covertParameter(propertyValue, iHVType);
		} else
		{
			throw new JRUserDataSourceException(JResource.getMessage("CAT_SFDS_EXCP_2"));
		}

		return poRet;

	}


	/*

	Convert the value

	parameter: The PO property value
	parameter: The host variable type index

	*/
	public static Object covertParameter(Object Value, int IVPType) throws JRUserDataSourceException
	{
		Object oOutput = null;
		switch (IVPType)
		{
			case HV_TYPE_STRING:
				oOutput = convertStringTypes(Value, IVPType);
				break;

			case HV_TYPE_DBOOLEAN:
				oOutput = convertDBooleanTypes(Value, IVPType);
				break;

			case HV_TYPE_DSHORT:
				oOutput = convertDShortTypes(Value, IVPType);
				break;

			case HV_TYPE_DINTEGER:
				oOutput = convertDIntegerTypes(Value, IVPType);
				break;

			case HV_TYPE_DLONG:
				oOutput = convertDLongTypes(Value, IVPType);
				break;

			case HV_TYPE_DFLOAT:
				oOutput = convertDFloatTypes(Value, IVPType);
				break;

			case HV_TYPE_DDOUBLE:
				oOutput = convertDDoubleTypes(Value, IVPType);
				break;

			case HV_TYPE_DCHARACTER:
				oOutput = convertDCharacterTypes(Value, IVPType);
				break;

			case HV_TYPE_DDECIMAL:
				oOutput = convertDDecimalTypes(Value, IVPType);
				break;

			case HV_TYPE_DTIME:
				oOutput = convertDTimeTypes(Value, IVPType);
				break;

			// Reached only for an index outside 0..HV_TYPE_MAX.
			default:
				throw new JRUserDataSourceException(JResource.getMessage("CAT_SFDS_EXCP_3"));
		}
		return oOutput;
	}


	/*

	Convert PO property to the String type

	parameter: The PO property value
	parameter: The host variable type index

	*/
	public static String convertStringTypes(Object Value, int IVPType) throws JRUserDataSourceException
	{

		String strOutput = null;

		// Each converter returns null instead of failing when the value is not of the one Java
		// class it accepts. IVPType is unused in all of them.
		if (Value != null && Value instanceof String)
			strOutput = (String)Value;

		return strOutput;
	}


	/*

	Convert PO property to the DBoolean type

	parameter: The PO property value
	parameter: The host variable type index

	*/
	public static DBoolean convertDBooleanTypes(Object Value, int IVPType) throws JRUserDataSourceException
	{
		DBoolean dboOutput = null;
		if (Value != null && Value instanceof Boolean)
		{
			try
			{
				dboOutput = DBooleanFactory.createDBoolean(((Boolean)Value).booleanValue());
			}
			catch (GFException g)
			{
				// The cast assumes every GFException is also an SFException; if one is not, a
				// ClassCastException escapes instead of the wrapped message.
				throw new JRUserDataSourceException(JResource.getMessage("CAT_SFDS_EXCP_4", ((SFException)g).getMessage()));
			}
		}
		return dboOutput;
	}


	/*

	Convert PO property to the DShort type

	parameter: The PO property value
	parameter: The host variable type index

	*/
	public static DShort convertDShortTypes(Object Value, int IVPType) throws JRUserDataSourceException
	{
		DShort dsOutput = null;
		// Parameter integers arrive as Long. The narrowing keeps only the low 16 bits, so 70000
		// becomes 4464 with no error.
		if (Value != null && Value instanceof Long)
		{
			try
			{
				dsOutput = DShortFactory.createDShort(((Long) Value).shortValue());
			}
			catch (GFException g)
			{
				throw new JRUserDataSourceException(JResource.getMessage("CAT_SFDS_EXCP_4", ((SFException)g).getMessage()));
			}
		}
		return dsOutput;
	}

	/*

	Convert PO property to the DInteger type

	parameter: The PO property value
	parameter: The host variable type index

	*/
	public static DInteger convertDIntegerTypes(Object Value, int IVPType) throws JRUserDataSourceException
	{
		DInteger diOutput = null;
		if (Value != null && Value instanceof Long)
		{
			try
			{
				// Narrowing keeps the low 32 bits, so 3000000000 becomes -1294967296.
				diOutput = DIntegerFactory.createDInteger(((Long) Value).intValue());
			}
			catch (GFException g)
			{
				throw new JRUserDataSourceException(JResource.getMessage("CAT_SFDS_EXCP_4", ((SFException)g).getMessage()));
			}
		}
		return diOutput;
	}

	/*

	Convert PO property to the DLong type

	parameter: The PO property value
	parameter: The host variable type index

	*/
	public static DLong convertDLongTypes(Object Value, int IVPType) throws JRUserDataSourceException
	{
		DLong dlOutput = null;
		if (Value != null && Value instanceof Long)
		{
			try
			{
				dlOutput = DLongFactory.createDLong(((Long) Value).longValue());
			}
			catch (GFException g)
			{
				throw new JRUserDataSourceException(JResource.getMessage("CAT_SFDS_EXCP_4", ((SFException)g).getMessage()));
			}
		}
		return dlOutput;
	}

	/*

	Convert PO property to the DFloat type

	parameter: The PO property value
	parameter: The host variable type index

	*/
	public static DFloat convertDFloatTypes(Object Value, int IVPType) throws JRUserDataSourceException
	{
		DFloat dfOutput = null;
		if (Value != null && Value instanceof Double)
		{
			try
			{
				// Double to float loses precision, and values beyond the float range become
				// infinity.
				dfOutput = DFloatFactory.createDFloat(((Double) Value).floatValue());
			}
			catch (GFException g)
			{
				throw new JRUserDataSourceException(JResource.getMessage("CAT_SFDS_EXCP_4", ((SFException)g).getMessage()));
			}
		}
		return dfOutput;
	}

	/*

	Convert PO property to the DDouble type

	parameter: The PO property value
	parameter: The host variable type index

	*/
	public static DDouble convertDDoubleTypes(Object Value, int IVPType) throws JRUserDataSourceException
	{
		DDouble ddOutput = null;
		if (Value != null && Value instanceof Double)
		{
			try
			{
				ddOutput = DDoubleFactory.createDDouble(((Double) Value).doubleValue());
			}
			catch (GFException g)
			{
				throw new JRUserDataSourceException(JResource.getMessage("CAT_SFDS_EXCP_4", ((SFException)g).getMessage()));
			}
		}
		return ddOutput;
	}

	/*

	Convert PO property to the DCharacter type

	parameter: The PO property value
	parameter: The host variable type index

	*/
	public static DCharacter convertDCharacterTypes(Object Value, int IVPType) throws JRUserDataSourceException
	{
		DCharacter dcOutput = null;
		if (Value != null && Value instanceof String)
		{
			try
			{
				// Only the first character is kept. An empty string throws
				// StringIndexOutOfBoundsException, which is not wrapped.
				dcOutput = DCharacterFactory.createDCharacter(((String)Value).charAt(0));
			}
			catch (GFException g)
			{
				throw new JRUserDataSourceException(JResource.getMessage("CAT_SFDS_EXCP_4", ((SFException)g).getMessage()));
			}
		}
		return dcOutput;
	}


	/*

	Convert PO property to the DDecimal type

	parameter: The PO property value
	parameter: The host variable type index

	*/
	public static DDecimal convertDDecimalTypes(Object Value, int IVPType) throws JRUserDataSourceException
	{
		DDecimal dlOutput = null;
		if (Value != null && Value instanceof BigDecimal)
		{
			try
			{
				// The value passes through its string form, so the scale survives: 1.50 is sent as
				// "1.50". A value with a large exponent may arrive in scientific notation.
				dlOutput = DDecimalFactory.createDDecimal(((BigDecimal) Value).toString());
			}
			catch (GFException g)
			{
				throw new JRUserDataSourceException(JResource.getMessage("CAT_SFDS_EXCP_4", ((SFException)g).getMessage()));
			}
			catch (SFException sfe)
			{
				throw new JRUserDataSourceException(JResource.getMessage("CAT_SFDS_EXCP_4", sfe.getMessage()));
			}
		}
		return dlOutput;
	}

	/*

	Convert PO property to the DTime type

	parameter: The PO property value
	parameter: The host variable type index

	*/
	public static DTime convertDTimeTypes(Object Value, int IVPType) throws JRUserDataSourceException
	{
		DTime dtOutput = null;
		if (Value != null && Value instanceof Timestamp)
		{
			try
			{
				// The deprecated getters return years since 1900 and zero-based months, so
				// 2001-03-05 reads as 101 and 2 before these adjustments. Fields use the default
				// time zone and nanoseconds are dropped.
				int iYear = ((Timestamp) Value).getYear() + 1900;
				int iMonth = ((Timestamp) Value).getMonth() + 1;
				int iDate = ((Timestamp) Value).getDate();
				int iHour = ((Timestamp) Value).getHours();
				int iMin = ((Timestamp) Value).getMinutes();
				int iSec = ((Timestamp) Value).getSeconds();

				// Clamps a leap second (60 or 61) to 0 without carrying into the minute, so
				// 23:59:60 becomes 23:59:00.
				if (iSec >= 60)
					iSec = 0;

				dtOutput = DTimeFactory.createDTime(iYear, iMonth, iDate, iHour, iMin, iSec);
			}
			catch (SFException g)
			{
				throw new JRUserDataSourceException(JResource.getMessage("CAT_SFDS_EXCP_4", g.getMessage()));
			}
		}
		return dtOutput;
	}

}
