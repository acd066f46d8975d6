/*
 * Holds static paths and settings shared by the whole reporting runtime. checkEnv finds the home
 * directory from its argument or system properties, derives the bin and lib paths, and reads the
 * temp, template, help, browser and dm settings from bin/report.ini. setRoot instead derives the
 * main paths from one root without reading any file. One of the two must run before the path
 * fields are read, since they start null. A static initializer sets isSolaris from the OS name.
 */
package jet;

import guitools.toolkit.JDebug;

import java.io.File;
import java.io.FileInputStream;

import jet.util.AsciiProperties;

/**
 * This class contains environment definitions
 */
public class Env {
    // constants for strings
    private static final String homePathProperty = "reporthome";
    private static final String installroot="install.root";
    private static final String reportini = "report.ini";
    private static final String tempPathString = "tempPath";
    private static final String templatePathString = "templatePath";
    private static final String helpPathString = "helpPath";
	public static final String binPathString = "bin";
	private static final String browserPathString = "browserPath";
	private static final String dmPathString = "dmPath" ;
	private static final String alwaysShowDMRecordString = "alwaysShowDMRecord" ;
    
	// constants for file extension names
	public static final String JetFileExtension = ".cls";
    public static final String TplFileExtension = ".jcls";
    public static final String CatFileExtension = ".cat";
    public static final String JetTextFileExtension = ".rpt";
    public static final String UniveserseFileExtension = ".unv";
     
    // environment variable definitions
    public static String temporaryPath;
    public static String templatePath;
    public static String helpPath;
    public static String binPath;
    public static String homePath;
    public static String firstCat = null;
	public static String libPath;
	public static String userPath ;

	// browser
	public static String browserPath ;
	public static String dmPath ;
	public static boolean alwaysShowDMRecord ;

	public static boolean isSolaris=false;
	static {
		// Matching is a case-insensitive substring test on os.name, so isSolaris is also true on
		// Linux.
		String strOS = System.getProperty("os.name").toLowerCase();
		if(strOS.indexOf("solaris") >=0 || strOS.indexOf("linux") >= 0)
			isSolaris=true;
	}
	/**
	 * check if enviroment variable exists and properly defined. When anything
	 * is missing, an error message is returned.
	 */
    public static synchronized String checkEnv(String rootPath) {
        // The version check only logs a message and does not stop setup.
        if (!is116()) JDebug.OUTMSG("JDK Version", "jet.Env", "Java 1.1.6 or above is required.", JDebug.DBG_INFO);
        // Home is looked up in order: the rootPath argument, the reporthome property, then
        // install.root. If none is set, a message naming the -D option is returned.
        if (rootPath == null) {
        	homePath = System.getProperty(homePathProperty);
            if (homePath == null) homePath = System.getProperty(installroot);
            if (homePath == null) return logoResource.ProductName + " system properties have not been defined yet. \nTry " +
                "\"java -D" + homePathProperty + "=path ...\"";
        } else homePath = rootPath;
        // A trailing separator makes the joins below give paths such as home/bin/report.ini.
        if (!homePath.endsWith(File.separator)) homePath += File.separator;

        String inipath = homePath + binPathString + File.separator + reportini;
        binPath = homePath + binPathString + File.separator;
        libPath = homePath + "lib" + File.separator;

    	try {
            FileInputStream iniFile = new FileInputStream(inipath);
            AsciiProperties i = new AsciiProperties();
            i.load(iniFile);
            temporaryPath = i.getProperty(tempPathString);
            // If tempPath, templatePath or helpPath is missing, getProperty gives null and
            // endsWith throws, and the catch reports the ini as corrupted.
            if(!temporaryPath.endsWith(File.separator)) temporaryPath += File.separator;
            templatePath = i.getProperty(templatePathString);
            if(!templatePath.endsWith(File.separator)) templatePath += File.separator;
            helpPath = i.getProperty(helpPathString);
            if(!helpPath.endsWith(File.separator)) helpPath += File.separator;
            browserPath = i.getProperty(browserPathString) ;
            
            dmPath = i.getProperty(dmPathString) ;
            // dmPath is optional and defaults to home/dm/.
            if( dmPath != null ){
            	if(!dmPath.endsWith(File.separator)) dmPath += File.separator;
            }
            else
            	dmPath = homePath + "dm" + File.separator ;
            	        
            String strTemp = i.getProperty(alwaysShowDMRecordString) ;
            // Boolean.valueOf is true only for "true" in any case, and a missing key gives false.
            alwaysShowDMRecord = Boolean.valueOf(strTemp).booleanValue() ;

            iniFile.close();
			userPath = homePath;
			// With -DMultiUser=true, userPath points to the user's home directory instead of
			// homePath.
			if("true".equalsIgnoreCase(System.getProperty("MultiUser"))) {
				userPath = System.getProperty("user.home");
				if(!userPath.endsWith(File.separator))
					userPath += File.separator;
			}
        } catch (Exception e) {
            // Any failure, including a missing ini file, becomes a returned message rather than an
            // exception, and a null return means success.
            return inipath + " corrupted. Make sure it's in correct format.";
        }
        return null;
    }

    /**
	 * to set the path without checking env.
	 */
    public static void setRoot(String root) {
        // Unlike checkEnv, this leaves userPath, browserPath and alwaysShowDMRecord unchanged.
        if (!root.endsWith(File.separator)) root += File.separator;
        temporaryPath = root + "temp" + File.separator;
        templatePath = root + "template" + File.separator;
        helpPath = root + "help" + File.separator;
        binPath = root + binPathString + File.separator;
        homePath = root;
        libPath = root + "lib" + File.separator;
		dmPath = root + "dm" + File.separator ;
    }
    /*
     * Set the dm path
     */
    public static void setDataManagerPath(String dmpathName ){
    	// The value is stored as given, and no trailing separator is added as checkEnv does.
    	dmPath = dmpathName ;
    }
    public static void setTemporaryPath(String tempPath) {
        temporaryPath = tempPath;
    }

    /**
     * check if the current JDK version is at least 1.1.6 (1.1 on Microsoft VMs)
     */
    public static boolean is116() {
        String sVersion = System.getProperty("java.version");
        String sVendor = System.getProperty("java.vendor");
        String compareVer = null;
		// if we are running with jview
		if (sVendor.lastIndexOf("Microsoft") == -1) compareVer = "1.1.6";
		else compareVer = "1.1";
        // Versions are compared as strings, character by character: against "1.1.6", "1.1.5"
        // returns false and "1.2.2" returns true.
        if(compareVer.compareTo(sVersion) > 0) return false;
        else return true;
    }

}
