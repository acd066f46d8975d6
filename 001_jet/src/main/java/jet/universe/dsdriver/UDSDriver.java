/*
 * Parses and rebuilds driver strings of the form name=scheme:/class;param;param, keeping the name,
 * scheme, class name and parameters as separate fields. parseDriver splits off the name and hands
 * the rest to parseURL, which validates the class name and passes trailing text to
 * parseParamsString; getDriver, buildURL and buildParamsString reverse the process. The exact
 * string CatalogQuery is handled apart as the default driver with the jrquery scheme and no class
 * name.
 */
package jet.universe.dsdriver;

import java.util.StringTokenizer;
import java.util.Vector;

public class UDSDriver
{
	static public final char driverDelimiter='=';
	static public final String schemeDelimiter=":/";
	static public final String strParameterDelimiter=";";
	static public final char pathPrefix='/';
	static public final String strPackageDelimiter=".";

	public UDSDriver(){}
	public UDSDriver(String driverName,String url) throws UDSDriverFormatException
	{
		setURL(url);
		setDriverName(driverName);
	}
	public UDSDriver(String driverName, String scheme, String className, String[] params)
	{
		setDriverName(driverName);
		strScheme=scheme;
		strClassName=className;
		strParams=params;
	}
	public UDSDriver(String driver) throws UDSDriverFormatException
	{
		setDriver(driver);
	}
	
	/**
	 * Only an exact, case-sensitive match on CatalogQuery marks the default driver; anything else
	 * must parse, so "Drv=abc:/p.Cls;x;y" yields name Drv, scheme abc, class p.Cls and params {x,
	 * y}.
	 */
	public void setDriver(String driver) throws UDSDriverFormatException
	{
		if(driver.equals(strDefaultDriverName))
		{
			strDriverName=strDefaultDriverName;
			strScheme=strJRQueryScheme;
			bDefaultDriver=true;
		}
		else
			parseDriver(driver);	
	}
	public String getDriver()
	{
		if(bDefaultDriver)
			return strDefaultDriverName;
		else
			return buildDriver();
	}
	
	public String getClassName()
	{
		return strClassName;
	}
	public String buildDriver()
	{
		// Rebuilds name=url, where getURL gives only the scheme when there is no class name and ""
		// when there is no scheme.
		return new StringBuffer().append(getDriverName()).append(driverDelimiter).append(getURL()).toString();		
	}
	protected void parseDriver(String driver) throws UDSDriverFormatException
	{
		// Only the first '=' splits, so later ones stay in the URL part; with no '=' the name
		// becomes empty and the whole string must still be a valid URL, or the format exception
		// propagates.
		int loc = driver.indexOf(driverDelimiter);
		if (loc < 0)
		{
			strDriverName = "";
			setURL(driver);
		}
		else
		{
			strDriverName = driver.substring(0, loc);
			String url = driver.substring(loc + 1,driver.length());
			setURL(url);
		}
	}
	
	public String getURL()
	{
		return buildURL();
	}
	public void setURL(String url) throws UDSDriverFormatException
	{
		parseURL(url);	
	}
	public String toString()
	{
		String strParams="";
		if(this.strParams!=null)
		{
			int size=this.strParams.length;
			for(int i=0;i<size;i++)
			{
				strParams=new StringBuffer().append(strParams).append(this.strParams[i]).toString();
				if(i+1<size)
					strParams=new StringBuffer().append(strParams).append(strParameterDelimiter).toString();
			}
		}
		return new StringBuffer().append("UDSDriver[DriverName=").append(strDriverName).append(",").append("Scheme=").append(strScheme).append(",").append("ClassName=").append(strClassName).append(",").append("Params=").append(strParams).append("]").toString();		
	}
	protected String buildURL()
	{
		String retstr="";
		// Each part is appended only if the part before it is present, and parameters follow
		// scheme:/class joined with ';'.
		if(strScheme==null||strScheme.length()==0)
			return retstr;
		
		retstr=new StringBuffer().append(retstr).append(strScheme).toString();		
		if(strClassName==null||strClassName.length()==0)
			return retstr;
		retstr=new StringBuffer().append(retstr).append(schemeDelimiter).append(strClassName).toString();
		String paramsString=getParamsString();
		if(paramsString!=null&&paramsString.length()!=0)
			retstr=new StringBuffer().append(retstr).append(strParameterDelimiter).append(paramsString).toString();
		return retstr;
	}
	protected void parseURL(String url) throws UDSDriverFormatException
	{
		String paramString = null;		
		
		// A missing ":/" is rejected with code 0, an empty class name with code 2, and a class
		// name failing isValidClassName with code 1 plus the name; parameters start after the
		// first ';' following the delimiter, so "abc:/p.Cls;x" gives class p.Cls and parameter
		// text x.
		int loc=url.indexOf(schemeDelimiter);
		if(loc<0)
			throw new UDSDriverFormatException(0,"");
		strScheme=url.substring(0,loc);
		int paramLoc=url.indexOf(strParameterDelimiter,loc+schemeDelimiter.length());
		if (paramLoc < 0)
			strClassName=url.substring(loc+schemeDelimiter.length(),url.length());
		else
		{
			strClassName=url.substring(loc+schemeDelimiter.length(),paramLoc);
			paramString=url.substring(paramLoc+1,url.length());
		}
		if(strClassName==null||strClassName.length()==0)
			throw new UDSDriverFormatException(2,"");

		if(!isValidClassName(strClassName))
			throw new UDSDriverFormatException(1,strClassName);
		// Parameters are replaced only when parameter text exists, so a URL without ';' leaves
		// strParams as it was before this call.
		if ( (paramString != null)&&(paramString.length() != 0))
			setParamsString(paramString);
	}
	public void setParamsString(String strParams)
	{
		parseParamsString(strParams);
	}
	public String getParamsString()
	{
		return buildParamsString();
	}

	protected void parseParamsString(String strParams)
	{
		if(strParams==null)
			return;

		// StringTokenizer skips empty tokens, so "a;;b" becomes the two-element array {a, b},
		// which replaces the previous array.
		StringTokenizer st= new StringTokenizer(strParams,strParameterDelimiter);
		Vector vecParams=new Vector();
		while(st.hasMoreTokens())
			vecParams.addElement(st.nextToken());
		int size=vecParams.size();
		this.strParams=new String[size];
		for(int i=0;i<size;i++)
			this.strParams[i]=(String)vecParams.elementAt(i);		
	}
	protected String buildParamsString()
	{
		String retStr="";
		// Relies on strParams being non-null; with the initial empty array this returns "".
		int nParams = strParams.length;
		for (int i = 0; i < nParams; ++i)
		{
			retStr=new StringBuffer().append(retStr).append(strParams[i]).toString();
			if(i+1<nParams)
				retStr=new StringBuffer().append(retStr).append(strParameterDelimiter).toString();
		}
		return retStr;

	}
	public boolean isDefaultDriver()
	{
		return bDefaultDriver;
	}
	public static boolean isIdentifier(String strId)
	{
		int iLen = strId.length();
		if (!Character.isJavaIdentifierStart(strId.charAt(0)))
			return false;
		for (int i = 1; i < iLen; ++i)
		{
			if (!Character.isJavaIdentifierPart(strId.charAt(i)))
				return false;
		}
		return true;
	}
		
	public static boolean isValidClassName(String strClass)
	{
		// StringTokenizer drops empty segments between dots, so isIdentifier never receives an
		// empty string here; each remaining segment must be a Java identifier.
		StringTokenizer st=new StringTokenizer(strClass,strPackageDelimiter);
		while(st.hasMoreTokens())
		{
			String strId=st.nextToken();
			if(!isIdentifier(strId))
				return false;
		}
		return true;
	}

	public void setParams(String[] strParams)
	{
		this.strParams=strParams;
	}
	public String[] getParams()
	{
		return strParams;
	}
	public void setDriverName(String strDriverName)
	{
		this.strDriverName=strDriverName;
	}
	public String getDriverName()
	{
		return strDriverName;
	}
	public void setScheme(String strScheme)
	{
		this.strScheme=strScheme;
	}
	public String getScheme()
	{
		return strScheme;
	}
	
	public void setClassName(String strClassName)
	{
		this.strClassName=strClassName;
	}


	String strDriverName;
	String strScheme;
	String strClassName;
	/**
	 * Starts as an empty array so buildParamsString and getURL work before any parameters are set.
	 */
	String[] strParams=new String[0];
	/**
	 * Set to true only by setDriver for the CatalogQuery name; getDriver and the manager's Save
	 * read it.
	 */
	boolean bDefaultDriver=false;

	public static final String strJRQueryScheme="jrquery";
	public static final String strDefaultDriverName="CatalogQuery";
}
