/*
 * Extends the formula type codes with array codes 12 to 22, range codes 23 to 30 and four variance
 * codes 32 to 35. It maps between those codes, display names, SQL types and value classes. A
 * static initializer loads every value class by name into typecls and builds typehash as the
 * reverse map from Class to code, so DataTypeToClass, ClassToDataType and makeData all read that
 * shared load-time state. isAssignableFrom, isBasic, isArray, isRange and isVariance classify
 * codes by numeric band or by switch, and makeData builds an empty value object for a code.
 */
package jet.formula;

import guitools.toolkit.JDebug;

import java.util.Hashtable;

import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDouble;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;

/**
 * Extends the DataType to allow declaration of Symbols.
 */
public class DataTypeDef extends jet.formula.DataType
{
	/** last basic type, start of array declaration */
    public static final int array        = 11;
	/** vector of DbBigInt */
    public static final int INTEGERARRAY = 12;
	/** vector of DbDouble */
    public static final int NUMBERARRAY  = 13;
	/** vector of fCurrency */
    public static final int CURRENCYARRAY= 14;
	/** vector of DbBit */
    public static final int BOOLEANARRAY = 15;
	/** vector of DbChar */
    public static final int STRINGARRAY  = 16;
	/** vector of DbDate */
    public static final int DATEARRAY    = 17;
	/** vector of DbTime */
    public static final int TIMEARRAY    = 18;
	/** vector of DbTimestamp */
    public static final int DATETIMEARRAY= 19;
	/** vector of DbBinary */
    public static final int BINARYARRAY  = 20;
	/** vector of fText */
    public static final int TEXTARRAY    = 21;
	/** vector of fImage */
    public static final int IMAGEARRAY   = 22;
	/** start of simple range declaration */
    public static final int range        = 22;
	/** range of INTEGER */
    public static final int INTEGERRANGE = 23;
	/** range of NUMBER */
    public static final int NUMBERRANGE  = 24;
	/** range of CURRENCY */
    public static final int CURRENCYRANGE= 25;
	/** range of BOOLEAN */
    public static final int BOOLEANRANGE = 26;
	/** range of STRING */
    public static final int STRINGRANGE  = 27;
	/** range of DATE */
    public static final int DATERANGE    = 28;
	/** range of TIME */
    public static final int TIMERANGE    = 29;
	/** range of DATETIME */
    public static final int DATETIMERANGE= 30;
	/** total types defined in DataType and DataTypeDef */
    public static final int TOTALTYPE        = 31;
	/** dynamic improving DbNumber */
    public static final int NUMVARIANCE      = 32;
	/** dynamic improving DbDateTime */
    public static final int TIMEVARIANCE     = 33;
	/** dynamic improving fArray */
    public static final int ARYVARIANCE      = 34;
	/** dynamic improving fRange */
    public static final int RNGVARIANCE      = 35;

	/**
	 * Display names indexed by type code, each wrapped in single quotes; position must match the
	 * constants, e.g. index 12 holds 'INTEGERARRAY' for INTEGERARRAY = 12, and there are 31
	 * entries, one per code below TOTALTYPE.
	 */
	private static final String[] typestr =
	{
		"'UNKNOWN TYPE'"	/* 0	*/
	,	"'INTEGER'"
	,	"'NUMBER'"
	,	"'CURRENCY'"
	,	"'BOOLEAN'"
	,	"'STRING'"
	,	"'DATE'"
	,	"'TIME'"
	,	"'DATETIME'"
	,	"'BINARY'"
	,	"'LONGSTRING'"	/* 10	*/
	,	"'IMAGE'"
	,	"'INTEGERARRAY'"
	,	"'NUMBERARRAY'"
	,	"'CURRENCYARRAY'"
	,	"'BOOLEANARRAY'"
	,	"'STRINGARRAY'"
	,	"'DATEARRAY'"
	,	"'TIMEARRAY'"
	,	"'DATETIMEARRAY'"
	,	"'BINARYARRAY'"
	,	"'LONGSTRINGARRAY'"	/* 21	*/
	,	"'IMAGEARRAY'"
	,	"'INTEGERRANGE'"
	,	"'NUMBERRANGE'"
	,	"'CURRENCYRANGE'"
	,	"'BOOLEANRANGE'"
	,	"'STRINGRANGE'"
	,	"'DATERANGE'"
	,	"'TIMERANGE'"
	,	"'DATETIMERANGE'"
	};
	/**
	 * Simple class names in the same code order as typestr, e.g. index 23 is fIntRange for
	 * INTEGERRANGE; the static initializer loads its classes by full name on its own, so this
	 * array and typecls have to be kept in step by hand.
	 */
	public static final String[] typeClass =
	{
		"fDbField"
	,	"DbBigInt"
	,	"DbDouble"
	,	"fCurrency"
	,	"DbBit"
	,	"DbChar"
	,	"DbDate"
	,	"DbTime"
	,	"DbTimestamp"
	,	"DbBinary"
	,	"fText"
	,	"fImage"
	,	"fIntArray"
	,	"fNumArray"
	,	"fCurArray"
	,	"fBoolArray"
	,	"fStrArray"
	,	"fDateArray"
	,	"fTimeArray"
	,	"fDateTimeArray"
	,	"fBinaryArray"
	,	"fTextArray"
	,	"fImageArray"
	,	"fIntRange"
	,	"fNumRange"
	,	"fCurRange"
	,	"fBoolRange"
	,	"fStrRange"
	,	"fDateRange"
	,	"fTimeRange"
	,	"fDateTimeRange"
	};
	/**
	 * Code-to-Class table sized TOTALTYPE, so valid indices run 0 to 30; the variance codes 32 to
	 * 35 have no slot here.
	 */
	private static Class[] typecls = new Class[TOTALTYPE];
	/**
	 * Reverse lookup from Class to Integer code, filled once in the static initializer and read by
	 * ClassToDataType.
	 */
	private static Hashtable typehash;

	/**
	 * Loaded by name in the static initializer but given no typecls slot or typehash entry.
	 */
	private static	Class	fDbFieldClass;
	/**
	 * Per-class fields that the static initializer fills while copying each Class into typecls.
	 */
	private static	Class	dbValueClass, dbBigIntClass, dbDoubleClass, fCurrencyClass
	,	dbBitClass, dbCharClass, dbDateClass, dbTimeClass, dbTimestampClass
	,	dbBinaryClass, fTextClass, fImageClass;
	private static	Class	fIntArrayClass, fNumArrayClass, fCurArrayClass, fBoolArrayClass
	,	fStrArrayClass, fDateArrayClass, fTimeArrayClass, fDateTimeArrayClass
	,	fBinaryArrayClass, fTextArrayClass, fImageArrayClass;
	private static	Class	fIntRangeClass, fNumRangeClass, fCurRangeClass, fBoolRangeClass
	,	fStrRangeClass, fDateRangeClass, fTimeRangeClass, fDateTimeRangeClass;
	private static	Class	fArrayClass, fRangeClass;
	private static	Class	dbNumberClass, dbDateTimeClass;

	/**
	 * Runs once when DataTypeDef is initialised; because classForName turns a missing class into
	 * NoClassDefFoundError, any one absent class makes DataTypeDef itself fail to initialise.
	 */
	static
	{
		fDbFieldClass	= classForName("jet.formula.fDbField");
		// Each line stores the Class in its field and in typecls at its code; the fields are still
		// null here, so every class is loaded through Class.forName.
		typecls[VARIANCE]	= dbValueClass	 !=null?dbValueClass:(dbValueClass	 =classForName("jet.connect.DbValue"));
		typecls[INTEGER]	= dbBigIntClass	 !=null?dbBigIntClass:(dbBigIntClass	 =classForName("jet.connect.DbBigInt"));
		typecls[NUMBER]	= dbDoubleClass	 !=null?dbDoubleClass:(dbDoubleClass	 =classForName("jet.connect.DbDouble"));
		typecls[CURRENCY]	= fCurrencyClass !=null?fCurrencyClass:(fCurrencyClass =classForName("jet.formula.fCurrency"));
		typecls[BOOLEAN]	= dbBitClass	 !=null?dbBitClass:(dbBitClass	 =classForName("jet.connect.DbBit"));
		typecls[STRING]	= dbCharClass	 !=null?dbCharClass:(dbCharClass	 =classForName("jet.connect.DbChar"));
		typecls[DATE]	= dbDateClass	 !=null?dbDateClass:(dbDateClass	 =classForName("jet.connect.DbDate"));
		typecls[TIME]	= dbTimeClass	 !=null?dbTimeClass:(dbTimeClass	 =classForName("jet.connect.DbTime"));
		typecls[DATETIME]	= dbTimestampClass !=null?dbTimestampClass:(dbTimestampClass =classForName("jet.connect.DbTimestamp"));
		typecls[BINARY]	= dbBinaryClass	 !=null?dbBinaryClass:(dbBinaryClass	 =classForName("jet.connect.DbBinary"));
		typecls[TEXT]	= fTextClass	 !=null?fTextClass:(fTextClass	 =classForName("jet.formula.fText"));
		typecls[IMAGE]	= fImageClass	 !=null?fImageClass:(fImageClass	 =classForName("jet.formula.fImage"));

		typecls[INTEGERARRAY] = fIntArrayClass	 !=null?fIntArrayClass:(fIntArrayClass	 =classForName("jet.formula.fIntArray"));
		typecls[NUMBERARRAY] = fNumArrayClass	 !=null?fNumArrayClass:(fNumArrayClass	 =classForName("jet.formula.fNumArray"));
		typecls[CURRENCYARRAY] = fCurArrayClass	 !=null?fCurArrayClass:(fCurArrayClass	 =classForName("jet.formula.fCurArray"));
		typecls[BOOLEANARRAY] = fBoolArrayClass	 !=null?fBoolArrayClass:(fBoolArrayClass	 =classForName("jet.formula.fBoolArray"));
		typecls[STRINGARRAY] = fStrArrayClass	 !=null?fStrArrayClass:(fStrArrayClass	 =classForName("jet.formula.fStrArray"));
		typecls[DATEARRAY] = fDateArrayClass	 !=null?fDateArrayClass:(fDateArrayClass	 =classForName("jet.formula.fDateArray"));
		typecls[TIMEARRAY] = fTimeArrayClass	 !=null?fTimeArrayClass:(fTimeArrayClass	 =classForName("jet.formula.fTimeArray"));
		typecls[DATETIMEARRAY] = fDateTimeArrayClass !=null?fDateTimeArrayClass:(fDateTimeArrayClass =classForName("jet.formula.fDateTimeArray"));
		typecls[BINARYARRAY] = fBinaryArrayClass !=null?fBinaryArrayClass:(fBinaryArrayClass =classForName("jet.formula.fBinaryArray"));
		typecls[TEXTARRAY] = fTextArrayClass	 !=null?fTextArrayClass:(fTextArrayClass	 =classForName("jet.formula.fTextArray"));
		typecls[IMAGEARRAY] = fImageArrayClass	 !=null?fImageArrayClass:(fImageArrayClass	 =classForName("jet.formula.fImageArray"));

		typecls[INTEGERRANGE] = fIntRangeClass	 !=null?fIntRangeClass:(fIntRangeClass	 =classForName("jet.formula.fIntRange"));
		typecls[NUMBERRANGE] = fNumRangeClass	 !=null?fNumRangeClass:(fNumRangeClass	 =classForName("jet.formula.fNumRange"));
		typecls[CURRENCYRANGE] = fCurRangeClass	 !=null?fCurRangeClass:(fCurRangeClass	 =classForName("jet.formula.fCurRange"));
		typecls[BOOLEANRANGE] = fBoolRangeClass	 !=null?fBoolRangeClass:(fBoolRangeClass	 =classForName("jet.formula.fBoolRange"));
		typecls[STRINGRANGE] = fStrRangeClass	 !=null?fStrRangeClass:(fStrRangeClass	 =classForName("jet.formula.fStrRange"));
		typecls[DATERANGE] = fDateRangeClass	 !=null?fDateRangeClass:(fDateRangeClass	 =classForName("jet.formula.fDateRange"));
		typecls[TIMERANGE] = fTimeRangeClass	 !=null?fTimeRangeClass:(fTimeRangeClass	 =classForName("jet.formula.fTimeRange"));
		typecls[DATETIMERANGE ] = fDateTimeRangeClass !=null?fDateTimeRangeClass:(fDateTimeRangeClass =classForName("jet.formula.fDateTimeRange"));

		// The reverse map is built only after typecls is complete; every slot must be filled,
		// because Hashtable throws NullPointerException on a null key.
		typehash = new Hashtable(50);
		for(int i=0; i<typecls.length; i++)
			typehash.put(typecls[i],new Integer(i));

		// The four base classes map to variance codes, so e.g. ClassToDataType(DbNumber.class)
		// gives NUMVARIANCE (32), while DbDouble.class gives NUMBER.
		typehash.put(dbNumberClass	 !=null?dbNumberClass:(dbNumberClass	 =classForName("jet.connect.DbNumber")),
			new Integer(NUMVARIANCE));
		typehash.put(dbDateTimeClass !=null?dbDateTimeClass:(dbDateTimeClass =classForName("jet.connect.DbDateTime")),
			new Integer(TIMEVARIANCE));
		typehash.put(fArrayClass	 !=null?fArrayClass:(fArrayClass	 =classForName("jet.formula.fArray")),
			new Integer(ARYVARIANCE));
		typehash.put(fRangeClass	 !=null?fRangeClass:(fRangeClass	 =classForName("jet.formula.fRange")),
			new Integer(RNGVARIANCE));
	}

	/**
	 * Determine whether data type is assignable from another type.
	 * @param	from	Data type to check.
	 * @param	proof	Proof data type.
	 * @return	'true' if the data type 'from' could be assigned from data type 'proof', 'false' otherwise.
	 */
	public static boolean isAssignableFrom(int from, int proof)
	{
		boolean rc=false;
		// 'from' is the target and 'proof' the source: isAssignableFrom(CURRENCY, INTEGER) is
		// true, but isAssignableFrom(INTEGER, CURRENCY) finds no matching inner case and stays
		// false.
		switch(from)
		{
		case VARIANCE:
			rc=true;
			break;
		// INTEGER and NUMBER accept each other, so a NUMBER source is allowed into an INTEGER
		// target and the reverse.
		case INTEGER:
			switch(proof)
			{
			case INTEGER:
			case NUMBER:
				rc=true;
			}
			break;
		case NUMBER:
			switch(proof)
			{
			case INTEGER:
			case NUMBER:
				rc=true;
			}
			break;
		case CURRENCY:
			switch(proof)
			{
			case INTEGER:
			case NUMBER:
			case CURRENCY:
				rc=true;
			}
			break;
		// NUMVARIANCE accepts the same three numeric sources as CURRENCY; TIMEVARIANCE below
		// accepts any of the three date and time codes.
		case NUMVARIANCE:
			switch(proof)
			{
			case INTEGER:
			case NUMBER:
			case CURRENCY:
				rc=true;
			}
			break;
		case TIMEVARIANCE:
			switch(proof)
			{
			case DATE:
			case TIME:
			case DATETIME:
				rc=true;
			}
			break;
		// The array and range families defer to the band checks, e.g. ARYVARIANCE from DATEARRAY
		// (17) is true.
		case ARYVARIANCE:
			rc=isArray(proof);
			break;
		case RNGVARIANCE:
			rc=isRange(proof);
			break;
		// Every other target, including arrays, ranges and STRING, needs an exact code match.
		default:
			rc=(proof==from);
		}
		return rc;
	}

	/**
	 * Maps a java.sql.Types value to a formula code; isDecimal turns every integer and numeric SQL
	 * kind into CURRENCY, e.g. DECIMAL gives NUMBER when false and CURRENCY when true. Long binary
	 * maps to IMAGE, long character to TEXT, and any unlisted SQL type to 0.
	 */
	public static final int SqlToFml(int type,boolean isDecimal)
	{
		int rc;
		switch(type)
		{
		case java.sql.Types.BIT:
			rc=BOOLEAN;break;
		case java.sql.Types.TINYINT:
		case java.sql.Types.BIGINT:
		case java.sql.Types.INTEGER:
		case java.sql.Types.SMALLINT:
			rc=isDecimal?CURRENCY:INTEGER;break;
		case java.sql.Types.LONGVARBINARY:
			rc=IMAGE;break;
		case java.sql.Types.VARBINARY:
		case java.sql.Types.BINARY:
			rc=BINARY;break;
		case java.sql.Types.LONGVARCHAR:
			rc=TEXT;break;
		case java.sql.Types.CHAR:
		case java.sql.Types.VARCHAR:
			rc=STRING;break;
		case java.sql.Types.NUMERIC:
		case java.sql.Types.DECIMAL:
		case java.sql.Types.FLOAT:
		case java.sql.Types.REAL:
		case java.sql.Types.DOUBLE:
			rc=isDecimal?CURRENCY:NUMBER;break;
		case java.sql.Types.DATE:
			rc=DATE;break;
		case java.sql.Types.TIME:
			rc=TIME;break;
		case java.sql.Types.TIMESTAMP:
			rc=DATETIME;break;
		default:
			rc=0;
		}
		return rc;
	}

	/**
	 * Determine whether data type is base type.
	 * @return	'true' if the type is base type, 'false' otherwise.
	 */
	public static final boolean isBasic(int type)
	{
		// Codes up to 11 count as basic, which also takes in 0 and any negative value.
		return type<=array;
	}

	public static String toString(int type)
	{
		// Returns the quoted name; codes outside 0 to 30, such as the variance codes from 32,
		// throw ArrayIndexOutOfBoundsException.
		return typestr[type];
	}

	public static String toTypeString(int type)
	{
		// Strips the first and last character, the quotes, so 'DATE' becomes DATE, and TEXTARRAY
		// yields LONGSTRINGARRAY.
		return typestr[type].substring(1,typestr[type].length()-1);
	}

	public static Class DataTypeToClass(int type)
	{
		// Same 0 to 30 bound as typestr.
		return typecls[type];
	}

	public static final boolean isRange(int type)
	{
		// Any code above 22 is treated as a range, that is 23 onward.
		return type>range;
	}

	/**
	 * True for VARIANCE and the four codes 32 to 35 that isAssignableFrom treats as families.
	 */
	public static final boolean isVariance(int type)
	{
		switch(type)
		{
		case VARIANCE:
		case NUMVARIANCE:
		case TIMEVARIANCE:
		case ARYVARIANCE:
		case RNGVARIANCE:
			return true;
		default:
			return false;
		}
	}

	private static Class classForName(String clsname)
	{
		Class rc=null;
		try
		{
			rc = Class.forName(clsname);
		}
		catch(ClassNotFoundException x)
		{
			// Rethrown as an Error, so callers such as the static initializer need no
			// checked-exception handling.
			throw new NoClassDefFoundError(x.getMessage());
		}
		return rc;
	}


	public static DbValue makeData(int datatype)
	{
		DbValue ret=null;
		try
		{
			DbColDesc coldesc=null;
			// Only basic codes get a column descriptor, built with -1 for both extra arguments;
			// array and range codes leave coldesc null and reach the default branch.
			if (isBasic(datatype))
				coldesc=DataType.toDbColDesc(datatype,-1,-1);
			switch (datatype)
			{
			case INTEGER:
				ret=new DbBigInt(coldesc);
				break;
			case NUMBER:
				ret=new DbDouble(coldesc);
				break;
			case CURRENCY:
				ret=new fCurrency(coldesc);
				break;
			case BOOLEAN:
				ret=new DbBit(coldesc);
				break;
			case STRING:
				ret=new DbChar(coldesc);
				break;
			case DATE:
				ret=new DbDate(coldesc);
				break;
			case TIME:
				ret=new DbTime(coldesc);
				break;
			case DATETIME:
				ret=new DbTimestamp(coldesc);
				break;
			case BINARY:
				ret=new DbBinary(coldesc);
				break;
			case TEXT:
				ret=new fText(coldesc);
				break;
			case IMAGE:
				ret=new fImage(coldesc);
				break;
			default:
				// Non-basic codes are built with the no-argument constructor of their typecls
				// class, e.g. INTEGERARRAY gives a new fIntArray; a code of 31 or more throws here
				// and is caught below.
				ret=(DbValue)typecls[datatype].newInstance();
			}
		}
		catch (Exception e)
		{
			// Every failure is logged and turned into null, so callers have to check the result.
			JDebug.WARNING(e);
			ret=null;
		}
		return ret;
	}

	public static final boolean isArray(int type)
	{
		// Array codes are the band 12 to 22 inclusive.
		return type>array && type<=IMAGEARRAY;
	}

	public static int ClassToDataType(Class cls) throws Exception
	{
		// Exact-class lookup: a class never put into typehash, including an unlisted subclass,
		// makes get return null, and the unboxing then throws NullPointerException.
		return ((Integer)(typehash.get(cls))).intValue();
	}
};
