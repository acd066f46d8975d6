package jet.bean;

import guitools.toolkit.JDebug;

import java.io.File;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

import jet.ReportEnv;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.LoadUserDataSourceException;
import jet.datasource.sanfrancisco.Util;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.universe.ConnectionDesc;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUFileQuery;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUUniverse;
import jet.universe.JetUWherePortion;
import jet.universe.exception.AddTableViewException;
import jet.universe.exception.FMLFileException;
import jet.universe.exception.UniverseFileException;
import jet.universe.psql.BadFileQueryException;
import jet.universe.psql.FileQuery;

import toolkit.db.ColumnInfoTree;
import toolkit.db.EnhancedDataSourceInfo;

/**<br>
 * A class to provide editing on a report catalog.
 * <br>
 */
public class JRCatalog  {
    /**
     * Levels for setShowInfoLevel, which passes them straight to JDebug.setDebugLevel.
     */
    public static final int vOff = 0;
    public static final int vDebug = 1;
	public static final int vError = 4;

	/**
	 * Values for the iTableType argument of addTableViews.
	 */
	public static final int TYPE_TABLE = 1;
    public static final int TYPE_VIEW = 2;		
    
    private String reportHome = "";
    
    private String catName = "";

    /**
     * Set only after ReportEnv.checkEnv accepts reportHome; newCatalog and loadCatalog run
     * initialize once, on their first call.
     */
    protected boolean bInitialized = false;
    /**
     * Null means no catalog is open, and every editing method then throws NO_CAT_ERROR. udb is
     * always taken from unvs right after unvs is assigned.
     */
    protected JetUUniverse unvs = null;
    protected JetUDatabase udb = null;
    
    /**
	 * Modifies @link jet.universe.JetUConnection Instance.
	 * 
	 * @param connDesc JDBC Connection Description
	 * 
	 */   
    public void modifyConnection(ConnectionDesc connDesc)throws JRCatalogException{
        modifyConnection(connDesc,true);
    }
    /**
	 * Modifies @link jet.universe.JetUConnection Instance.
	 * 
	 * @param connDesc JDBC connection description
	 * 
	 * @param fetchSupport if true, fetch the metadata information of the JDBC
	 * connection
	 * 
	 */
    public void modifyConnection(ConnectionDesc connDesc,boolean fetchSupport)throws JRCatalogException{
        if(unvs == null)
            throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);


        // A catalog holds at most one connection (see addConnection), so this is the only one to
        // modify.
        JetUConnection connOld =  udb.getConnection();
        if(connOld==null)
        	throw new JRCatalogException(JRCatalogException.NO_CONNECTION_ERROR);
        // Assumes the connection is JDBC; any other kind throws ClassCastException.
        JetUJDBCConnection conn = (JetUJDBCConnection)connOld;
        conn.setResourceName(connDesc.strName);
        
        
        conn.setURL(connDesc.strURL);
        conn.setUID(connDesc.strUser);
        conn.setPSWD(connDesc.strPassword);
        conn.setJdbcDriver(connDesc.strDriver);
        
        // The new settings stay on the connection even when fetching fails; the failure is
        // reported as CONNECTION_FAILURE_ERROR with the driver's message.
        if(fetchSupport)
        try{
            conn.fetchSupportInfo();
        }catch(SQLException sqle){
            throw new JRCatalogException(JRCatalogException.CONNECTION_FAILURE_ERROR,
            						 sqle.getMessage());
        }catch(ClassNotFoundException cnfe){
            throw new JRCatalogException(JRCatalogException.CONNECTION_FAILURE_ERROR,
            						 cnfe.getMessage());
        }

    }


    /**
	 * Adds a WherePortion. 
	 * 
	 * @param resourceName the resource name for the new where portion
	 * 
	 * @param queryName the resource name for the query
	 * 
	 * @param wherePortion the string for the wherePortion
	 */
    public void addWherePortion(String resourceName, String queryName,
                                String wherePortion)throws JRCatalogException{
        if(unvs == null)
            throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);

        // udb writes the reason for a rejected name here, and it becomes the exception detail.
        StringBuffer strbNameError = new StringBuffer();
        if (!udb.IsWherePortionNameOK(resourceName, strbNameError)){
           throw new JRCatalogException(JRCatalogException.WHEREPORTION_NAME_ERROR,
                                        new String(strbNameError));
        }

        JetUWherePortion wp = new JetUWherePortion(resourceName,"",wherePortion);
        wp.setQueryName(queryName);
        udb.addWherePortion(wp);
    }
    
    protected void initialize() throws JRCatalogException{
    	String errMsg;
    	
    	// checkEnv returns null when reportHome is usable, otherwise the error text.
    	if((errMsg=ReportEnv.checkEnv(reportHome)) != null){
     		throw new JRCatalogException(JRCatalogException.SYSTEM_INITIALIZE_ERROR,
     									 errMsg);
    	}
		
    	bInitialized = true;
    }
    
	/**
	 * Removes a SFDataSource. 
	 * 
	 * @param SourceName the dataSource name
	 * 
	 */
    public boolean removeSFDataSource(String SourceName) throws JRCatalogException{
    	if(unvs == null)
            throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);
		return udb.removeDataSource(SourceName);
        
    }
    
	/**
	 * Creates and loads a catalog. 
	 * 
	 */
    public void newCatalog() throws JRCatalogException{
    	
    	if(!bInitialized)
			initialize();
   	
        // The default "" or a setCatName(null) both end here; setCatName never stores "" itself.
        if(catName == null ||
           catName.equals(""))
			throw new JRCatalogException(JRCatalogException.CAT_NAME_ERROR);        	
        
        // Refused creation is reported as CREATE_CAT_ERROR, whose message covers a missing
        // directory or an existing catalog there.
        if(!JetUUniverse.canCreateCatalog(catName))
        	throw new JRCatalogException(JRCatalogException.CREATE_CAT_ERROR);
        unvs = JetUUniverse.BuildDefaultUniverse(catName);
		udb = unvs.getDatabase();
       
        // The new catalog is written to disk at once, before any connection or query is added.
        saveCatalog();
    }

	/**
	 * Deletes the file query (SQL) in the catalog. 
	 * 
	 * @param resourceName the resource name of the file query
	 * 
	 */
    public void deleteFileQuery(String resourceName)throws JRCatalogException{
        if(unvs == null)
            throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);


        JetUConnection jconn= udb.getConnection();
         if(jconn==null)
         		throw new JRCatalogException(JRCatalogException.NO_CONNECTION_ERROR);

         
        // Queries are looked up on the single connection, so removing the connection loses them
        // too.
        JetUFileQuery fq = jconn.GetFileQueryByResourceName(resourceName);
        if(fq==null)
        	throw new JRCatalogException(JRCatalogException.FILEQUERY_NOT_EXISTS);
        
        jconn.removeFileQuery(fq);
    }


	/**                                                              
	 * Sets the name of the catalog
	 *
	 * @param datName the name of the catalog
	 */
    public void setCatName(String datName){
       // Normalizes the name. Example: "sales" becomes "sales.cat", then the absolute path under
       // the current working directory. Null is stored as null.
       catName = datName;
       
       if(catName!=null){
        if(!catName.endsWith(".cat")) catName+=".cat";
        // Resolved against the JVM working directory at the time of the call, not against
        // reportHome.
        catName = new File(catName).getAbsolutePath();
       }
    }


	/**                                                              
	 * Gets the name of the catalog
	 *
	 * @return the name of the catalog
	 */
    public String getCatName(){
        return catName;
    }

    
    /**
	 * Add a customer data source in the catalog. 
	 * 
	 * @param SourceName the name of the data source
	 * @param className the class name for the customer data source
	 * @param controllerName the Object Controller name for the customer data source
	 * @param rootIsCollection boolean value
	 * 
	 */
    public void addSFDataSource(String SourceName, String className,
    							String controllerName,  boolean rootIsCollection)
            throws JRCatalogException{
            	if(unvs == null)
            		throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);
            	Properties prop = new Properties();
                // Properties rejects null values with NullPointerException, so className and
                // controllerName must not be null.
                prop.put("Class_Name", className);
                prop.put("Controller_Name", controllerName);
                prop.put("RootIsCollection", 
                	      (new Boolean(rootIsCollection)).toString());
                // The three-argument overload also adds column selection entries to this same
                // Properties.
                addSFDataSource(SourceName, className, prop);
	}
	
	/**
	 * Add a customer data source in the catalog. 
	 * 
	 * @param SourceName the name of the data source
	 * @param className the class name for the customer data source
	 * @param companyId the company ID
	 * @param controllerName the Object Controller name for the customer data source
	 * @param aggregating boolean value
	 * @param depth the query depth of the report
	 * @param rootIsCollection boolean value
	 * 
	 */
	    public void addSFDataSource(String SourceName, String className, 
		String companyId, String controllerName,  boolean aggregating, 
		int depth, boolean rootIsCollection)    							
            	throws JRCatalogException{
            	if(unvs == null)
            		throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);
            	Properties prop = new Properties();
                prop.put("Class_Name", className);
                prop.put("Controller_Name", controllerName);
                prop.put("RootIsCollection", 
                	      (new Boolean(rootIsCollection)).toString());
                // companyId must not be null, for the same reason as className above.
                prop.put("Company_Id", companyId);
                prop.put("Aggregating", (new Boolean(aggregating)).toString());
                // Stored as a decimal string, e.g. depth 3 becomes "3".
                prop.put("Tree_Depth", String.valueOf(depth));
                addSFDataSource(SourceName, className, prop);
    }
    
	/**
	 * Add a customer data source in the catalog. 
	 * 
	 * @param SourceName the name of the data source
	 * @param className the class name for the customer data source
	 * @param prop the properties of the customer data source
	 * 
	 */
    public void addSFDataSource(String SourceName, String className,
    							Properties prop)
            throws JRCatalogException{
            	if(unvs == null)
            		throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);

            	try{
	                // The source is always registered with the PODataSource class; className is
	                // used only to build the column tree.
	                EnhancedDataSourceInfo userInfo 
	                	= new EnhancedDataSourceInfo(SourceName, 
	                				"jet.datasource.sanfrancisco.PODataSource", prop);
	                ColumnInfoTree columnTree = Util.createColumnInfoTree
	                							(SourceName, className, udb);
	                // These entries are added to the caller's prop, so the passed Properties is
	                // changed by this call.
	                prop.put("SelectedColumns", Util.storeIntegerArrary(Util.getColumnIndexes(columnTree)));
                	prop.put("SelectedColumnNames", Util.getAllSelectedColumns(columnTree));
                	prop.put("SelectedCollection", Util.getCollectionPath(columnTree));
                	userInfo.setColumnInfoTree(columnTree);
	                userInfo.initialize();
	                // If any earlier step throws one of the caught exceptions, nothing is added to
	                // the catalog.
	                udb.addDataSource(userInfo);
	            }catch(JRUserDataSourceException jrue){
	                throw new JRCatalogException(JRCatalogException.USER_DATASOURCE_EXCEPTION, 
	                						 jrue.getMessage());
	            }catch(LoadUserDataSourceException jetue){
	                throw new JRCatalogException(JRCatalogException.USER_DATASOURCE_EXCEPTION, 
	                                 jetue.getMessage());
	            }
	}

	/**
	 * Deletes the datasource (connection) in the catalog. 
	 * 
	 */
    public void deleteConnection()throws JRCatalogException{
        if(unvs == null)
            throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);

        JetUConnection connOld = udb.getConnection();
        if(connOld==null)
        	throw new JRCatalogException(JRCatalogException.NO_CONNECTION_ERROR);
        // Same JDBC cast as in modifyConnection.
        JetUJDBCConnection conn = (JetUJDBCConnection)connOld;
        udb.removeConnection(conn);
    }


	/**
	 * sets name of the log file
	 * 
	 * @param resourceName the name of the log file
	 */
	public boolean setLogFile(String resourceName)   {
       // Returns whatever JDebug.setFile reports.
       return JDebug.setFile(new File(resourceName));
    }
    /**
	 * gets the universe used for this class
	 * 
     * @return instance of universe
	 */
    JetUUniverse getUniverse(){
       // Package-private; gives classes in jet.bean direct access to the open universe.
       return unvs;
    }   

	/**
	 * Saves the catalog file.  Catalog is saved on top of the
     *  old one
	 * 
	 */
    public void saveCatalog()throws JRCatalogException{

        if(unvs == null)
            throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);


        try {
            unvs.Save();
         } catch (jet.jetc.WriteFailureException wfe) {
            throw new JRCatalogException(JRCatalogException.SAVE_CAT_ERROR,
               				 wfe.getMessage());
         } catch (FMLFileException ome) {
            throw new JRCatalogException(JRCatalogException.SAVE_CAT_ERROR,
                                 ome.getMessage());
         }


   
    }

	/**
	 * Sets whether to show the information message.
     *
     * <br>
     *  <i>vOff</i> Off
     * <br>
     *  <i>vDebug</i> Show All Information
     * <br>
     *  <i>vError</i> Show Only Error
     */
    public void setShowInfoLevel(int iLevel){
        JDebug.setDebugLevel(iLevel);
    }

    
	/**
	 * Adds a file query. 
	 * 
	 * @param resourceName the resource name for the file query
	 * 
	 * @param fQueryFile a SQL file for the query 
	 */
    public void addFileQuery(String resourceName,File fQueryFile)
                        throws JRCatalogException{
        if(unvs == null)
            throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);

        JetUConnection jconn= udb.getConnection();
        if(jconn==null)
        	throw new JRCatalogException(JRCatalogException.NO_CONNECTION_ERROR);


        StringBuffer strbNameError = new StringBuffer();
        // The name is checked against the current connection's resource name.
        if (!udb.IsFileQueryNameOK(jconn.getResourceName(),resourceName,strbNameError)){
           throw new JRCatalogException(JRCatalogException.FILEQUERY_NAME_ERROR);
        }
        try{
            // fQueryFile must not be null. The SQL file is read when the query is created, not
            // later.
            jconn.addFileQuery(resourceName,
                                FileQuery.createFileQuery(fQueryFile.getPath(),unvs));// throws BadFileQueryException
        }catch(BadFileQueryException bfqe){
            throw new JRCatalogException(JRCatalogException.CREATE_FILEQUERY_FAILED,
                                         bfqe.getMessage());
        }
    }

	/**
	 * adds the specified tables and views to the report. 
	 * 
	 * @param sOwner the user name used to find tables or views
	 * 
	 * @param sName the table/view name
	 * 
	 * @param sRegex the table/view Name pattern
	 * 
	 * @param iTableType the table type. It can be a table or a view.
	 */
    public Vector addTableViews(String sOwner,
                                String sName, //null for all table/view
                                String sRegex, 
                                int iTableType )
                     throws JRCatalogException{
        if(unvs == null)
            throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);

        Vector vv= null;
        try{
            vv = unvs.addTableViews(sOwner,sName,sRegex,iTableType);//throw ClassNotFoundException,SQLException,AddTableViewException
            
        }catch(AddTableViewException ove){
            // Error types map to codes: 0 is UNKNOWN_ERROR with its message, 1 is
            // INVALID_TABLETYPE, 2 is NO_CONNECTION_ERROR. For any other type no exception is
            // thrown and null is returned, because vv was never assigned.
            switch(ove.getErrorType()){
                case 0:
                    throw new JRCatalogException(JRCatalogException.UNKNOWN_ERROR,
                                                 ove.getMessage());
                case 1:
                    throw new JRCatalogException(JRCatalogException.INVALID_TABLETYPE);
                case 2:
                    throw new JRCatalogException(JRCatalogException.NO_CONNECTION_ERROR);
                default:
                    break;
            }
        }catch(ClassNotFoundException cnfe){
            throw new JRCatalogException(JRCatalogException.CONNECTION_FAILURE_ERROR,
                                         cnfe.getMessage());
        }catch(SQLException sqle){
            throw new JRCatalogException(JRCatalogException.CONNECTION_FAILURE_ERROR,
                                         sqle.getMessage());
        }
       return vv;
     }

	/**
	 * Deletes the given WherePortion
     *
     * @param wherePortionName  name of WherePortion to delete
     */
    public void deleteWherePortion(String wherePortionName)
                     throws JRCatalogException{
        if(unvs == null)
            throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);

         JetUWherePortion wp = udb.getWherePortionByResourceName(wherePortionName);
         if(wp==null)
         		throw new JRCatalogException(JRCatalogException.WHERE_PORTION_NOT_EXISTS);
         	
		 udb.removeWherePortion(wp);
    }

	/**
	 * Adds a Connection. 
	 * @param connDesc JDBC Connection Description
	 */
    public void addConnection(ConnectionDesc connDesc)
                     throws JRCatalogException{
        if(unvs == null)
            throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);

        Vector vConnections = udb.getConnections();

        // Checked before the name so a second connection is always refused as ONE_CONNECTION.
        if(vConnections.size() > 0)
            throw new JRCatalogException(JRCatalogException.ONE_CONNECTION);


        StringBuffer sError = new StringBuffer();
        if(!udb.IsConnectionNameOK(connDesc.strName ,sError))
            throw new JRCatalogException(JRCatalogException.CONNECTION_NAME_ERROR);
        try{
            // Construction may throw ClassNotFoundException or SQLException; in that case nothing
            // is added to udb.
            JetUJDBCConnection conn = new JetUJDBCConnection(connDesc.strName ,
                                        "",
                                        connDesc.strURL,
                                        connDesc.strUser,
                                        connDesc.strPassword,
                                        0,
                                        connDesc.strDriver);
         									//throws ClassNotFoundException / SQLException
             udb.addConnection(conn);

        }catch(SQLException sqle){
           throw new JRCatalogException(JRCatalogException.CONNECTION_FAILURE_ERROR,
                                        sqle.getMessage());
        }catch(ClassNotFoundException cnfe){
           throw new JRCatalogException(JRCatalogException.CONNECTION_FAILURE_ERROR,
                                                cnfe.getMessage());
        }
    }


	/**
	 * Gets the WherePortion (SQL query) for the where protion. 
	 * 
	 * @param wherePortionName the resource name for the where portion
	 * 
	 * @return a string contains the SQL query
	 */
    public String getWherePortionsSQL(String wherePortionName)
        throws JRCatalogException{
        if(unvs == null)
            throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);

        JetUWherePortion wp = udb.getWherePortionByResourceName(wherePortionName);
        if(wp==null)
         		throw new JRCatalogException(JRCatalogException.WHERE_PORTION_NOT_EXISTS);

         return wp.getWherePortion();
    }


	/**
	 * Gets the filequery (sql query). 
	 * 
	 * @param resourceName the resource name of the file query
	 * 
	 * @return a string contains the SQL query
	 */
    public String getFileQuerySQL(String resourceName)
        throws JRCatalogException{
        if(unvs == null)
            throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);
         JetUConnection jc = udb.getConnection();
         if(jc==null)
         		throw new JRCatalogException(JRCatalogException.NO_CONNECTION_ERROR);
         JetUFileQuery fq = jc.GetFileQueryByResourceName(resourceName);
         if(fq==null)
         		throw new JRCatalogException(JRCatalogException.FILEQUERY_NOT_EXISTS);
         return fq.getSQLString();
    }


	/**
	 * Saves the catalog as a new file name
	 * 
	 * @param resourceName the name of the new file
	 */
	public void saveCatalogAs(String resourceName)throws JRCatalogException{
		if(unvs == null)
            throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);

        try {

			// Thrown inside the try, but the handlers catch only save failures, so CAT_NAME_ERROR
			// reaches the caller unchanged.
			if(resourceName == null)
				throw new JRCatalogException(JRCatalogException.CAT_NAME_ERROR);

			// Example: "out/report" is saved as "report.cat" in directory "out". The name is not
			// made absolute, so a bare name gives a null parent. catName is not changed.
			if(!resourceName.endsWith(".cat")) resourceName+=".cat";
			File realFile = null;
			realFile = new File(resourceName);
         	unvs.Save(realFile.getParent() , realFile.getName());
         } catch (jet.jetc.WriteFailureException wfe) {
            throw new JRCatalogException(JRCatalogException.SAVE_CAT_ERROR,
               				 wfe.getMessage());
         } catch (FMLFileException ome) {
            throw new JRCatalogException(JRCatalogException.SAVE_CAT_ERROR,
                                 ome.getMessage());
         }
	}

	/**
	 * Loads the catalog file
	 */
    public void loadCatalog()throws JRCatalogException{
    	
    	if(!bInitialized)
    		initialize();

        if(catName == null ||
           catName.equals(""))
			throw new JRCatalogException(JRCatalogException.CAT_NAME_ERROR);

		try
		{
			// If loading throws, unvs and udb keep whatever catalog they held before.
			unvs = JetUUniverse.LoadUniverse(catName);//throw ReadFailureException ,UniverseFileException
			udb = unvs.getDatabase();
		}catch(jet.jetc.ReadFailureException rfe){
        	throw new JRCatalogException(JRCatalogException.LOAD_CAT_ERROR,
        								rfe.getMessage());
		}catch(UniverseFileException ufe){
        	throw new JRCatalogException(JRCatalogException.LOAD_CAT_ERROR,
        								ufe.getMessage());
		}
    }


	/**
	 * closes the current catalog
	 */
    public void closeCatalog(){
    	// udb is left set, but every method tests unvs first, so it is no longer reachable.
    	// bInitialized stays true.
    	if(unvs!=null){
    		unvs.clearMem();
    		unvs=null;
    	}
    }

	/**
	 * Gets the connection description of the current catalog
	 * 
	 * @return 	the connection descrption of the current catalog
	 */
    public ConnectionDesc getConnectionDesc() throws JRCatalogException{
        if(unvs == null)
            throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);

        ConnectionDesc retConnDesc = null;

        JetUConnection connOld = udb.getConnection();
        if(connOld==null)
        	return null;

        JetUJDBCConnection conn = (JetUJDBCConnection)connOld;
        retConnDesc = new ConnectionDesc();
        retConnDesc.strName     = conn.getResourceName();
        retConnDesc.strURL      = conn.getURL();
        // The password is not read back; strPassword keeps whatever value a new ConnectionDesc
        // gives it.
        retConnDesc.strUser     = conn.getUID();

        retConnDesc.strDriver	= conn.getJdbcDriver();

        return retConnDesc;
    }

	/**
	 * Gets the report home
	 * 
	 * @return the report home
	 */
    public String getReportHome(){
        return reportHome;
    }

	/**
	 * Sets the report home
	 * 
	 * @param home the report home (full path)
	 */
    public void setReportHome(String home){
        // Not checked here. checkEnv sees it only on the first newCatalog or loadCatalog, so
        // changing it afterwards has no effect on initialization.
        reportHome = home;
    }

	/**
	 * Modifies a WherePortion
	 * 
	 * @param resourceName  resource name of the old WherePortion
	 * 
	 * @param queryName resource name the query
	 * 
	 * @param wherePortion new WherePortion string
	 */
    public void modifyWherePortion(String resourceName, String queryName,
                                String wherePortion)throws JRCatalogException{
        if(unvs == null)
            throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);

       JetUWherePortion wp = udb.getWherePortionByResourceName(resourceName);
       if(wp==null)
         throw new JRCatalogException(JRCatalogException.WHERE_PORTION_NOT_EXISTS);

       // The name is not rechecked, and queryName is stored without validation.
       wp.setWherePortion(wherePortion);
       wp.setQueryName(queryName);
    }

	/**
	 * Modifies a WherePortion
	 * 
	 * @param resourceName  resource name of the old WherePortion
	 * 
	 * @param queryName resource name the query
	 * 
	 * @param groups a vector of groups for the where portion
	 */
    public void modifyWherePortion(String resourceName, String queryName,
                                Vector groups)throws JRCatalogException{
        if(unvs == null)
            throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);
       JetUWherePortion wp = udb.getWherePortionByResourceName(resourceName);
       if(wp==null)
         throw new JRCatalogException(JRCatalogException.WHERE_PORTION_NOT_EXISTS);

       wp.setGroups(groups);
       wp.setQueryName(queryName);
    }

	/**
	 * Set the user id and password for the connection
	 */
    public void modifyUserInfo(String userID,String userPassword)
         throws JRCatalogException{
        // Checked before the catalog, so null arguments report INVALID_USERINFO even when no
        // catalog is open.
        if(userID==null || userPassword==null)
            throw new JRCatalogException(JRCatalogException.INVALID_USERINFO);

        if(unvs == null)
            throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);

        JetUConnection connOld = udb.getConnection();
        if(connOld==null)
         	throw new JRCatalogException(JRCatalogException.NO_CONNECTION_ERROR);

        JetUJDBCConnection conn = (JetUJDBCConnection)connOld;

        conn.setUID(userID);
        conn.setPSWD(userPassword);

    }

	/**
	 * Adds a WherePortion
	 * 
	 * @param resourceName the resource name for the new where portion
	 * 
	 * @param queryName the resource name for the query
	 * 
	 * @param groups a vector of groups for the where portion
	 */
    public void addWherePortion(String resourceName, String queryName,
                                Vector groups)throws JRCatalogException{

        if(unvs == null)
            throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);


        StringBuffer strbNameError = new StringBuffer();
        if (!udb.IsWherePortionNameOK(resourceName, strbNameError)){
           throw new JRCatalogException(JRCatalogException.WHEREPORTION_NAME_ERROR,
                                                new String(strbNameError));
        }

        // Same as the string form of addWherePortion, but the condition is given as groups.
        JetUWherePortion wp = new JetUWherePortion(resourceName,"",groups);
        wp.setQueryName(queryName);

        udb.addWherePortion(wp);
    }

}
