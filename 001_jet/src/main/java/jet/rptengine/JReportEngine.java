/*
 * Runs one report from its definition to the stream of output data. start() builds a fresh
 * JCommunicator and StreamEngine, then runReport() prepares the query engine and runs run() either
 * inline (single-thread mode) or on a "databuffer" thread. At START level run() turns the report's
 * group panels into a chain of GroupModels, collects column descriptors for database fields and
 * formulas, builds the record models and the DataBuffer, and fetches the ResultSet. It then starts
 * grouping and hands the buffer to the communicator for streaming. fetch() blocks consumers until
 * run() has made currentRecord or recorded runFailure. A CPUToken held in a static field is taken
 * and given back around the phases through tokenNull, hasToken and tokStart, while stop(), clear()
 * and clearMem() tear the run down.
 */
package jet.rptengine;

import guitools.toolkit.JDebug;

import java.awt.Dimension;
import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.datastream.Communicator;
import jet.datastream.DSSubStream;
import jet.exception.EngingPreinitException;
import jet.exception.ParseFormulaFailedException;
import jet.exception.UserException;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.formula.SpecFormula;
import jet.groupengine.DataBuffer;
import jet.groupengine.Group;
import jet.groupengine.GroupModel;
import jet.groupengine.LeafGroupList;
import jet.groupengine.LeafGroupModel;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptTable;
import jet.security.PageACL;
import jet.universe.JetUConnection;
import jet.universe.JetUDBField;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.engine.UPsqlQueryEngine;
import jet.universe.exception.UniverseFileException;
import jet.util.CPUToken;
import jet.util.EngineExecuter;
import jet.util.HashVector;
import jet.util.JURL;
import jet.util.ThreadErrorListener;
import jet.util.TreeIterater;
import jet.util.tokenChecker;

import timer.Clocker;

import toolkit.db.DM;
import toolkit.db.gui.ConnectionsBroker;

/**
 * Implements Runnable so that the same object's run() does the data work, either called directly
 * or on the "databuffer" thread started by runReport() or restart().
 */
public class JReportEngine extends JEngineInitializer implements ReportEngine,
        Runnable, EngineInfo, tokenChecker {
    /**
     * Run levels kept in level: START does the whole query and data buffer setup, while restart()
     * with LAYOUT or GROUP reuses the existing data buffer, and GROUP also rebuilds the group
     * models first.
     */
    public static final int START = 0;

    public static final int LAYOUT = 1;

    public static final int GROUP = 2;

    /**
     * Static, so every engine in the JVM shares one token; setToken() and the four-argument
     * constructor replace it for all of them.
     */
    static CPUToken token;

    /**
     * Holds EngineListener objects, but the error paths cast each element to ThreadErrorListener,
     * so a registered listener is expected to implement that interface too.
     */
    protected Vector listeners;

    protected StreamEngine streamEngine;

    protected JCommunicator communicator;

    /**
     * Taken from the engine's formula container in initDataBuffer(); stays null when that lookup
     * throws.
     */
    FormulaQueue formulaqueue;

    /**
     * Null until run() creates it from recordModel; runReport() resets it to null, and fetch()
     * waits on it in multi-thread mode.
     */
    protected Record currentRecord;

    // What made run() fail before the first record in multi-thread mode; fetch() then stops
    // waiting and fails with it.
    Throwable runFailure;

    protected Group currentGroup;

    /**
     * Kept equal to currentRecord's record index by setCurrentRecord() and peekFirstRecord().
     */
    int curRecordIndex = 0;

    protected DataBuffer dataBuffer;

    /**
     * Root of the group model chain, the model built for the first group panel (level 0) in
     * createGroupModel().
     */
    protected GroupModel reportModel;

    /**
     * Wraps the last group model of the chain, which is the one created with the last-container
     * flag.
     */
    protected LeafGroupList groupable;

    /**
     * The "databuffer" thread that runs run() in multi-thread mode; it stays null when run() is
     * called inline.
     */
    protected Thread groupEngine;

    /**
     * Extra columns appended after the regular columns in initDataBuffer(); runReport() empties it
     * at the start of each run.
     */
    protected Vector specFormulas = new Vector();

    /**
     * Cache of column descriptors by column name, shared by table fields, formulas and group
     * models, so one name maps to one descriptor object per run.
     */
    protected Hashtable usedColDescs = new Hashtable();

    /**
     * Database field names from engine.getDbFlds(), filled after engine.start(); their order fixes
     * the first column positions of the record model.
     */
    protected Vector tabFldsBuff;

    /**
     * Formulas by name; getFmlFldsColDescs() replaces it with the result of checkDAG(), which may
     * be null.
     */
    protected HashVector frmlsBuff;

    /**
     * Progress state: 40 while the query is prepared, 50 with the grouping message during run(),
     * and 100 after a failure in run().
     */
    private String messageString;

    private int percent;

    /**
     * Always built and given the regular columns in initDataBuffer(); receives the ResultSet in
     * run().
     */
    protected JDbRecordModel recordModel;

    /**
     * Built only when local-where fields or formulas add columns; it then gets the same ResultSet
     * and column map as recordModel and is the one closed by closeConnectionOnFinish().
     */
    protected JDbRecordModel fwModel;

    /**
     * Together with encoding and timezone, copied into each new communicator in start() and
     * restart().
     */
    Locale locale;

    String encoding;

    TimeZone timezone;

    /**
     * Passed to every JURL run for the before-run, after-run and after-init-parameter events.
     */
    String clientName;

    /**
     * Created by the two-argument constructors and, in the others, only when not single-threaded;
     * setPriority() caps it and clear()/clearMem() destroy it.
     */
    ThreadGroup group;

    PageACL acl;

    /**
     * True until a non-null token comes through setToken() or the four-argument constructor; every
     * token check in run() is skipped while it is true.
     */
    private boolean tokenNull = true;

    /**
     * 1 after taking the token with checkToken(..., true), -1 after giving it back with false;
     * inWait() treats exactly 0 as waiting, a value that only setHasToken() can set.
     */
    private int hasToken = -1;

    /**
     * Time the token was last taken; run() passes the milliseconds since then to checkToken() when
     * it gives the token back.
     */
    private long tokStart = 0;

    /**
     * Milliseconds spent in engine.getResultSet() during the last START run; part of getIOTime().
     */
    int time;

    int level;

    /**
     * Both listener vectors are handed by reference to every new communicator, so listeners added
     * later are still seen.
     */
    Vector finished;

    Vector refresh;

    /**
     * Copied into the communicator by start().
     */
    boolean isPipe;

    /**
     * New table for each START run, passed to dataBuffer.start() along with the report table.
     */
    public Hashtable fldToX;

    /**
     * Used at the end of run() to output the initializing message.
     */
    protected Clocker t = new Clocker();

    /**
     * Creates the vector on first use; contains() uses equals(), so registering the same listener
     * twice keeps one entry.
     */
    public void addListener(EngineListener el) {
        if (this.listeners == null)
            listeners = new Vector(3);
        if (!listeners.contains(el)) {
            listeners.addElement(el);
        }
    }

    public void addRefreshListener(EngineRefreshListener el) {
        if (this.refresh == null)
            refresh = new Vector(3);
        if (!refresh.contains(el)) {
            refresh.addElement(el);
        }
    }

    /**
     * True only while hasToken is positive, that is, after run() or a constructor has taken the
     * token and before it was given back.
     */
    public boolean hasToken() {
        if (hasToken <= 0)
            return false;
        return true;
    }

    public void setHowToMap(String how) {
        engine.setHowToMap(how);
    }

    /**
     * Runs the report's before-run event when one is set and returns its exec() result, or true
     * when none is set. Unlike afterRun(), it does no "@" parameter substitution, and exceptions
     * reach the caller.
     */
    public boolean beforeRun(EngineExecuter ref) throws Exception {
        boolean ok = true;
        String val = reportPanel.beforeRun.get();
        if (val != null && val.length() != 0) {
            JURL beforeEvent = new JURL(val, ref);

            beforeEvent.setClientName(clientName);
            ok = beforeEvent.exec();
        }
        return ok;
    }

    /**
     * 0 until initDataBuffer() has created the data buffer.
     */
    public int getFetchingCount() {
        if (dataBuffer == null)
            return 0;
        return dataBuffer.getFetchCount();
    }

    /**
     * 0 before start(), -1 once the communicator reports the engine finished, otherwise the page
     * currently being produced.
     */
    public int getPagingCount() {
        if (communicator == null)
            return 0;
        if (communicator.isEngineFinished())
            return -1;
        return communicator.getCurPageNum();
    }

    /**
     * Walks the break containers from reportPanel and turns each group panel into a GroupModel
     * linked to the previous one (gn), numbering levels from 0. A group panel with no later group
     * panel is created as the last, detail model. For example, with group panels A, B, C in that
     * order, A becomes reportModel at level 0, C is created with the last flag, and groupable
     * wraps C's model.
     */
    private void createGroupModel() {
        JetRptBreakContainer bc = reportPanel;
        GroupModel gm = null, gn = null;
        int level = 0;
        while (bc != null) {
            JetRptBreakContainer tmp;
            // Scans ahead past non-group containers to the next group panel; tmp being null is
            // what marks the current panel as the last one.
            for (tmp = bc.nextBreakContainer(); tmp != null
                    && !(tmp instanceof JetRptGroupPanel); tmp = tmp
                    .nextBreakContainer())
                ;

            if (bc instanceof JetRptGroupPanel) {
                if (tmp != null) { // this is group container, linked with next
                                    // group container
                    gm = JGroupInitializer.createGroupModel(
                            (JetRptGroupPanel) bc, this, gn, level, false,
                            usedColDescs);
                } else { // this is group container, the last container, mean
                            // detail
                    gm = JGroupInitializer.createGroupModel(
                            (JetRptGroupPanel) bc, this, gn, level, true,
                            usedColDescs);
                }
                gm.setID(id);
                JetRptGroupPanel gp = (JetRptGroupPanel) bc;
                gm.setTOCParams(
                        ((JetString) gp.nameToProperty("GroupMask")).get(),
                        ((JetBoolean) gp.nameToProperty("Underline")).get());
                // Only the first group panel gets level 0, so reportModel is that panel's model.
                if (level == 0) { // save the root group model
                    reportModel = gm;
                }
                gm.setModelCreater(bc);
                level++;
            }

            // Runs for every container, so gn keeps pointing at the most recent group model while
            // non-group containers are skipped.
            gn = gm;
            bc = tmp;
        }

        // The cast requires the last model built to be a LeafGroupModel.
        groupable = new LeafGroupList((LeafGroupModel) gn);
    }

    /* used in run() */
    private LeafGroupModel getOrderStringByModel(GroupModel model,
            Vector fldName, Vector orderType) {
        LeafGroupModel leaf = null;
        GroupModel hm = model;
        do {
            String orderName = hm.getGroupByName();
            JetUResourceEntity tmp = universe.getResourceByName(uQueryName,
                    orderName);
            if (tmp == null || !(tmp instanceof JetUDBField))
                break;
            if (!hm.isSpecifiedOrder() && hm.getSpecFunc() == null) {
                int ot = hm.getOrderBeforeGrouping();
                String order = mapOrderToDBMS(ot);
                // Codes other than 0 and 1 map to null and add no ORDER BY term, but the walk
                // still goes on to the next group.
                if (order != null) { // ignore the 'Original', because imposing
                                        // old order will not be
                                        // different from the default order.
                    fldName.addElement(orderName);
                    orderType.addElement(order);
                }
                if (engine.supportOrderBy()) {
                    hm.sortByServer();
                }
            } else
                break;

            if (hm instanceof LeafGroupModel) {
                leaf = (LeafGroupModel) hm;
            }
            model = hm.nextGroupModel();
            hm = model;
        } while (hm != null);
        return leaf;
    }

    /**
     * Maps an order code to its SQL keyword: 0 gives "ASC", 1 gives "DESC", anything else gives
     * null.
     */
    public static String mapOrderToDBMS(int ot) {
        String tmp = null;
        switch (ot) {
        case 0:
            tmp = "ASC";
            break;
        case 1:
            tmp = "DESC";
            break;
        default:
            break;
        }

        return tmp;
    }

    public void setTimeZone(TimeZone timezone) {
        this.timezone = timezone;
    }

    /**
     * Gives back the shared token, stops the data thread (or, inline, calls stop()), empties the
     * buffers and per-run maps, and drops models, communicator and formulas.
     */
    public void clearMem() {
        if (token != null)
            token.release(this);

        if (engine != null) {
            engine.clearMem();
        }
        if (groupEngine != null) {
            groupEngine.stop();
            groupEngine = null;
        } else if (singleThread) {
            this.stop();
        }
        if (dataBuffer != null) {
            dataBuffer.clearMem();
        }
        if (tabFldsBuff != null) {
            tabFldsBuff.removeAllElements();
        }
        if (frmlsBuff != null) {
            frmlsBuff.clear();
        }
        if (paramsBuff != null) {
            paramsBuff.clear();
        }
        reportModel = null;
        groupable = null;
        mappingFlds.removeAllElements();
        if (subLink != null) {
            this.subLink = null;
        }
        recordModel = null;
        usedColDescs.clear();
        formulaToSection.clear();
        currentRecord = null;
        currentGroup = null;

        communicator = null;
        javaFormula = null;

        // ThreadGroup.destroy() throws when the group still has threads or is already destroyed,
        // so it is only called when neither holds.
        if (group != null) {
            if (!group.isDestroyed() && group.activeCount() == 0) {
                group.destroy();
            }
            group = null;
        }
        // The logged time covers the span from startRun in start() to this call.
        long stop = System.currentTimeMillis();
        Timestamp date = new Timestamp(stop);

        String s = toString() + '@';
        JDebug.OUTMSG("Trace info", "", s + "clear memory at@" + date
                + "@" + "spend time@" + (stop - startRun) + "ms", JDebug.DBG_INFO);
    }

    /**
     * run() hands the same ResultSet to both record models, so only one is closed: fwModel when it
     * exists, otherwise recordModel.
     */
    void closeConnectionOnFinish() throws SQLException {
        if (fwModel != null) {
            fwModel.setCloseConnection(true);
            fwModel.close();
        } else {
            recordModel.setCloseConnection(true);
            recordModel.close();
        }
        if (engine != null) {
            engine.end();
        }
    }

    /**
     * For each field name, reuses the cached descriptor or asks the universe for its SQL type and
     * caches it, then appends it in field order so column positions follow the order of the field
     * list. A null list adds nothing.
     */
    private void getTabFldsColDescs(Vector colDescs, Vector dbFlds) {
        if (dbFlds != null) {
            int len = dbFlds.size();
            for (int i = 0; i < len; i++) {
                String colName = (String) dbFlds.elementAt(i);
                DbColDesc colDesc = (DbColDesc) usedColDescs.get(colName);
                if (colDesc == null) {
                    colDesc = getSQLType(colName);
                    colDesc.setColName(colName);
                    usedColDescs.put(colName, colDesc);
                }

                colDescs.addElement(colDesc);
            }
        }
    }

    /**
     * Also forwards the links to the engine when one exists.
     */
    public void setSubLink(Vector subLink) {
        this.subLink = subLink;
        if (engine != null) {
            if (subLink == null)
                engine.setSubLinks(null);
            else
                engine.setSubLinks(subLink);
        }
    }

    public PageACL getPageACL() {
        return acl;
    }

    public void setEncoding(String enc) {
        this.encoding = enc;
    }

    public void addSpecFormula(SpecFormula sp) {
        specFormulas.addElement(sp);
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public Locale getLocale() {
        return this.locale;
    }

    /**
     * Runs the report's after-run event with "@" parameters filled in by initJURL(). Any exception
     * goes to every listener as a ThreadErrorListener call and is not rethrown, and the result
     * stays true in that case.
     */
    public boolean afterRun(EngineExecuter ref) {
        boolean flag = true;
        String afterEvent = reportPanel.afterRun.get();

        if (afterEvent != null && afterEvent.length() != 0) {
            try {
                JURL afterRun = this.initJURL(afterEvent, ref);

                flag = afterRun.exec();
            } catch (Exception ex) {
                if (listeners != null) {
                    int len = listeners.size();
                    for (int i = 0; i < len; i++) {
                        ThreadErrorListener tl = (ThreadErrorListener) (listeners.elementAt(i));
                        tl.ThreadException(Thread.currentThread(), ex);
                    }
                }
            }
        }
        return flag;
    }

    public Communicator getCommunicator() {
        return communicator;
    }

    public void addFinishedListener(FinishedListener fl) {
        if (this.finished == null)
            finished = new Vector(3);
        if (!finished.contains(fl)) {
            finished.addElement(fl);
        }
    }

    /**
     * Returns the engine's connection when it has one. Otherwise any of URL, user, password and
     * driver not set on this engine is taken from the universe's JDBC connection, and
     * ConnectionsBroker opens a connection from them. A failure there is swallowed and null is
     * returned.
     */
    public Connection getUsedConnection() {
        Connection conn = this.getConnection();
        String strURLpre = this.strURL;
        String strUIDpre = this.strUID;
        String strPSWDpre = this.strPSWD;
        String strJdbcDriverpre = this.strJdbcDriver;

        if (conn != null) {
            return conn;
        } else {
            JetUConnection uconn = universe.getDatabase().getConnection();
            if (uconn != null && uconn instanceof JetUJDBCConnection) {
                JetUJDBCConnection jdbcConn = (JetUJDBCConnection) uconn;
                if (strURLpre == null)
                    strURLpre = jdbcConn.getURL();
                if (strUIDpre == null)
                    strUIDpre = jdbcConn.getUID();
                if (strPSWDpre == null)
                    strPSWDpre = jdbcConn.getPSWD();
                if (strJdbcDriverpre == null)
                    strJdbcDriverpre = jdbcConn.getJdbcDriver();

            }

        }
        try {
            conn = ConnectionsBroker.getConnection(strURLpre, strUIDpre,
                    strPSWDpre, strJdbcDriverpre);
        } catch (Exception ex) {
        }

        return conn;
    }

    /**
     * Does the data work of a run. At START it builds the data buffer, fetches the ResultSet and
     * starts grouping; it then creates currentRecord and, in multi-thread mode, wakes fetch().
     * Main engines also start the stream engine: before grouping in multi-thread mode, after it in
     * single-thread mode. Any Throwable marks the report panel level 4, reports to listeners,
     * faults the communicator and stops everything.
     */
    public void run() {
        long runTime = 0;

        // Takes the shared token at entry; runTime is the time since the token was last handled.
        if(!tokenNull){
        	runTime = System.currentTimeMillis() - tokStart;
	    	token.checkToken(this, runTime, true);
	    	hasToken = 1;
	        tokStart = System.currentTimeMillis();
        }
        try {
            if (level == START) {
                initDataBuffer();
                if (engine != null) {
                    // The ORDER BY here comes from the group model chain and the report's sort
                    // group, and is set on the engine again after runReport() set one from the
                    // report's sort settings.
                    Vector[] s = getOrderByStr();
                    if (engine.supportOrderBy() && s != null) {
                        engine.setOrderBy(s[0], s[1]);
                    }
                    // Gives the token back before the database query, so the query is not run
                    // while holding it.
                    if(!tokenNull){
                    	runTime = System.currentTimeMillis() - tokStart;
				    	token.checkToken(this, runTime, false);
				    	hasToken = -1;
                    }
                    Clocker c = new Clocker();
                    engine.setID(id);
                    long start = System.currentTimeMillis();
                    // The elapsed time is kept in the time field for getIOTime().
                    ResultSet rs = engine.getResultSet();
                    time = (int) (System.currentTimeMillis() - start);
                    c.output("Get ResultSet");
                    recordModel.setResultSet(rs, engine);

                    if (fwModel != null)
                        fwModel.setResultSet(rs, engine);
                    // Sub-report engines keep the connection open when their record models close.
                    if (this instanceof JSubReportEngine) {
                        recordModel.setCloseConnection(false);
                        if (fwModel != null)
                            fwModel.setCloseConnection(false);
                    }
                }
            }

            if (!tokenNull) { // re-regist
                streamEngine.setToken(token);
            }
            // In multi-thread mode streaming starts before grouping, so the stream engine works
            // from the DbBuffer while the data buffer is still being filled.
            if (singleThread == false && level == START) {
                boolean sortByServer = dataBuffer.getRootModel()
                        .isAllSortByServer();
                communicator.setDbBuffer(dataBuffer.getDbBuffer(),
                        sortByServer);

                if (!(this instanceof JSubReportEngine)) {
                    streamEngine.setSortByServer(sortByServer);
                    streamEngine.toStream();
                }
            }

            // Takes the token again for the grouping phase.
            if (!tokenNull) {
            	token.checkToken(this, 0, true);
            	tokStart = System.currentTimeMillis();
            	hasToken = 1;
            }
            
            messageString = JResource.getMessage("ENG_GROUPING");
            percent = 50;
            Hashtable params = null;
            // Copies each parameter's current value into a new table keyed like paramsBuff; with
            // no parameters the table stays null.
            if (paramsBuff != null && (!paramsBuff.isEmpty())) {
                params = new Hashtable(paramsBuff.size());
                Enumeration keys = paramsBuff.keys();
                Object key;
                while (keys.hasMoreElements()) {
                    key = keys.nextElement();
                    params.put(key, ((ParamDesc) paramsBuff.get(key))
                            .getValue());
                }
            }

            // Requires javaFormula to be set, even when params is null.
            javaFormula.params = params; // this is for java scripts
            // Gives the token back before grouping starts; the data buffer gets the same token in
            // initDataBuffer().
            if(!tokenNull){
            	runTime = System.currentTimeMillis() - tokStart;
		    	token.checkToken(this, runTime, false);
		    	hasToken = -1;
            }
            // Only START starts the data buffer here; at LAYOUT and GROUP, restart() has already
            // restarted it before this thread runs.
            switch (level) {
            case START:
                JetRptTable table = reportPanel.getTable();
                fldToX = new Hashtable();

                dataBuffer.setCommunicator(communicator);
                dataBuffer.start("databuffer", "fetchengine", fwModel, true,
                        table, fldToX);

                break;
            }

            // Created only after the data buffer has started, and this is the value fetch() waits
            // for.
            currentRecord = recordModel.createRecord();
            if (singleThread == false) {
                // wake up fetch(), which waits for the first record
                synchronized (this) {
                    this.notifyAll();
                }
            }

            // In single-thread mode streaming starts only after the data buffer has been started
            // in this thread.
            if (singleThread && level == START) {
                boolean sortByServer = dataBuffer.getRootModel()
                        .isAllSortByServer();
                communicator.setDbBuffer(dataBuffer.getDbBuffer(),
                        sortByServer);
                if (!(this instanceof JSubReportEngine)) {
                    streamEngine.setSortByServer(sortByServer);
                    streamEngine.toStream();
                }

            }
            reportPanel.errorMsg = "";
        } catch (Throwable throwable) {
            JDebug.WARNING(throwable);
            percent = 100;

            try {
                reportPanel.setLevel(4);
            } catch (UserException ex) {
                JDebug.WARNING(ex);
            }

            // Single-thread mode reports to listeners on the calling thread; in multi-thread mode
            // the reports are made on a separate new thread.
            if (singleThread) {
                if (listeners != null) {
                    int len = listeners.size();
                    for (int i = 0; i < len; i++) {
                        ThreadErrorListener tl = (ThreadErrorListener) (listeners
                                .elementAt(i));
                        tl.ThreadException(Thread.currentThread(), throwable);
                    }
                }
            } else {
                final Throwable tt = throwable;
                Thread t1 = new Thread(new Runnable() {
                    public void run() {
                        if (listeners != null) {
                            int len = listeners.size();
                            for (int i = 0; i < len; i++) {
                                ThreadErrorListener tl = (ThreadErrorListener) (listeners
                                        .elementAt(i));
                                tl.ThreadException(Thread.currentThread(), tt);
                            }
                        }
                    }
                });
                t1.start();
            }

            if (communicator != null)
                communicator.fault(throwable);
            
            this.stop();
            // Without runFailure, fetch() would loop forever because currentRecord is never made.
            if (singleThread == false) {
                // wake up fetch(), which would otherwise wait for a record that is never made
                synchronized (this) {
                    runFailure = throwable;
                    this.notifyAll();
                }
            }
        }
        // Reached after success and failure alike.
        String message = "Initializing "
                + ((this instanceof JSubReportEngine) ? "SubEngine"
                        : "MainEngine");
        t.output(message);
        EngineListenerTool.sendMsgOut(listeners, message);
        long time = System.currentTimeMillis();
        Timestamp date = new Timestamp(time);

        String s = toString() + '@';

        JDebug.OUTMSG("Trace info", "", s + "" + message + " at@"
                + date + "@" + "spend time@" + (time - startRun) + "ms", JDebug.DBG_INFO);
    }

    /**
     * True only when hasToken is exactly 0.
     */
    public boolean inWait() {
        if (hasToken != 0)
            return false;
        return true;
    }

    /**
     * Stops the data buffer, communicator and stream engine, each only if present, and logs the
     * time since startRun.
     */
    public void stop() {
        if (dataBuffer != null)
            dataBuffer.stop();
        if (communicator != null)
            communicator.stopAll();
        if (streamEngine != null)
            streamEngine.stop();
        long time = System.currentTimeMillis();
        Timestamp date = new Timestamp(time);
        
        String s = toString() + '@';

        JDebug.OUTMSG("Trace info", "", s + "stop at@" + date + "@"
                + "spend time@" + (time - startRun) + "ms", JDebug.DBG_INFO);
    }

    public Dimension getAppletSize() {
        return new Dimension(reportPanel.appletWidth.get(),
                reportPanel.appletHeight.get());
    }

    /**
     * Prepares the engine (parameters, ORDER BY from the report's sort settings, start) and builds
     * the data buffer just to read the SQL text; any exception is logged and "" is returned.
     */
    public java.lang.String getSqlStatement() {
        try {
            this.engine.initParameters();
            Vector[] s = this.getOrderByStrFromRpt();
            if (engine.supportOrderBy() && s != null)
                engine.setOrderBy(s[0], s[1]);
            engine.start();
            initDataBuffer();
            return engine.getSqlStatement();
        } catch (Exception e) {
            JDebug.WARNING(e);
        }
        return "";
    }

    /**
     * Prepares the engine, collects fields and formulas, builds the data buffer, and measures a
     * DbBuffer laid out on recordModel; exceptions reach the caller.
     */
    public int getRecordLength() throws Exception {
        super.preinitEngine();
        this.engine.initParameters();
        engine.start();
        tabFldsBuff = engine.getDbFlds();
        frmlsBuff = engine.getFormulas();

        this.initDataBuffer();
        DbBuffer db = new DbBuffer(recordModel);
        return db.getRecordSize();
    }

    /**
     * Loads the group's first record into the shared currentRecord and updates curRecordIndex;
     * always returns true.
     */
    public boolean peekFirstRecord(Group group) {
        group.peekFirstRecord(currentRecord);
        currentRecord.refresh(false);
        curRecordIndex = currentRecord.getRecordIndex();
        return true;
    }

    /* visit each group to find sql's order by */
    private Vector[] getOrderByStr() {
        Vector[] s = new Vector[2];
        s[0] = new Vector();
        s[1] = new Vector();
        GroupModel sg = reportModel.nextGroupModel();
        LeafGroupModel leaf = null;
        if (sg == null) {
            if (engine.supportOrderBy())
                reportModel.sortByServer();
            leaf = (LeafGroupModel) reportModel;
        } else
            leaf = getOrderStringByModel(sg, s[0], s[1]);
        if (leaf != null) {
            if (engine.supportOrderBy()) {
                reportModel.sortByServer();
            }
            sg = JGroupInitializer.createSortGroup(reportPanel, this, universe,
                    usedColDescs);
            if (sg != null) {
                LeafGroupModel ret = getOrderStringByModel(sg, s[0], s[1]);
                if (ret == null) {
                    leaf.setSortGroupInLeaf(sg);
                }
            }
        }
        // A leaf still without a sort group at this point gets a newly created one.
        LeafGroupModel leafIn = reportModel.getLeaf();
        if (leafIn.getSortGroupInLeaf() == null)
            leafIn.setSortGroupInLeaf(JGroupInitializer.createSortGroup(
                    reportPanel, this, universe, usedColDescs));
        // Returns null rather than empty vectors, which run() takes as meaning no ORDER BY.
        if (s[0].size() == 0)
            s = null;
        return s;
    }

    JURL initJURL(String image, EngineExecuter ref) throws Exception {
        JURL afterRun = new JURL(image, ref);

        String[] s = afterRun.getParams();
        if (s != null) {
            for (int i = 0; i < s.length; i++) {
                if (!s[i].startsWith("@"))
                    continue;
                try {
                    ParamDesc pd = this.engine.getParameter(s[i].substring(1)
                            .toUpperCase());
                    s[i] = pd.getDisplayValue(pd.getValue(), Locale
                            .getDefault());
                } catch (Exception ex) {
                }
            }
        }
        afterRun.setClientName(clientName);
        return afterRun;
    }

    public void setPipe(boolean b) {
        this.isPipe = b;
    }

    /**
     * Reads the cell named varName, upper-cased, from the last record of the sub-stream with id
     * pid; the stream must be a DSSubStream.
     */
    public DbValue getReturnValue(String varName, int pid) {
        DSSubStream ds = (DSSubStream) this.getCommunicator().getDataStream(
                pid);
        Record r = ds.getLastRecord();
        return r.getCell(varName.toUpperCase());
    }

    /**
     * After the inherited preparation, sets the formula language to this engine's locale, or to
     * the JVM default locale when none is set.
     */
    public boolean preinitEngine() throws EngingPreinitException {
        boolean flag = super.preinitEngine();
        javaFormula.LOCAL_LANGUAGE = locale == null ? Locale.getDefault()
                .getLanguage() : locale.getLanguage();
        return flag;
    }

    /**
     * Only a UPsqlQueryEngine can give this string; for any other engine a warning is logged and
     * null is returned.
     */
    public String getInnerJoinCnd() {
        if (engine instanceof UPsqlQueryEngine)
            return ((UPsqlQueryEngine) engine).getInnerJoinCnd();
        else
            JDebug.WARNING(new Exception(
                    "Can not get join string from other then Psql Queries."));
        return null;
    }

    /**
     * Same rule as getInnerJoinCnd(): null with a warning unless the engine is a UPsqlQueryEngine.
     */
    public String getWhereCnd() {
        if (engine instanceof UPsqlQueryEngine)
            return ((UPsqlQueryEngine) engine).getWhereCnd();
        else
            JDebug.WARNING(new Exception(
                    "Can not get where string from other then Psql Queries."));
        return null;
    }

    /*
     * Adds the column descriptors of the used formulas, in dependency order.
     */
    private void getFmlFldsColDescs(Vector colDescs) {
        GroupModel gm = reportModel;
        Vector gnames = new Vector();
        do {
            gnames.addElement(gm.getGroupByName());
            gm = gm.nextGroupModel();
        } while (gm != null);
        if (frmlsBuff != null && engine != null) {
            if (null != (frmlsBuff = engine.getFormulaContainer().checkDAG(
                    null, formulaToSection, gnames, getParameters()))) {
                Enumeration keys = frmlsBuff.keys();
                while (keys.hasMoreElements()) {
                    String tmp = (String) keys.nextElement();
                    JetRptFormula formula = (JetRptFormula) frmlsBuff.get(tmp);
                    DbColDesc desc = (DbColDesc) usedColDescs.get(tmp);
                    if (desc == null) {
                        desc = formula.getColDesc();
                        desc.setColName(tmp);
                        usedColDescs.put(tmp, desc);
                    }
                    if (formula.isConstant() && !formula.isGlobal()) {
                        desc.setConstant(true);
                    } else if (formula.isSumFormula()) {
                        desc.setGroupable(true);
                    }
                    colDescs.addElement(desc);
                }
            }
        }
    }

    /**
     * Starts a new run at START level: records startRun, tells listeners, builds and configures a
     * fresh communicator and stream engine, sets the fetch date, then calls runReport().
     */
    public void start() {
        level = START;
        startRun = System.currentTimeMillis();
        Timestamp date = new Timestamp(startRun);

        String s = toString() + '@';
        // "initiate time" is the span from the inherited start time to this call.
        JDebug.OUTMSG("Trace info", "", s + "start at@" + date + "@"
                + "initiate time@" + (startRun - start) + "ms", JDebug.DBG_INFO);

        JDebug.OUTMSG("Trace info", this.toString(), "single-thread is "
                + singleThread, JDebug.DBG_INFO);

        if (listeners != null) {
            int len = listeners.size();
            for (int i = 0; i < len; i++) {
                EngineListener el = (EngineListener) (listeners.elementAt(i));
                el.started();
            }
        }

        communicator = new JCommunicator();
        communicator.id = id;
        communicator.start = estart;
        communicator.locale = locale;
        communicator.encoding = encoding;
        communicator.timezone = timezone;
        communicator.addReportEngine(this);
        communicator.finished = finished;
        communicator.refresh = refresh;
        communicator.isPipe = isPipe;
        streamEngine = new StreamEngine(communicator, this);
        streamEngine.setListeners(listeners);
        getSystemVariable().setFetchDate(new Date());
        this.runReport();
    }

    /**
     * Re-runs from an existing data buffer; a START argument does nothing. The old communicator is
     * cleared and replaced, GROUP rebuilds the group models, and the data buffer restarts with
     * reportModel at the new level. Streaming starts for main engines, and run() then goes on a
     * new "databuffer" thread whatever singleThread is. In run(), level not being START skips the
     * query and the data buffer start.
     */
    public void restart(int wlevel) {
        if (wlevel != START) {
            level = wlevel;

            communicator.clear();
            communicator = new JCommunicator();
            communicator.id = id;
            communicator.start = estart;
            communicator.locale = locale;
            communicator.encoding = encoding;
            communicator.timezone = timezone;
            communicator.addReportEngine(this);
            communicator.finished = finished;
            communicator.refresh = refresh;
            streamEngine = new StreamEngine(communicator, this);
            streamEngine.setListeners(listeners);
            getSystemVariable().setFetchDate(new Date());
            if (level == GROUP) {
                createGroupModel();
            }
            this.dataBuffer.restart(reportModel, "databuffer", level);
            boolean sortByServer = dataBuffer.getRootModel()
                    .isAllSortByServer();
            communicator.setDbBuffer(dataBuffer.getDbBuffer(), sortByServer);
            if (!(this instanceof JSubReportEngine)) {
                streamEngine.setSortByServer(sortByServer);
                streamEngine.toStream();
            }
            groupEngine = new Thread(this, "databuffer");
            groupEngine.start();
        }
    }

    public void setClientName(String val) {
        this.clientName = val;
    }

    public String getClientName() {
        return clientName;
    }

    /**
     * Requires an earlier addListener(); the vector is set to null when its last listener is
     * removed.
     */
    public void removeListener(EngineListener el) {
        listeners.removeElement(el);
        if (listeners.size() == 0)
            listeners = null;
    }

    /**
     * Column type as the universe reports it for this query's resource name.
     */
    public DbColDesc getSQLType(String name) {
        return universe.getSQLType(uQueryName, name);
    }

    /**
     * Runs the report's after-init-parameter event with "@" parameters filled in; it returns true
     * when no event is set, and exceptions reach the caller.
     */
    public boolean afterInitParameter(EngineExecuter ref) throws Exception {
        boolean flag = true;
        String beforeEvent = reportPanel.afterInitParameter.get();

        if (beforeEvent != null && beforeEvent.length() != 0) {
            JURL beforeRun = this.initJURL(beforeEvent, ref);
            flag = beforeRun.exec();
        }
        return flag;
    }

    public void setHasToken(int token) {
        this.hasToken = token;
    }

    /**
     * Replaces the token shared by all engines; a non-null token turns on token checks for this
     * engine and registers it.
     */
    public void setToken(CPUToken token) {
        JReportEngine.token = token;
        if (token != null) {
            tokenNull = false;
            token.register(this);
        }
    }

    public DbRecordModel getRecordModel() {
        return recordModel;
    }

    /**
     * Opens the universe from the project path split into its parent directory, ending in a
     * separator, and its name; a path without a parent uses "". Then it loads the report panel
     * from relativePath.
     */
    public JReportEngine(String project, String relativePath)
            throws ReadFailureException, UniverseFileException {
        if (!tokenNull) {
            token.checkToken(this, 0, true);
            hasToken = 1;
        }
        tokStart = System.currentTimeMillis();
        File dir = new File(project);
        universe = JetUUniverse.OpenUniverse((dir.getParent() == null) ? ""
                : dir.getParent() + File.separator, dir.getName());
        ReportLoader loader = new ReportLoader(relativePath);
        reportPanel = (JetRptReportPanel) loader.load();
        JDebug.OUTMSG("Trace info", this.toString(),
                "single-thread is false", JDebug.DBG_INFO);
        group = new ThreadGroup("report thread group");
    }

    public JReportEngine(JetUUniverse universe,
            JetRptReportPanel jetRptReportPanel) {
        super(universe, jetRptReportPanel);
        if (!tokenNull) {
            token.checkToken(this, 0, true);
            hasToken = 1;
        }
        tokStart = System.currentTimeMillis();
        JDebug.OUTMSG("Trace info", this.toString(),
                "single-thread is false", JDebug.DBG_INFO);
        group = new ThreadGroup("report thread group");
    }

    public JReportEngine(JetUUniverse universe,
            JetRptReportPanel jetRptReportPanel, boolean singleThread) {
        super(universe, jetRptReportPanel, singleThread);
        if (!tokenNull) {
            token.checkToken(this, 0, true);
            hasToken = 1;
        }
        tokStart = System.currentTimeMillis();
        JDebug.OUTMSG("Trace info", this.toString(),
                "single-thread is " + singleThread, JDebug.DBG_INFO);
        if (!singleThread)
            group = new ThreadGroup("report thread group");
    }

    /**
     * A non-null token is stored in the shared field and taken at once, so hasToken is 1 from
     * construction on.
     */
    public JReportEngine(JetUUniverse universe,
            JetRptReportPanel jetRptReportPanel, boolean singleThread,
            CPUToken token) {
        super(universe, jetRptReportPanel, singleThread);
        if (token != null) {
            tokenNull = false;
            JReportEngine.token = token;
            token.checkToken(this, 0, true);
            hasToken = 1;
        }
        tokStart = System.currentTimeMillis();
        JDebug.OUTMSG("Trace info", this.toString(),
                "single-thread is " + singleThread, JDebug.DBG_INFO);
        if (!singleThread)
            group = new ThreadGroup("report thread group");
    }

    /**
     * 0 until the data buffer exists.
     */
    public int getGroupingCount() {
        if (dataBuffer == null)
            return 0;
        return dataBuffer.getCalCount();
    }

    /**
     * Requires a non-null record, since the index is read from it at once.
     */
    public void setCurrentRecord(Record currentRecord) {
        this.currentRecord = currentRecord;
        curRecordIndex = this.currentRecord.getRecordIndex();
    }

    public Record getCurrentRecord() {
        return this.currentRecord;
    }

    /**
     * Builds the group models, then the column layout: table fields, then formulas in dependency
     * order, then special formulas. Local-where fields and formulas go after those in a second
     * layout, which gets its own record model (fwModel). The data buffer is then created over
     * recordModel with the report's limits. Must run after engine.start() has filled tabFldsBuff
     * and frmlsBuff.
     */
    private void initDataBuffer() throws UserException,
            ParseFormulaFailedException {
        long time = System.currentTimeMillis();
        Timestamp date = new Timestamp(time);

        JDebug.OUTMSG("Trace info", "", toString()
                + "@initiate data buffer at@" + date, JDebug.DBG_INFO);

        this.createGroupModel();

        Vector localWhereField = null;
        HashVector frmlInLocalWhere = null;
        int[] backMap = null, localMap = null;

        if (engine == null) {
            backMap = null;
        } else {
            if (engine.haveLocalWhere()) {
                frmlInLocalWhere = engine.getFormulasInLocalWhere();
                localWhereField = engine.getDbFldsInLocalWhere();
                localMap = engine.getDbFldsInLocalWhereBackIndex();
            }

            // Entry 0 of backMap is left at 0; entries from 1 on are copied from the engine's
            // index.
            int[] dbFldsBackIndex = engine.getDbFldsBackIndex(); // this is very important, it
                                                    // map every data field's
                                                    // index from order to query
                                                    // result field's order
            backMap = new int[dbFldsBackIndex.length];

            for (int i = 1; i < backMap.length; i++) {
                backMap[i] = dbFldsBackIndex[i];
            }
        }
        Vector isUsedColumns = new Vector();
        getTabFldsColDescs(isUsedColumns, tabFldsBuff);
        // Table fields come before formulas, so formula columns follow the field columns in the
        // record.
        getFmlFldsColDescs(isUsedColumns);

        int colSize = isUsedColumns.size();
        Vector allColDescs = (Vector) isUsedColumns.clone();

        Vector fwColDesc = new Vector(5);
        Vector frms = new Vector(5);

        int count = specFormulas.size();
        int size = allColDescs.size();
        DbColDesc[] colDescs = new DbColDesc[size + count];

        for (int i = 0; i < size; i++) {
            colDescs[i] = (DbColDesc) allColDescs.elementAt(i);
        }

        // colSize counts the special formula columns too, so it is the index where local-where
        // columns start.
        if (count != 0) {
            for (int i = 0; i < count; i++)
                colDescs[size + i] = ((SpecFormula) specFormulas.elementAt(i))
                        .getColDesc();
            colSize += count;
        }

        if (localWhereField != null) {
            int fwCount = localWhereField.size();

            for (int i = 0; i < fwCount; i++) {
                String fldName = (String) localWhereField.elementAt(i);

                DbColDesc colDesc = this.getSQLType(fldName);
                colDesc.setColName(fldName);
                fwColDesc.addElement(colDesc);
            }

            // Shifts local-where positions past the main columns. For example, with 3 fields, 1
            // formula and 1 special formula, colSize is 5, so localMap[2] = 0 gives backMap[2] =
            // 5, the first local-where column. Entries of -1 keep the value from the engine's
            // index.
            for (int i = 1; i < localMap.length; i++) {
                if (localMap[i] != -1)
                    backMap[i] = localMap[i] + colSize;
            }
        }

        if (frmlInLocalWhere != null) {
            Enumeration ks = frmlInLocalWhere.keys();

            while (ks.hasMoreElements()) {
                String fld = (String) ks.nextElement();
                JetRptFormula fml = (JetRptFormula) frmlInLocalWhere.get(fld);

                fwColDesc.addElement(fml.getColDesc());
                frms.addElement(fml);
            }

        }

        // A failed lookup, including one with no engine, leaves the queue null.
        formulaqueue = null;
        try {
            formulaqueue = engine.getFormulaContainer().getFormulaQueue();
        } catch (Exception ex) {
        }

        // Only the main and special formula columns are checked here; local-where columns are
        // added to the layout after this.
        for (int i = 0; i < colDescs.length; i++) {
            if (vUTF8Col.contains(colDescs[i].colName)) {
                colDescs[i].setEncodingName("UTF8");
            }
        }

        int fwCount = fwColDesc.size();
        if (fwCount != 0) {
            DbColDesc[] fwColDescs = new DbColDesc[colDescs.length + fwCount];
            System.arraycopy(colDescs, 0, fwColDescs, 0, colDescs.length);
            int fwSize = fwColDescs.length;
            for (int i = colDescs.length; i < fwSize; i++) {
                fwColDescs[i] = (DbColDesc) fwColDesc
                        .elementAt(i - colDescs.length);
            }
            fwModel = new JDbRecordModel(fwColDescs, groupable);
            fwModel.setColumnMap(backMap);
        }

        recordModel = new JDbRecordModel(colDescs, groupable);
        recordModel.setColumnMap(backMap);

        JetUQueriable queriable = universe
                .getQueriableByResourceName(uQueryName);
        int maxRows = 0, maxDuration = 0;
        if (queriable != null) {
            maxRows = queriable.getMaxRows();
            maxDuration = queriable.getMaxDuration();
        }

        String tempLocation = null;
        // A temporary location is only looked up when the queriable sets a row or duration limit.
        if (maxDuration > 0 || maxRows > 0) {
            tempLocation = DM.getDMTPath(universe.getName(), uQueryName);
        }

        // The data buffer shares recordModel, the formula queue and the Java formula, and follows
        // singleThread for its own threading.
        dataBuffer = new DataBuffer(reportModel, recordModel, formulaqueue,
                javaFormula, singleThread, tempLocation, maxRows, maxDuration,
                reportPanel.getInstName(), id, reportPanel.recordsPerPage.get(),
                reportPanel.maxPageNumber.get());
        dataBuffer.setMaxRecords(reportPanel.maxRecords.get());
        if (token != null)
            dataBuffer.setToken(token);
        dataBuffer.setErrotListeners(listeners); // for errors during
                                                // recursion for getting and
                                                // calculating data
        if (count != 0) {
            dataBuffer.setSpecFormulas(specFormulas);
        }
        if (engine != null) {
            dataBuffer.setFormulaWhere(engine.getFormulaWhere());

            // Local-where links come from the engine and line up with the columns placed after
            // colSize above.
            dataBuffer.setLocalWheres(engine.getLocalLinks()); // Local *
                                                                // Condition
                                                                // correct
                                                                // mapping
        }
        long end = System.currentTimeMillis();
        Timestamp date1 = new Timestamp(end);
        JDebug.OUTMSG("Trace info", "", toString()
                + "@end initDataBuffer at@" + date1 + "@" + "spend time@"
                + (end - time) + "ms", JDebug.DBG_INFO);
    }

    /**
     * Requires the data buffer to exist.
     */
    public boolean isNoRecord() {
        return dataBuffer.isNoRecord();
    }

    /**
     * The main data stream must be a JDataStream.
     */
    public DSObjectRecycler getRecycler() {
        return ((JDataStream) communicator.getMainDataStream()).getRecycler();
    }

    /**
     * Only in multi-thread mode, where the thread group exists; caps the priority of threads in
     * that group.
     */
    public void setPriority(int priority) {
        if (singleThread == false)
            group.setMaxPriority(priority);
    }

    public boolean hasSecurity() {
        return reportPanel.isSecurity();
    }

    /*
     * Collects the SQL order by fields and directions from the report's sort
     * settings, with the leading group orders put in front.
     */
    private Vector[] getOrderByStrFromRpt() {
        Vector[] s = new Vector[2]; // we have all used DbFlds, store order by
                                    // fldname, and order direction(asc or
                                    // desc)

        s[0] = new Vector(5);
        s[1] = new Vector(5);
        int idx = -1;
        boolean hasGroupOrder = false;
        TreeIterater it = new TreeIterater((JetRptBreakContainer) reportPanel,
                false);
        JetObject obj = null;
        while ((obj = (JetObject) it.next()) != null) {
            if (obj instanceof JetRptReportPanel) {
                Vector fldNames = ((JetRptReportPanel) obj).sortBy.get();
                Vector orderType = ((JetRptReportPanel) obj).sortOrder.get();
                for (int i = 0; i < fldNames.size(); i++) {
                    String fldName = ((String) fldNames.elementAt(i))
                            .toUpperCase();
                    String order = (String) orderType.elementAt(i);
                    JetUResourceEntity tmp = universe.getResourceByName(
                            uQueryName, fldName);
                    // Only database fields go to ORDER BY; the others are sorted by the engine.
                    if (tmp != null && tmp instanceof JetUDBField
                            && engine.supportOrderBy()) {
                        s[0].add(fldName);
                        // For example, when the report panel is visited before its groups, sortBy
                        // [NAME ascending, CITY descending] gives [[NAME, CITY], [ASC, DESC]], and
                        // a group on CITY ascending then removes CITY and inserts it at 0, giving
                        // [[CITY, NAME], [ASC, ASC]].
                        if (order.equals("ASCENDING")) {
                            s[1].addElement("ASC");
                        } else {
                            s[1].addElement("DESC");
                        }
                    }
                }
            } else if (obj instanceof JetRptGroupPanel) {
                JetRptGroupPanel tmp = (JetRptGroupPanel) obj;
                String fldName = tmp.groupBy.get();
                String order = tmp.groupOrder.get();
                if (!hasGroupOrder) {
                    JetUResourceEntity t = universe.getResourceByName(
                            uQueryName, fldName);
                    // A group qualifies only if its field is a database field, the engine supports
                    // ORDER BY, it has no special function or special names, and its order is not
                    // "ORIGINAL".
                    if (t != null && t instanceof JetUDBField
                            && engine.supportOrderBy()
                            && tmp.specFunc.get() == -1
                            && (tmp.specNames.get() == null || tmp.specNames
                                    .get().size() == 0)
                            && !order.equals("ORIGINAL")) {
                    	
                        // indexOf compares exact strings, so only a group name written the same as
                        // the upper-cased sort name removes the earlier sort entry.
                        int oldIndex = s[0].indexOf(fldName);
                        if (oldIndex != -1) {
                            s[0].removeElementAt(oldIndex);
                            s[1].removeElementAt(oldIndex);
                        }
                        s[0].insertElementAt(fldName, (++idx));
                        if (order.equals("ASCENDING")) {
                            s[1].insertElementAt("ASC", idx);
                        } else if (order.equals("DESCENDING")) {
                            s[1].insertElementAt("DESC", idx);
                        }
                    } else {
                        hasGroupOrder = true;
                    }

                }
            } else if (obj instanceof JetRptPagePanel) {
            } else
                it.skipBranch();
        }

        // Returns empty vectors rather than null when nothing qualifies.
        return s;
    }

    public Vector getListeners() {
        return listeners;
    }

    /**
     * Returns the engine's current statement without preparing anything, or "" when there is no
     * engine.
     */
    public java.lang.String getSqlStatementOnly() {
        if (engine != null) {
            return engine.getSqlStatement();
        }

        return "";
    }

    /**
     * Resets per-run state, then prepares the query unless no fields are mapped, in which case the
     * field, formula and parameter buffers are just emptied. Then it runs run() inline or on a new
     * "databuffer" thread. Failures during preparation or thread start are handled like failures
     * in run(): the report panel goes to level 4, and the communicator and listeners are told.
     */
    protected void runReport() {
        currentRecord = null;
        // Cleared so that fetch() in this run waits for this run's outcome and not an earlier one.
        runFailure = null;
        groupEngine = null;
        dataBuffer = null;
        specFormulas.removeAllElements();
        usedColDescs.clear();
        try {
            if (mappingFlds.size() == 0) {
                if (tabFldsBuff != null)
                    tabFldsBuff.removeAllElements();
                if (frmlsBuff != null)
                    frmlsBuff.removeAllElements();
                if (paramsBuff != null)
                    paramsBuff.clear();
            } else {
                messageString = "";
                percent = 40;

                engine.initParameters();

                // Only for the driver this check selects and a UPsqlQueryEngine: the engine gets
                // [1 for single-thread or 0, records per page, max page number].
                if (engine.isMirevoOOJDBCDriver()) {
                    if (engine instanceof UPsqlQueryEngine) {
                        int[] param = new int[3];
                        param[0] = singleThread ? 1 : 0;
                        param[1] = reportPanel.recordsPerPage.get();
                        param[2] = reportPanel.maxPageNumber.get();
                        engine.setDbBufferInfo(param);
                    }
                }
                Vector[] s = this.getOrderByStrFromRpt();

                if (engine.supportOrderBy() && s != null)
                    engine.setOrderBy(s[0], s[1]);

                engine.start();
                tabFldsBuff = engine.getDbFlds();
                frmlsBuff = engine.getFormulas();
            }
            // Inline, run() has finished before start() returns; otherwise it goes on in parallel
            // and fetch() has to wait.
            if (singleThread) {
                this.run();
            } else {
                groupEngine = new Thread(this, "databuffer");
                groupEngine.start();
            }
        } catch (Throwable th) {
            JDebug.WARNING(th);
            try {
                reportPanel.setLevel(4);
            } catch (UserException ex) {
                JDebug.WARNING(ex);
            }
            this.stop();
            ((JCommunicator) this.getCommunicator()).fault(th);

            if (listeners != null) {
                int len = listeners.size();
                for (int i = 0; i < len; i++) {
                    ThreadErrorListener tl = (ThreadErrorListener) (listeners
                            .elementAt(i));
                    tl.ThreadException(Thread.currentThread(), th);
                }
            }

        }
    }

    public DataBuffer getDataBuffer() {
        return dataBuffer;
    }

    /**
     * Clears the group models, engine memory and data buffer and destroys the thread group; unlike
     * clearMem(), it leaves the token and threads alone.
     */
    public void clear() {
        if (reportModel != null) {
            reportModel.clear();
            reportModel = null;
        }

        if (engine != null)
            engine.clearMem();

        if (dataBuffer != null)
            dataBuffer.clear();

        if (group != null) {
            if (!group.isDestroyed())
                group.destroy();
            group = null;
        }

        long time = System.currentTimeMillis();
        Timestamp date = new Timestamp(time);
        
        String s = toString() + '@';

        JDebug.OUTMSG("Trace info", "", s + "clear at@" + date + "@"
                + "spend time@" + (time - startRun) + "ms", JDebug.DBG_INFO);
    }

    public void setCurrentGroup(Group group) {
        this.currentGroup = group;
    }

    /**
     * Blocks in multi-thread mode until run() on the databuffer thread has assigned currentRecord
     * and called notifyAll; the notifyAll here passes the wake-up on to any other thread waiting
     * in fetch. When run() fails before that, fetch throws a RuntimeException caused by the
     * failure. No waiting is done in single-thread mode.
     */
    public synchronized Object fetch() {
        if (this.singleThread == false) {
            while (currentRecord == null && runFailure == null) {
                try {
                    // Interruptions are swallowed and the loop checks both conditions again.
                    wait();
                } catch (Exception e) {
                }
            }
            this.notifyAll();
            if (currentRecord == null)
                throw new RuntimeException(runFailure);
        }
        // The root group of the data buffer, shared with the grouping work.
        return dataBuffer.getRoot();
    }

    public Group getCurrentGroup() {
        return currentGroup;
    }

    public void setJavaFormula(JavaFormula jf) {
        javaFormula = jf;
    }

    public JavaFormula getJavaFormula() {
        return javaFormula;
    }

    /**
     * Adds the query time from run() to the fetch times of recordModel and, when present, fwModel.
     */
    public int getIOTime() {
        return time + recordModel.getFetchTime()
                + (fwModel == null ? 0 : fwModel.getFetchTime());
    }
}
