/*
 * Loads localized strings, images and dialog layouts from class-path resources and keeps them in
 * static caches shared by all callers. String lookups go through initResource, which caches each
 * bundle that getBundle finds under a base-and-locale key; the value is then re-decoded with the
 * encoding read at class initialization or from a per-locale encoding bundle. Images are named by
 * string entries, loaded from resource/images/ and kept in a 30-entry most-recently-used cache. A
 * daemon thread empties that cache every 30 seconds unless single-thread mode is set.
 * readComponent pairs a .jdl list stream with a locale-matched properties stream, skipping to a
 * cached offset before handing both to the dialog reader.
 */
package jet;

import guistreamutil.JGUIReader;
import guistreamutil.JGUIReg;

import guitools.Encoding;
import guitools.toolkit.JDebug;

import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
\brief The resource manager of GUITool framework
*/

public class Resource {
    /**
     * Exists only so its class loader can be used to locate resources; when that loader is null,
     * the system class loader is used instead.
     */
    private static final ResourceLoader resLoader = new ResourceLoader();
    /**
     * Bundle cache keyed by "base*locale", filled by initResource; a failed load is never stored,
     * so a later call retries it.
     */
    private static Hashtable resources = new Hashtable();
    /**
     * Maps a properties base name to the URL that getPropURL resolved for it, so the locale search
     * runs once per name.
     */
    private static Hashtable JDLProps = new Hashtable();
    private static final String strImgHome = "resource/images/";       //should not be localized
    private static final String urlEnconding = "resource/JEncoding";   //should not be localized

    private static final String EXTPROPFILE = ".properties";
    /**
     * Capacity of the image cache; on a miss with a full cache the least recently used entry at
     * the tail is dropped.
     */
    private static final int CACHE_SIZE = 30;
    /**
     * Milliseconds the discard thread sleeps between clearing the image cache, so 30 seconds.
     */
    static final int DISCARD_DELAY = 30000;

    /** LRU cache */
    static Vector keyCache = new Vector(CACHE_SIZE);
    /**
     * Parallel to keyCache: the image at index i belongs to the key at index i, and both lists
     * must be changed together. Index 0 is the most recent.
     */
    static Vector imgCache = new Vector(CACHE_SIZE);
    /**
     * Lazily built placeholder returned by getImage whenever an image cannot be loaded.
     */
    private static Image defaultImage = null;
    /**
     * Shared MediaTracker, created on the first image load; each image is added under id 0 and
     * removed again after loading, so the id only ever tracks one image.
     */
    private static MediaTracker tracker = null;

    /**
     * Encoding used to re-decode strings for the default locale; set once in the static
     * initializer.
     */
    public static String ENCONDING = null; //non localized now.
    static String COMPANYNAME = logoResource.CompanyName;
    static String PRODUCTNAME = logoResource.ProductName;
    /**
     * Prefix for missing-resource messages, built once at class initialization from the
     * logoResource names.
     */
    private static String PROMPTMIS = new StringBuffer().append("Please contact with ").append(COMPANYNAME).append(". You can use ").append(PRODUCTNAME).append(" continuously.\n").toString();
    private static Thread discardThread = null;
    /** Indicates if GUITool works in single-thread application. */
    static boolean singleThread = false;
    protected static final char keyDelim = '.';

    public Resource() {
    }

    static {
        // Reads the "encoding" key from the JEncoding bundle for the default locale and falls back
        // to Encoding.getEncoding() if the bundle or key is missing.
        try {
            ENCONDING = getBundle(urlEnconding, Locale.getDefault()).getString("encoding");
        } catch (MissingResourceException ex) {
            ENCONDING = Encoding.getEncoding();
        }
        // The table is created here because its field is declared without an initializer, so this
        // assignment stays in place.
        loaderEntryTable = new Hashtable(3);
    }

    /**
     * Keys the cache by "configBase/key". A hit moves the entry to the front; a miss resolves the
     * file name through the string bundle and loads it. Callers share one monitor with the discard
     * thread through the class lock.
     */
    private static final synchronized Image getImgResource(String strKey, String strConfigBase) {
        ClassLoader resClassLoader = null;
        URL url = null;
        String strImgFile;
        int idx = -1;
        String str = null;
        Image srcImg = null;
        // For example, base "cfg" and key "open" give the cache key "cfg/open".
        str = new StringBuffer().append(strConfigBase).append("/").append(strKey).toString();
        idx = keyCache.indexOf(str);
        // Removes and reinserts at index 0 so the tail always holds the least recently used entry
        // for eviction.
        if (idx >= 0) {
            srcImg = (Image) imgCache.elementAt(idx);
            keyCache.removeElementAt(idx);
            imgCache.removeElementAt(idx);
            keyCache.insertElementAt(str, 0); //the last get should be the first
            imgCache.insertElementAt(srcImg, 0);
        } else {
            // Because lookups return the key itself on a missing entry, an unmapped key is tried
            // as the file name directly.
            strImgFile = getImgString(strKey, strConfigBase);
            if (strImgFile != null) {
                // The file is searched at "resource/images/" plus the name from the bundle.
                resClassLoader = resLoader.getClass().getClassLoader();
                if (resClassLoader != null) {
                    url = resClassLoader.getResource(new StringBuffer().append(strImgHome).append(strImgFile).toString());
                } else {
                    url = ClassLoader.getSystemResource(new StringBuffer().append(strImgHome).append(strImgFile).toString());
                }
                if (url != null) {
                    srcImg = Toolkit.getDefaultToolkit().getImage(url);
                    if (tracker == null) {
                        // A MediaTracker needs a component, so an empty anonymous Component serves
                        // only as that anchor.
                        tracker = new MediaTracker(new Component() {
                        });
                    }
                    tracker.addImage(srcImg, 0);
                    try {
                        // Blocks until loading finishes; an interrupt ends the wait early and the
                        // error check below then decides.
                        tracker.waitForID(0);
                    } catch (InterruptedException ioe) {
                    }
                    // A failed load yields null and is not cached, so the next call tries again;
                    // the caller then falls back to the default image.
                    if (tracker.isErrorID(0)) {
                        tracker.removeImage(srcImg);
                        srcImg = null;
                    } else {
                        tracker.removeImage(srcImg);
                        // Evicts the tail when 30 entries are already held, keeping both vectors
                        // at most CACHE_SIZE long.
                        if (keyCache.size() == CACHE_SIZE) {
                            keyCache.removeElementAt(CACHE_SIZE - 1);
                            imgCache.removeElementAt(CACHE_SIZE - 1);
                        }
                        keyCache.insertElementAt(str, 0); //the last get should be the first
                        imgCache.insertElementAt(srcImg, 0);
                    }
                } else {
                    JDebug.OUTMSG("Missing Resource Error", "jet.Resource", new StringBuffer().append(PROMPTMIS).append(strKey).append(':').append(strImgHome).append(strImgFile).append(" not found!").toString(), JDebug.DBG_ERROR);
                }
            }
        }
        // Runs after both hits and misses, so the first image request in multi-thread mode starts
        // the periodic cache clearing.
        if (singleThread) {
            JDebug.ASSERT(false, "Single Thread use Image!!");
        } else if (discardThread == null) {
            createDiscardThread();
        }
        return srcImg;
    }

    /**
     * Resolves the properties stream, opens "resource/dialog/<list>.jdl" and passes both to
     * JGUIReader.Reader. Returns null and logs an error when either stream is missing.
     */
    public static JGUIReg readComponent(String strPropsFile, Class superClass, String strListFile, Container window) {
        URL url = null;
        JGUIReg reg = null;
        ClassLoader resClassLoader = null;
        InputStream propStream = null;
        InputStream is = null;
        resClassLoader = resLoader.getClass().getClassLoader();
        // The vector always holds two elements, the URL and then the opened stream, and either may
        // be null.
        Vector v = getPropURL(strPropsFile);
        url = (URL) v.elementAt(0);
        propStream = (InputStream) v.elementAt(1);
        is = getResourceAsStream(resClassLoader, new StringBuffer().append("resource/dialog/").append(strListFile).append(".jdl").toString());

        if (url != null && propStream != null) {
            // Per-URL table of list-file offsets, built once by JGUIReader.speedUp and reused on
            // later reads of the same properties file.
            Hashtable dlgEntrys = (Hashtable) loaderEntryTable.get(url);
            if (dlgEntrys == null) {
                dlgEntrys = JGUIReader.speedUp(url);
                if (dlgEntrys != null) {
                    loaderEntryTable.put(url, dlgEntrys);
                }
            }
            if (dlgEntrys != null) {
                // When the list file has a recorded offset, the properties stream is advanced to
                // it so reading starts at that dialog's section; otherwise reading starts at the
                // beginning.
                Long off = (Long) dlgEntrys.get(strListFile);
                if (off != null) {
                    try {
                        propStream.skip(off.longValue());
                    } catch (IOException ex) {
                        //ignore exception
                    }
                }
            }
        }
        // The error message names the list file when the .jdl stream is missing, and otherwise the
        // properties file.
        if (is != null && propStream != null) {
            reg = JGUIReader.Reader(is, propStream, strListFile, window);
        } else {
            JDebug.OUTMSG(JResource.getDebugMsg("guistream"), "jet.Resource", JResource.getDebugMsg("guistream5", (is == null ? strListFile : strPropsFile)), JDebug.DBG_ERROR);
            reg = null;
        }
        return reg;
    }

    /**
     * Clears the reference so a later image load in multi-thread mode starts a fresh thread.
     */
    public static void killDiscardThread() {
        if (discardThread != null && discardThread.isAlive()) {
            // The interrupt makes the thread's sleep throw, which ends its loop.
            discardThread.interrupt();
            discardThread = null;
        }
    }

    protected static final String getResourceString(String strConfigBase, String strKey, Locale loc) {
        return getResourceString(strConfigBase, strKey, loc, false);
    }

    /**
     * For a non-default locale the encoding is read from that locale's JEncoding bundle; a missing
     * one throws MissingResourceException to the caller. If the encoding name is not supported,
     * the value is read again without re-decoding, and a missing key then gives null.
     */
    protected static final String getResourceString(String strConfigBase, String strKey, Locale loc, boolean nullOnMissing, boolean promptError) {
        String str = null;
        try {
            if (!loc.equals(Locale.getDefault())) {
                str = getResourceString(strConfigBase, strKey, getBundle(urlEnconding, loc).getString("encoding"), loc, nullOnMissing, promptError);
                return str;
            } else {
                str = getResourceString(strConfigBase, strKey, ENCONDING, loc, nullOnMissing, promptError);
            }
        } catch (UnsupportedEncodingException ex) {
            // Fallback path: the raw bundle value is returned undecoded.
            ResourceBundle resources = initResource(strConfigBase, loc, nullOnMissing);
            if (resources != null) {
                try {
                    str = resources.getString(strKey);
                } catch (MissingResourceException ex1) {
                    JDebug.OUTMSG("Missing Resource Error", "jet.Resource", new StringBuffer().append(PROMPTMIS).append(strKey).append(" in ").append(strConfigBase).append(", locale ").append(loc.toString()).toString(), JDebug.DBG_ERROR);
                    JDebug.TRACE(ex1, 4);
                    str = null;
                }
            }
        }
        return str;
    }

    /**
     * Setting false does not start a thread here; the next image load does.
     */
    public static void setSingleThread(boolean singleThread) {
        Resource.singleThread = singleThread;
        if (Resource.singleThread) {
            killDiscardThread();
        }
    }

    /**
     * The thread holds the class lock while clearing, the same lock getImgResource uses, so no
     * load sees the two vectors out of step.
     */
    private static void createDiscardThread() {
        JDebug.OUTMSG("===============Trace info", "jet.Resource", "createDiscardThread() : single-thread is false", JDebug.DBG_INFO);
        // An interrupt that arrives while clearing leaves the flag set, so the next sleep throws
        // at once and the thread exits.
        discardThread = new Thread("Discard Image") {
            public void run() {
                // periodically drops the cached images until interrupted
                while (true) {
                    try {
                        sleep(DISCARD_DELAY);
                    } catch (InterruptedException ex) {
                        return;
                    }
                    synchronized (Resource.class) {
                        keyCache.removeAllElements();
                        imgCache.removeAllElements();
                    }
                }
            }
        };
        // As a daemon the thread never keeps the JVM alive.
        discardThread.setDaemon(true);
        discardThread.start();
    }

    /**
    @param String strConfigBase The resource bundle file prefix.
    @param String strKey Specify the key of the element to be retrieved.
    Retrieve the specified element in the specified resource bundle.
    @return the value of the specified element.
    */
    protected static final String getResourceString(String strConfigBase, String strKey) {
        // Set the Locale to default
        return getResourceString(strConfigBase, strKey, Locale.getDefault());
    }

    /**
    @param String strConfigBase The resource bundle file prefix.
    @param String strKey Specify the key of the element to be retrieved.
    @param boolean nullOnMissing
    Retrieve the specified element in the specified resource bundle.
    @return the value of the specified element.
    */
    protected static final String getResourceString(String strConfigBase, String strKey, boolean nullOnMissing) {
        // Uses the default locale and reports a missing key.
        return getResourceString(strConfigBase, strKey, Locale.getDefault(), nullOnMissing);
    }

    /**
     * Uses the default locale with caller-chosen null and reporting behaviour.
     */
    protected static final String getResourceString(String strConfigBase, String strKey, boolean nullOnMissing, boolean promptError) {
        return getResourceString(strConfigBase, strKey, Locale.getDefault(), nullOnMissing, promptError);
    }

    /**
    @param String strConfigBase The resource bundle file prefix.
    @param String strKey Specify the key of the element to be retrieved.
    @param Locale loc Specify the locale.
    @param boolean nullOnMissing
    Retrieve the specified element in the specified resource bundle.
    @return the value of the specified element.
    */
    protected static final String getResourceString(String strConfigBase, String strKey, Locale loc, boolean nullOnMissing) {
        // Missing keys are always reported on this path.
        return getResourceString(strConfigBase, strKey, loc, nullOnMissing, true);
    }

    /**
     * Returns null when the bundle cannot be loaded. A missing key gives null when nullOnMissing
     * is set and the key itself otherwise.
     */
    private static final String getResourceString(String strConfigBase, String strKey, String encoding, Locale loc, boolean nullOnMissing, boolean promptError) throws UnsupportedEncodingException {
        ResourceBundle resources = null;
        String str = null;
        resources = initResource(strConfigBase, loc, nullOnMissing);
        if (resources != null) {
            try {
                str = resources.getString(strKey);
            } catch (MissingResourceException ex) {
                // For example, a missing key "btnOk" with nullOnMissing false returns "btnOk".
                str = nullOnMissing ? null : strKey;
                if (promptError) {
                    JDebug.OUTMSG("Missing Resource Error", "jet.Resource", new StringBuffer().append(PROMPTMIS).append(strKey).append(" in ").append(strConfigBase).append(", locale ").append(loc.toString()).toString(), JDebug.DBG_ERROR);
                    JDebug.TRACE(ex, 4);
                }
            }
            if (str != null && encoding != null) {
                // Treats each char as one ISO-8859-1 byte and decodes those bytes with the given
                // encoding. For example, chars U+00E4 U+00B8 U+00AD become bytes E4 B8 AD, which
                // decode as UTF-8 to a single character.
                str = new String(str.getBytes("8859_1"), encoding);
            }
        }
        return str;
    }

    /** @param strKey String
    @return String
    @param strConfigBase The resource bundle file prefix.
    this method get the corresponding image name and path from strings resource file.
    */
    private static final String getImgString(String strKey, String strConfigBase) {
        // Default locale with missing keys reported, so an absent entry returns the key itself.
        return getResourceString(strConfigBase, strKey);
    }

    /** @param strKey String
    @return String
    @param strConfigBase The resource bundle file prefix.
    The method is another getString method; it's used in two ways
    1. get error message from bundles when an exception occurs
    2. get message string from bundles.
    */
    protected static final String getMessage(String strKey, String strConfigBase) {
        // Same lookup as getImgString; a missing key comes back as the key text.
        return getResourceString(strConfigBase, strKey);
    }

    /** @param strKey String
    @param params Object[]
    @return String
    @param strConfigBase The resource bundle file prefix.
    The method is another getString method; it's used to format message,
    this means it's about format not how to get corresponding string from strings resource file.
    It also uses getMessage to get pattern string, after that formated this string by parameters.
    */
    protected static final String getMessage(String strKey, Object[] params, String strConfigBase) {
        // The pattern is looked up first, and formatting is skipped if it is null.
        String strError = getMessage(strKey, strConfigBase);
        boolean bNullExists = false;
        // On a runtime that isJDK11 reports as 1.1, any null parameter makes the method return the
        // unformatted pattern.
        if (isJDK11()) {   // null parameters are not formatted on JDK 1.1
            for (int i = 0; i < params.length; i++) {
                if (params[i] == null) {
                    bNullExists = true;
                    break;
                }
            }
        }
        if (strError != null && !bNullExists) {
            strError = MessageFormat.format(strError, params);
        }
        return strError;
    }

    /**
     * A null loader means the system loader. Under a security manager whose class name contains a
     * particular marker, a ".jdl" name gets ".txt" appended, e.g. "resource/dialog/main.jdl"
     * becomes "resource/dialog/main.jdl.txt".
     */
    public static InputStream getResourceAsStream(final ClassLoader cl, final String name) {
        if (cl == null) {
            return ClassLoader.getSystemResourceAsStream(name);
        }

        SecurityManager sm = System.getSecurityManager();
        if (sm != null && sm.getClass().getName().indexOf("netscape") >= 0) {
            int idx = name.lastIndexOf('.');
            if (idx >= 0) {
                String suf = name.substring(idx);
                if (suf.equals(".jdl")) {
                    String rname = new StringBuffer().append(name).append(".txt").toString();
                    return cl.getResourceAsStream(rname);
                }
            }
        }
        return (cl.getResourceAsStream(name));
    }

    /** @param strKey String
    @return String
    @param strConfigBase The resource bundle file prefix.
    The method is used to get some specific string from resource file.
    For example, button name, button shortcut, misc setting and etc.
    */
    private static final String getMiscString(String strKey, String strConfigBase) {
        return getResourceString(strConfigBase, strKey);
    }

    /**
     * True for one specific version string or any "java.version" that sorts lexically before
     * "1.2". For example, "1.1.8" gives true and "1.8.0" gives false.
     */
    public static final boolean isJDK11() {
        String version = System.getProperty("java.version");
        int ver = 0xffff;
        if (version.equals("JDK1.1.6_Borland")) {
            ver = 0;
        } else {
            // Lexical String comparison decides this, not numeric version order.
            ver = ((version.compareTo("1.2") >= 0) ? 1 : 0);
        }
        return (ver == 0);
    }

    /** @param strDlgTitle String
    @param strCompName String
    @return String
    @param strConfigBase The resource bundle file prefix.from list file such as:
    JC1=Hello, World!
    JTF2_Dlg.JTF2=Hello, Again!
    <ul><li>This dialog title is defined in which dialog file?
    </ul>*/
    protected static final String getDlgText(String strDlgTitle, String strCompName, String strConfigBase) {
        // Builds the key "title.component"; for example, "JTF2_Dlg" and "JTF2" give
        // "JTF2_Dlg.JTF2".
        String id = new StringBuffer().append(strDlgTitle).append('.').append(strCompName).toString();
        String str = getResourceString(strConfigBase, id);
        // Null only happens when the bundle itself cannot be loaded, since a missing key returns
        // the key text.
        if (str == null) {
            str = "";
        }
        return str;
    }

    /**
     * Splits the entry for the button name on colons; for example, "Open:O" gives {"Open", "O"}.
     */
    protected static final String[] getButtonInfo(String strButtonName, String strConfigBase) {
        String[] strButtonInfo = null;
        String strStringButtonInfo = null;
        strStringButtonInfo = getMiscString(strButtonName, strConfigBase);
        // A null entry yields a null array.
        strButtonInfo = tokenize(strStringButtonInfo, ":");
        return strButtonInfo;
    }

    /**
     * Returns a two-element vector holding the URL and the opened stream. A cached URL is reopened
     * on each call; otherwise candidates are tried from most to least locale-specific.
     */
    private static Vector getPropURL(String strPropsFile) {
        java.net.URL urlExtProp = null;
        InputStream propStream = null;
        // On a cache hit the locale search is skipped entirely.
        urlExtProp = (URL) JDLProps.get(strPropsFile);
        if (urlExtProp == null) {
            ClassLoader resClassLoader = resLoader.getClass().getClassLoader();
            String lang = Locale.getDefault().toString(); //resource name
            String strTemp = new StringBuffer().append(strPropsFile).append(EXTPROPFILE).toString();
            while (lang != null) {
                // For locale "en_US" the names tried are "name_en_US.properties",
                // "name_en.properties", then "name.properties".
                strTemp = new StringBuffer().append(strPropsFile).append((lang != "" ? "_" : "")).append(lang).append(EXTPROPFILE).toString();
                if (resClassLoader != null) {
                    urlExtProp = resClassLoader.getResource(strTemp);
                } else {
                    urlExtProp = ClassLoader.getSystemResource(strTemp);
                }
                // Only a URL whose stream opens is cached. If opening fails, the loop moves on to
                // the next, less specific name.
                if (urlExtProp != null) {
                    try {
                        InputStream ioSrc = urlExtProp.openStream();
                        JDebug.OUTMSG("Find Properties URL", "jet.Resource", new StringBuffer().append("Properties file is ").append(strTemp).append("; URL is ").append(urlExtProp).toString(), JDebug.DBG_INFO);
                        JDLProps.put(strPropsFile, urlExtProp);
                        propStream = ioSrc;
                        break;
                    } catch (IOException ioe) {
                    }
                } else {
                    // Without a URL, a plain stream is still accepted; the URL stays null, so
                    // readComponent skips offset lookup.
                    propStream = getResourceAsStream(resClassLoader, strTemp);
                    if (propStream != null) {
                        break;
                    }
                }
                // The bare name with no suffix is the last candidate.
                if (lang == "") {
                    break;
                }
                int index = lang.lastIndexOf("_");
                lang = index != -1 ? lang.substring(0, index) : ""; // trim off last part
            }
        } else {
            // The stream is reopened each time because the caller consumes it.
            try {
                propStream = urlExtProp.openStream();
            } catch (IOException ioe) {
                JDebug.OUTMSG("Find Dialog Properties URL", "jet.Resource", new StringBuffer().append("Fail to open stream of ").append(strPropsFile).toString(), JDebug.DBG_INFO);
            }
        }
        // Only logged; the caller sees both elements as null.
        if (urlExtProp == null && propStream == null) {
            JDebug.OUTMSG("Find Dialog Properties URL", "jet.Resource", new StringBuffer().append("Fail to find ").append(strPropsFile).toString(), JDebug.DBG_INFO);
        }
        // The order is fixed: element 0 is the URL and element 1 is the stream, as readComponent
        // reads them.
        Vector v = new Vector(2);
        v.addElement(urlExtProp);
        v.addElement(propStream);
        return v;
    }

    /**
     * StringTokenizer drops empty tokens, so "a::b" gives {"a", "b"}; null input gives a null
     * array.
     */
    private static final String[] tokenize(String strInput, String strDelimiters) {
        StringTokenizer stringTokens = null;
        Vector vecTemp = new Vector();
        String strInputTemp = null;
        String strResult[] = null;
        int i = 0;
        if (strInput != null) {
            stringTokens = new StringTokenizer(strInput, strDelimiters);
            while (stringTokens.hasMoreTokens()) {
                strInputTemp = stringTokens.nextToken();
                vecTemp.addElement(strInputTemp);
            }
            strResult = new String[vecTemp.size()];
            for (i = 0; i < strResult.length; i++) {
                strResult[i] = (String) vecTemp.elementAt(i);
            }
            return strResult;
        } else {
            return strResult;
        }
    }

    /**
    @return Image
    @param String imgName
    @param String configBase
    Retrieve the specified Image in the specified resource bundle.
    @return the image of the specified element.
    */
    protected static final Image getImage(String imgName, String configBase) {
        // A null name skips the lookup; any failure falls back to the shared placeholder, so the
        // result is never null.
        Image image = imgName == null ? null : getImgResource(imgName, configBase);
        if (image == null) {
            return getDefaultImage();
        } else {
            return image;
        }
    }

    private static final Image getDefaultImage() {
        if (defaultImage == null) {
            // A 16 by 16 image built from an in-memory pixel array with scan width 16, created
            // once and reused.
            defaultImage = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(16, 16, new int[16 * 16], 0, 16));
        }
        return defaultImage;
    }

    /** get a key in the resource bundled specified by configbase */
    protected static final String getLabel(String key, String configBase) {
        // Falls back to the key when the lookup yields null.
        String c = getMiscString(key, configBase);
        if (c == null) {
            return key;
        }
        return c;
    }

    /**
     * Locates the bundle through the resource class loader instead of ResourceBundle.getBundle,
     * trimming one "_" suffix at a time down to the bare base name. A null locale means the
     * default locale.
     */
    private static PropertyResourceBundle getBundle(String baseName, Locale locale) throws MissingResourceException {
        String theLang = locale == null ? Locale.getDefault().toString() : locale.toString();
        String lang = theLang;
        new StringBuffer().append(baseName).append(EXTPROPFILE).toString();
        ClassLoader resClassLoader = resLoader.getClass().getClassLoader();
        int index = -1;
        while (lang != null) {
            // Goes through getResourceAsStream so the same loader and name rules apply as for
            // dialog files.
            InputStream propStream = getResourceAsStream(resClassLoader, new StringBuffer().append(baseName).append((lang != "" ? "_" : "")).append(lang).append(EXTPROPFILE).toString());
            if (propStream != null) {
                InputStream ioSrc = new BufferedInputStream(propStream);
                try {
                    // The first file that parses wins. A parse IOException moves on to the next
                    // candidate, and the finally block closes the stream either way.
                    return new PropertyResourceBundle(ioSrc);
                } catch (IOException ioe) {
                } finally {
                    try {
                        ioSrc.close();
                    } catch (Exception ex) {
                    }
                }
            }
            // Stops after the bare base name has been tried.
            if (lang == "") {
                break;
            }
            index = lang.lastIndexOf("_");
            lang = index != -1 ? lang.substring(0, index) : ""; // trim off last part
        }
        // Reached only when every candidate is absent or unreadable.
        throw new MissingResourceException(new StringBuffer().append("Can't find resource for base name ").append(baseName).append(", locale ").append(theLang).append(". Please contact with ").append(COMPANYNAME).append(".").toString(), new StringBuffer().append(baseName).append("_").append(locale).toString(), "");
    }

    /**
     * Returns null when no bundle can be found; nullOnMissing only silences the warning.
     */
    private static final ResourceBundle initResource(String strConfigBase, Locale loc, boolean nullOnMissing) {
        // The key joins base and locale with "*", e.g. "cfg*en_US", so one base name can hold a
        // bundle per locale.
        ResourceBundle bundle = (ResourceBundle) resources.get(new StringBuffer().append(strConfigBase).append("*").append(loc.toString()).toString());
        if (bundle == null) {
            try {
                bundle = getBundle(strConfigBase, loc);
                resources.put(new StringBuffer().append(strConfigBase).append("*").append(loc.toString()).toString(), bundle);
            } catch (MissingResourceException ex) {
                // The failure is not cached, so each later call searches again.
                if (!nullOnMissing) {
                    JDebug.WARNING(ex.getMessage());
                }
            }
        }
        return bundle;
    }

    /**
     * Maps a properties URL to its table of list-file offsets; created in the static initializer
     * and filled by readComponent.
     */
    private static Hashtable loaderEntryTable;

    private static class ResourceLoader {
        ResourceLoader() {
        }
    }
}
