/*
 * Parses and rebuilds strings of the form scheme:/package.Class;param;param, then runs the named
 * class. parseURL splits off the scheme, checks the dotted class name and splits the parameters;
 * buildURL joins the current fields back the same way, so the setters change what toString and
 * getURL return. exec loads the class by name, creates it with its no-argument constructor and
 * passes it the parameters, plus the client name when one is set. When the instance is a
 * JURLEngineExecuter, the engine executer is passed as well.
 */
package jet.util;

import java.util.StringTokenizer;
import java.util.Vector;

import jet.exception.JURLExecuterException;

public class JURL {
    String strScheme;

    public static final String schemeDelimiter = ":/";
    public static final String strParameterDelimiter = ";";
    public static final char pathPrefix = '/';
    public static final String strPackageDelimiter = ".";

    String strClassName;
    /**
     * Set only by the two-argument constructor, and passed on only to JURLEngineExecuter
     * instances.
     */
    EngineExecuter engineExcuter = null;
    // hold all params except client name param
    String[] strParams = new String[]{};

    // client name, appended as the last argument on exec
    String clientName;

    public String getClassName() {
        return strClassName;
    }

    public boolean exec() throws ClassNotFoundException, InstantiationException, IllegalAccessException, JURLExecuterException {
        JURLExecuter excuteInstance;
        String strArgs[] = null;
        // The client name goes last without changing strParams: params {a,b} and client c give
        // {a,b,c}; an empty name adds nothing.
        if (clientName != null && clientName.length() > 0) {
            strArgs = new String[strParams.length+1];
            System.arraycopy(strParams, 0, strArgs, 0, strParams.length);
            strArgs[strParams.length] = clientName;
        }
        else {
            strArgs = strParams;
        }
        // A class that is not a JURLExecuter fails here with ClassCastException.
        excuteInstance = (JURLExecuter)Class.forName(strClassName).newInstance();
        if(excuteInstance instanceof JURLEngineExecuter) {
            return ((JURLEngineExecuter)excuteInstance).exec(strArgs, engineExcuter);
        }
        else {
            return excuteInstance.exec(strArgs);
        }
    }

    protected void parseParamsString(String strParams) {
        // A null string leaves the current params unchanged.
        if (strParams == null) return;
        // StringTokenizer skips empty tokens, so a;;b yields {a,b}.
        StringTokenizer st = new StringTokenizer(strParams, JURL.strParameterDelimiter);
        Vector v = new Vector();
        while(st.hasMoreTokens()) {
            v.addElement(st.nextToken());
        }
        int nSize = v.size();
        this.strParams = new String[nSize];
        for (int i = 0; i < nSize; i++) {
            this.strParams[i] = (String)v.elementAt(i);
        }
    }

    public JURL(String strURL) throws JURLException {
        parseURL(strURL);
    }

    public JURL(String strURL, EngineExecuter eExec) throws JURLException {
        this(strURL);
        engineExcuter = eExec;
    }

    protected String buildParamsString() {
        String strParamsString = "";
        int nSize = strParams.length;
        for (int i = 0; i < nSize; i++) {
            strParamsString += strParams[i];
            if ((i + 1) < nSize)
                strParamsString += JURL.strParameterDelimiter;
        }
        return strParamsString;
    }

    public String toString() {
        return buildURL();
    }

    public void setParamsString(String strParams) {
        parseParamsString(strParams);
    }

    public String getParamsString() {
        return buildParamsString();
    }

    /**
     * The tokenizer skips empty segments, so a..b passes, while a segment with a leading digit,
     * such as 1a.b, fails.
     */
    public static boolean isValidClassName(String strClassName) {
        StringTokenizer st = new StringTokenizer(strClassName, JURL.strPackageDelimiter);
        String strToken;
        while(st.hasMoreTokens()) {
            strToken = st.nextToken();
            if (!isIdentifier(strToken)) {
                return false;
            }
        }
        return true;
    }

    protected void parseURL(String strURL) throws JURLException {
        int nStartIndex;
        int nEndIndex;
        String strParams = null;

        // Example: run:/pkg.Cls;a;b gives scheme run, class pkg.Cls and params {a,b}; without a
        // semicolon, everything after :/ is the class name.
        nEndIndex = strURL.indexOf(schemeDelimiter);
        if (nEndIndex < 0) throw new JURLException("No class name found");
        strScheme = strURL.substring(0, nEndIndex);

        nStartIndex = nEndIndex;
        nEndIndex = strURL.indexOf(strParameterDelimiter, nStartIndex + schemeDelimiter.length());
        if (nEndIndex < 0) {
            strClassName = strURL.substring(nStartIndex + schemeDelimiter.length(), strURL.length());
        }
        else {
            strClassName = strURL.substring(nStartIndex + schemeDelimiter.length(), nEndIndex);
            strParams = strURL.substring(nEndIndex + 1, strURL.length());
        }
        // substring never returns null, so this check catches an empty name, as in run:/ or
        // run:/;a.
        if (strClassName == null || strClassName.length() == 0) {
            throw new JURLException("No class name found");
        }
        if (!isValidClassName(strClassName)) {
            throw new JURLException(strClassName);
        }
        if (strParams != null && strParams.length() != 0) {
            setParamsString(strParams);
        }
        else {
            // Resets params, so parsing a URL without parameters drops any params set earlier.
            this.strParams = new String[]{};
        }
    }

    protected String buildURL() {
        String strURL = "";

        // An empty scheme yields an empty string, and parameters are appended only when a class
        // name is present.
        if (strScheme != null && strScheme.length() != 0) {
            strURL += strScheme;

            if (strClassName != null && strClassName.length() != 0) {
                strURL += schemeDelimiter + strClassName;
                String strParams = getParamsString();
                if (strParams != null && strParams.length() != 0) {
                    strURL += strParameterDelimiter + strParams;
                }
            }
        }
        return strURL;
    }

    public static boolean isIdentifier(String strName) {
        int nSize = strName.length();

        // An empty name throws StringIndexOutOfBoundsException here; the tokenizer never passes
        // one.
        if (!Character.isJavaIdentifierStart(strName.charAt(0))) {
            return false;
        }
        for (int i = 1; i < nSize; i++) {
            if (!Character.isJavaIdentifierPart(strName.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public void setURL(String strURL) throws JURLException {
        parseURL(strURL);
    }

    public String getURL() {
        return buildURL();
    }

    public void setScheme(String strScheme) {
        this.strScheme = strScheme;
    }

    public String getScheme() {
        return this.strScheme;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    /**
     * Stores the caller's array itself, and getParams returns that same array.
     */
    public void setParams(String[] strParams) {
        this.strParams = strParams;
    }

    public String[] getParams() {
        return strParams;
    }

    /**
     * Unlike parseURL, this makes no identifier check.
     */
    public void setClassName(String strClassName) {
        this.strClassName = strClassName;
    }
}
