package toolkit.db;

/**
 * What a database supports in SQL text: quoting, name qualification, correlation names and the
 * scalar functions it offers.
 */
public interface SqlSupportInfo {
    /**
     * These three values fit the quoteChar, extraNameChar and extraKeywords arguments of
     * DbTools.quotedWhenNeed.
     */
    public String getQuoteChar();

    public String getExtraNameChar();

    public String getExtraKeywords();

    public String getQualifierSeparator();

    public boolean isQualifierAtStart();

    public boolean isQualifierAtEnd();

    public boolean isSupportQualifier();

    public boolean isSupportOwner();

    public boolean isSupportCorrelation();

    public boolean supportsCatalogsInProcedureCalls();

    public boolean supportsSchemasInProcedureCalls();

    /**
     * A comma-separated list, the form JdbcScalarFunctions.convertFuncsStringToVector splits.
     */
    public String getNumericFunctions();

    public String getStringFunctions();

    public String getTimeDateFunctions();
}
