/*
 * Holds one stored-procedure parameter: its position, direction, SQL type details, the user's
 * value as a string, and whether it should be prompted for. The constructor taking a
 * DateTimeFormat seeds IN and IN/OUT parameters with a type-appropriate default through
 * getDefaultValue. The other two constructors take an explicit value, and one of them also takes a
 * null flag. isValid checks a string against the SQL type, using the radix and the date and time
 * patterns of a DateTimeFormat. getSampleValue returns a hint or pattern to show the user for that
 * type. Both static helpers accept any ParaInterface, not only this class.
 */
package toolkit.db;

import guitools.toolkit.JDebug;

import java.math.BigDecimal;
import java.sql.DatabaseMetaData;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import jet.JResource;

/** Used to manage the parameters of stored procedure.
 *
 */

public class ProcParaInfo implements ParaInterface{

/**
 *  JDBC-statandard's TRUE/FALSE string representation
 */
 public static final String JDBC_FALSE="0";
 public static final String JDBC_TRUE="1";


 /**
  * Default strings that getDefaultValue writes into value: "0" for integer types and "0.0" for
  * decimal and floating types.
  */
 public static final String INT_VALUE="0";
 public static final String FLOAT_VALUE="0.0";

 /**
  * Empty default for character and binary types; it is also the starting value before
  * getDefaultValue runs.
  */
 public static final String CHAR_VALUE="";
 public static final String BINARY_VALUE="";

/**
* constructor of ProcParaInfo with an initial value
*/

  public ProcParaInfo(int iIndex,
                      String strName,
                      int iType,
                      int iSQLType,
                      String strSQLTypeName,
                      int iPrecision,
                      int iLength,
                      short iScale,
                      short iRadix,
                      short iNullable,
                      boolean bPromptNextTime,
                      String strValue
                    )
 {

   this.iIndex=iIndex;
   this.strName=strName;
   this.iType=iType;
   this.iSQLType=iSQLType;
   this.strSQLTypeName=strSQLTypeName;
   this.iPrecision=iPrecision;
   this.iLength=iLength;
   this.iScale=iScale;
   // A radix of zero or below is replaced by 10. isValid passes this radix to Integer.parseInt and
   // its siblings, which reject a radix below 2.
   if (iRadix > 0)
     this.iRadix=iRadix;
   else
     this.iRadix=10;
   this.iNullable=iNullable;
   this.bPromptNextTime=bPromptNextTime;
   this.value=strValue;

 }


 /**
   *used to allow user to set NULL value for this parameter
*/
 public ProcParaInfo(int iIndex,
                      String strName,
                      int iType,
                      int iSQLType,
                      String strSQLTypeName,
                      int iPrecision,
                      int iLength,
                      short iScale,
                      short iRadix,
                      short iNullable,
                      boolean bPromptNextTime,
                      String strValue,
                      boolean bIsNull)
 {

    this(iIndex, strName, iType, iSQLType, strSQLTypeName, iPrecision,
   						iLength, iScale, iRadix, iNullable, bPromptNextTime,strValue );
	// Assigned after delegating, so it overrides the false default from the field initializer.
	this.bIsNull=bIsNull;

 }



 /**
* constructor of ProcParaInfo
*/

 public ProcParaInfo(int iIndex,
                      String strName,
                      int iType,
                      int iSQLType,
                      String strSQLTypeName,
                      int iPrecision,
                      int iLength,
                      short iScale,
                      short iRadix,
                      short iNullable,
                      boolean bPromptNextTime,
                      DateTimeFormat dtf)
 {
    // Starts from an empty value. OUT parameters keep it, since only IN and IN/OUT ones get a
    // default below.
    this(iIndex, strName, iType, iSQLType, strSQLTypeName, iPrecision,
                         iLength, iScale, iRadix, iNullable, bPromptNextTime,
                         CHAR_VALUE);

 /** IN parameters start with a default value for their SQL type */
   if (isINParameter())
      getDefaultValue(dtf);


  }

  public short getScale()
  {
   return iScale;
  }

  public boolean getIfPrompt() {
    return bPromptNextTime;
    }

  public void setIfPrompt(boolean bPrompt) {
    bPromptNextTime = bPrompt;
    }

  public boolean isOUTParameter()
   {
  	// IN/OUT counts as output here and as input in isINParameter, so one parameter can pass both
  	// tests.
  	return (iType==DatabaseMetaData.procedureColumnOut || iType==DatabaseMetaData.procedureColumnInOut );
   }

  public boolean isINParameter()
   {
  	return (iType==DatabaseMetaData.procedureColumnIn || iType==DatabaseMetaData.procedureColumnInOut );
   }

  public boolean isBinaryParameter()
   {
  	return (iSQLType==Types.BINARY || iSQLType==Types.VARBINARY || iSQLType==Types.LONGVARBINARY );
   }

  public String getResourceName() {
  	return sResourceName;
  	}

  public void setResourceName(String sResourceName) {
  	this.sResourceName = sResourceName;
  	}

  public String getValue()
  {
   return value;
  }

  public void setValue(String value)
  {
   this.value=value;
  }

  public boolean isValueValid(DateTimeFormat dtf) {
  	// Validates the value currently stored, using this parameter's own SQL type and radix.
  	return isValid(this,this.value,dtf);
 	}

 public static boolean isValid(ParaInterface pi, String strValue, DateTimeFormat dtf)
  {
     // Stays true for types with no case below, such as CHAR or VARCHAR, so any string is accepted
     // for them.
     boolean flag=true;
     try {
		 switch (pi.getSQLType())
		 {
		   //BIT
		   case Types.BIT:
			 // Accepts exactly "0" or "1"; a string like "true" gives false without an exception.
			 flag = (strValue.equals("0") || strValue.equals("1"));
			 break;

		   //TINYINT
		   case Types.TINYINT:
			 // Parsed with the parameter's radix. With radix 10, "200" is out of range for a byte
			 // and yields false through the NumberFormatException handler.
			 Byte.parseByte(strValue,pi.getRadix());
			 break;

		   //BIGINT
		   case Types.BIGINT:
			 Long.parseLong(strValue,pi.getRadix());
			 break;

		   case Types.NUMERIC:
		   case Types.DECIMAL:
			 {
				 // Constructed only to see whether it throws; the result is discarded, as with
				 // Double.valueOf and Float.parseFloat below.
				 new BigDecimal(strValue);
			 }
			 break;

		   //INT
		   case Types.INTEGER:
			 Integer.parseInt(strValue,pi.getRadix());
			 break;

		   //SMALLINT
		   case Types.SMALLINT:
			 Short.parseShort(strValue,pi.getRadix());
			 break;

		   case Types.FLOAT:
		   case Types.DOUBLE:
			 {
				 Double.valueOf(strValue);
			 }
			 break;

		   case Types.REAL:
			 Float.parseFloat(strValue);
			 break;

		   //DATE
		   case Types.DATE:
			 {
			 String dtFmt=dtf.getDateFormat();
			 SimpleDateFormat sdf=new SimpleDateFormat(dtFmt);
			 // A successful parse with the dtf pattern gives true; a failure throws
			 // ParseException, which is caught below.
			 Date dd=sdf.parse(strValue);
			 flag = (dd!=null);
			 }
			 break;

		   //TIME
		   case Types.TIME:
			 {
			 String dtFmt=dtf.getTimeFormat();
			 SimpleDateFormat sdf=new SimpleDateFormat(dtFmt);
			 Date dd=sdf.parse(strValue);
			 flag = (dd!=null);
			 }
			 break;

		   //DATETIME/TIMESTAMP
		   case Types.TIMESTAMP:
			 {
			 String dtFmt=dtf.getTimestampFormat();
			 SimpleDateFormat sdf=new SimpleDateFormat(dtFmt);
			 Date dd=sdf.parse(strValue);
			 flag = (dd!=null);
			 }
			 break;

		   default:
			 break;
		 }


     }
     	catch (NumberFormatException ne)
	 	{
		 // NumberFormatException is a subclass of IllegalArgumentException, so number parse errors
		 // land in this handler before the broader one below.
		 JDebug.WARNING(ne);
         flag =false;
       }

     catch(IllegalArgumentException il)
     {
	   // Catches other argument errors, such as an invalid pattern handed to the SimpleDateFormat
	   // constructor.
	   JDebug.WARNING(il);
         flag = false;
        }

     catch(ParseException e2)
     {
	   JDebug.WARNING(e2);
         flag = false;
        }

     return flag;
    }



/**
 * SQL Type's name
 */
 public String getSQLTypeName()
  {
   return strSQLTypeName;
  }



 /**
  * simple getter
  */

 public String getName()
 {
  return strName;
 }

 public int getIndex()
 {
  return iIndex;
 }

 public int getLength()
 {
  return iLength;
 }

 public int getType()
 {
  return iType;
 }


  public int        getSQLType() {
    return iSQLType;
 }

 public int getRadix() {
   return iRadix;
 }

 /**
  * value of this parameter
  */

 public String value=null;
 /**
  * Set only by the constructor that takes bIsNull; otherwise it is false.
  */
 public boolean bIsNull = false;

 /*
 * the default values for various sqlTypes
 *
 */
 protected void getDefaultValue(DateTimeFormat dtf )
 {

   // Chooses the starting value from the SQL type. Types with no case, such as OTHER, leave value
   // as it was.
   switch (iSQLType)
   {
	case Types.BIT:
		value=JDBC_TRUE;
	 break;

	case Types.BIGINT:
	case Types.TINYINT:
	case Types.INTEGER:
	case Types.SMALLINT:
    value=INT_VALUE;
    break;

	case Types.NUMERIC:
	case Types.DECIMAL:
	case Types.FLOAT:
	case Types.REAL:
	case Types.DOUBLE:
	 value=FLOAT_VALUE;
	 break;

    case Types.LONGVARBINARY:
    case Types.BINARY:
    case Types.VARBINARY:
     value=BINARY_VALUE;
    break;

	case Types.CHAR:
    case Types.LONGVARCHAR:
    case Types.VARCHAR:
     value=CHAR_VALUE;
    break;

	case Types.DATE:
	 // Date, time and timestamp defaults are the current moment formatted with the matching
	 // pattern from dtf.
	 Date curDate=new Date();
	 SimpleDateFormat sdfDate=new SimpleDateFormat(dtf.getDateFormat());
	 value=sdfDate.format(curDate);
     break;

	case Types.TIME:
	 Date curTime=new Date();
	 SimpleDateFormat sdfTime=new SimpleDateFormat(dtf.getTimeFormat());
	 value=sdfTime.format(curTime);
	  break;

	case Types.TIMESTAMP:
	 Date curTimestamp=new Date();
	 SimpleDateFormat sdfTs=new SimpleDateFormat(dtf.getTimestampFormat());
	 value=sdfTs.format(curTimestamp);
	 break;

	default:
     break;

   }

 }


 public String sResourceName=null;

 //attributes of this parameter
public int iIndex;
public String strName;
public int iType;
public int iSQLType;	//data type from Types
public String strSQLTypeName;
 public int iPrecision;
 public int iLength;
 public short iScale;
/**
 * Base used by isValid for integer types; it is 10 unless a positive radix was given.
 */
public short iRadix;
public short iNullable;


/**
 * determines wheter this para should be prompted for
 * input first
 */
 public boolean bPromptNextTime;


/**
 * Builds the hint shown for a value. Integer, decimal, floating and character types get localized
 * messages from JResource, while date and time types get the pattern string from dtf. Any other
 * type gets null.
 */
static   public String getSampleValue(ParaInterface pi, DateTimeFormat dtf)
{
 String sampleValue=null;

 String bitTip =JResource.getMessage("CAT_98");
 String intTip =JResource.getMessage("CAT_99");
 String fltTip =JResource.getMessage("CAT_100");
 String charTip =JResource.getMessage("CAT_101");

   switch (pi.getSQLType())
   {
   case -7:
	   	// Puts the two accepted strings around the message, giving "0 <message> 1".
	   	sampleValue=ProcParaInfo.JDBC_FALSE+" "+bitTip+" "+ProcParaInfo.JDBC_TRUE;
	break;

   //TINYINT
   case -6:
   //BIGINT
   case -5:
   //INTEGER
   case Types.INTEGER:
   //SMALLINT
   case Types.SMALLINT:
   sampleValue=intTip;
    break;

   case Types.NUMERIC:
   case Types.DECIMAL:
   case Types.FLOAT:
   case Types.REAL:
   case Types.DOUBLE:
   sampleValue=fltTip;
    break;


   //VARCHAR/VARCHAR2/CHAR
   case Types.VARCHAR:
   case Types.CHAR:
   //LONG
   case Types.LONGVARCHAR:
   sampleValue = charTip;
    break;

   //DATETIME/TIMESTAMP
   case Types.TIMESTAMP:
   sampleValue=dtf.getTimestampFormat();
    break;

   //TIME
   case Types.TIME:
   sampleValue=dtf.getTimeFormat();
    break;

	//DATE
   case Types.DATE:
   sampleValue=dtf.getDateFormat();
    break;

   default:
    break;
   }

   return sampleValue;
 }


}
