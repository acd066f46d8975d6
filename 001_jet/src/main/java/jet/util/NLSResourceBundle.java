package jet.util;

import guitools.toolkit.JDebug;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import jet.JResource;

/**
This class loads resources from properties files. The encoding of the
resource values should be specified in the input stream or file.
For example,
<br>encoding=GB2312

If no encoding is given, 8859_1 is used.
 */

public class NLSResourceBundle {

    /**
     * Every stored key is category + "_" + converted key. Such a key always contains "_", so it
     * can never equal the plain "encoding" entry that store appends and load reads back.
     */
    public static String RPT_FILE_EXTENSION = ".rpt";
    public static String CLS_FILE_EXTENSION = ".cls";
    public static String PROPS_FILE_EXTENSION = ".properties";
    public static String FILENAME_CONCAT_CHAR = "_";

    public static String RESOURCE_HEADER = JResource.getLabel("NLSResourceHeader");
    public static String COMMENT_LINE1 ="# ---------------------------------------------------------- #";
    public static String COMMENT_LINE2 ="# Note: You must provide correct encoding after 'encoding='. #";
    public static String COMMENT_LINE3 ="# ---------------------------------------------------------- #";
    public static String KEY_ENCODING ="encoding";
    public static String KEY_VALUE_SEPARATOR ="=";

    protected static String CATEGORY_DEFAULT ="KEY";
    public static String CATEGORY_KEY_CONCAT_CHAR ="_";
    protected Properties propResources = new Properties();
    protected String strEncoding = null;

    /**
     * Get the available locales in all resource files in the same
     * directory as the given report file, where the resource file's basename
     * is: report file's basename + FILENAME_CONCAT_CHAR + locale identity.
     * @param reportfile
     * @return a Vector object contains locale identity strings
     */
    public static Vector getAvailableLocales(String reportfile) {
        return getAvailableLocales(new File(reportfile));
    }

    /**
     * Get the available locales in all resource files in the same
     * directory as the given report file, where the resource file's basename
     * is: report file's basename + FILENAME_CONCAT_CHAR + locale identity.
     * @param reportfile
     * @return a Vector object contains locale identity strings
     */
    public static Vector getAvailableLocales(File reportfile) {
        Vector locales = new Vector();

        // The resource files of a bare report name are looked for in the working directory. A
        // directory that cannot be listed gives no file names, so no locales.
        File fileDir = reportfile.getAbsoluteFile().getParentFile();
        String fileBasename = getReportNameFromFileName(reportfile.getName());
        //
        // get all locale file starting with _xx.properties
        //
        String filePattern = fileBasename + FILENAME_CONCAT_CHAR +
                             LocaleUtil.LOCALE_ID_WILDCARD + PROPS_FILE_EXTENSION;
        String [] fileList = fileDir.list(new WildcardMatcher(filePattern,
            false,
            2));

        // The first pass collects two-character locale ids, so sales_en.properties gives "en".
        for (int i = 0; fileList != null && i < fileList.length; i++) {
            locales.addElement(getLocaleFromFileName(fileList[i]));
        }

        //
        // get all locale file starting with _xx_YY.properties
        //
        LocaleUtil.LOCALE_ID_WILDCARD = "?????";
        // The shared wildcard is widened to five characters for ids such as en_US.
        // getLocaleFromFileName reads its length, so the second loop must run before the wildcard
        // is set back to "??".
        filePattern = fileBasename + FILENAME_CONCAT_CHAR +
                      LocaleUtil.LOCALE_ID_WILDCARD + PROPS_FILE_EXTENSION;
        fileList = fileDir.list(new WildcardMatcher(filePattern,
            false,
            2));

        for (int i = 0; fileList != null && i < fileList.length; i++) {
            locales.addElement(getLocaleFromFileName(fileList[i]));
        }
        LocaleUtil.LOCALE_ID_WILDCARD = "??";

        return locales;
    }

    /**
     * Put a new key/value pair into this object. If the key is already defined,
     * then the old value will be overridden.
     * @param category
     * @param key the key to be placed in this object
     * @param value  the value corresponding to key
     * @see #put(String, String)
     */
    public void put(String category, String key, String value) {
        // Example: put("KEY", "a b", v) stores the value under "KEY_a_sb".
        propResources.put(category + CATEGORY_KEY_CONCAT_CHAR + convertKey(key), value);
    }

    /**
     * Put a new key/value pair into this object. If the key is already defined,
     * then the old value will be overridden. The category of the defined key is
     * default category.
     * @param key the key to be placed in this object
     * @param value  the value corresponding to key
     * @see #put(String, String, String)
     */
    public void put(String key, String value) {
        put(CATEGORY_DEFAULT, key, value);
    }

    /**
     * Get the value related with the specified key.
     * @param category
     * @param key
     * @return the value under the specified key, if it doesn't exist, return null
     */
    public String get(String category, String key) {
        String str = propResources.getProperty(category +
                CATEGORY_KEY_CONCAT_CHAR + convertKey(key));

        if (str == null) {
            return str;
        }

        //
        // The basic idea is to check whether the original char
        // array (char array: a set of chars saved in a string) is
        // already in proper format, that is, either 1 or 2 byte
        // format. Use the following principle to determine it: if
        // any char in the array is greater than 256 (0x100, which
        // is hex value), then it may be already loaded correctly.
        // No more change needed in this case.
        //
        int threshold = 256;

        int strLen = str.length();
        for (int i=0; i < strLen; i++) {
            // Any char above the threshold means the value is already decoded, so it is returned
            // unchanged.
            if (str.charAt(i) > threshold) {
                return str;
            }
        }

        // Properties reads bytes as ISO 8859-1, so each char up to 0xFF is one raw file byte.
        // Re-encoding recovers those bytes, which are then decoded with the file's declared
        // encoding. An unknown encoding name leaves the value as read.
        try {
            return new String(str.getBytes("8859_1"), strEncoding != null ? strEncoding : "8859_1");
        } catch (UnsupportedEncodingException ex) {
            return str;
        }
    }

    /**
     * Get the value related with the specified key. The category of the defined
     * key is default category.
     * @param key
     * @return the value under the specified key, if it doesn't exist, return null
     * @see #get(String, String)
     */
    public String get(String key) {
        return get(CATEGORY_DEFAULT, key);
    }

    public String getEncoding() {
        return strEncoding;
    }

    /**
     * Store this NLS support object into an OutputStream.
     * @param out the output stream where the Properties object will be saved
     * @exception IOException
     */
    public void store(OutputStream out) throws IOException {

        //
        // save comment and key/value pairs
        //
        try {
            // Properties.store writes the header as a comment line. Runtimes that lack store fall
            // back to the older save method.
            propResources.store(out, RESOURCE_HEADER);
        } catch (java.lang.NoSuchMethodError ex) {
            propResources.save(out, RESOURCE_HEADER);
        }

        //
        // append encoding in the format of "encoding=gb2312", where
        // "encoding" is the key, "gb2312" is the value
        //
        OutputStreamWriter writer = new OutputStreamWriter(out, "8859_1");
        // Autoflush pushes each line through to out at once. The writer is not closed, so the
        // caller's stream stays open. The encoding line comes after the properties, so load reads
        // it back as an ordinary key.
        PrintWriter printwriter = new PrintWriter(writer, true);
        printwriter.println(COMMENT_LINE1);
        printwriter.println(COMMENT_LINE2);
        printwriter.println(COMMENT_LINE3);
        // Records 8859_1, since Properties.store escapes every char outside ASCII, so load
        // leaves the values as read.
        printwriter.println(KEY_ENCODING + KEY_VALUE_SEPARATOR +
                            "8859_1");
    }

    public void store(String filename) throws IOException {
        // Creates or overwrites the file, and closes it even when writing fails.
        OutputStream out = new FileOutputStream(filename);
        try {
            store(out);
        } finally {
            out.close();
        }
    }

    public void store(String reportfile, Locale locale) throws IOException {
        //
        // firstly, we should make up report file's basename
        //
        String filenamePrefix = reportfile;
        // Only one of .cls or .rpt is stripped. Example: sales.rpt with Locale en_US is saved as
        // sales_en_US.properties.
        if (reportfile.endsWith(CLS_FILE_EXTENSION)) {
            filenamePrefix = filenamePrefix.substring(0,
                reportfile.length() - CLS_FILE_EXTENSION.length());
        } else if (reportfile.endsWith(RPT_FILE_EXTENSION)) {
            filenamePrefix = filenamePrefix.substring(0,
                reportfile.length() - RPT_FILE_EXTENSION.length());
        }

        //
        // save resource file in the format of: report file's
        // basename + FILENAME_CONCAT_CHAR + locale identity +
        // PROPS_FILE_EXTENSION
        //
        String resourcefile = filenamePrefix + FILENAME_CONCAT_CHAR +
                              locale + PROPS_FILE_EXTENSION;
        store(resourcefile);
    }

    /**
     * Returns the name unchanged when it has neither extension.
     */
    protected static String getReportNameFromFileName(String filename) {
        String result = filename;
        if (result.endsWith(CLS_FILE_EXTENSION)) {
            result = result.substring(0,
                result.length() - CLS_FILE_EXTENSION.length());
        } else if (result.endsWith(RPT_FILE_EXTENSION)) {
            result = result.substring(0,
                result.length() - RPT_FILE_EXTENSION.length());
        }

        return result;
    }

    /**
     * Due to the possibility of '_' being used in country/language/variant
     * field, we only take the last characters in fileName, as many as
     * LocaleUtil.LOCALE_ID_WILDCARD has, as the locale identity.
     * @param fileName file name, including file extension
     * @return locale identity corresponding to file name, null if not found
     */
    protected static String getLocaleFromFileName(String fileName) {
        String result = fileName;
        if (result.endsWith(PROPS_FILE_EXTENSION)) {
            result = result.substring(0,
                result.length() - PROPS_FILE_EXTENSION.length());
        }

        int length = result.length();
        // Takes the last N chars, where N is the current wildcard length. With "?????",
        // sales_en_US gives "en_US". Names of three chars or fewer give null.
        if (length > 3) {
            result = result.substring(length - LocaleUtil.LOCALE_ID_WILDCARD.length(),
                length);
            return result;
        }

        return null;
    }

    // this method is defined because if the key contains '=' and the value also contains '=', then Properties can not put it
    protected String convertKey(String key)  {
        // Each special char becomes "_" plus a letter, and "_" itself is doubled, so the mapping
        // stays one-to-one: "a=" gives "a_e" while "a_e" gives "a__e". An empty key gives an empty
        // string.
        int keyLen     = key.length();
        StringBuffer converted = new StringBuffer(keyLen);
        for(int i = 0; i < keyLen; i++) {
            char aChar = key.charAt(i);
            switch (aChar) {

            case '=':{
                converted.append('_');
                converted.append('e');
                break;
            }

            case ':':{
                converted.append('_');
                converted.append('c');
                break;
            }

            case ' ':{
                converted.append('_');
                converted.append('s');
                break;
            }

            case '_':{
                converted.append('_');
                converted.append('_');
                break;
            }

            default:{
                     converted.append(aChar);
            }


            }
        }

        return converted.toString();
    }

    public void load(InputStream in) throws IOException {
        // Loads on top of existing entries, so repeated loads merge and later files override
        // earlier ones. The stream is left open for the caller.
        propResources.load(in);
        strEncoding = propResources.getProperty(KEY_ENCODING);
        if (strEncoding == null) {
            // A file without an encoding line decodes as ISO 8859-1, which leaves every value as
            // read.
            strEncoding = "8859_1";
        }
    }

    public void load(String filename) throws IOException {
        String logMessage = "Load resources in " + filename + " file.";
        JDebug.OUTMSG("National Language Support",
            NLSResourceBundle.class.getName(), logMessage, JDebug.DBG_INFO);

        FileInputStream in = new FileInputStream(filename);
        try {
            load(in);
        } finally {
            in.close();
        }
    }

    /**
     * @param reportfile
     * @param locale
     * @exception IOException
     */
    public void load(String reportfile, Locale locale) throws IOException {

        //
        // firstly, we should make up report file's basename
        //
        String filenamePrefix = reportfile;
        if (reportfile.endsWith(CLS_FILE_EXTENSION)) {
            filenamePrefix = filenamePrefix.substring(0,
                reportfile.length() - CLS_FILE_EXTENSION.length());
        } else if (reportfile.endsWith(RPT_FILE_EXTENSION)) {
            filenamePrefix = filenamePrefix.substring(0,
                reportfile.length() - RPT_FILE_EXTENSION.length());
        }

        //
        // construct possible resouce name of new Locale field:
        //   <report name>_<Local.toString()>.properties
        //
        File f = null;

        // _xx_YY.properties
        f = new File(filenamePrefix + FILENAME_CONCAT_CHAR + locale +
            PROPS_FILE_EXTENSION);
        // Lookup order is the full locale (sales_en_US), then the language only (sales_en), then
        // sales.properties with no suffix. If none exists, nothing is loaded and no exception is
        // thrown.
        if (!f.exists()) {
            // _xx.properties
            f = new File(filenamePrefix + FILENAME_CONCAT_CHAR +
                locale.getLanguage() + PROPS_FILE_EXTENSION);
            if (!f.exists()) {
                f = new File(filenamePrefix + PROPS_FILE_EXTENSION);
            }
        }

        if (f != null && f.exists()) {
            FileInputStream in = new FileInputStream(f);
            try {
                load(in);
            } finally {
                in.close();
            }
        }
    }

    public void clear() {
        // The encoding from the last load is kept.
        propResources.clear();
    }

    /**
     * Use this factory method to get the
     * NLSResourceBundle class object.
     * @param bundleName
     * @param locale
     * @return NLSResourceBundle
     * @exception IOException
     */
    public static NLSResourceBundle getBundle(String bundleName,Locale locale ) throws IOException {

        // A bundle with no matching file comes back empty rather than failing.
        NLSResourceBundle res = new NLSResourceBundle();
        res.load(bundleName,locale);

        return res;

    }


 }
