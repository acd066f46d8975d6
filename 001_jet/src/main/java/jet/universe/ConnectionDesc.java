package jet.universe;

/**
 * The settings of a JDBC connection of a catalog.
 */
public class ConnectionDesc {
	public String strName;
	public String strDriver;
	/**
	 * strURL is the JDBC URL that the driver named by strDriver connects to.
	 */
	public String strURL;
	public String strUser;
	public String strPassword;
}
