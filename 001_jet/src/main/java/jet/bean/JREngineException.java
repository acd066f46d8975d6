/*
 * Follows the same code-plus-detail pattern as JRCatalogException, with three codes whose values
 * index strMessages, so the array order must match the constants. getMessage appends the detail in
 * parentheses on a new line, which gives "()" when no detail was supplied.
 */
package jet.bean;

public class JREngineException extends Exception {
	protected static String[] strMessages={
		"Invalid User ID or Password",
		"No catalog loaded.",
		"There is no connection in the catalog."
	};

	public static final int INVALID_USERINFO = 0;
	public static final int NO_CAT_ERROR = 1;
	public static final int NO_CONNECTION_ERROR = 2;

	protected int iErrorCode;
	protected String strDetail = "";

	public JREngineException(int iEC)
	{
		super();
		iErrorCode = iEC;
	}
	
	public JREngineException(int iEC, String strDetailIn)
	{
		this(iEC);
		strDetail = strDetailIn;
	}

    public int getErrorCode(){
      return iErrorCode;
    }

	public String getMessage()
	{
		return getErrorMessage() + "\n(" + getErrorDetail()+ ")";
	}
	
	public String getErrorMessage()
	{
		return getErrorMessage(iErrorCode);
	}
	
	/**
	 * Codes outside 0 to 2 throw ArrayIndexOutOfBoundsException.
	 */
	protected static String getErrorMessage(int errorCode)
	{
		return strMessages[errorCode];
	}

	public String getErrorDetail()
	{
		return strDetail;
	}
}
