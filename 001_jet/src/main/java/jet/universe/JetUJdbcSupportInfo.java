package jet.universe;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetSet;
import jet.controls.JetString;

import toolkit.db.JdbcSupportInfo;
import toolkit.db.PsqlJdbcDSInfo;
import toolkit.db.SqlSupportInfo;

/**JetUJdbcSupportInfo holds information about what the 
 * datasource supports
 */
public class JetUJdbcSupportInfo extends JetSet implements SqlSupportInfo
{
	/**
	 * Each property is registered with this set under the name given, and that name is its
	 * persisted key; renaming it loses saved values. "extroNameChar" is the key as it stands.
	 */
	public JetBoolean bSuppOwner = new JetBoolean(this, "suppOwner");
	public JetBoolean bSuppQlf = new JetBoolean(this, "suppQlf");
	public JetBoolean bSuppQlfStart = new JetBoolean(this, "suppQlfStart");
	public JetBoolean bSuppQlfEnd = new JetBoolean(this, "suppQlfEnd");
	public JetBoolean bSuppPKey = new JetBoolean(this, "suppPKey");
	public JetBoolean bSuppFKey = new JetBoolean(this, "suppFKey");
	public JetBoolean bSuppAlias = new JetBoolean(this, "suppAlias");
	public JetBoolean bSuppCorr= new JetBoolean(this, "suppCorr");
	public JetBoolean bSuppOuterJoin= new JetBoolean(this, "suppOuterJoin");
	public JetString sQlfSep = new JetString(this, "qlfSep");
	public JetString sQuoteChar = new JetString(this, "quoteChar");
	public JetString sExtraNameChar = new JetString(this, "extroNameChar");
	public JetBoolean bSuppCatInProc = new JetBoolean(this, "suppCatInProc");
	public JetBoolean bSuppSchInProc = new JetBoolean(this, "suppSchInProc");
	public JetString  sStringFuncs   = new JetString (this, "stringFuncs");
	public JetString  sNumericFuncs  = new JetString (this, "numericFuncs");
	public JetString  sTimeDateFuncs = new JetString (this, "timedateFuncs");
	
	public JetString sDatabaseName = new JetString(this, "databaseName");

    public JetString strExtraKeywords = new JetString(this, "ExtraKeywords");
    
	/**Creates a new JetUJdbcSupportInfo object with default information
	 */
	public JetUJdbcSupportInfo ()
	{
		// Everything starts as unsupported, with "." as separator and a double quote for quoting,
		// until fetchJDBCSupportInfo or getFromPsqlJdbcDSInfo overwrites it.
		super ();
		bSuppOwner.set (false);
		bSuppQlf.set (false);
		bSuppQlfStart.set (false);
		bSuppQlfEnd.set (false);
		bSuppPKey.set (false);
		bSuppFKey.set (false);
		bSuppAlias.set (false);
		bSuppCorr.set (false);
		bSuppOuterJoin.set(false);
		bSuppCatInProc.set (false);
		bSuppSchInProc.set (false);
		sQlfSep.set (".");
		sQuoteChar.set ("\"");
		sExtraNameChar.set ("");
		strExtraKeywords.set("");
	}

	public boolean supportsCatalogsInProcedureCalls()
	{
		return bSuppCatInProc.get();
	}

	public boolean supportsSchemasInProcedureCalls()
	{
		return bSuppSchInProc.get();
	}

	/**Retrieves whether it can support qualifier.
	 */
	public boolean isSupportQualifier()
	{
		return bSuppQlf.get();
	}

	/**Retrieves whether it can support primary keys.
	 */
	public boolean isSupportPKey()
	{
		return bSuppPKey.get();
	}

	/**Retrieves whether it can support foreign keys.
	 */
	public boolean isSupportFKey()
	{
		return bSuppFKey.get();
	}

	/**Retrieves whether it can support aliases.
	 */
	public boolean isSupportAlias()
	{
		return bSuppAlias.get();
	}

	/**Retrieves whether it can support correlation; always false.
	 */
	public boolean isSupportCorrelation ()
	{
		return false;
	}

	/**Retrieves whether it can support outer joins.
	 */
	public boolean isSupportOuterJoin ()
	{
		return bSuppOuterJoin.get();
	}

	/**Retrieves whether owner name is needed for the object 
	 */
	public boolean isSupportOwner()
	{
		return bSuppOwner.get();
	}

	/**Retrieves whether qualifer in the object name is at the end.
	 */
	public boolean isQualifierAtEnd()
	{
		return bSuppQlfEnd.get();
	}

	/**Retrieves whether qualifer in the object name is at the beginning
	 */
	public boolean isQualifierAtStart()
	{
		return bSuppQlfStart.get();
	}

	/**Retrieves qualifier separator
	 */
	public String getQualifierSeparator ()
	{
		return sQlfSep.get();
	}

	/**Retrieves quote string
	 */
	public String getQuoteChar ()
	{
		return sQuoteChar.get();
	}

	/**Retrieves extra keywords
	 */
	public String getExtraKeywords ()
	{
		return strExtraKeywords.get();
	}

	/**Retrieves extraNameChar in identity
	 */
	public String getExtraNameChar()
	{
		return sExtraNameChar.get();
	}

	public String getStringFunctions ()
	{
		return sStringFuncs.get ();
	}

	public String getNumericFunctions ()
	{
		return sNumericFuncs.get ();
	}

	public String getTimeDateFunctions()
	{
		return sTimeDateFuncs.get ();
	}

	public String getScalarFunctions ()
	{
		// The three lists are joined with commas; unset or empty lists are skipped.
		return JdbcSupportInfo.joinLists (new String[] { sStringFuncs.get (), sNumericFuncs.get (), sTimeDateFuncs.get () });
	}

	public String getDatabaseName ()
	{
		return sDatabaseName.get ();
	}

	/**Sets whether owner name is needed for the object
	 */
	public void setSupportOwner (boolean suppOwner)
	{
		bSuppOwner.set (suppOwner);
	}

	/**Sets whether it can support qualifier
	 */
	public void setSupportQualifier (boolean suppQlf)
	{
		bSuppQlf.set (suppQlf);
	}

	public void setSupportOuterJoin (boolean suppOuterJoin)
	{
		bSuppOuterJoin.set (suppOuterJoin);
	}

	/**Sets whether it can support primary keys
	 */
	public void setSupportPKey (boolean suppPKey)
	{
		bSuppPKey.set (suppPKey);
	}

	/**Sets whether it can support foreign keys
	 */
	public void setSupportFKey (boolean suppFKey)
	{
		bSuppFKey.set (suppFKey);
	}

	/**Sets whether it can support aliases
	 */
	public void setSupportAlias (boolean suppAlias)
	{
		bSuppAlias.set (suppAlias);
	}

	/**Sets whether it can support correlation
	 */
	public void setSupportCorrelation (boolean suppCorr)
	{
		bSuppCorr.set (suppCorr);
	}

	/**Sets whether qualifer in the object name is at the end.
	 */
	public void setQualifierAtEnd (boolean newField)
	{
		bSuppQlfEnd.set (newField);
	}

	/**Sets whether qualifer in the object name is at the beginning.
	 */
	public void setQualifierAtStart (boolean newField)
	{
		bSuppQlfStart.set (newField);
	}

	/**Sets qualifier separator
	 */
	public void setQualifierSeparator (String newField)
	{
		sQlfSep.set (newField);
	}

	/**Sets quote character
	 */
	public void setQuoteChar (String newField)
	{
		sQuoteChar.set (newField);
	}

	/**Sets extraNameChar in identity
	 */
	public void setExtraNameChar (String newField)
	{
		sExtraNameChar.set (newField);
	}

	public void setStringFunctions(String strFuncs)
	{
		sStringFuncs.set(strFuncs);
	}

	public void setNumericFunctions(String strFuncs)
	{
		sNumericFuncs.set(strFuncs);
	}

	public void setTimeDateFunctions(String strFuncs)
	{
		sTimeDateFuncs.set(strFuncs);
	}

	/**
	 * Returns the added object itself, so a caller can build and add a child in one expression.
	 */
	public JetObject add (JetObject object, int index)
	{
		super.add (object, index);
		return object;
	}

	public void fetchJDBCSupportInfo (Connection con)
	{
		// Defaults are reset first so separator and quote keep sensible values even if the data
		// source info fails to overwrite them.
		sQlfSep.set (".");
		sQuoteChar.set ("\"");
		getFromPsqlJdbcDSInfo (new PsqlJdbcDSInfo (con));
		// Type info is read after the support flags and replaces every existing child.
		fetchJDBCTypeInfo (con);
	}

	void fetchJDBCTypeInfo (Connection con)
	{
		// remove all type info
		Vector children = (Vector)getChildren().clone();
		int nCount=children.size();
		for (int i=0; i<nCount; i++)
			remove((JetObject)(children.elementAt(i)));
		
		ResultSet rset = null;
		try
		{
			rset = con.getMetaData ().getTypeInfo ();
			while (rset.next ())
				add (new JetUJDBCTypeInfo (rset));
			rset.close ();
		}
		catch (SQLException sqlE)
		{
		}
	}

	public Vector getTypeInfo ()
	{
		return getChildren ();
	}

	public void getFromPsqlJdbcDSInfo (PsqlJdbcDSInfo dsInfo)
	{
		// A null source leaves all current values as they are.
		if (dsInfo == null)
		{
			return;
		}
		bSuppOwner.set (dsInfo.bSuppOwner);
		bSuppQlf.set (dsInfo.bSuppQlf);
		bSuppQlfStart.set (dsInfo.bSuppQlfStart);
		bSuppQlfEnd.set (dsInfo.bSuppQlfEnd);
		bSuppPKey.set (dsInfo.bSuppPKey);
		bSuppFKey.set (dsInfo.bSuppFKey);
		bSuppAlias.set (dsInfo.bSuppAlias);
		bSuppCatInProc.set (dsInfo.bSuppCatInProc);
		bSuppSchInProc.set (dsInfo.bSuppSchInProc);
		bSuppOuterJoin.set (dsInfo.bSuppOuterJoin);
		sQlfSep.set (dsInfo.sQlfSep);
		sQuoteChar.set (dsInfo.sQuoteChar);
		sExtraNameChar.set (dsInfo.sExtraNameChar);
		sStringFuncs.set (dsInfo.sStringFuncs);
		sNumericFuncs.set (dsInfo.sNumericFuncs);
		sTimeDateFuncs.set (dsInfo.sTimeDateFuncs);
		sDatabaseName.set (dsInfo.getDatabaseName ());
        strExtraKeywords.set(dsInfo.strExtraKeywords);
	}
}
