package toolkit.db;

/**
 * Holds the SQL capabilities of a JDBC source; every flag defaults to unsupported until set or
 * copied.
 */
public class JdbcSupportInfo implements SqlSupportInfo
{
  boolean bSuppOwner = false;
  boolean bSuppQlf = false;
  boolean bSuppQlfStart = false;
  boolean bSuppQlfEnd = false;
  boolean bSuppPKey = false;
  boolean bSuppFKey = false;
  boolean bSuppAlias = false;
  boolean bSuppCorr = false;
  boolean bSuppOuterJoin =false;
  boolean bSuppCatalogInProcedure = false;
  boolean bSuppSchemaInProcedure = false;

  String sQlfSep = ".";
  String sQuoteChar = "\"";
  /**
   * An empty string means only letters, digits and underscore are allowed in names.
   */
  String sExtraNameChar = "";  // the default is empty.
  String strExtraKeywords = "";
  String sStringFuncs = null;
  String sNumericFuncs = null;
  String sTimeDateFuncs = null;
  String sDatabaseName = null;

  /**
   * return the charactor used to quote sql identifiers.
   */
  public String getQuoteChar()
  {
    return sQuoteChar;
  }

  /**
   * set the charactor used to quote sql identifiers.
   */
  public void setQuoteChar(String sChar)
  {
    sQuoteChar = sChar;
  }

  /**
   * whether support outer join.
   */
  public boolean isSupportOuterJoin()
  {
    return bSuppOuterJoin;
  }

  /**
   * whether support catalog in procedure calls.
   */
  public boolean supportsCatalogsInProcedureCalls()
  {
    return bSuppCatalogInProcedure;
  }

  /**
   * whether support schema in procedure calls.
   */
  public boolean supportsSchemasInProcedureCalls()
  {
    return bSuppSchemaInProcedure;
  }

  /**
   * whether support qualifier at the start of a fully
   * qualified name.
   */
  public boolean isQualifierAtStart()
  {
    return bSuppQlfStart;
  }


  /**
   * get numeric functions.
   */
  public String getNumericFunctions()
  {
    return sNumericFuncs;
  }

  /**
   * set support correlation.
   */
  public void setSupportCorrelation(boolean bSupport)
  {
    bSuppCorr = bSupport;
  }

  /**
   * set numeric functions.
   */
  public void setNumericFunctions(String sFuncs)
  {
    sNumericFuncs = sFuncs;
  }

  /**
  * get extra name characters besides (letter,digit,underscore).
  */
  public String getExtraNameChar()
  {
    return sExtraNameChar;
  }

  /**
   * fill the details from PsqlJdbcDSInfo.
   */
  public void getFromPsqlJdbcDSInfo(PsqlJdbcDSInfo dsInfo)
  {
    // A null source leaves every current setting unchanged.
    if (dsInfo == null)
      return;

  	// Every capability is copied except correlation support and extra keywords, which keep their
  	// current values.
  	bSuppOwner = dsInfo.bSuppOwner;
  	bSuppQlf = dsInfo.bSuppQlf;
  	bSuppQlfStart = dsInfo.bSuppQlfStart;
  	bSuppQlfEnd = dsInfo.bSuppQlfEnd;
  	bSuppPKey = dsInfo.bSuppPKey;
  	bSuppFKey = dsInfo.bSuppFKey;
  	bSuppAlias = dsInfo.bSuppAlias;
  	bSuppCatalogInProcedure = dsInfo.bSuppCatInProc;
  	bSuppSchemaInProcedure = dsInfo.bSuppSchInProc;
  	bSuppOuterJoin = dsInfo.bSuppOuterJoin;
    sQlfSep = dsInfo.sQlfSep;
    sQuoteChar = dsInfo.sQuoteChar;
    sExtraNameChar = dsInfo.sExtraNameChar;
    sStringFuncs = dsInfo.sStringFuncs;
    sNumericFuncs = dsInfo.sNumericFuncs;
    sTimeDateFuncs = dsInfo.sTimeDateFuncs;
    sDatabaseName = dsInfo.getDatabaseName();
  }

  /**
   * set whether support catalog appear in procedure names.
   */
  public void setSupportCatalogInProc(boolean bSupport)
  {
    bSuppCatalogInProcedure = bSupport;
  }

  /**
   * set whether support schema appear in procedure names.
   */
  public void setSupportSchemaInProc(boolean bSupport)
  {
    bSuppSchemaInProcedure = bSupport;
  }

  /**
   * set whether support foreign key.
   */
  public void setSupportFKey(boolean bSupport)
  {
    bSuppFKey = bSupport;
  }

  /**
   * whether support qualifier.
   */
  public boolean isSupportQualifier()
  {
    return bSuppQlf;
  }

  /**
   * get extra keywords.
   */
  public String getExtraKeywords()
  {
    return strExtraKeywords;
  }

  /**
   * get string functions list.
   */
  public String getStringFunctions()
  {
    return sStringFuncs;
  }

  /**
   * set whether support outer join.
   */
  public void setSupportOuterJoin(boolean bSupport)
  {
    bSuppOuterJoin = bSupport;
  }

  /**
   * set string functions.
   */
  public void setStringFunctions(String sFuncs)
  {
    sStringFuncs = sFuncs;
  }

  /**
   * whether support column/table alias.
   */
  public boolean isSupportAlias()
  {
    return bSuppAlias;
  }

  /**
   * whether support primary key.
   */
  public boolean isSupportPKey()
  {
    return bSuppPKey;
  }

  /**
   * when qualifier at the end of a fully qualified name.
   */
  public boolean isQualifierAtEnd()
  {
    return bSuppQlfEnd;
  }

  /**
   * set whether support schema name in SQL statements.
   */
  public void setSupportOwner(boolean bSupport)
  {
    bSuppOwner = bSupport;
  }

  /**
   * get database name.
   */
  public String getDatabaseName()
  {
    return sDatabaseName;
  }

  /**
   * whether support schema in sql statements.
   */
  public boolean isSupportOwner()
  {
	  return bSuppOwner;
  }

  /**
   * set whether support qualifier in SQL statements.
   */
  public void setSupportQualifier(boolean bSupport)
  {
    bSuppQlf = bSupport;
  }

  public String getTimeDateFunctions()
  {
    return sTimeDateFuncs;
  }

  /**
   * whether support correlation.
   */
  public boolean isSupportCorrelation()
  {
    // Always false, whatever setSupportCorrelation stored.
    return false;
  }

  /**
   * get scalar functions.
   */
  public String getScalarFunctions()
  {
    // The lists are joined with commas; unset or empty lists are skipped.
    return joinLists(new String[] { sStringFuncs, sNumericFuncs, sTimeDateFuncs });
  }

  /**
   * join comma-separated lists with commas, skipping unset or empty lists.
   */
  public static String joinLists(String[] lists)
  {
    String s = "";
    for (int i = 0; i < lists.length; i++)
      if (lists[i] != null && lists[i].length() > 0)
        s += (s.length() > 0 ? "," : "") + lists[i];
    return s;
  }

  /**
   * set time/date functions.
   */
  public void setTimeDateFunctions(String sFuncs)
  {
    sTimeDateFuncs = sFuncs;
  }

  /**
   * set whether support column/table alias.
   */
  public void setSupportAlias(boolean bSupport)
  {
    bSuppAlias = bSupport;
  }

  /**
   * whether support foreign key.
   */
  public boolean isSupportFKey()
  {
    return bSuppFKey;
  }

  /**
   * set whether support primary key.
   */
  public void setSupportPKey(boolean bSupport)
  {
    bSuppPKey = bSupport;
  }

  /**
   * set whether qualifier at the end of a fully qualified name.
   */
  public void setQualifierAtEnd(boolean bQfEnd)
  {
    bSuppQlfEnd = bQfEnd;
  }

  /**
   * return the charactor used as qualifier separator.
   */
  public String getQualifierSeparator()
  {
    return sQlfSep;
  }

  /**
   * set qualifier separator.
   */
  public void setQualifierSeparator(String sSep)
  {
    sQlfSep = sSep;
  }

   /**
    *  set support qualifier at start of the name.
    */
  public void setQualifierAtStart(boolean bQfBegin)
  {
    bSuppQlfStart = bQfBegin;
  }

}
