/*
 * Manages one single-user catalog as a tree with three kinds of child: a database node, a class
 * tree and a document folder. The class's static state holds the current universe and a shared
 * listener list, and SetUniverse, Closing, Changed and NameChanged notify every listener of
 * switches and renames. Loading runs through ReportLoader or LoaderNoCache, checks the version,
 * then calls afterInit, which runs InitAfterLoad to rebuild the class tree and upgrade old
 * versions. Saving runs PrepareBeforeSave, which compiles the formula source with javac and copies
 * the class file beside the catalog, then makes a backup and writes the tree. Formula classes are
 * defined from that compiled file through one static class loader.
 */
package jet.universe;

import com.mirevo.jdbc.obj.ObjectDriver;

import guitools.toolkit.JDebug;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbColDesc;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.exception.ParseFormulaFailedException;
import jet.formula.FormulaClassLoader;
import jet.formula.JavaFormula;
import jet.jetc.LoaderNoCache;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.jetc.WriteFailureException;
import jet.universe.exception.AddTableViewException;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.DocException;
import jet.universe.exception.FMLFileException;
import jet.universe.exception.GenerateFormulasCodeException;
import jet.universe.exception.InvalidEntityException;
import jet.universe.exception.LoadJavaFormulaException;
import jet.universe.exception.UniverseFileException;
import jet.universe.psql.BadFileQueryException;
import jet.universe.psql.FileQuery;
import jet.util.FileUtil;
import jet.util.FullClassPath;
import jet.util.TreeIterater;
import jet.util.WildcardMatcher;

import com.sun.tools.javac.Main;

import toolkit.db.PsqlColumn;
import toolkit.db.PsqlTable;
import toolkit.db.api.ParameterInfo;
import toolkit.db.api.SQLMapInfo;
import toolkit.db.api.SQLNameAnalyser;
import toolkit.db.api.SQLStmtCreator;

/**
 * <p>JetUUniverse contains Databases, UserClasses, Document tree and so on.</p>
 *
 * <p>It represents an Entire JET single-user catalog. </p>
 *
 */
public class JetUUniverse extends JetUTree implements JetRootable {
    

	/**
	 * Catalog file extension, used when building catalog paths, for the wildcard that
	 * canCreateCatalog matches, and by getCatNameFromFileName, which strips it.
	 */
	public final static String CAT_FILE_EXTENSION = ".cat";
	public static final String CAT_FILE_WILDCARD = 
		new StringBuffer().append("*").append(CAT_FILE_EXTENSION).toString();
	public static final String BACKUP_FILE_EXTENSION = ".backup";
	public static final String FORMULA_FILE_EXTENSION = ".fml";
	/**
	 * One loader is shared by every universe, so each formula class that loadJavaFormula defines
	 * comes from the same class loader.
	 */
	private static final FormulaClassLoader formulaLoader = new FormulaClassLoader();
	

    /**
     * The type flags are separate bits so they can be OR-ed; addTableViews rejects any value with
     * a bit above the lowest two, so only TABLE, VIEW or both (1, 2, 3) pass.
     */
    public  static final int TYPE_TABLE		=   1;
    public  static final int TYPE_VIEW  	=   2;
    public  static final int TYPE_ALIAS 	=   4;
    public  static final int TYPE_SYNONYM       =   8;

    public JetString       name = new JetString(this, "Name");
    public JetString		description = new JetString(this, "Description");
    public JetString		version = new JetString(this, "Version");
    /**
     * Persisted format number: the constructor sets it to iCurVersionNumber, loading rejects
     * higher values, and InitAfterLoad upgrades lower ones.
     */
    public JetNumber		versionNumber = new JetNumber(this, "VersionNumber");
    /**
     * Catalog file; the no-argument constructor leaves it null, and getFilePath, isNeedSaveCatalog
     * and Save dereference it, so setFullFileName must run before them.
     */
    private File            flCat = null;
    /**
     * Transient, so it is not written with the catalog; save and InitAfterLoad reset it, and
     * updateVersion and objectModified set it.
     */
    protected transient boolean                   bIsModified = false;
    /**
     * Shared by all instances; SetUniverse and setUniverse replace it, closeCurrentUniverse clears
     * it, and free only releases memory while it is null.
     */
    protected static  JetUUniverse                  curUniverse = null;
    /**
     * Static observers; every instance's notifications go to this one list, and each entry is cast
     * to UUniverseListener.
     */
    protected static  Vector                       listeners = new Vector();
    /**
     * Naming table exposed through getNamingTable and setNamingTable; clearMem empties it.
     */
    private Hashtable		sysObjects = new Hashtable();
    private Hashtable		sysCounts = null;
    /**
     * Version string written by InitAfterCreate; on load a null or empty value is accepted, and
     * any other value must match it, ignoring case.
     */
    private static final String strCurVersion = "single-user";
    /**
     * Newest format number; a file above it is rejected on load, and one below it runs the upgrade
     * steps in updateVersion.
     */
    private static final int iCurVersionNumber = 4;
    /**
     * Compiled formula class file; null means none has been generated yet, which makes
     * loadJavaFormula and PrepareBeforeSave compile one first.
     */
    protected File			flFormulaFile = null;
	/**
	 * Set when a fresh class file is compiled or the catalog is saved to a new location;
	 * PrepareBeforeSave clears it after copying the class file to the catalog's .fml path.
	 */
	boolean					bNeedUpdateFmlFile;
	/**
	 * True when flFormulaFile points at a class file this instance compiled, so clearMem and
	 * generateFormulaFile may delete it.
	 */
	boolean					bTmpFmlFileCreated;
	boolean singleThread;
	/**
	 * Classes and parameters read from the connection's spec strings by initClassAndParams; the
	 * create methods instantiate the classes.
	 */
	private Class sqlNameAnalyserClass = null;
	private JetUParameter[] sqlNameAnalyserParams = null;
	private Class sqlStmtCreatorClass = null;
	private JetUParameter[] sqlStmtCreatorParams = null;
	/**
	 * Reference count raised by refer and lowered by free; it never goes below zero.
	 */
	private int refCount = 0;
	/**
	 * When true, free never releases this universe's memory.
	 */
	private boolean cached = false;


	/**
	 * Calls straight into getClassTree's result, which is null when the universe has no class tree
	 * child.
	 */
	public JetUClassTreeNode getClassByName(String strName)
    {
        JetUUserDefinedClassNode classes = getClassTree();
        return classes.getClassByName(strName);
    }


    /**
     * Create a single user catalog.
     * Use as a static helper function.
     * @param catalogLocation
     *              The location where the catalog is to be created.
     * @param catalogName
     *              The name of the catalog to create.
     * @param dataSource
     *              This connection will be added to the new catalog as
     *              the universe datasource
     * @return true if successful false if not.
     *
     */
    public static boolean createCatalog(String catalogLocation, String catalogName, ConnectionDesc dataSource) {

        boolean ret = true;

        // The check looks only at the directory: it must exist and hold no *.cat file; catalogName
        // takes no part in it.
        if (!JetUUniverse.canCreateCatalog(catalogLocation, catalogName)) {
            JDebug.OUTMSG(JResource.getDebugMsg("Catalog"), "JetUUniverse", "Create the catalog failed."
                                                                 + "  Either the specified directory does not exist"
                                                                 + " or there is an existing catalog in that directory.",
                                 JDebug.DBG_INFO);

            ret = false;
        }
        else {

            // For example, location "/data" and name "sales" give the file "/data/sales.cat".
            File fullCatalogFilePath = new File(catalogLocation, catalogName + CAT_FILE_EXTENSION);

            // Builds the tree in memory with this path, without making it the current universe.
            JetUUniverse newCatalog = JetUUniverse.BuildDefaultUniverse(fullCatalogFilePath.getPath());
            newCatalog.getDatabase().addConnection(dataSource.strName, "",
                                  dataSource.strURL, dataSource.strUser,
                                  dataSource.strPassword, 0,
                                  dataSource.strDriver);
            try {
                // Save compiles formulas, writes the file and returns true; its two checked
                // failures are logged and turned into false.
                ret = newCatalog.Save();
            }
            catch (WriteFailureException wfe) {
                ret = false;
                JDebug.OUTMSG(JResource.getDebugMsg("Catalog"), "JetUUniverse",
                                     wfe.getMessage(), JDebug.DBG_INFO);

            }
            catch (FMLFileException ffe) {
                ret = false;
                JDebug.OUTMSG(JResource.getDebugMsg("Catalog"), "JetUUniverse",
                                     ffe.getMessage(), JDebug.DBG_INFO);

            }
        }
        return ret;
    }

	public static JetUUniverse GetCurrentUniverse()
	{
		return curUniverse;
	}

	private static void SetUniverse(JetUUniverse universe)
	{
		// Listeners hear UniverseClosing with the old universe first, then UniverseChanged with
		// old and new, and only after that is the old tree cleared, so both notifications can
		// still read it.
		Closing();
		JetUUniverse oldUniverse = curUniverse;
		curUniverse = universe;
		Changed(oldUniverse);
		if (oldUniverse != null)
			oldUniverse.clearMem();
	}

	public static JetUUniverse BuildDefaultUniverse(String path) {
		// The constructor sets the file name and version number; InitAfterCreate then adds the
		// database, class tree and document folder.
		JetUUniverse universe = new JetUUniverse(path);
		universe.InitAfterCreate();
		return universe ;
	}

	protected boolean renameTo(DocObject oldReport, DocObject newReport)
	{
		// Fails when the target already exists. The tree node is renamed only when both parents
		// match, ignoring case; otherwise it returns true with the tree unchanged.
		if (newReport.exists())
			return false;
		String parent1 = oldReport.getParent();
		String parent2 = newReport.getParent();
		if (parent1 != null && parent2 != null && parent1.equalsIgnoreCase(parent2))
			getDocNodeByPath(oldReport.getPath()).setName(newReport.getName());
		return true;
	}

	public static JetUUniverse BuildDefaultUniverse() {
		JetUUniverse universe = new JetUUniverse();
		universe.InitAfterCreate();
		return universe ;
	}

	public static ConnectionDesc getCatalogsDataSource(String fullCatalogName) {
		ConnectionDesc ret = null;
		try {
			File fullCatalogPath = new File(fullCatalogName);
			// LoadUniverse reads the catalog without making it current, so the current universe
			// and listeners are untouched.
			JetUUniverse cat = LoadUniverse(fullCatalogPath.getParent(),
								fullCatalogPath.getName());
			// Assumes the catalog's connection is a JDBC connection; the descriptor copies name,
			// URL, user and driver but not the password.
			JetUJDBCConnection newConn =  (JetUJDBCConnection)(cat.getDatabase().getConnection());
			if(newConn != null){
				ret = new ConnectionDesc();
				ret.strName = newConn.getResourceName();
				ret.strURL = newConn.getURL();
				ret.strUser = newConn.getUID();
				ret.strDriver = newConn.getJdbcDriver();
			}
		}
		catch (ReadFailureException rfe) {
		}
		catch (UniverseFileException ufe) {
		}
		return ret;
	}
	
	public void free()
	{
		// Memory is released only when no universe is current, this one is not cached, and the
		// count has reached zero; for example refer, refer, free, free releases it on the second
		// free.
		if (refCount > 0)
			refCount--;
		if (curUniverse == null && !cached)
		{
			if (refCount == 0)
				clearMem();
		}
	}

	public static void objectChanged(JetUUniverse universe, JetUTreeNode node, int tag)  {
		// Forwards the change tag to every registered listener in registration order.
		for (int i = 0, len = listeners.size(); i < len; ++i)
			((UUniverseListener)listeners.elementAt(i)).objectChanged(universe, node, tag);
	}

    /**
     * Checks whether the field's column type is searchable on the current JDBC connection.
     *
     * @return true if the column type is reported as searchable or as usable with
     *         basic predicates; false otherwise or if the field has no column description.
     */
    public boolean isSearchable(JetUResourceEntity field){
        boolean ret = false;
        if(field != null){
            DbColDesc colDesc = field.getColDesc();
            if(colDesc != null)
               ret = isSearchable(colDesc);
        }
        return ret;
    }

    /**
     * @see isSearchable(JetUResourceEntity field)
     */
    boolean isSearchable(DbColDesc colDesc) {
        boolean ret = false;
        JetUConnection connection = getDatabase().getConnection();
        if (connection != null
            && connection instanceof JetUJDBCConnection) {
            Vector typeInfos = ( (JetUJDBCConnection) connection).getTypeInfo();
            int count = typeInfos.size();
            JetUJDBCTypeInfo type = null;
            for (int i = 0; i < count; i++) {
                type = (JetUJDBCTypeInfo) typeInfos.elementAt(i);
                if (JetUJDBCConnection.mapColType(type.DataType.get())
                    == colDesc.sqlType) {
                    // Only the full-search and basic-predicate levels count as searchable; any
                    // other level ends the scan with false.
                    short sch = (short) type.Searchable.get();
                    if (sch == DatabaseMetaData.typeSearchable ||
                        sch == DatabaseMetaData.typePredBasic) {
                        return true;
                    }
                    else {
                        break;
                    }
                }
            }
        }
        return ret;
    }


	public Vector getFormulasInDatabase()
	{
		return getDatabase().getFormulas();
	}

	public void clearMem()
	{
		// Empties the naming table, then walks every node, lets queries, file queries and the
		// database drop their own caches, and deletes each node.
		sysObjects.clear();
		TreeIterater it = new TreeIterater(this, true);
		JetObject object;
		while ((object = (JetObject)it.next()) != null)
		{
			if (object instanceof JetUFileQuery)
				((JetUFileQuery)object).clearMem();
			else if (object instanceof JetUQuery)
				((JetUQuery)object).clearMem();
			else if (object instanceof JetUDatabase)
				((JetUDatabase)object).clearMem();
			object.delete();
		}
		// The formula class file is deleted only when this instance compiled it, so a class file
		// it did not create is left in place.
		if (flFormulaFile != null &&
				bTmpFmlFileCreated)
			flFormulaFile.delete();
	}

	public static JetUUniverse LoadNoCache(String fullFileName)
			throws ReadFailureException, UniverseFileException {
		File flCat = new File(fullFileName);
		// Splits the full path into directory and file name; unlike LoadUniverse it reads through
		// LoaderNoCache, with the same version checks.
		return LoadNoCache(flCat.getParent(), flCat.getName());
	}

	public static JetUUniverse LoadNoCache(String fileLocation, String fileName)
			throws ReadFailureException, UniverseFileException {

			return LoadFromJetFileNoCache(fileLocation, fileName);

	}

	/**
	 * Called after the catalog has been saved.
	 */
	void PrepareAfterSave()
	{
	}

	public static boolean canCreateCatalog(String location) {
		// Takes a catalog file path and checks its parent directory; for example "/data/new.cat"
		// checks "/data".
		File file = new File(location);
		return JetUUniverse.canCreateCatalog(new File(file.getParent()));
	}

    /**
     * Only check the catalog location to see if a catalog file can be saved there.
     *
     * File.exists only checks the existence of a file, rather than its property.
     * So if a folder has the same name as the catalog(without extension), the function
     * will return true.
     *
     * @param fileLocation
     *              location of the file to become catalog.
     * @param fileName
     *              name of the catalog without extension.
     * @return true if the location exists and holds no catalog files.
     */
    public static boolean canCreateCatalog(String fileLocation, String fileName) {
        return JetUUniverse.canCreateCatalog(new File(fileLocation));
    }

    protected static boolean canCreateCatalog(File dir) {
        if(!dir.exists())
            return false;

        // A null from File.list, given when the path is not a directory or cannot be read, is
        // treated the same as an empty directory.
        String[] catFiles = dir.list(new WildcardMatcher(JetUUniverse.CAT_FILE_WILDCARD, false));

        return ((catFiles == null) || (catFiles.length == 0) );
    }

    public void setCached(boolean bCached)
    {
    	cached = bCached;
    }
    
	public JetUDocNode getDocNodeByPath(String path)
	{
		JetUDocFolder folder = getDocumentTree();
		if (folder != null)
			return folder.getChildByLocator(path);
		return null;
	}

	private void initClassAndParams(String queryName, String type)
	{
		// Spec format is a class name followed by semicolon-separated parameter tokens; for
		// "my.Creator;@CITY" the class is "my.Creator" and parameter "CITY" is looked up.
		StringTokenizer st = new StringTokenizer(queryName, ";", false);
		int count = st.countTokens();
		if (count > 0)
		{
			// The array is sized count - 1 for the parameter tokens; found parameters fill it from
			// the start, so unfound ones leave trailing nulls, which getDefaultParameterInfos
			// skips.
			int index = 0;
			if (type.equals("SQLStmtCreator"))
				sqlStmtCreatorParams = new JetUParameter[count - 1];
			else if (type.equals("SQLNameAnalyser"))
				sqlNameAnalyserParams = new JetUParameter[count - 1];
			boolean first = true;
			while (st.hasMoreTokens())
			{
				String str = st.nextToken();
				if (first)
				{
					first = false;
					// An empty class name ends parsing before any parameter is looked up, leaving
					// the freshly sized array full of nulls.
					if (str == null || str.trim().length() == 0)
						return;
					try
					{
						if (type.equals("SQLStmtCreator"))
							sqlStmtCreatorClass = Class.forName(str.trim());
						else if (type.equals("SQLNameAnalyser"))
							sqlNameAnalyserClass = Class.forName(str.trim());
					}
					catch(ClassNotFoundException e)
					{
						JDebug.WARNING(e);
					}
				}
				else
				{
					// Drops each parameter token's first character, then trims and uppercases it,
					// so lookups are by upper-case name.
					str = str.substring(1).trim();
					str = str.toUpperCase();
					JetUResourceEntity param = getResourceByName(str.toUpperCase());
					if (param instanceof JetUParameter)
					{
						if (type.equals("SQLStmtCreator"))
							sqlStmtCreatorParams[index++] = (JetUParameter)param;
						else if (type.equals("SQLNameAnalyser"))
							sqlNameAnalyserParams[index++] = (JetUParameter)param;
					}
					else
						JDebug.WARNING(new Exception("Can not find parameter '" + str + "'!"));

				}
			}
		}
	}
	
	public void setOOJDBCPath(String url)
	{
		// Only URLs with this prefix point the object driver at the catalog's directory; any other
		// URL changes nothing.
		if (url.startsWith("jdbc:mirevo:object"))
			setOdfPath(getFilePath(), url);
	}
	
	private void setOdfPath(String filePath, String url)
	{
		try {
			// Loading the driver class lets it register itself with DriverManager, so the
			// getDriver call below can find it.
			Class.forName("com.mirevo.jdbc.obj.ObjectDriver");
		} catch (ClassNotFoundException e) {
			JDebug.WARNING(e);
		}

		Driver d = null;
		try {
			d = DriverManager.getDriver(url);
			// Only an ObjectDriver instance receives the catalog directory; any other driver that
			// accepts the URL is left alone.
			if ((d instanceof ObjectDriver))
				((ObjectDriver) d).setOdfPath(filePath, url);
		} catch (SQLException e) {
			JDebug.WARNING(e);
		}
	}

	public JetUParameter[] getSQLNameAnalyserParams()
	{
		return this.sqlNameAnalyserParams;
	}
	
	protected boolean createReportFolder(String folderPath) throws DocException {
		// Always returns true; failures to add the folder surface as DocException.
		JetUDocFolder docTree = getDocumentTree();
		docTree.addFolder(folderPath);
		return true;
	}

//observer
	public static void addUniverseListener(UUniverseListener listener) {
		// contains uses equals, so registering the same listener twice keeps one entry.
		if (!listeners.contains(listener))
			listeners.addElement(listener);
	}


	public JetUUserDefinedClassNode getClassTree()
	{
		// Returns the first class-tree child or null; getClasses, getGUINode and output
		// dereference the result without a check.
		Vector vChild = getChildren();
		JetUUserDefinedClassNode tree = null;
		int iCount = vChild.size();
		JetObject child = null;
		for(int i = 0; i < iCount; i++)
		{
			child = (JetObject)vChild.elementAt(i);
			if (child instanceof JetUUserDefinedClassNode)
			{
				tree = (JetUUserDefinedClassNode)child;
				break;
			}
		}
		return tree;
	}

	public JetUDocFolder getDocumentTree()
	{
		// Returns the first document-folder child or null; getDocNodeByPath guards against null,
		// but getAllDocFiles does not.
		Vector vChild = getChildren();
		JetUDocFolder tree = null;
		int iCount = vChild.size();
		JetObject child = null;
		for(int i = 0; i < iCount; i++)
		{
			child = (JetObject)vChild.elementAt(i);
			if (child instanceof JetUDocFolder)
			{
				tree = (JetUDocFolder)child;
				break;
			}
		}
		return tree;
	}

	private ParameterInfo[] getDefaultParameterInfos(JetUParameter[] params)
	{
		// A null array gives null; null slots are skipped, so the result can be shorter than the
		// input.
		if (params != null)
		{
			Vector v = new Vector();
			for (int i = 0; i < params.length; i++)
			{
				if (params[i] != null)
					v.addElement(new ParameterInfo(params[i].getResourceName(), params[i].getType(), params[i].getDefaultValue()));
			}
			ParameterInfo[] ps = new ParameterInfo[v.size()];
			v.copyInto(ps);
    	return ps;
		}
		return null;
	}

	public JetUWherePortion getUWherePortion(String resourceName)
	{
		return getDatabase().getWherePortionByResourceName(resourceName);
	}


	/**
	 * Get the queriable entities in the universe.
	 */
	public Vector getQueriables() {
		return getDatabase().getQueriables();
	}

	public void objectModified()
    {
		setModified(true);
    }

	/**
	 * Overridden only to be synchronized and to return the added object itself.
	 */
	public synchronized JetObject add(JetObject objectToAdd,int relLP){
		super.add(objectToAdd,relLP);
		return objectToAdd;
	}
	public Vector getClasses()
	{
		return getClassTree().getClasses();
	}

	public String getDesc()
	{
		return description.get();
	}

	public void setDesc(String description)
	{
		this.description.set(description);
	}

	public void InitAfterLoad()
	{
		// Clearing the static built-in cache makes allBuildInClass build fresh nodes, which
		// receive the loaded state below.
		JetUBuildInClassNode.vAllBuildIn = null;
		JetUTree tempTree = getClassTree();
		Vector vBuildinClass = JetUBuildInClassNode.allBuildInClass();

		if (tempTree != null)
		{
			// The loaded class tree is taken out; each loaded child must be a built-in class node,
			// or the cast below fails.
			remove(tempTree);
			Vector vChild = tempTree.getChildren();

			Hashtable htUserClass = new Hashtable();
			JetUClassTreeNode leafClass = null;
			for (int i = 0; i < vChild.size(); i++)
			{
				leafClass = (JetUBuildInClassNode)vChild.elementAt(i);
				htUserClass.put(leafClass.getName(), leafClass);
			}
		    JetUBuildInClassNode nodeBuildIn = null;

		    for (int i = 0; i < vBuildinClass.size(); i++)
		    {
		    		nodeBuildIn = (JetUBuildInClassNode)vBuildinClass.elementAt(i);
		    		// Each fresh built-in node takes over the loaded node with the same name
		    		// through changeNode; loaded names with no built-in match stay in the table
		    		// and are not added to the new tree by this method.
		    		JetUBuildInClassNode nodeLoad = (JetUBuildInClassNode)htUserClass.remove(nodeBuildIn.getName());
		    		if (nodeLoad != null)
						{
							nodeBuildIn.changeNode(nodeLoad);
						}
		    }
		    if (htUserClass.size() > 0)
		    {
		    }
			add(createClassTree());
		}
		else
		{
			add(createClassTree());
		}
//Load Formulas
		flFormulaFile = null;
		bNeedUpdateFmlFile = false;
		bTmpFmlFileCreated = false;
		// The modified flag is cleared before the upgrade, so an upgraded catalog ends up marked
		// modified and isNeedSaveCatalog reports it.
		this.setModified(false);
// load catalog due to version compatible
		if (versionNumber.get() < iCurVersionNumber)
			updateVersion();
		JetUDatabase db = getDatabase();
		if (db != null)
		{
			// Assumes a JDBC connection; the SQL statement creator and name analyser classes are
			// rebuilt from its spec strings after the upgrade has run.
			JetUJDBCConnection conn = (JetUJDBCConnection)db.getConnection();
			if (conn != null)
			{
				initClassAndParams(conn.sqlStmtCreator.get(), "SQLStmtCreator");
				initClassAndParams(conn.sqlNameAnalyser.get(), "SQLNameAnalyser");
			}
		}
		JDebug.OUTMSG(JResource.getDebugMsg("Catalog"), getClass().getName(), "Catalog version is: " + String.valueOf(versionNumber.get()), JDebug.DBG_INFO);
	}

  public JavaFormula loadJavaFormula()
    throws
    GenerateFormulasCodeException,
    ReadFailureException,
    ClassNotFoundException,
    FileNotFoundException,
    IOException,
    InstantiationException,
    IllegalAccessException,
    GenerateFormulasCodeException,
    LoadJavaFormulaException {

    JetUDatabase pubDatabase = getDatabase();
    // Generation runs under the universe's lock so two threads cannot compile at once; reading the
    // file happens after the lock is released.
    synchronized(this) {
      if ( (flFormulaFile == null) ||
          pubDatabase.isNeedGenerateJava()) {

        if (!generateFormulaFile()) {
			// Code 2 signals that the formula source did not compile.
			throw new LoadJavaFormulaException(2);
        }
      }
    }

    FileInputStream fis = new FileInputStream(flFormulaFile);
	byte data[] = new byte[fis.available()];
	fis.read(data);
	fis.close();

    return loadJavaFormula(data);
  }

  public JavaFormula loadJavaFormula(byte[] data)
    throws ClassNotFoundException,
    InstantiationException,
    IllegalAccessException {

    // The class name comes from the database, so it must match the class compiled into the file;
    // newInstance needs a public no-argument constructor.
    String cls = getDatabase().getCurFormulasFullClassName();
	Class result = formulaLoader.defineClass(cls, data);
    return (JavaFormula) result.newInstance();
  }

	public Vector getGroupByFormula(String queryName)
	{
		return getDatabase().getGroupByFormula(queryName);
	}

	public Vector getGroupByFormula(String queryName, String sortInfo)
	{
		return getDatabase().getGroupByFormula(queryName, sortInfo);
	}

	public void setName(String str){
		// Listeners hear about the rename only when this universe is the current one.
		name.set(str);
		NameChanged(this);
	}
	public String getName(){
		return name.get();
	}
	public String getFullFileName()
	{
		String fullName = null;
		if(flCat == null)
			return null;
		try {
			// Falls back to the plain path when canonical resolution fails.
			fullName = flCat.getCanonicalPath();
		}
		catch (IOException e) {
			fullName = flCat.getPath();
		}
		return fullName;
	}
	public void setFullFileName(File fullFileName)
	{
		// The new catalog name is the file name cut at its last dot, so "/data/sales.cat" gives
		// "sales"; the name must contain a dot.
		flCat = new File(fullFileName.getParent(), fullFileName.getName());
		String strFileName = fullFileName.getName();
		int iSplit = strFileName.lastIndexOf('.');
		strFileName = strFileName.substring(0, iSplit);
		setName(strFileName);
		// Inside the constructor the tree has no database yet, so getURL returns "" and the driver
		// is left alone.
		setOOJDBCPath(getURL());
	}

	public JetUWorkingSet getWorkingSetByName(String wksName) {
		return null;
	}

	public static void setUniverse(JetUUniverse universe) {
		// Unlike SetUniverse, this replaces the current universe without notifying listeners or
		// clearing the old one.
		curUniverse = universe;
	}

	public static JetUUniverse NewUniverse(String fullFileName) {
		// Builds the default tree, then switches to it with full listener notification and
		// releases the previous universe.
		JetUUniverse universe = BuildDefaultUniverse(fullFileName);
		SetUniverse(universe);
		return universe;
	}

	public JetUConnection getConnectionByResourceName(String resourceName)
	{
		return getDatabase().getConnectionByResourceName(resourceName);
	}

	public Vector addTableViews(String owner, String tabViewNamePattern,
			String namePattern, int usedTypes)
			throws AddTableViewException, ClassNotFoundException, SQLException {

		JetUJDBCConnection conn = (JetUJDBCConnection)
				getDatabase().getConnection();
		// Code 2 means there is no connection, and code 1 means a type bit other than TABLE or
		// VIEW was requested.
		if (conn == null) {
			throw new AddTableViewException(2);
		}

		if (usedTypes >> 2 != 0) {
			throw new AddTableViewException(1);
		}

		return conn.addTableViews(owner, tabViewNamePattern,
								  namePattern, usedTypes);
	}

	public File getFMLFile() {
		// For "/data/sales.cat" this gives "/data/sales.fml".
		String fullPath = getFilePath() + getName() + JetUUniverse.FORMULA_FILE_EXTENSION;
		return new File(fullPath);
	}
	public JetUUniverse(){
		// Every new universe starts at the current format; loading overwrites this with the stored
		// number.
		versionNumber.set(iCurVersionNumber);
	}

	public JetUUniverse(String fullFileName)
	{
		this();
		setFullFileName(new File(fullFileName));
	}


	public SQLMapInfo createSQLMapInfoOnTable(JetUTableView tab){
		SQLMapInfo sqlMap = new SQLMapInfo();
		JetUDatabase db = getDatabase();
		JetUConnection connection = db.getConnection();
		// The qualified-name pattern is copied only from a JDBC connection; for other connections
		// the map keeps its default.
		if (connection instanceof JetUJDBCConnection) {
			int qlfOpt = ( (JetUJDBCConnection) connection).getQualifiedNamePattern();

      sqlMap.setQlfOpt(qlfOpt);
    }

		// Table and field names become upper-case keys with empty values.
		sqlMap.getTabMap().put(tab.getResourceName().toUpperCase(), "");
		Hashtable colMap = sqlMap.getColMap();
		Vector fields = tab.getFields();
		for(Enumeration en = fields.elements(); en.hasMoreElements();)
		{
			JetUField fld = (JetUField)en.nextElement();
			colMap.put(fld.getResourceName().toUpperCase(), "");
		}
		return sqlMap;
	}

	public Vector getAllUserGUINode(){
		JetUUserDefinedClassNode treeRoot = getClassTree();
		// Returns null when there is no class tree, not an empty Vector.
		if(treeRoot == null) return null;
		Vector result = new Vector();
		JetUClassTreeNode.addUserChildren(treeRoot, result);
		return result;
	}
	JetUClassTreeNode getGUINode(String shortName){
		JetUUserDefinedClassNode root = getClassTree();
		// Searches only the class tree's direct children, with a case-sensitive name match.
		Vector vChild = root.getChildren();
		JetUClassTreeNode tree;
		int iCount = vChild.size();
		for(int i = 0; i < iCount; i++)
		{
			tree = (JetUClassTreeNode)vChild.elementAt(i);
			if (tree.getName().equals(shortName))
				return tree;
		}
		return null;
	}
	protected boolean deleteReport(DocObject report, boolean deleteResource){
		// Returns false when the path names no node; otherwise the node's own delete decides.
		JetUDocNode folder = getDocNodeByPath(report.getPath());
		if(folder == null)
			return false;
		return folder.delete(deleteResource);
	}
	private String getURL(){
		if(getDatabase() != null && getDatabase().getConnection() != null)
			return ((JetUJDBCConnection)getDatabase().getConnection()).getURL();
		return "";
	}
	private static JetUUniverse LoadFromJetFileNoCache(String fileLocation, String fileName)
			throws ReadFailureException, UniverseFileException {
		JetUUniverse universe = null;

		LoaderNoCache rl = null;
		JetObject objTemp = null;
		rl = new LoaderNoCache(fileLocation, fileName);
		objTemp = rl.load();


		// Code 1 means the file's root is not a universe, code 2 means a foreign version string,
		// and code 3 means a newer format number.
		if(objTemp instanceof JetUUniverse)
		{
			universe = (JetUUniverse) objTemp;
			String strVersion = universe.version.get();
			if(strVersion != null && !strVersion.equals("") && !strCurVersion.equalsIgnoreCase(strVersion)){
				throw new UniverseFileException(fileName, 2);
			}
			if(universe.versionNumber.get() > iCurVersionNumber)
				throw new UniverseFileException(fileName, 3,
												universe.versionNumber.get(), iCurVersionNumber);

		}else{
			throw new UniverseFileException(fileName, 1);
		}
		return universe;
	}

	public SQLNameAnalyser createSQLNameAnalyser(){
		// Each call gives a new instance; null means no class was configured or instantiation
		// failed and was logged.
		if(sqlNameAnalyserClass != null){
			try{
				return (SQLNameAnalyser)(sqlNameAnalyserClass.newInstance());
			}catch(InstantiationException ie){
				JDebug.WARNING(ie);
			}catch(IllegalAccessException iae){
				JDebug.WARNING(iae);
			}
		}
		return null;
	}

	public ParameterInfo[] getDefaultParamsForSQLNameAnalyser(){
		return getDefaultParameterInfos(sqlNameAnalyserParams);
	}
	public Vector getAvailableResourceEntitys(String queryName){
		return getDatabase().getAvailableResourceEntitys(queryName);
	}

	public String getFilePath(){
		// The trailing separator lets callers append a file name directly; "/data/sales.cat" gives
		// "/data/".
		String filePath = flCat.getParent();
		filePath += File.separator;

		return filePath;
	}

	public static boolean isInUse(JetUUniverse universe, JetUTreeNode node,
								  StringBuffer info) {
		boolean bUsed = false;
		UUniverseListener curListener = null;
		int iCount = listeners.size();
		// Every listener is asked, even after one reports use, so each can append its reason to
		// info.
		for (int i = 0; i < iCount; i++) {
			curListener = (UUniverseListener)listeners.elementAt(i);
			if (curListener.isInUse(universe, node, info)) {
				bUsed = true;
			}
		}
		return bUsed;
	}

	public boolean IsQueryNameExist(String queryName){
		return getDatabase().IsQueryNameExist(queryName);
	}

	public boolean isQueriableExist(String resourceName) {
		return getDatabase().isQueriableExist(resourceName);
	}

	public boolean isNeedSaveCatalog()
	{
		// A save is needed when the file is missing, the tree has changed, the .fml copy is stale
		// or no class file has been compiled yet.
		return !flCat.exists() || IsModified() ||
				isNeedUpdateFmlFile() ||
				flFormulaFile == null;
	}

	public void removeExceptJetUDB()
	{
		Vector vChild = getChildren();
		int iCount = vChild.size();
		JetObject child = null;
		for(int i = 0; i < iCount; i++)
		{
			child = (JetObject)vChild.elementAt(i);
			if(!(child instanceof JetUDatabase))
			{
				// Everything except database nodes is removed, then a new class tree and an empty
				// document folder are added.
				remove(child);
			}
		}
		add(createClassTree());
		JetUDocFolder df = new JetUDocFolder( JResource.getMenuLabel("DocumentTree"), "");
		add(df);
	}

  public void setSingleThread(boolean bSingle)
  {
	singleThread = bSingle;
	JDebug.OUTMSG("===============Trace info", getClass().getName(), "single-thread is " + singleThread, JDebug.DBG_INFO);
  }

   public boolean getSingleThread()
   {
	 return singleThread;
   }
   public boolean checkIfMappingFldsValidToQuery(String queryName, Vector mappingFlds)
       throws InvalidEntityException, CannotFindQuery {
       return getDatabase().checkIfMappingFldsValidToQuery(queryName,mappingFlds);
  }
	private boolean CreateBackupCopy()
	{
		String strFullName = getFullFileName();

		// For "/data/sales.cat" the backup is "/data/sales.cat.backup"; an older backup is deleted
		// first so the rename can succeed.
		File flBackup = new File(new StringBuffer().append(strFullName).append(JetUUniverse.BACKUP_FILE_EXTENSION).toString());
		File flOld = new File(strFullName);

		if (flBackup.exists())
			flBackup.delete();
		boolean success = true;
		// With no existing catalog file there is nothing to back up, so the result is true.
		if (flOld.exists())
			success = flOld.renameTo(flBackup);
		return success;
	}

	public JetUQueriable getQueriableByResourceName(String resourceName){
		return getDatabase().getQueriableByResourceName(resourceName);
	}

	/**
	 * Save a wherePortion in catalog.
	 *
	 * @param resourceName
	 *               The new WherePortion's name.
	 *
	 * @param wPortion
	 *              The content of the WherePortion to save.
	 * @return true if adding and saving succeed; false if adding or saving fails.
	 */
	public boolean saveWherePortion(String resourceName, String wPortion) {
		return saveWherePortion(resourceName, "", wPortion);
	}

	public boolean saveWherePortion(String resourceName, Vector vGroups) {
		return saveWherePortion(resourceName, "", vGroups);
	}

	public boolean saveWherePortion(String resourceName, String queryName,
									 String wPortion) {

		JetUWherePortion w = new JetUWherePortion(resourceName, "", wPortion);
		w.setQueryName(queryName);
		return saveWherePortion(w);
	}

	public boolean saveWherePortion(String resourceName, String queryName, Vector vGroups) {
		JetUWherePortion w = new JetUWherePortion(resourceName, "", vGroups);
		w.setQueryName(queryName);
		return saveWherePortion(w);
	}

	protected boolean saveWherePortion(JetUWherePortion w) {
		boolean saved = false;

		// The assignment is intended: the catalog is saved only when the database accepted the
		// portion, and the result is the save's outcome.
		if (saved = getDatabase().addWherePortion(w)) {
			saved = saveCatalog();
		}
		return saved;
	}

	/**
	 * Get the content of the WherePortion.
	 *
	 * @param resourceName
	 *              the name of the JetUWherePortion to get.
	 * @return the SQL Where Portion Statement.
	 */
	public String getWherePortion(String resourceName) {
		String whereStmt = null;
		JetUWherePortion w = null;

		w = getDatabase().getWherePortionByResourceName(resourceName);
		if (w != null) {
			whereStmt = w.getWherePortion();
		}

		return whereStmt;
	}
	public void setNamingCount(Hashtable count){
		sysCounts = count;
	}

	public Hashtable getNamingCount(){
		// Created on first request, so callers always receive a table.
		if(sysCounts == null)
			sysCounts = new Hashtable();
		return sysCounts;
	}

	public void setModified(boolean en)
    {
		bIsModified = en;
    }

	public Vector getAllDocFiles() {
		JetUDocFolder folder = getDocumentTree();
		// Dereferences the document folder, so a universe without one fails here.
		return folder.getAllDocFiles();
	}

  public Enumeration getAvailableQueryFields(String resourceName) {
    // describes the query's selectable fields plus the columns of tables with unselected columns
		Vector v = new Vector();
		final int F_TABLE = 1;
		final int F_AGGR = 2;
		final int F_FORMULA = 3;
		final int F_PARAMS = 4;
		JetUQuery query = GetQueryByResourceName(resourceName);
		if (query != null)
		{
			JetUDatabase database = getDatabase();
			Vector fields = database.getAvailableResourceEntitys(resourceName);
			int size = fields.size();
			for (int i = 0; i < size; i++)
			{
				JetUResourceEntity entity = (JetUResourceEntity)fields.elementAt(i);
				// Keeps plain query fields but not formula query fields, keeps non-group-by
				// formulas that are not summaries, and keeps parameters.
				if ((entity instanceof JetUQueryField && !(entity instanceof JetUFmlQueryField)) ||
						(entity instanceof JetUFormula && !((JetUFormula)entity).isGroupBy() &&
						!(entity instanceof JetUSummary)) ||
						(entity instanceof JetUParameter))
				{
					QueryFieldDesc desc = new QueryFieldDesc();
					DbColDesc col = entity.getColDesc();
					desc.strFieldName = col.colName;
					desc.iSqlType = col.sqlType;
					desc.iPrecision = col.precision;
					desc.iScale = col.scale;
					desc.iNullable = col.nullable;
					// Only table-column fields carry table identity; an alias is flagged when the
					// table has a correlation name.
					if (entity instanceof JetUFldQueryField)
					{
						desc.iFieldType = F_TABLE;
						PsqlTable tab = ((JetUFldQueryField)entity).col.getPsqlTable();
						desc.strTableAlias = tab.getCorrelationName();
						desc.bTableAlias = desc.strTableAlias != null;
						desc.strTableQualifier = tab.getQualifier();
						desc.strTableOwner = tab.getOwner();
						desc.strTableName = tab.getName();
					}
					else if (entity instanceof JetUCompColQueryField)
						desc.iFieldType = F_AGGR;
					else if (entity instanceof JetUFormula)
						desc.iFieldType = F_FORMULA;
					else if (entity instanceof JetUParameter)
						desc.iFieldType = F_PARAMS;

					v.addElement(desc);
				}
			}
			// Then adds every column of the tables that have unselected columns, each described as
			// a table field.
			Vector items = query.getPsqlQuery().getTablesForUnselectedCols();
			size = items.size();

			for (int i = 0; i < size; i++)
			{
				PsqlTable psqlTable = (PsqlTable)items.elementAt(i);
				Vector columns = psqlTable.getColumns();
				int colCount = columns.size();
				for (int j = 0; j < colCount; j++)
				{
					PsqlColumn col = (PsqlColumn)columns.elementAt(j);
					QueryFieldDesc desc = new QueryFieldDesc();
					desc.iFieldType = F_TABLE;
					desc.strFieldName = col.name;
					desc.iSqlType = col.type;
					desc.iPrecision = col.precision;
					desc.iScale = col.scale;
					desc.iNullable = col.nullable;
					desc.strTableAlias = psqlTable.getCorrelationName();
					desc.bTableAlias = desc.strTableAlias != null;
					desc.strTableQualifier = psqlTable.getQualifier();
					desc.strTableOwner = psqlTable.getOwner();
					desc.strTableName = psqlTable.getName();
					v.addElement(desc);
				}

			}
			return v.elements();
		}
		// Null, not an empty enumeration, when no query has that name.
		return null;
  }


	protected static void Closing()
	{
		int iCount = listeners.size();
		for (int i = 0; i < iCount; i++)
			((UUniverseListener)listeners.elementAt(i)).UniverseClosing(curUniverse);
	}

	public void InitAfterCreate(){
		// Order matters only for the types: getDatabase, getClassTree and getDocumentTree each
		// return the first child of their type.
		version.set(strCurVersion);
		JetUDatabase database = new JetUDatabase();
		add(database);
		database.InitAfterCreate();

		JetUBuildInClassNode.vAllBuildIn = null;
		add(createClassTree());
		JetUDocFolder df = new JetUDocFolder( JResource.getMenuLabel("DocumentTree"), "");
		add(df);
	}


	public String toString()
	{
		return "Name: " + getName();
	}

	public boolean isNeedUpdateFmlFile()
	{
		return bNeedUpdateFmlFile;
	}

	public static void removeUniverseListener(UUniverseListener listener) {
		if(listeners.contains(listener))
			listeners.removeElement(listener);
	}

	public boolean isFMLFileMatch(File flFML) {
	    // Compares the class name read from the file with the name the database expects for its
	    // formulas.
	    return (getDatabase().getCurFormulasFullClassName().
	            equals(JetUUniverse.getClassNameOfFMLFile(flFML)));
	  }

	public static String getCatNameFromFileName(String fileName) {
		String catName = null;
		// The check is case-sensitive: "sales.cat" gives "sales", while "sales.CAT" gives null.
		if (fileName.endsWith(CAT_FILE_EXTENSION)) {
			catName = fileName.substring(0, fileName.lastIndexOf(CAT_FILE_EXTENSION));
		}
		return catName;
	}

	public static void closeCurrentUniverse() {
		// Frees the current universe without notifying listeners.
		if (curUniverse != null) {
			curUniverse.clearMem();
			curUniverse = null;
		}
	}

	public static JetUUniverse LoadUniverse(String fullFileName)
			throws ReadFailureException, UniverseFileException {
		File flCat = new File(fullFileName);
		return LoadUniverse(flCat.getParent(), flCat.getName());
	}


	public static JetUUniverse LoadUniverse(String fileLocation, String fileName)
			throws ReadFailureException, UniverseFileException {

		// Loads without making the result the current universe; OpenUniverse does both.
		return LoadFromJetFile(fileLocation, fileName);
	}

	public JetUQuery GetQueryByResourceName(String resourceName)
	{
		return getDatabase().GetQueryByResourceName(resourceName);
	}

	public JetUResourceEntity getResourceByName(String resourceName, String queryName){
		return getDatabase().getResourceByName(resourceName, queryName);
	}

	public JetUResourceEntity getResourceByName(String resourceName) {
		return getDatabase().getResourceByName(resourceName);
	}


	private static void Changed(JetUUniverse oldUniverse)
	{
		int iCount = listeners.size();
		for (int i = 0; i < iCount; i++)
			((UUniverseListener)listeners.elementAt(i)).UniverseChanged(oldUniverse, curUniverse);
	}

	public boolean modifyWherePortion(String resourceName, String attachedQueryName, String wPortion) {
		return modifyWherePortion(resourceName, attachedQueryName, (Object)wPortion);
	}

	public boolean modifyWherePortion(String resourceName, String queryName, Vector vGroups) {
		return modifyWherePortion(resourceName, queryName, (Object)vGroups);
	}

	public boolean modifyWherePortion(String resourceName,
									  String attachedQueryName, Object wPortion) {
		boolean modified = false;
		JetUWherePortion oldW = null;

		oldW = getDatabase().getWherePortionByResourceName(resourceName);
		if (oldW != null) {

			// A value that is neither String nor Vector leaves the content as it is, but the query
			// name is still set and the catalog is still saved.
			if (wPortion instanceof String) {
				oldW.setWherePortion((String)wPortion);
			}
			else if (wPortion instanceof Vector) {
				oldW.setGroups((Vector)wPortion);
			}

			oldW.setQueryName(attachedQueryName);
			modified = true;
		}

		if (modified) {
			modified = saveCatalog();
		}

		return modified;
	}

	public boolean IsModified(){
		return bIsModified;
	}

	public Hashtable getNamingTable()
	{
		return sysObjects;
	}
	public void setNamingTable(Hashtable table)
	{
		sysObjects = table;
	}
	protected void updateVersion()
	{
		int v = versionNumber.get();
//Update old versions to last version(iCurVersionNumber).
		JetUDatabase db = getDatabase();
		if (db == null)
			return;
		// The thresholds cascade, so a file at version 1 runs the steps for 1, 2 and 3; for
		// example, a version-0 file also reparses its formulas.
		if (v <= 0)
		{
			try
			{
				db.parseFormulas(false);
			}
			catch(ParseFormulaFailedException e)
			{
			}
		}
		if (v <= 1)
		{
			JetUJDBCConnection conn = (JetUJDBCConnection)db.getConnection();
			if (conn != null)
			{
				try
				{
					conn.fetchSupportInfo();
				}
				catch(SQLException e)
				{
				}
				catch(ClassNotFoundException ce)
				{
				}
			}
		}
		// Formats up to 2 had no document tree, so an empty one is added.
		if (v <= 2)
		{
			JetUDocFolder df = new JetUDocFolder( JResource.getMenuLabel("DocumentTree"), "");
			add(df);
		}
		// User data sources move from the connection to the database; they are gathered first so
		// the connection's child list is not changed during the scan.
		if (v <= 3)
		{
			JetUResourceContainer db1 = db.getConnection();
			if (db1 != null)
			{
				Vector vUser = new Vector();
				Vector vChild = db1.getChildren();
				// search for children
				int count = vChild.size();
				JetObject child = null;
				for (int i = 0; i < count; i++)
				{
					child = (JetObject)vChild.elementAt(i);
					if (child instanceof JetUUserDataSource)
						vUser.addElement(child);
				}
				JetUUserDataSource userDs = null;
				for (int i = 0; i < vUser.size(); i++)
				{
					userDs = (JetUUserDataSource)vUser.elementAt(i);
					db.add(userDs);
					userDs.AfterAdd();
					db1.remove((JetObject)vUser.elementAt(i));
				}
			}
		}
		//update to version 4
		versionNumber.set(iCurVersionNumber);
		setModified(true);
	}

	public JetUDatabase getDatabase()
	{
		JetUDatabase database = null;
		Vector vChild = getChildren();
		int iCount = vChild.size();
		JetObject child = null;
		for(int i = 0; i < iCount; i++)
		{
			child = (JetObject)vChild.elementAt(i);
			if (child instanceof JetUDatabase)
			{
				database = (JetUDatabase)child;
				break;
			}
		}
		return database;
	}

  /**
   * Runs after the loader builds the tree, so every loaded universe goes through InitAfterLoad.
   */
  public void afterInit() {
	super.afterInit();
	InitAfterLoad();
  }
  public void output(OutputStream output) throws WriteFailureException {
	// For writing, the class tree is swapped for the full user-class tree, which is left out when
	// empty; finally puts the original back even if writing fails.
	JetUClassTreeNode tree = getClassTree();
	JetUTree allClasses = tree.buildAllUserClassTree();
	remove(tree);
	if (allClasses.getChildren().size() > 0)
		add(allClasses);
	try{
		ReportLoader.save(this, output, "Catalog");
	}catch(WriteFailureException e){
		throw e;
	}finally
	{
		remove(allClasses);
		add(tree);
	}
}

  /**
   * Get the names of all WherePortions.
   */
  public Enumeration getAvailableWherePortions() {
    Vector v = new Vector();
    Vector vwps = getDatabase().getWherePortions();
    JetUWherePortion pstmt = null;
    // Names come back in the database's order of where portions.
    int nCount = vwps.size();

    for (int i = 0; i < nCount; i++) {
      pstmt = (JetUWherePortion)vwps.elementAt(i);
      v.addElement(pstmt.getResourceName());
    }
    return v.elements();
  }

  /**
   * Get the names of all qualified WherePortions.
   *
   * @param queryName
   *              the name of the query whose fields the WherePortion applies to.
   * @return the names of the WherePortions attached to no query or to the given query.
   */
  public Enumeration getAvailableWherePortions(String queryName) {
    Vector v = new Vector();
    Vector vwps = getDatabase().getWherePortions();
    JetUWherePortion pstmt = null;
    int nCount = vwps.size();

    for (int i = 0; i < nCount; i++) {
      pstmt = (JetUWherePortion)vwps.elementAt(i);
      // Includes portions attached to no query and those attached to the given query, ignoring
      // case; queryName must not be null.
      if (pstmt.getQueryName().equals("") ||
          queryName.equalsIgnoreCase(pstmt.getQueryName())) {
        v.addElement(pstmt.getResourceName());
      }
    }
    return v.elements();
  }
	public static JetUUniverse OpenUniverse(String fullFileName)
			throws ReadFailureException, UniverseFileException {
		File flCat = new File(fullFileName);
		return OpenUniverse(flCat.getParent(), flCat.getName());
	}

	public static JetUUniverse OpenUniverse(String fileLocation,
											String fileName)
			throws ReadFailureException, UniverseFileException {
		JetUUniverse universe = LoadFromJetFile(fileLocation, fileName);

		// Makes the loaded catalog current, notifying listeners and releasing the previous one.
		SetUniverse(universe);

		return universe;
	}

	public SQLStmtCreator createSQLStmtCreator(){
		// Each call gives a new instance; null means no class was configured or instantiation
		// failed.
		if(sqlStmtCreatorClass != null){
			try{
				return (SQLStmtCreator)(sqlStmtCreatorClass.newInstance());
			}catch(InstantiationException ie){
				JDebug.WARNING(ie);
			}catch(IllegalAccessException iae){
				JDebug.WARNING(iae);
			}
		}
		return null;
	}

	public ParameterInfo[] getDefaultParamsForSQLStmtCreator(){
		return getDefaultParameterInfos(sqlStmtCreatorParams);
	}

	  void PrepareBeforeSave() throws FMLFileException	{
	    JetUDatabase database = getDatabase();
	    // A compile failure is only logged, so saving goes on with whatever class file is already
	    // there.
	    if ( (flFormulaFile == null) ||
	        database.isNeedGenerateJava()) {
	      boolean success = true;
	      try {
	        success = generateFormulaFile();
	      }
	      catch (GenerateFormulasCodeException exp) {
	        success = false;
	        JDebug.OUTMSG(JResource.getDebugMsg("Catalog"), getClass().getName(), exp.getMessage(), JDebug.DBG_INFO);
	      }
	      if (!success) {
	        JDebug.OUTMSG(JResource.getDebugMsg("Catalog"), getClass().getName(), JResource.getMessage("CAT_FML_EXCP_3"), JDebug.DBG_INFO);
			}
	    }
		// An existing .fml file must be deleted before the copy, so a failed delete or copy aborts
		// the save with FMLFileException.
		if (bNeedUpdateFmlFile && flFormulaFile != null)
		{
			File dest = getFMLFile();
			boolean b = true;
			if (dest.exists())
				b = dest.delete();
			if (!b)
				throw new FMLFileException(dest.getPath());
			else
				try
				{
					FileUtil.copy(flFormulaFile, dest);
				}
				catch(IOException e)
				{
					throw new FMLFileException(dest.getPath());
				}
			bNeedUpdateFmlFile = false;
		}
  	this.getDatabase().PrepareBeforeSave();
  }


	protected void SaveToJetFile(String fileName) throws WriteFailureException
	{

		// Uses the same class-tree swap as output, so the file holds the user classes, and the
		// in-memory tree is restored afterwards.
		JetUClassTreeNode tree = getClassTree();
		JetUTree allClasses = tree.buildAllUserClassTree();
		remove(tree);
		if (allClasses.getChildren().size() > 0)
			add(allClasses);
		try{
			new ReportLoader();
			ReportLoader.save(this, "Catalog", fileName);
		}catch(WriteFailureException e){
			throw e;
		}finally
		{
			remove(allClasses);
			add(tree);
		}
	}

  public boolean generateFormulaFile() throws GenerateFormulasCodeException {
    JetUDatabase database = getDatabase();
	// Writes the formula source; its path then names the file to compile.
	database.generateFormulaCodes(true, false);
    String sourceFileName = database.getCurFormulasFullFileName();
	 
	 String[] argsJavac = new String[4];
	 
	 argsJavac[0] = "-classpath";
	 // Compiles in process with the full class path; a return code of 0 means success.
	 argsJavac[1] = FullClassPath.getFullClassPath();
	 argsJavac[2] = "-nowarn";
	 argsJavac[3] = sourceFileName;

	  boolean sucess = Main.compile(argsJavac, new java.io.PrintWriter(System.err, true)) == 0;
	  
	  // The source file is deleted whether or not compilation succeeded.
	  File fmlSrcFile = new File(sourceFileName);
	  fmlSrcFile.delete();
	  
	  if(sucess)
	  {
		  // The earlier temporary class file is dropped only after a new one compiled; then
		  // "F.java" maps to "F.class" in the same directory.
		  if (bTmpFmlFileCreated && flFormulaFile != null)
		  		flFormulaFile.delete();
		int len = (sourceFileName.length() - (".java".length()));
	
		String classFileName = sourceFileName.substring(0, len) + ".class";
		flFormulaFile = new File(classFileName);
		// Marks the new class file for copying on the next save and for deletion by clearMem.
		bNeedUpdateFmlFile =true;
		bTmpFmlFileCreated = true;
	  }
      return sucess;
  }

	private static JetUUniverse LoadFromJetFile(String fileLocation, String fileName)
			throws ReadFailureException, UniverseFileException {
		JetUUniverse universe = null;

		ReportLoader rl = null;
		JetObject objTemp = null;



			rl = new ReportLoader(fileLocation, fileName);
			objTemp = rl.load();


		// Same checks as the non-cached loader: code 1 for a non-universe root, code 2 for a
		// foreign version string, code 3 for a newer format.
		if(objTemp instanceof JetUUniverse)
		{
			universe = (JetUUniverse) objTemp;
			String strVersion = universe.version.get();
			if(strVersion != null && !strVersion.equals("") && !strCurVersion.equalsIgnoreCase(strVersion)){
				throw new UniverseFileException(fileName, 2);
			}
			if(universe.versionNumber.get() > iCurVersionNumber)
				throw new UniverseFileException(fileName, 3,
												universe.versionNumber.get(), iCurVersionNumber);

		}else{
			throw new UniverseFileException(fileName, 1);
		}
		return universe;
	}

  public DbColDesc getSQLType(String resourceName) {
    return getDatabase().getSQLType(resourceName);
  }

  public DbColDesc getSQLType(String queryName, String resourceName) {
    return getDatabase().getSQLType(queryName, resourceName);
  }
  public Vector getSummaries(String resourceName,Vector aryGroupBy,String formulaResName){
		return getDatabase().getSummaries(resourceName,aryGroupBy,formulaResName);
  }
  //Save universe
  public boolean saveCatalog(){
    boolean blSaved = false;
    // Turns Save's checked failures into a logged false, for callers that only need a success
    // flag.
    try{
      blSaved = Save();
    }catch (WriteFailureException ex){
      JDebug.OUTMSG(JResource.getDebugMsg("Catalog"), "JetUUniverse", ex.getMessage(), JDebug.DBG_INFO);
      blSaved = false;
    }
	catch(FMLFileException fe){
		JDebug.OUTMSG(JResource.getDebugMsg("Catalog"), "JetUUniverse", fe.getMessage(), JDebug.DBG_INFO);
      	blSaved = false;
	}
    return blSaved;
  }

	public boolean isCached()
	{
		return cached;
	}
	
	private void NameChanged(JetUUniverse universe)
	{
		// Rename notices go out only for the current universe.
		if (universe == curUniverse)
		{
			UUniverseListener listener = null;
			int iCount = listeners.size();
			for (int i = 0; i < iCount; i++)
			{
				listener = ((UUniverseListener)listeners.elementAt(i));
				listener.UniverseNameChanged();
			}
		}
	}

  public boolean addFileQuery(String fileQueryName, File queryFile, StringBuffer sbMsg){
    boolean blRet = true;

    JetUDatabase db = getDatabase();
    JetUConnection jdConn = db.getConnection();

    StringBuffer usErrMsg = new StringBuffer();
    // The name is checked against the current connection first; on failure the reason is appended
    // to sbMsg and false is returned.
    if(db.IsFileQueryNameOK(jdConn.getResourceName(), fileQueryName, usErrMsg)){
      try{
        jdConn.addFileQuery(fileQueryName, FileQuery.createFileQuery(queryFile.getPath(), this));
      }catch (BadFileQueryException bfe){
        blRet = false;
        sbMsg.append(bfe.getMessage());
      }
    }else{
      blRet = false;
      sbMsg.append(usErrMsg);
    }
    return blRet;
  }

	public JetUParameter[] getSQLStmtCreatorParams()
	{
		return this.sqlStmtCreatorParams;
	}
	
  public boolean Save() throws WriteFailureException, FMLFileException{
  	// Order: compile and copy the formula class, back up the old file, write the catalog, run the
  	// post-save hook, then clear the modified flag. The backup result is ignored, and failures
  	// surface only as exceptions.
  	PrepareBeforeSave();
    CreateBackupCopy();
	SaveToJetFile(getFullFileName());
	PrepareAfterSave();
	this.setModified(false);
	return true;
  }

  public boolean Save(String strLocation, String strFile) throws WriteFailureException, FMLFileException{
  		// Forcing the flag copies the class file into the new location's .fml file during the
  		// save.
  		bNeedUpdateFmlFile = true;
	    setFullFileName(new File(strLocation, strFile));
	  	return Save();
  }

  public boolean deleteWherePortion(String resourceName) {
    boolean deleted = false;

    // The catalog is saved only when the database removed the portion; the result is the save's
    // outcome.
    if (deleted = getDatabase().removeWherePortion(resourceName)) {
      deleted = saveCatalog();
    }
    return deleted;
  }
	
	public int getRefCount() {
		// Current number of refer calls not yet matched by free.
		return refCount;
	}

	protected static JetUUserDefinedClassNode createClassTree()
	{
		// The tree holds the nodes from the built-in list, in its order.
		Vector vBuildInClasses = JetUBuildInClassNode.allBuildInClass();
		JetUUserDefinedClassNode tree = new JetUUserDefinedClassNode();
		for (int i = 0; i < vBuildInClasses.size(); i++)
		{
			tree.add((JetUBuildInClassNode)vBuildInClasses.elementAt(i));
		}
		return tree;
	}
	protected boolean createReportEntity(String reportLocator, String reportName)
		throws DocException {
			// Empty metadata strings and zero times are passed through.
			return createReportEntity(reportLocator, reportName, "", "", "", "", "", "", 0L, 0L, 0L);
	}
	protected boolean createReportEntity(String reportLocator, String reportName, String title, String subject,
								String author, String keywords, String comments, String lastSavedBy,
								long createdTime, long modifiedTime, long accessedTime)
				throws DocException
			{
		JetUDocFolder folder = getDocumentTree();
		// The folder path is created first, so the lookup below normally finds it; false means the
		// path names something that is not a folder.
		createReportFolder(reportLocator);
		JetUDocNode node = getDocNodeByPath(reportLocator);
		if(node != null && node instanceof JetUDocFolder)
		{
			folder = (JetUDocFolder)node;
			folder.addReport(reportName, title, subject, author, keywords, comments, lastSavedBy, createdTime, modifiedTime, accessedTime);
			return true;
		}
		return false;
	}

	public void refer() {
		// Each refer needs a matching free before memory can be released.
		refCount++;
	}

	public boolean SaveTo(File source) throws WriteFailureException, FMLFileException{
	    PrepareBeforeSave();
		// Writes a copy elsewhere without changing the catalog's own path or modified flag and
		// without a backup; the target must end with .cat, and "/out/x.cat" also gets
		// "/out/x.fml".
		String location = source.getParent() + File.separator;
		String catName = getCatNameFromFileName(source.getName());
		if (catName == null)
			throw new WriteFailureException(JResource.getMessage("CAT_INVALID_CAT_FILE", catName));
			
		File dest = new File(location + catName + FORMULA_FILE_EXTENSION);
		try
		{
			FileUtil.copy(flFormulaFile, dest);
		}
		catch(IOException e)
		{
			throw new FMLFileException(dest.getPath());
		}
		SaveToJetFile(source.getPath());
		PrepareAfterSave();
	  	return true;
	}

	public Vector getParameters()
  	{
  		return this.getDatabase().getParameters();
  	}
  	
  	public static String getClassNameOfFMLFile(File flFormula) {
	    String clsName = null;
	    DataInputStream dis = null;
	    try {
	      // Reads the class-file header and constant pool far enough to find the name of the class
	      // the file defines.
	      dis = new DataInputStream(new BufferedInputStream(new FileInputStream(
	              flFormula)));
	      // magic, minor version, major version
	      dis.readInt();
	      dis.readUnsignedShort();
	      dis.readUnsignedShort();
	      int constant_pool_count = dis.readUnsignedShort();
	      cp_info[] pool = new cp_info[constant_pool_count];
	      cp_info item = null;
	      // Pool indexes start at 1, so slot 0 stays null.
	      for (int i = 1; i < constant_pool_count; i++) {
	        item = new cp_info();
	        item.load(dis);
	        pool[i] = item;
	        switch (item.getTag()) {
	        case 5:
	        case 6:
	          // because 8 byte occupy two constant-pool place.
	          i++;
	          break;
	        }
	      }
	      // access flags
	      dis.readUnsignedShort();
	      int thisClass = dis.readUnsignedShort();
	      // super class
	      dis.readUnsignedShort();
	      // this_class points at a class entry whose first index points at the UTF-8 name;
	      // "jet/fml/F" becomes "jet.fml.F".
	      item = pool[pool[thisClass].getIndex0()];
	      clsName = item.getUTF().replace('/', '.');
	      dis.close();
	    }
	    catch (IOException ioe) {
	    }
	    return clsName;
	}
  
}
