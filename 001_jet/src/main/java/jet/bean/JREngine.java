package jet.bean;

import guitools.toolkit.JDebug;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import jet.ReportEnv;
import jet.controls.JetObject;
import jet.formula.ParamDesc;
import jet.jetc.ReportLoader;
import jet.report.JetRptReportPanel;
import jet.rptengine.EngineListener;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.universe.JetUConnection;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUUniverse;

/**<br>
 * A class to run a report (.cls or .rpt) over its catalog and write the result (.rst), which
 * JRResultViewer views and exports.
 * <br>
 */
public class JREngine implements EngineListener {
    /**
     * Levels for setShowInfoLevel, which passes them straight to JDebug.setDebugLevel.
     */
    public static final int vOff = 0;
    public static final int vDebug = 1;
    public static final int vError = 4;

    private String reportHome = "";
    private String catName = "";
    private String reportName = "";
    private String resultFile = "";
    private String userID = null;
    private String userPassword = null;
    private Hashtable paramValues = null;
    private Locale locale = Locale.getDefault();
    /**
     * The platform's default charset until setEncoding changes it.
     */
    private String encoding = Charset.defaultCharset().name();
    /**
     * getStatus returns this text until the first run.
     */
    private String status = "No report run";
    private Throwable fault = null;

    /**
     * Set only after ReportEnv.checkEnv accepts reportHome; runReport runs initialize once.
     */
    protected boolean bInitialized = false;

    protected void initialize() throws Exception {
        String errMsg;
        // checkEnv returns null when reportHome is usable, otherwise the error text.
        if ((errMsg = ReportEnv.checkEnv(reportHome)) != null)
            throw new Exception(errMsg);
        // Set only when the check passes; after a failed check the next run checks again.
        bInitialized = true;
    }

    /**
     * Runs the report on the caller's thread (a single-thread engine, as the communicator makes
     * for linked reports) and saves the result to the result file.
     *
     * @return true when the result file is written; otherwise getStatus tells why
     */
    public boolean runReport() throws JREngineException {
        // A missing catalog is thrown to the caller rather than returned as false.
        if (catName == null || catName.equals(""))
            throw new JREngineException(JREngineException.NO_CAT_ERROR);
        // Cleared so that a fault of an earlier run is not reported again.
        fault = null;
        status = "Busy";
        JCommunicator comm = null;
        try {
            if (!bInitialized)
                initialize();
            JetUUniverse unvs = JetUUniverse.LoadUniverse(catName);
            // The universe is set and afterNewTree runs on the loaded panel before the engine is
            // made from it.
            JetRptReportPanel panel = (JetRptReportPanel) new ReportLoader(reportName).loadNoInit(locale);
            panel.getDataSource().setUniverse(unvs);
            JetObject.afterNewTree(panel);
            JReportEngine engine = new JReportEngine(unvs, panel, true);
            // Without a user id setConnection is not called, and the engine keeps its own
            // settings.
            if (userID != null) {
                JetUConnection conn = unvs.getDatabase().getConnection();
                if (conn == null)
                    throw new JREngineException(JREngineException.NO_CONNECTION_ERROR);
                // Assumes the connection is JDBC, as JRCatalog does.
                JetUJDBCConnection jdbc = (JetUJDBCConnection) conn;
                engine.setConnection(jdbc.getURL(), userID, userPassword, jdbc.getJdbcDriver());
            }
            engine.setLocale(locale);
            // The result keeps the encoding, which its readers and exports write text in.
            engine.setEncoding(encoding);
            // The engine asks for parameters when the report's query has any; one given no
            // value takes its default value.
            if (engine.preinitEngine()) {
                // Defaults are entered first as display strings, then paramValues overwrite them.
                // Example: with parameters A and B and paramValues {A: "5"}, A gets "5" and B its
                // default.
                Hashtable params = engine.getParameters(), values = new Hashtable();
                for (Enumeration e = params.keys(); e.hasMoreElements();) {
                    Object code = e.nextElement();
                    ParamDesc p = (ParamDesc) params.get(code);
                    values.put(code, p.getDisplayValue(p.getValue(), locale));
                }
                if (paramValues != null)
                    values.putAll(paramValues);
                engine.initParamsWithString(values, locale);
            }
            // Added before start so that a fault on an engine thread reaches ThreadException.
            engine.addListener(this);
            engine.start();
            comm = (JCommunicator) engine.getCommunicator();
            // A thread fault counts ahead of the communicator's success flag.
            if (fault != null)
                throw fault;
            if (!comm.isSuccess())
                throw new Exception("The report run failed.");
            // getResultFile derives the name when none is set.
            comm.saveTo(getResultFile());
            status = "OK";
            return true;
        } catch (JREngineException e) {
            status = e.getMessage();
            // JREngineException reaches the caller; every other failure only returns false.
            throw e;
        } catch (Throwable t) {
            JDebug.WARNING(t);
            // Some throwables carry no message, so their toString is used instead.
            status = t.getMessage() == null ? t.toString() : t.getMessage();
            return false;
        } finally {
            // Once the communicator exists, its memory is freed on every path.
            if (comm != null)
                comm.clearMem();
        }
    }

    /**
     * Nothing to do: start runs on the caller's thread and runReport reads the result after it.
     */
    public void started() {
    }

    public void finished() {
    }

    /**
     * Keeps the first fault; later ones are dropped.
     */
    public void ThreadException(Thread thread, Throwable e) {
        if (fault == null)
            fault = e;
    }

    /**
     * @return "OK" after a written result, "Busy" while running, otherwise why the run failed
     */
    public String getStatus() {
        return status;
    }

    /**
     * Sets the user id and password for the catalog's connection.
     */
    public void setUserInfo(String userID, String userPassword) throws JREngineException {
        // Both are required; on a null the earlier values stay.
        if (userID == null || userPassword == null)
            throw new JREngineException(JREngineException.INVALID_USERINFO);
        this.userID = userID;
        this.userPassword = userPassword;
    }

    /**
     * Sets the parameter values by parameter code, as strings in the report's locale.
     * A parameter not given takes its default value.
     */
    public void setParamValues(Hashtable values) {
        paramValues = values;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public String getEncoding() {
        return encoding;
    }

    /**
     * Sets the name of the catalog: "sales" becomes the absolute path of "sales.cat".
     */
    public void setCatName(String datName) {
        catName = datName;
        if (catName != null) {
            // Example: "sales" becomes "sales.cat", made absolute against the working directory. A
            // null name stays null, which runReport rejects.
            if (!catName.endsWith(".cat")) catName += ".cat";
            catName = new File(catName).getAbsolutePath();
        }
    }

    public String getCatName() {
        return catName;
    }

    /**
     * Sets the report file, a .cls (binary) or .rpt (text) report.
     */
    public void setReportName(String name) {
        reportName = name;
    }

    public String getReportName() {
        return reportName;
    }

    /**
     * Sets the result file; by default the report's name with the extension .rst.
     */
    public void setResultFile(String name) {
        resultFile = name;
    }

    public String getResultFile() {
        if (resultFile != null && !resultFile.equals(""))
            return resultFile;
        // A dot counts only after the last separator. With "/", "dir.v/rep" gives "dir.v/rep.rst"
        // and "dir/rep.cls" gives "dir/rep.rst".
        int dot = reportName.lastIndexOf('.');
        return (dot > reportName.lastIndexOf(File.separator) ? reportName.substring(0, dot) : reportName) + ".rst";
    }

    public String getReportHome() {
        return reportHome;
    }

    /**
     * Sets the report home (full path); checked on the first run.
     */
    public void setReportHome(String home) {
        // Not checked here; once a run has passed the check, a new home is not checked again.
        reportHome = home;
    }

    public void setShowInfoLevel(int iLevel) {
        // Takes vOff, vDebug or vError; the level is JDebug's, shared by every engine.
        JDebug.setDebugLevel(iLevel);
    }

    public boolean setLogFile(String resourceName) {
        return JDebug.setFile(new File(resourceName));
    }
}
