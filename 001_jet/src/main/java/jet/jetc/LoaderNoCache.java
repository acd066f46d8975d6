/*
 * Loads a report or catalog object tree from a file or stream and saves one back, with no caching
 * layer. The constructors fix the file name, and the load methods then pick a parser by extension.
 * A name ending in ".rpt" is parsed as text by JetCParser; any other name is opened as a binary
 * stream and read by JetCReader. After a binary read, a JetRootable root is linked, given a naming
 * system chosen by the stored version and, when initialisation is asked for, finished by
 * JetObject.afterNewTree. The static save methods hand the tree to JetCWriter, or to b2t for
 * ".rpt" targets.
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
import jet.universe.JetUUniverse;

public class LoaderNoCache {
  /**
   * Full path of the file to load, as built by the constructors; the empty string means no file
   * was given, and the file loads then return null.
   */
  String jetcfile = "";
  /**
   * File form of jetcfile; it stays null when the no-argument constructor is used.
   */
  private File fjetc;
  String path = "";
  
  /**
   * Reads the first line on its own to learn the version, then reopens the file for the parser. A
   * first line starting with "class" means there is no header, so the version stays 65540; any
   * other first line must be a whole number. Parse, I/O and reflection failures are rethrown as
   * ReadFailureException prefixed by the file name.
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
	    // The header line is skipped only for versions above 65540, so the parser starts at the
	    // first class line.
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
   * Writes the tree as text to the caller's stream through b2t, passing fn along with it.
   */
  public static void saveToText(JetObject jc,String fn, OutputStream os)
  {
    b2t.save(jc, os,fn);
  }
  
  public LoaderNoCache() {
  }
  public LoaderNoCache(String fn){jetcfile = fn;fjetc = new File(jetcfile);}
  /**
   * Joins the directory and the name. With pt "reports" and fn "a.cls" the path becomes "reports"
   * + separator + "a.cls". A pt that already ends in the separator adds none, and a null, empty or
   * bare-separator pt leaves fn unchanged.
   */
  public LoaderNoCache(String pt,String fn){path = pt;jetcfile = fn;
  if (path != null && path.length() != 0 && !path.equals(File.separator)) {
	  jetcfile = path + (path.endsWith(File.separator) ? "" : File.separator) + jetcfile;
	  
  }
  fjetc = new File(jetcfile);
  }
  public JetObject loadNoInit()throws ReadFailureException {
    return loadObject(false);
  }

  public JetObject loadNoInit(Locale locale) throws ReadFailureException {
    return loadObject(false, locale);
  }
  
  /**
   * Lower-cases the name first, so "Sales.RPT" and "x.Cls" both match.
   */
  public static boolean isReportName(String filename) {
	  filename = filename.toLowerCase();
	  return filename.endsWith(".cls".toLowerCase())
		      || filename.endsWith(".rpt".toLowerCase());
  }

  public JetObject load()throws ReadFailureException {
    return loadObject(true);
  }
  public JetObject loadReport(InputStream is, boolean flgInit, Locale locale) throws ReadFailureException {
	  return loadObject(is, flgInit);
  }

  public static void save(JetObject jc, OutputStream os, String version, byte[] assistData)
      throws WriteFailureException {
    new JetCWriter().write(jc, os, version, assistData);
  }
  public static void save(JetObject jc, OutputStream os, String version)
      throws WriteFailureException {
    new JetCWriter().write(jc, os, version);
  }

  public static void save(JetObject jc, String version, String cfg, byte[] assistData)
      throws WriteFailureException {
    new JetCWriter().write(jc, cfg, version, assistData);
  }
  /**
   * Deletes an existing file first and refuses with WriteFailureException when it is read-only.
   * Targets ending in ".rpt" are written as text, all others in binary form; the returned value is
   * cfg itself.
   */
  public static String save(JetObject jc, String version, String cfg)
      throws WriteFailureException {
  	File f = new File(cfg);
  	if (f.exists()) {
  		if (!f.canWrite()) {
  			throw new WriteFailureException("The file " + cfg + " is read-only, can not save!");
  		}
  		f.delete();
  	}
  	if(cfg.endsWith(".rpt")){
  		try {
  			saveToText(jc,version,cfg);
  		} catch(IOException e) {
  			throw new WriteFailureException(cfg + ":" + e.getMessage());
  		}
  	}else{
    	new JetCWriter().write(jc, cfg, version);
  	}
  	return cfg;
  }

  public JetObject loadObject()throws ReadFailureException {
    return loadObject(false);
  }
  /**
   * The ".rpt" check here is case-sensitive, unlike isReportName, and such files skip JetCReader
   * and its post-load steps. For other names the stream is opened here and closed before
   * returning. If closing fails, the exception thrown from finally replaces the loaded result.
   */
  public JetObject loadObject(boolean flgInit)
    throws ReadFailureException {
	if( jetcfile.equals("") )
      return null;
    if(jetcfile.endsWith(".rpt"))
    	return LoadFromText(jetcfile);
    FileInputStream fis = null;
    try {
      fis = new FileInputStream(jetcfile);
      return loadObject(fis, flgInit);
    }
    catch(FileNotFoundException e1) {
      throw new ReadFailureException(JResource.getMessage("JET_1", jetcfile));
    }
    finally {
      if (fis != null) {
        try {
          fis.close();
        }
        catch(IOException e2) {
          throw new ReadFailureException(JResource.getMessage("JET_8", jetcfile));
        }
      }
    }
  }
  
  /**
   * Follows the same path as loadObject(boolean), but hands the locale to the stream overload.
   */
  public JetObject loadObject(boolean flgInit, Locale locale)
    throws ReadFailureException {
	if( jetcfile.equals("") )
      return null;
    if(jetcfile.endsWith(".rpt"))
    	return LoadFromText(jetcfile);
    FileInputStream fis = null;
    try {
      fis = new FileInputStream(jetcfile);
      return loadObject(fis, flgInit, locale);
    }
    catch(FileNotFoundException e1) {
      throw new ReadFailureException(JResource.getMessage("JET_1", jetcfile));
    }
    finally {
      if (fis != null) {
        try {
          fis.close();
        }
        catch(IOException e2) {
          throw new ReadFailureException(JResource.getMessage("JET_8", jetcfile));
        }
      }
    }
  }

  /**
   * Reads one tree from the stream without closing it; the stream stays with the caller. A null or
   * non-rootable result comes back as read. A JetRootable root gets refer, then a naming system,
   * then, when flgInit is set, its file name (for JetUUniverse) and afterNewTree.
   */
  public JetObject loadObject(InputStream fis, boolean flgInit)
    throws ReadFailureException {
    // fjetc is null when the no-argument constructor was used, so the file name is used then.
    JetCReader reader = new JetCReader(fjetc == null ? jetcfile : fjetc.toString());
    JetObject jc = reader.read(new DataInputStream(fis));
    if (jc != null && jc instanceof JetRootable) {
      ((JetRootable) jc).refer();
      

      // Files whose version is below 65541 get createNamingSystemB; newer ones get
      // createNamingSystem.
      if (reader.getVersion() < 65541) {
          jc.createNamingSystemB();
      }
      else {
          jc.createNamingSystem();
      }
      

      if (flgInit) {
        // fjetc is null here when the constructor got no file name, so the universe then receives
        // null.
        if (jc instanceof JetUUniverse) {
          ((JetUUniverse) jc).setFullFileName(fjetc);
        }
        JetObject.afterNewTree(jc);
      }
    }
    return jc;
  }

  /**
   * Runs the same steps as the two-argument stream overload.
   */
  public JetObject loadObject(InputStream fis, boolean flgInit, Locale locale)
    throws ReadFailureException {
    JetCReader reader = new JetCReader(fjetc == null ? jetcfile : fjetc.toString());
    JetObject jc = reader.read(new DataInputStream(fis));
    if (jc != null && jc instanceof JetRootable) {
      ((JetRootable) jc).refer();
      
      if (reader.getVersion() < 65541) {
          jc.createNamingSystemB();
      }
      else {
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

  public static void clearMem() {
  }
  
  /**
   * Writes the tree to file fn as text through b2t; save wraps its IOException.
   */
  public static void saveToText(JetObject jc,String version,String fn)throws IOException
  {
    b2t.save(jc,"", fn);
  }

  /**
   * Returns the joined path, not the bare name given to the two-argument constructor.
   */
  public String getFileName() { return jetcfile; }
}
