/*
 * Serves SanFrancisco business objects to JReport as a JDBC ResultSet, built from a report
 * parameter string in Java properties format. getResultSet parses that string, opens the
 * environment when data is really read, resolves queries and host variables through resolveQuery,
 * and keeps the resulting POResultSet in pr. releaseResultSet must come after it, because it
 * closes pr and commits or rolls back through the same API (bean session or BO factory) that
 * bIsBeanMode selected. The Distributed Process in dp is static, so every instance in the JVM
 * shares it once it has been obtained.
 */
package jet.datasource.sanfrancisco;

import com.ibm.sf.beans.base.ApplicationContextBean;
import com.ibm.sf.beans.base.Session;
import com.ibm.sf.gf.DistributedProcess;
import com.ibm.sf.gf.GFException;
import com.ibm.sf.gf.GFSecurityException;
import com.ibm.sf.gf.Global;
import com.ibm.sf.gf.SFException;
import com.ibm.sf.gf.SmDistributedProcessManagement;
import com.ibm.sf.gf.SmWorkAreaAlreadyActiveException;
import com.ibm.sf.gf.SmWorkAreaNotActiveException;
import com.ibm.sf.gf.TransactionManagement;

import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.io.IOException;
import java.io.StringBufferInputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JResource;
import jet.datasource.JREnhancedUserDataSource;
import jet.datasource.JRParameter;
import jet.datasource.JRUDSHostVariableContainer;
import jet.datasource.JRUDSNameChecker;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.PODataSourceListener;

import toolkit.db.EnhancedDataSourceInfo;
import toolkit.db.PsqlQuery;

/**
 * Implements a JReport user data source for IBM's SanFrancisco business
 * objects data.
 */
public class PODataSource implements JREnhancedUserDataSource {

	// Indicates a GUI call; forces bean mode when accessing data.
	public static boolean bUsedInGUI = false;

	/**
	 * Distributed Process shared by all instances; within this class only initializeBOEnvironment
	 * assigns it, and later calls reuse it.
	 */
	static DistributedProcess dp = null;

	/**
	 * Each constructor overwrites this with the instance just created.
	 */
	static PODataSource lastestInstance = null;

	JRPrintable po = null;

	/**
	 * Result set from the latest getResultSet call; releaseResultSet closes it.
	 */
	POResultSet pr = null;

	/**
	 * Copy of the flag passed to the latest getResultSet; releaseResultSet does nothing unless it
	 * is true.
	 */
	boolean bAccessData;

	/**
	 * Chosen anew by each getResultSet call; releaseResultSet and clearTransaction read it to
	 * choose between the session-bean API and the factory API.
	 */
	boolean bIsBeanMode = true;

	/**
	 * Lazily filled cache of the JRPrintableBeanAdapter class, loaded on the first data access in
	 * getResultSet.
	 */
	private static java.lang.Class jrPrintableBeanAdapterClass;

	static String instanceName = "PODS  ";

	static int instanceCount = 1;

	/**
	 * Instance number used only in debug output: the first instance gets 1, the next 2, and so on.
	 */
	int iThis = instanceCount;

	static Exception e = new Exception(
			"This class keeps a static Distributed Process(DP) of "
					+ "IBM SanFrancisco, so at least one instance of this class should be reserved.");

	/**
	 * Remembers this instance as the newest one and takes the next instance number.
	 */
	public PODataSource() {
		lastestInstance = this;
		iThis = instanceCount++;
		JDebug.OUTMSG("Initialize Data Source Instance", getClass().getName(),
				"\tInitialize=============" + instanceName + iThis, JDebug.DBG_INFO);
	}

	// Closes the result set and ends the transaction and work area.
	public void releaseResultSet() throws JRUserDataSourceException {
		JDebug.OUTMSG("Releasing result set...", getClass().getName(), "", JDebug.DBG_INFO);
		// A result set built with bAccessData false opened no transaction or work area, so nothing
		// is released for it.
		if (bAccessData) {
			try {
				pr.close();
			} catch (SQLException ex) {
				throw new JRUserDataSourceException(ex.getMessage());
			}
			if (!bIsBeanMode) {
				try {
					((TransactionManagement) Global.factory()).commit();
					((SmDistributedProcessManagement) Global.factory())
							.deleteWorkArea();
				} catch (SmWorkAreaNotActiveException sfe) {
					throw new JRUserDataSourceException(sfe.getMessage());
				} catch (GFException gfe) {
					throw new JRUserDataSourceException(gfe.getMessage());
				}
			} else {
				// In bean mode a failed commit or exit is not reported; the transaction is rolled
				// back instead, and only a failed rollback raises an exception.
				try {
					ApplicationContextBean.getDefaultSession()
							.commitTransaction();
					ApplicationContextBean.getDefaultSession().exitWorkArea();
				} catch (SFException sfe) {
					try {
						ApplicationContextBean.getDefaultSession()
								.rollbackTransaction();
					} catch (SFException sfe1) {
						throw new JRUserDataSourceException(sfe1.getMessage());
					}
				}
			}
		}
	}

	// Return the parameter names used in the datasource parameter string.
	public Vector getParameterNames(String parmValue) // input string
			throws JRUserDataSourceException {

		Vector ret = new Vector();

		// The parameter string is read as a properties file, so each line holds one key=value
		// pair.
		StringBufferInputStream sbis = new StringBufferInputStream(parmValue);
		Properties property = new Properties();
		try {
			property.load(sbis);
		} catch (IOException ex) {
			throw new JRUserDataSourceException(ex.getMessage());
		}
		Enumeration enu = property.keys();
		String key = null;
		String value = null;
		while (enu.hasMoreElements()) {
			key = (String) enu.nextElement();
			value = property.getProperty(key);
			// Company_Id, Controller_Name and Aggregating values may contain report parameter
			// references, which Util.extractParameters collects into ret.
			if (key.equals("Company_Id"))
				Util.extractParameters(value, ret);
			else if (key.equals("Controller_Name"))
				Util.extractParameters(value, ret);
			else if (key.equals("Aggregating"))
				Util.extractParameters(value, ret);
			else if (key.endsWith("HostVariableNames")) {
				String variablenames = value;
				if (variablenames == null) {
					JDebug.OUTMSG("Resolving HostVariables...",
							getClass().getName(), "No host variables defined",
							JDebug.DBG_INFO);
					return ret;
				}

				// Entries are separated by ';' and each has the form name,type,parameter. The
				// third field is the name of the report parameter, so "qty,T,P1;price,T,P2" adds
				// P1 and P2.
				StringTokenizer stTokens = new StringTokenizer(variablenames,
						";");

				String VarName;// variable name

				StringTokenizer stVar;
				while (stTokens.hasMoreElements()) {
					VarName = stTokens.nextToken();

					stVar = new StringTokenizer(VarName, ",");
					stVar.hasMoreElements();
					VarName = stVar.nextToken();
					stVar.hasMoreElements();
					stVar.nextToken();
					stVar.hasMoreElements();
					VarName = stVar.nextToken();
					ret.addElement(VarName);
				}

			}
			// Add property values to parameter list.
			if (!Util.isStandardKey(key)) {
				Util.extractParameters(value, ret);
			}
		}

		// return the collected parameter names
		return ret;
	}

	// Returns a PODataSourceInfo built from the given data source's name and
	// parameter.
	public EnhancedDataSourceInfo editUserDataSource(Frame parent,
			JRUDSHostVariableContainer hostVarContainer,
			JRUDSNameChecker nameChecker, // Name checker which prevent to save
			// duplicated names defined in the
			// DataSourceList
			EnhancedDataSourceInfo innerDataSourceInfo,
			PODataSourceListener dsListener)

	{
		PODataSourceInfo poDataSourceInfo = new PODataSourceInfo(
				innerDataSourceInfo.getDSName(), innerDataSourceInfo
						.getParameter());

		return poDataSourceInfo;
	}

	// Return null to indicate can not get inner data source infomation.
	public EnhancedDataSourceInfo newUserDataSource(Frame parent,
			JRUDSHostVariableContainer hostVarContainer,
			JRUDSNameChecker nameChecker, // Name checker which prevent to save
			// duplicated names defined in the
			// DataSourceList
			PODataSourceListener dsListener)

	{
		return null;
	}

	// Return resultset for user defined datasource.
	public ResultSet getResultSet(String parmValue, // method parameter defined
			// in the report
			java.util.Hashtable htParameters, // host parameter Hashtable
			boolean bAccessData // flag to indicate if we can really access data
	) throws JRUserDataSourceException {
		JDebug.OUTMSG("Getting result set...", getClass().getName(),
				"\tParameter is =============" + parmValue + "\n"
						+ "\tIf accessing data =============" + bAccessData,
				JDebug.DBG_INFO);

		// Same properties parsing as getParameterNames; a read failure is reported with the
		// CAT_SFDS_EXCP_6 message.
		StringBufferInputStream sbis = new StringBufferInputStream(parmValue);
		Properties property = new Properties();
		try {
			property.load(sbis);
		} catch (IOException ex) {
			throw new JRUserDataSourceException(
					JResource
							.getMessage("CAT_SFDS_EXCP_6", ex.getMessage()));
		}
		this.bAccessData = bAccessData;

		String rootClassName = property.getProperty("Class_Name");

		// initialize environment.
		bIsBeanMode = false;
		if (bAccessData) {
			Class clazz = null;
			try {
				clazz = Class.forName(rootClassName);
			} catch (ClassNotFoundException e) {
				throw new JRUserDataSourceException(e.getMessage());
			}

			String strUserID = null;
			String strPassword = null;
			// User and password may be references to report parameters and are resolved against
			// htParameters first.
			strUserID = Util.resolveParameterToValue(property
					.getProperty("User_Id"), htParameters);
			strPassword = Util.resolveParameterToValue(property
					.getProperty("Password"), htParameters);

			// Bean mode is chosen when the root class can be assigned to JRPrintableBeanAdapter,
			// or whenever the caller is the GUI.
			bIsBeanMode = ((jrPrintableBeanAdapterClass != null ? jrPrintableBeanAdapterClass
					: (jrPrintableBeanAdapterClass = classForName("jet.datasource.sanfrancisco.JRPrintableBeanAdapter")))
					.isAssignableFrom(clazz))
					|| bUsedInGUI;

			if (bIsBeanMode)
				initializeBeanEnvironment(strUserID, strPassword);
			else
				initializeBOEnvironment(strUserID, strPassword);
		}

		String companyId = null;
		String controllerName = null;
		Boolean bAggr;
		companyId = Util.resolveParameterToValue(property
				.getProperty("Company_Id"), htParameters);
		controllerName = Util.resolveParameterToValue(property
				.getProperty("Controller_Name"), htParameters);
		// Boolean(String) yields true only for "true" in any letter case, so any other resolved
		// value makes aggregation false.
		bAggr = new Boolean(Util.resolveParameterToValue(property
				.getProperty("Aggregating"), htParameters));

		// The connection keys are removed so that resolveQuery only sees query, host variable and
		// other keys.
		property.remove("Class_Name");
		property.remove("Company_Id");
		property.remove("User_Id");
		property.remove("Password");
		property.remove("Controller_Name");
		property.remove("Aggregating");

		// parse the query
		Hashtable ht = resolveQuery(property, htParameters, Util
				.supportsHostVariable(rootClassName));

		pr = new POResultSet(rootClassName, companyId, controllerName, bAggr
				.booleanValue(), ht, bAccessData, bIsBeanMode);

		return pr;
	}

	// Return resultset for user defined datasource.
	public ResultSet getResultSet(String parmValue) // method parameter defined
			// in the report
			throws JRUserDataSourceException {
		return getResultSet(parmValue, null, true);
	}

	/**
	 * Obtains the shared Distributed Process on first use, either from the default session or from
	 * the factory, and records in bCreateWorkArea where it came from. It then makes sure a work
	 * area exists, validates the user and finally starts a new transaction.
	 */
	protected void initializeBOEnvironment(String user, String password)
			throws JRUserDataSourceException {
		JDebug.OUTMSG("InitializeBOEnvironment...", getClass().getName(),
				"DistributedProcess is == " + dp, JDebug.DBG_INFO);

		// true when the DP was obtained from the factory rather than from the
		// default session; a new work area is only created otherwise
		boolean bCreateWorkArea = false;

		try {
				if (dp == null) {
					// initialize the SanFrancisco environment
					if (Global.factory() == null)
						Global.initialize();
	
					bCreateWorkArea = true;
					try {
						ApplicationContextBean.getDefaultSession();
						dp = Session.getDistributedProcess();
					} catch (SFException e1) {
					}
	
					if (dp == null)
					{
						JDebug.OUTMSG(
								"InitializeBOEnvironment...\nGet DistributedProcess...",
								getClass().getName(), "\tbegin...",
								JDebug.DBG_INFO);
	
						dp = ((SmDistributedProcessManagement) Global.factory())
								.getDP();
						JDebug.OUTMSG(
								"InitializeBOEnvironment...\nGet DistributedProcess...",
								getClass().getName(), "\tsuccess!",
								JDebug.DBG_INFO);
	
					} else
						bCreateWorkArea = false;
				}
		} catch (SmWorkAreaNotActiveException sfe) {
			throw new JRUserDataSourceException(sfe.getMessage());
		} catch (GFException gfe) {
            throw new JRUserDataSourceException(gfe.getMessage());
        }

		if (dp == null)
			throw new JRUserDataSourceException(
					"Can not get a Distributed Process, you have to restart JReport.");

		// Create new work area
		try {
				// When dp was already cached by an earlier call, bCreateWorkArea stays false, so
				// every later call asks for a new work area.
				if (!bCreateWorkArea)
				{
					JDebug.OUTMSG(
							"initializeBOEnvironment...\ncreate new work area",
							getClass().getName(), "\tbegin...",
							JDebug.DBG_INFO);
					((SmDistributedProcessManagement) Global.factory())
							.createWorkArea(dp);
					JDebug.OUTMSG(
							"initializeBOEnvironment...\ncreate new work area",
							getClass().getName(), "\tsuccess!",
							JDebug.DBG_INFO);
				}

		} catch (SmWorkAreaAlreadyActiveException sfe) {
			// Failures here are only printed, so a work area that is already active is simply kept
			// and setup goes on.
			System.err.println(sfe.getMessage());
		} catch (GFException gfe) {
			System.err.println(gfe.getMessage());
		}

		// security
		if (password != null)
			checkSecurity(user, password.toCharArray());
		else
			checkSecurity(user, null);

		// start transaction
		try {
			// Any open transaction is rolled back first so that begin() starts from a clean state.
			clearTransaction();
			((TransactionManagement) Global.factory()).begin();
		} catch (GFException gfe) {
			clearTransaction();
			throw new JRUserDataSourceException(gfe.getMessage());
		}

	}

	/**
	 * Turns the checked ClassNotFoundException into an Error, so it can be used inside the
	 * expression in getResultSet.
	 */
	private static Class classForName(String rootClassName) {
		try {
			return Class.forName(rootClassName);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	protected void finalize() throws Throwable {
		throw e;
	}

	/**
	 * Validation happens only when the framework requires a user id and none has been validated
	 * yet. The password is set only when one is required, and every framework failure is rethrown
	 * as JRUserDataSourceException.
	 */
	private void checkSecurity(String user, char[] password)
			throws JRUserDataSourceException {
		try {
			if (Global.security().isUseridRequired()
					&& !Global.security().isUserValidated()) {
				if (Global.security().isPasswordRequired())
					Global.security().setPassword(password);
				Global.security().setUserid(user);
				try {
					Global.security().validateUserid();
				} catch (GFSecurityException securityexception) {
					throw new JRUserDataSourceException(
							securityexception.getMessage());
				}
			}
		} catch (GFException gfexception) {
			throw new JRUserDataSourceException(gfexception.getMessage());
		}
	}

	/**
	 * Rolls back an open transaction through the API matching bIsBeanMode. In factory mode this
	 * happens whenever the status differs from 6. Errors are printed rather than thrown.
	 */
	private void clearTransaction() throws JRUserDataSourceException {
		JDebug.OUTMSG("clearTransaction...", getClass().getName(),
				"\tbegin...", JDebug.DBG_INFO);
		try {
			if (bIsBeanMode) {
				if (ApplicationContextBean.getDefaultSession().isTransaction())
					ApplicationContextBean.getDefaultSession()
							.rollbackTransaction();
			} else {
				if (((TransactionManagement) Global.factory())
						.getTransactionStatus() != 6)
					((TransactionManagement) Global.factory()).rollback();
			}
		} catch (SFException e) {
			e.printStackTrace();
		}
		JDebug.OUTMSG("clearTransaction...", getClass().getName(),
				"\tend!", JDebug.DBG_INFO);

	}

	/**
	 * Without a shared Distributed Process it returns at once, skipping both the security check
	 * and the session setup. Otherwise it validates the user and attaches dp to the default
	 * session.
	 */
	protected void initializeBeanEnvironment(String user, String password)
			throws JRUserDataSourceException {
		JDebug.OUTMSG("initializeBeanEnvironment...", getClass()
				.getName(), "DistributedProcess is == " + dp,
				JDebug.DBG_INFO);

		if (dp == null) {
			return;

		}

		JDebug.OUTMSG(
				"initializeBeanEnvironment...\nSet DistributedProcess",
				getClass().getName(), "\tbegin...", JDebug.DBG_INFO);

		if (password != null)
			checkSecurity(user, password.toCharArray());
		else
			checkSecurity(user, null);
		ApplicationContextBean.getDefaultSession();
		Session.setDistributedProcess(dp);

		JDebug
				.OUTMSG(
						"initializeBeanEnvironment...\nSet DistributedProcess",
						getClass().getName(), "\tsuccess!",
						1);
	}

	/**
	 * Rewrites the remaining properties in place and returns the same object. Keys ending in Query
	 * become full query strings. Keys ending in HostVariableNames become parallel name and value
	 * arrays when the root class supports host variables. Any other non-standard key has its
	 * parameter references resolved.
	 */
	private Hashtable resolveQuery(Properties prop,
			java.util.Hashtable htParameters, boolean bSupportHostVariable)
			throws JRUserDataSourceException {
		Enumeration enu = prop.keys();

		String key = null;
		Object ret = null;
		String value = null;
		while (enu.hasMoreElements()) {
			key = (String) enu.nextElement();
			ret = prop.get(key);
			// Values already replaced by arrays are not Strings, so this check skips them if the
			// enumeration reaches them again.
			if (ret instanceof String) {
				value = (String) ret;
				if (key.endsWith("Query")) {
					String query = value;
					if (query != null) {
						query = PsqlQuery.getStringOfWPGroups(Util.loadSCGroups(query));

						// Without host variable support, parameter references are replaced with
						// their values inside the query text. For example, "amount > 5" ends up as
						// "select x from y x where amount > 5;".
						if (!bSupportHostVariable)
							query = Util.resolveParameterToValue(query,
									htParameters);
						// Add dummy select for PsqlQuery to work
						query = "select x from y x where " + query + ";";
						prop.remove(key);
						prop.put(key, query);
					}
				} else if (key.endsWith("HostVariableNames")
						&& bSupportHostVariable) {
					String variablenames = value;
					// With no host parameter table nothing can be bound, so the key is left as a
					// string.
					if (variablenames == null || htParameters == null) {
						JDebug.OUTMSG("Resolving HostVariables...",
								getClass().getName(),
								"No host variables defined",
								JDebug.DBG_INFO);
						continue;
					}

					StringTokenizer stTokens = new StringTokenizer(
							variablenames, ";");
					String[] pp = new String[stTokens.countTokens()];
					// Variable name after remove type info
					String VarName;
					String VarTypeString;// host variable java type
					String VarValue;// name of the report parameter holding the value
					Object[] vv = new Object[stTokens.countTokens()];
					StringTokenizer stVar;
					int i = 0;
					while (stTokens.hasMoreElements()) {
						VarName = stTokens.nextToken();

						stVar = new StringTokenizer(VarName, ",");
						stVar.hasMoreElements();
						VarName = stVar.nextToken();
						stVar.hasMoreElements();
						VarTypeString = stVar.nextToken();
						stVar.hasMoreElements();
						VarValue = stVar.nextToken();

						pp[i] = VarName;
						// The report parameter is looked up by its upper-cased name, and its value
						// is converted using the type code registered in POHVTypes for the type
						// field.
						vv[i] = POHVTypes.covertParameter(((JRParameter) htParameters
								.get(VarValue.toUpperCase())).getValue(),
								(Integer) POHVTypes.hashDataType
										.get(VarTypeString));
						i++;
					}
					prop.remove(key);
					prop.put(key, pp);
					// The names go back under the original key. The values go under the same
					// prefix with HostVariableValues, so "OrderHostVariableNames" yields the key
					// "OrderHostVariableValues".
					prop.put(key.substring(0, key.length()
							- "HostVariableNames".length())
							+ ("HostVariableValues"), vv);

				} else if (!Util.isStandardKey(key)) {
					prop.put(key, Util.resolveParameterToValue(value,
							htParameters));
				}
			}
		}

		return prop;
	}
}
