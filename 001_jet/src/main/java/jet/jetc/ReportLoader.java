/*
 * Loads and saves report and catalog object trees, but hands stream loads to a shared static
 * EnginePerformance when one is set. Without a manager, JetCReader reads the tree and the version
 * it read is kept for getVersion; a JetRootable root is then linked, named and optionally
 * initialised. setCacheSize installs a caching JetCManager, and clearMem forwards to whichever
 * manager is set. File loads open the named file or, for ".rpt" names, parse it as text with
 * JetCParser, which does not go through the manager.
 */
package jet.jetc;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import jet.JResource;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.jetc.util.JetCManager;
import jet.universe.JetUUniverse;
import jet.util.EnginePerformance;

public class ReportLoader
{
    String jetcfile = "";
    private File fjetc;
	/**
	 * Shared by every instance; once set, each stream load in the process uses it until it is
	 * replaced.
	 */
	private static EnginePerformance manager;
    String path = "";
    /**
     * Set only when this class reads the stream itself. Loads through the manager or from ".rpt"
     * text leave it unchanged, and it is 0 before any load.
     */
    int version;
    
    /**
     * The first line decides the version: a line starting with "class" leaves 65540, and any other
     * line must parse as an int. The file is then reopened so the parser reads it from the start,
     * minus that line for versions above 65540. Checked failures become ReadFailureException
     * prefixed by fn.
     */
    public JetObject LoadFromText(String fn) throws ReadFailureException {
    	try {
	        int version = 65540;
	        BufferedReader bf = new BufferedReader(new FileReader(fn));
	        String line = bf.readLine().trim();
	        bf.close();
	        if (!line.startsWith("class")){
	        	version = Integer.parseInt(line);
	        }
	        
	        DataInputStream is = new DataInputStream(new FileInputStream(fn));
	        try {
	        if (version > 65540) {
	            is.readLine();
	        }
	        
	        JetCParser parser = new JetCParser(is);
	        return parser.parse(version);
	        } finally {
	            is.close();
	        }
    	} catch(ParseException pe) {
    		throw new ReadFailureException(fn + ":" + pe.getMessage());
    	} catch(IOException ie) {
    		throw new ReadFailureException(fn + ":" + ie.getMessage());
    	} catch(ClassNotFoundException cne) {
    		throw new ReadFailureException(fn + JResource.getMessage("JET_10") + cne.getMessage());
    	} catch(InstantiationException ie) {
    		throw new ReadFailureException(fn + JResource.getMessage("JET_11") + ie.getMessage());
    	} catch(IllegalAccessException ie) {
    		throw new ReadFailureException(fn + JResource.getMessage("JET_12") + ie.getMessage());
    	}
    }

    /**
     * Replaces the manager for all instances; passing null brings back direct reading.
     */
    public static void setJetCManager(EnginePerformance m) {
        manager = m;
    }
    
    public static EnginePerformance getJetCManager() {
        return manager;
    }
    
    public static void saveToText(JetObject jc, String fn, OutputStream os)
    {
        b2t.save(jc, os, fn);
    }

    public ReportLoader() {
    }

    public ReportLoader(String fn) {
        jetcfile = fn;
        fjetc = new File(jetcfile);
    }

    /**
     * With pt "reports" and fn "a.cls" the path becomes "reports" + separator + "a.cls". A pt
     * ending in the separator adds none, and a null, empty or bare-separator pt keeps fn as given.
     */
    public ReportLoader(String pt, String fn) {
        path = pt;
        jetcfile = fn;
        if (path != null && path.length() != 0 && !path.equals(File.separator)) {
            jetcfile = path + (path.endsWith(File.separator) ? "" : File.separator) + jetcfile;

        }
        fjetc = new File(jetcfile);
    }

    public JetObject loadNoInit() throws ReadFailureException {
        return loadObject(false);
    }

    public JetObject loadNoInit(Locale locale) throws ReadFailureException {
        return loadObject(false, locale);
    }

    /**
     * Lower-cases the name first, so "Sales.RPT" matches.
     */
    public static boolean isReportName(String filename) {
        filename = filename.toLowerCase();
        return filename.endsWith(".cls".toLowerCase()) || filename.endsWith(".rpt".toLowerCase());
    }

    public int getVersion() {
        return version;
    }

    public JetObject load() throws ReadFailureException {
        return loadObject(true);
    }

    /**
     * With a manager, the locale goes to it; without one, the stream is read through
     * loadObject(is, flgInit).
     */
    public JetObject loadReport(InputStream is, boolean flgInit, Locale locale) throws ReadFailureException {
        if(manager != null){
        	return manager.loadObject(fjetc, is, flgInit, locale);
        }else{
        	return loadObject(is, flgInit);
        }
    }

    public static void save(JetObject jc, OutputStream os, String version, byte[] assistData) throws WriteFailureException {
        new JetCWriter().write(jc, os, version, assistData);
    }

    public static void save(JetObject jc, OutputStream os, String version) throws WriteFailureException {
        new JetCWriter().write(jc, os, version);
    }

    public static void save(JetObject jc, String version, String cfg, byte[] assistData) throws WriteFailureException {
        new JetCWriter().write(jc, cfg, version, assistData);
    }

    /**
     * Deletes an existing file first and fails when it is read-only. ".rpt" targets are written as
     * text, others in binary form, and cfg is returned unchanged.
     */
    public static String save(JetObject jc, String version, String cfg) throws WriteFailureException {
        File f = new File(cfg);
        if (f.exists()) {
            if (!f.canWrite()) {
                throw new WriteFailureException("The file " + cfg + " is read-only, can not save!");
            }
            f.delete();
        }
        if (cfg.endsWith(".rpt")) {
            try {
                saveToText(jc, version, cfg);
            } catch (IOException e) {
                throw new WriteFailureException(cfg + ":" + e.getMessage());
            }
        } else {
            new JetCWriter().write(jc, cfg, version);
        }
        return cfg;
    }

	/**
	 * The new manager stores itself in the static field from its constructor (through
	 * setJetCManager), so stream loads go through it and its caches.
	 */
	public static void setCacheSize(int newsize)
	{
		// This local variable shadows the static manager field of the same name.
		EnginePerformance manager = new JetCManager();
		// Both caches get the same size, and caching of both catalogs and reports is switched on.
		manager.setCatCacheSize(newsize);
		manager.setRptCacheSize(newsize);
		manager.cacheLoadedCatalogs(true);
		manager.cacheLoadedReports(true);
	}
    
    public JetObject loadObject() throws ReadFailureException {
        return loadObject(false);
    }

    /**
     * The ".rpt" check is case-sensitive, and such files bypass the manager. Other files are
     * opened here and closed before returning; a failing close throws from finally and replaces
     * the result.
     */
    public JetObject loadObject(boolean flgInit) throws ReadFailureException {
        if (jetcfile.equals(""))
            return null;
        if (jetcfile.endsWith(".rpt")) {
            return LoadFromText(jetcfile);
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(jetcfile);
            return loadObject(fis, flgInit);
        } catch (FileNotFoundException e1) {
            throw new ReadFailureException(JResource.getMessage("JET_1", jetcfile));
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e2) {
                    throw new ReadFailureException(JResource.getMessage("JET_8", jetcfile));
                }
            }
        }
    }

    /**
     * Follows the same path as loadObject(boolean), passing the locale to the stream overload.
     */
    public JetObject loadObject(boolean flgInit, Locale locale) throws ReadFailureException {
        if (jetcfile.equals(""))
            return null;
        if (jetcfile.endsWith(".rpt"))
            return LoadFromText(jetcfile);
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(jetcfile);
            return loadObject(fis, flgInit, locale);
        } catch (FileNotFoundException e1) {
            throw new ReadFailureException(JResource.getMessage("JET_1", jetcfile));
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e2) {
                    throw new ReadFailureException(JResource.getMessage("JET_8", jetcfile));
                }
            }
        }
    }

    /**
     * The manager path returns its result directly, skipping the version update and the post-load
     * steps below. The stream is not closed by this method.
     */
    public JetObject loadObject(InputStream fis, boolean flgInit) throws ReadFailureException {
        if (manager != null) {
            return manager.loadObject(fjetc, fis, flgInit);
        }
        JetCReader reader = new JetCReader(fjetc == null ? jetcfile : fjetc.toString());
        JetObject jc = reader.read(new DataInputStream(fis));
        // Stored before the root checks, so getVersion reflects the file even when the tree is
        // null or not rootable.
        version = reader.getVersion();
        if (jc != null && jc instanceof JetRootable) {
            ((JetRootable) jc).refer();

            // Versions below 65541 get createNamingSystemB; newer ones get createNamingSystem.
            if (reader.getVersion() < 65541) {
                jc.createNamingSystemB();
            } else {
                jc.createNamingSystem();
            }

            if (flgInit) {
                // fjetc is null when no file name was given to the constructor, so the universe
                // then receives null.
                if (jc instanceof JetUUniverse) {
                    ((JetUUniverse) jc).setFullFileName(fjetc);
                }
                JetObject.afterNewTree(jc);
            }
        }

        return jc;
    }

    /**
     * Runs the same steps as the two-argument overload; the locale reaches only the manager.
     */
    public JetObject loadObject(InputStream fis, boolean flgInit, Locale locale) throws ReadFailureException {
        if (manager != null) {
            return manager.loadObject(fjetc, fis, flgInit, locale);
        }
        JetCReader reader = new JetCReader(fjetc == null ? jetcfile : fjetc.toString());
        JetObject jc = reader.read(new DataInputStream(fis));
        version = reader.getVersion();
        if (jc != null && jc instanceof JetRootable) {
            ((JetRootable) jc).refer();

            if (reader.getVersion() < 65541) {
                jc.createNamingSystemB();
            } else {
                jc.createNamingSystem();
            }

            if (flgInit) {
                if (jc instanceof JetUUniverse) {
                    ((JetUUniverse) jc).setFullFileName(fjetc);
                }
                JetObject.afterNewTree(jc);
            }
            
        }
        return jc;
    }

    /**
     * Without a manager there is nothing to clear.
     */
    public static void clearMem() {
    	if (manager != null){
    		manager.clearMem();
    	}
    }

    /**
     * Writes the tree to file fn as text through b2t.
     */
    public static void saveToText(JetObject jc, String version, String fn) throws IOException {
        b2t.save(jc, "", fn);
    }

    public String getFileName() {
        return jetcfile;
    }
}
