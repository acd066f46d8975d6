/*
 * Carries a numeric error code from JRCatalog operations with an optional detail text, and maps
 * the code to a fixed English message. getMessage joins the message for the code with the detail,
 * which is put in parentheses on a new line.
 */
package jet.bean;

/**<br>
 * An exception for JRCatalog class.
 * <br>
 */
public class JRCatalogException extends Exception {
	/**
	 * Indexed directly by the error code, so entry n must hold the text for the constant whose
	 * value is n. Adding a code means appending its message here at the same position.
	 */
	protected static String[] strMessages={
		"System initialize failed.",
		"The catalog name is null.",
		"Create the catalog failed.  Either the specified directory does not exist or there is an existing catalog in that directory.",
		"Cannot open the catalog file.",
		"Save catalog failed.",
		"No catalog loaded.",
		"The name of the where portion is invalid or already exists.",
		"The specified where portion doesn't exist.",
		"A catalog can contains only one connection.",
		"The name of the connection is invalid or already exists.",
		"Connection failure.",
		"The name of the file query (customer SQL) is invalid or already exists.",
		"Cannot create the file query.",
		"There is no connection in the catalog.",
		"The specified file query doesn't exist.",
		"Unknown Error",
		"Invalid User ID or Password",
		"Only Tables or Views can be added into catalog.",
		"Close connection failure.",
		"User Data Source Exception:"
	};

    public static final int SYSTEM_INITIALIZE_ERROR = 0;
	public static final int CAT_NAME_ERROR = 1;
	public static final int CREATE_CAT_ERROR = 2;
	public static final int LOAD_CAT_ERROR = 3;
	public static final int SAVE_CAT_ERROR = 4;
	public static final int NO_CAT_ERROR = 5;
	public static final int WHEREPORTION_NAME_ERROR = 6;
	public static final int WHERE_PORTION_NOT_EXISTS = 7;
	public static final int ONE_CONNECTION = 8;
	public static final int CONNECTION_NAME_ERROR = 9;
	public static final int CONNECTION_FAILURE_ERROR = 10;
	public static final int FILEQUERY_NAME_ERROR = 11;
	public static final int CREATE_FILEQUERY_FAILED = 12;
	public static final int  NO_CONNECTION_ERROR = 13;
	public static final int  FILEQUERY_NOT_EXISTS = 14;
	public static final int  UNKNOWN_ERROR = 15;
	public static final int INVALID_USERINFO = 16;
	public static final int INVALID_TABLETYPE = 17;
	public static final int CLOSE_CONNECTION_ERROR = 18;
	public static final int USER_DATASOURCE_EXCEPTION = 19;

	protected int iErrorCode;
	protected String strDetail = "";

	/**
	 * The code is not range checked here. A value outside 0 to 19 only fails later, with an
	 * ArrayIndexOutOfBoundsException, when a message is requested.
	 */
	public JRCatalogException(int iEC)
	{
		super();
		iErrorCode = iEC;
	}
	
	public JRCatalogException(int iEC, String strDetailIn)
	{
		this(iEC);
		strDetail = strDetailIn;
	}

    public int getErrorCode(){
      return iErrorCode;
    }

	/**
	 * For example, CONNECTION_FAILURE_ERROR with detail "driver not found" gives "Connection
	 * failure." followed by a line "(driver not found)". Without a detail, the second line is
	 * "()".
	 */
	public String getMessage()
	{
		return getErrorMessage() + "\n(" + getErrorDetail()+ ")";
	}
	
	public String getErrorMessage()
	{
		return getErrorMessage(iErrorCode);
	}
	
	protected static String getErrorMessage(int errorCode)
	{
		return strMessages[errorCode];
	}

	public String getErrorDetail()
	{
		return strDetail;
	}
}
