/*
 * Groups the records of one dataset for the report engine. start() builds a fresh root Group from
 * the GroupModel chain, evaluates constant formulas into the group-break record and configures a
 * new Fetchengine. It then runs run() inline, or on a new thread. run() fetches each record,
 * applies the pass-1 record formulas and hands the record to root.grouping, looping until an
 * exception ends it. At the end of records, breaking() sets a flag and notifies a thread blocked
 * in waiting(). When a CPUToken is set, it is shared by all instances, and each work segment
 * checks it out and reports its elapsed time to it.
 */
package jet.groupengine;

import guitools.toolkit.JDebug;

import java.io.PrintWriter;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbBit;
import jet.connect.DbBuffer;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetObject;
import jet.exception.EndOfRecordsException;
import jet.exception.NoRecordsFoundException;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.report.JRObjectTemplate;
import jet.report.JetRptColumn;
import jet.report.JetRptTable;
import jet.rptengine.EngineListenerTool;
import jet.rptengine.JCommunicator;
import jet.util.CPUToken;
import jet.util.ThreadErrorListener;
import jet.util.tokenChecker;

import timer.Clocker;

public class DataBuffer implements Runnable, tokenChecker {
	/**
	 * Constant true, so both constructors record the construction time in start.
	 */
	public static final boolean bMultiThread = true;

	/**	the group root.
	 *
	 */
	Group root;

	/**	formula queue.
	 *
	 */
	FormulaQueue formulaQueue = null;

	/**	record formulas belong this group.
	 *
	 */
	Vector recordFormulas = null;

	/**	read from database.
	 *
	 */
	DbBuffer dbBuffer;

	/**	the record engine.
	 *
	 */
	Fetchengine fetchEngine;

	/**	all data is fetched and ready to switch.
	 */
	boolean bAllReady = true;

	/**	java formula.
	 *
	 */
	JavaFormula javaFormula;

	/**	the breaking record.
	 *
	 */
	Record recordForGroupBreak;

	/**	global the default record.
	 *
	 */
	Record globalRecord;

	/**	counter.
	 *
	 */
	int fetchedLeafGroupCount = 0;

	boolean bFirstUsed = true;

	/**	some special formulas.
	 *
	 */
	Vector specFormulas;

	/**	group model.
	 *
	 */
	GroupModel rootModel;

	/**
	 * Handed unchanged to each new Fetchengine in start().
	 */
	private Vector localWheres;

	private String fwhere = null;

	/**	the flag for no record.
	 *
	 */
	private boolean bNoRecord = false;

	/**
	 * Passed to the fetch engine, sent the "Grouping" message after each run, and told of any
	 * unexpected error that run() catches.
	 */
	private Vector errorListeners;

	/**	the engine thread run this.
	 *
	 */
	private Thread engine;

	/**	the thread finished flag.
	 *
	 */
	boolean bFin = false;

	/**	the limited max record count.
	 *
	 */
	private int maxRecords = -1;

	/**
	 * Set in start() once any GroupModel in the chain needs it; after that it stays true.
	 */
	boolean bNeedPreDoPass1 = false;

	/**
	 * Set by stop() and cleared by restart(); run() checks it after grouping each record.
	 */
	private boolean bStopping = false;

	/**	set by breaking() when the records end; waiting() returns once it is set.
	 */
	private boolean bBreakPending = false;

	/**
	 * When true, start() runs the grouping loop on the calling thread and returns only after it
	 * ends.
	 */
	boolean singleThread;

	/**
	 * These names and limits are only passed to the Fetchengine constructor; -1 is the default
	 * when the short constructor is used.
	 */
	private String dmtName = null, rptName = null;
	private int maxRows = -1, maxDuration = -1;

	// for timing log
	int id;
	/**
	 * start is taken in the constructor and startRun in start(), so the logged initiate time is
	 * startRun - start.
	 */
	long start, startRun;
	/**
	 * Static, so one token is shared by every DataBuffer; setToken on any instance replaces it.
	 */
	static CPUToken token;
	/**
	 * Stays true until setToken gets a non-null token, and guards every token call.
	 */
	private boolean tokenNull = true;
	/**
	 * 1 while this buffer holds the token and -1 after handing it back; only setHasToken can set
	 * 0, the value inWait() looks for.
	 */
	private int hasToken = -1;
	/**
	 * Start of the current token hold; the interval since then is reported at each checkToken.
	 */
	private long tokStart = 0l;
	private JCommunicator communicator;
	/**
	 * Cleared by start() and set by restart(); while set, run() nulls cell 0 of every fetched
	 * record.
	 */
	boolean restart;
	/**
	 * Cleared the first time start() is reached without a table, so later starts skip the offset
	 * pass.
	 */
	private boolean needPrepareFldToX = true;
	/**
	 * Records processed in the current run, read through getCalCount().
	 */
	int count;
	Clocker clocker = new Clocker();

	/**
	 * Stops the fetch engine first, then sets the flag that makes run() leave its loop after the
	 * record in hand.
	 */
	public void stop() {
		if (fetchEngine != null) fetchEngine.stop();
		bStopping = true;
		long end = System.currentTimeMillis();
		Timestamp endStamp = new Timestamp(end);
		String msg = toString() + '@';
		JDebug.OUTMSG("Trace info", "", msg + "stop at@" + endStamp + "@spend time@" + (end - startRun) + "ms", JDebug.DBG_INFO);
	}

	public void setID(int id) {
		this.id = id;
		if (dbBuffer != null) dbBuffer.setID(id);
	}

	public boolean hasToken() {
		if (hasToken <= 0) return false;
		else return true;
	}

	public void setFormulaWhere(String where){
		this.fwhere = where;
	}

	void setNoRecord() {
		this.bNoRecord = true;
	}

	public void setSpecFormulas(Vector formulas) {
		this.specFormulas = formulas;
	}

	/**
	 * Returns -1 once bFin is set, or if the engine thread exists but has died; otherwise it
	 * returns count. In single-thread mode engine stays null, so count is returned until bFin.
	 */
	public int getCalCount() {
		boolean isDead = true;
		if (bFin == false)
			if (engine != null) {
				isDead = !engine.isAlive();
			} else {
				isDead = false;
			}

		if (isDead) return -1;
		return count;
	}

	/**
	 *
	 * @param threadName
	 * @param engineName
	 * @param currentRecord  when conditioned dataset, pass overall record to it.
	 * @param normalColumn
	 */
	public void start(String threadName, String engineName, DbRecordModel currentRecord, boolean normalColumn) {
		if (tokenNull == false) {
			token.checkToken(this, 0, true);
			hasToken = 1;
			tokStart = System.currentTimeMillis();
		}
		start(threadName, engineName, currentRecord, normalColumn, null, null);
	}

	/**
	 *
	 * @param threadName
	 * @param engineName
	 * @param currentRecord  when conditioned dataset, pass overall record to it.
	 * @param normalColumn
	 * @param rptTable
	 * @param HtTemp
	 */
	public void start(String threadName, String engineName, DbRecordModel currentRecord, boolean normalColumn, JetRptTable rptTable, Hashtable HtTemp) {
		restart = false;
		if (tokenNull == false) {
			token.checkToken(this, 0, true);
			hasToken = 1;
			tokStart = System.currentTimeMillis();
		}
		startRun = System.currentTimeMillis();
		Timestamp startStamp = new Timestamp(startRun);
		String s = toString();
		JDebug.OUTMSG("Trace info", "", s + "@start at@" + startStamp + "@initiate time@" + (startRun - start) + "ms", JDebug.DBG_INFO);
		JDebug.OUTMSG("Trace info", s, "single-thread is " + singleThread, JDebug.DBG_INFO);

		// A fresh root is built on each start, so any groups from an earlier pass are dropped.
		root = rootModel.createGroup(null, null);
		if (formulaQueue != null) {
			Vector constFmlQueue = formulaQueue.getConstFmlQueue();
			if (constFmlQueue != null) {
				// Each constant formula runs once against the group-break record at index 0, and
				// its result is stored with update before the next formula runs.
				javaFormula.rec = recordForGroupBreak;
				javaFormula.rec.setRecordIndex(0);
				for (int i = 0; i < constFmlQueue.size(); i++) {
					JetRptFormula formula = (JetRptFormula) constFmlQueue.elementAt(i);
					formula.exec(javaFormula);
					javaFormula.rec.update(formula.getColDesc());
				}
			}
		}

		// The record passed is javaFormula.rec, which is the group-break record whenever constant
		// formulas ran just above.
		if (needPrepareFldToX) prepareFldToX(rptTable, HtTemp, javaFormula.rec);

		// Copies every value of the group-break record into the caller's record, matching by
		// column descriptor.
		if (currentRecord != null) {
			DbValue[] dbvs = recordForGroupBreak.getValueArray();
			for (int i = 0; i < dbvs.length; i++) {
				currentRecord.currentRecord.getCell(dbvs[i].getColDesc()).set(dbvs[i]);
			}
		}

		fetchEngine = new Fetchengine(currentRecord, dmtName, maxRows, maxDuration, rptName);
		if (tokenNull == false) fetchEngine.setToken(token);
		fetchEngine.setID(id);
		fetchEngine.setLocalWheres(localWheres);
		fetchEngine.setFormulaWhere(this.fwhere);
		fetchEngine.setErrotListeners(errorListeners);

		// When spec formulas exist, the queue's vector is cloned before they are appended so the
		// queue's own list is not changed. With no queue list, the spec vector itself is used.
		if (formulaQueue != null) recordFormulas = formulaQueue.getByRecordQueue(0);

		if (specFormulas != null) {
			if (recordFormulas != null) {
				recordFormulas = (Vector) recordFormulas.clone();
				Vector formulas = specFormulas;
				int size = formulas.size();
				for (int i = 0; i < size; i++)
					recordFormulas.addElement(formulas.elementAt(i));
			} else
				recordFormulas = specFormulas;
		}

		GroupModel pointer = rootModel;
		while (pointer != null && bNeedPreDoPass1 == false) {
			bNeedPreDoPass1 = pointer.isNeedPreDoPass1();
			pointer = pointer.next;
		}

		// The token is handed back before fetching starts; run() checks it out again.
		if (tokenNull == false) {
			long interval = System.currentTimeMillis() - tokStart;
			token.checkToken(this, interval, false);
			hasToken = -1;
		}
		fetchEngine.start(this, engineName, maxRecords, singleThread);
		if (singleThread) run();
		else {
			// The new thread joins the caller's thread group and runs run().
			engine = new Thread(Thread.currentThread().getThreadGroup(), this, threadName);
			engine.start();
		}
	}

	/**
	 * Branch 1 only rewinds the root cursor and starts no thread. Branch 2 asks dbBuffer to
	 * restart; if it agrees, it clears the break flag, adopts the new model, re-prepares
	 * aggregates, builds a new root and starts a new run() thread that reuses the existing fetch
	 * engine. Any other branch, or a refused restart, returns false.
	 */
	public boolean restart(GroupModel model, String threadName, int branch) {
		restart = true;
		bStopping = false;
		fetchedLeafGroupCount = 0;

		switch (branch) {
			case 1:
				root.resetCursor();
				return true;
			case 2:
				if (dbBuffer.restart()) {
					bBreakPending = false;
					this.rootModel = model;
					model.setDataBuffer(this);
					GroupModel pointer = model;
					while (pointer != null) {
						pointer.prepareAggs();
						pointer = pointer.next;
					}
					root = model.createGroup(null, null);

					engine = new Thread(Thread.currentThread().getThreadGroup(), this, threadName);
					engine.start();
					return true;
				}
		}
		return false;
	}

	/**
	 * Maps the hashCode of each object in each column to its x position minus the widths of
	 * suppressed columns to its left. Objects in suppressed columns map to -1. For example, with
	 * column A of width 100 suppressed and an object in column B at x=150, A's objects map to -1
	 * and B's object maps to 50. When a table is given, HtTemp must be non-null.
	 */
	private void prepareFldToX(JetRptTable table, Hashtable HtTemp, Record rec) {
		if (table == null) {
			needPrepareFldToX = false;
			HtTemp = null;
			return;
		}

		if (HtTemp != null) HtTemp.clear();

		int offset = 0;
		Enumeration columns = table.getChildren().elements();
		while (columns.hasMoreElements()) {
			JetRptColumn column = (JetRptColumn) columns.nextElement();
			JetObject[] objects = column.refers.get();
			boolean bSuppressed;
			// Formula-driven suppression is read from the record cell named by the upper-cased
			// object name, otherwise from the fixed value.
			if (column.suppressed.isChangeByOther() == true) {
				bSuppressed = ((DbBit) rec.getCell(column.suppressed.getObject().toString().toUpperCase())).get();
			} else {
				bSuppressed = column.suppressed.get();
			}
			if (bSuppressed) {
				offset += column.width.getUnit();
				for (int j = 0; j < objects.length; j++)
					HtTemp.put(new Integer(objects[j].hashCode()), new Integer(-1));
			} else {
				for (int j = 0; j < objects.length; j++)
					HtTemp.put(new Integer(objects[j].hashCode()), new Integer(((JRObjectTemplate) objects[j]).x.getUnit() - offset));
			}
		}
	}

	public void setMaxRecords(int records) {
		this.maxRecords = records;
	}

	public void clearMem() {
		if (dbBuffer != null) dbBuffer.clearMem();
		root = null;
		formulaQueue = null;
		recordFormulas = null;
		dbBuffer = null;
		fetchEngine = null;
		javaFormula = null;
		recordForGroupBreak = null;
		globalRecord = null;
	}

	/**
	 * Dropping formulaQueue makes a later start() skip the constant formulas and the record
	 * formula lookup.
	 */
	public synchronized void resetCursor() {
		root.resetCursor();
		formulaQueue = null;
		bFirstUsed = false;
	}

	public void setHasToken(int token) {
		this.hasToken = token;
	}

	/**
	 * A null token leaves tokenNull as it was, so this buffer makes no token calls.
	 */
	public void setToken(CPUToken token) {
		DataBuffer.token = token;
		if (token != null) {
			tokenNull = false;
			token.register(this);
		}
	}

	/**
	 * Identity string plus id, used as the prefix of the trace messages.
	 */
	public String toString() {
		return super.toString() + '@' + id;
	}

	/**
	 * Uses the short DbBuffer constructor; singleThread stays false and the fetch limits keep
	 * their defaults. Aggregates are prepared on every model in the chain.
	 */
	public DataBuffer(GroupModel pRootModel, DbRecordModel dsModel, FormulaQueue formulas, JavaFormula pJavaFormula) {
		if (bMultiThread) {
			start = System.currentTimeMillis();
		}

		formulaQueue = formulas;
		javaFormula = pJavaFormula;

		dbBuffer = new DbBuffer(dsModel);
		rootModel = pRootModel;
		pRootModel.setDataBuffer(this);
		GroupModel pointer = rootModel;
		while (pointer != null) {
			pointer.prepareAggs();
			pointer = pointer.next;
		}
		recordForGroupBreak = dsModel.createRecord();
		globalRecord = dsModel.createRecord();
	}

	/**
	 * Like the short constructor, but also passes thread mode, id, record limit and cache limit to
	 * DbBuffer, and stores the fetch limits for start().
	 */
	public DataBuffer(GroupModel pRootModel, DbRecordModel dsModel, FormulaQueue formulas, JavaFormula pJavaFormula,
					  boolean pSingleThread, String model, int maxR, int maxD, String rptName, int id, int maxRecords, int cacheLimit) {
		this.id = id;
		if (bMultiThread) {
			start = System.currentTimeMillis();
			JDebug.OUTMSG("Trace info", toString(), "single-thread is " + pSingleThread, JDebug.DBG_INFO);
		}
		singleThread = pSingleThread;

		formulaQueue = formulas;
		dmtName = model;
		maxRows = maxR;
		maxDuration = maxD;
		this.rptName = rptName;
		javaFormula = pJavaFormula;

		dbBuffer = new DbBuffer(pSingleThread, dsModel, id, maxRecords, cacheLimit);
		rootModel = pRootModel;
		pRootModel.setDataBuffer(this);
		GroupModel pointer = rootModel;
		while (pointer != null) {
			pointer.prepareAggs();
			pointer = pointer.next;
		}
		recordForGroupBreak = dsModel.createRecord();
		globalRecord = dsModel.createRecord();
	}

	/**
	 * Returns 0 before the first start() or after clearing.
	 */
	public int getFetchCount() {
		if (fetchEngine == null) return 0;
		return fetchEngine.getFetchCount();
	}

	public boolean isNoRecord() {
		return bNoRecord;
	}

	public void setLocalWheres(Vector localWheres) {
		this.localWheres = localWheres;
	}

	public final Group getRoot() {
		return root;
	}

	public void setCommunicator(JCommunicator communicator) {
		this.communicator = communicator;
	}

	public void setErrotListeners(Vector errorListeners) {
		this.errorListeners = errorListeners;
	}

	/**
	 * Wakes one thread blocked in waiting(), and lets later calls to waiting() return at once.
	 */
	void breaking() {
		if (root != null) root.breaking();

		synchronized (this) {
			try {
				bBreakPending = true;
				notify();
			} catch (Exception Ex) {
				JDebug.WARNING(Ex);
			}
		}
	}

	/**
	 * wait the main thread to get the current group.
	 *
	 */
	synchronized public void waiting() {
		try {
			while (!bBreakPending) wait();
			notify(); //wake the root thread.
		} catch (Exception Ex) {
			JDebug.WARNING(Ex);
		}
	}

	public DbBuffer getDbBuffer() {
		return dbBuffer;
	}

	public synchronized void dump(PrintWriter pw) {
		root.dump(pw);
	}

	// Release all data and sub resources associated with this DataBuffer
	public void clear() {
		if (dbBuffer != null) dbBuffer.clearMem();
		dbBuffer = null;
		formulaQueue = null;
		recordFormulas = null;
		fetchEngine = null;
		javaFormula = null;
		recordForGroupBreak = null;
		globalRecord = null;
		formulaQueue = null;
		recordFormulas = null;

		specFormulas = null;

		root.model.clear();
		root.clear();
	}

	/**
	 * read record.
	 */
	public void run() {
		if (tokenNull == false) {
			token.checkToken(this, 0, true);
			hasToken = 1;
			tokStart = System.currentTimeMillis();
		}
		clocker.reset();
		count = 0;
		try {
			while (true) {
				fetchEngine.fetch();
				if (restart) fetchEngine.currentRecord.getCell(0).setNull();

				calPass1();
				count++;
				root.grouping(fetchEngine.currentRecord);
				if (tokenNull == false && count % 50 == 0) {
					long interval = System.currentTimeMillis() - tokStart;
					token.checkToken(this, interval, true);
					hasToken = 1;
					tokStart = System.currentTimeMillis();
				}

				// A stop request leaves the loop through the same exception path as a normal end,
				// after the current record has been grouped.
				if (bStopping)
					if (count == 0) throw new NoRecordsFoundException();
					else throw new EndOfRecordsException();
			}
		} catch (Throwable Ex) {
			if (tokenNull == false) {
				long interval = System.currentTimeMillis() - tokStart;
				token.checkToken(this, interval, false);
				hasToken = -1;
			}
			if (Ex instanceof EndOfRecordsException) {
				breaking();
			} else if (Ex instanceof NoRecordsFoundException) {
				// nothing to report when no record was found
			} else {
				JDebug.WARNING(Ex);
				if (communicator != null) communicator.finish();
				if (errorListeners != null) {
					int sizeErrorListeners = errorListeners.size();
					for (int iErrorListeners = 0; iErrorListeners < sizeErrorListeners; iErrorListeners++) {
						ThreadErrorListener aErrorListener = (ThreadErrorListener) errorListeners.elementAt(iErrorListeners);
						// engine is null in single-thread mode, so listeners then get a null
						// thread.
						aErrorListener.ThreadException(engine, Ex);
					}
				}
			}
		}
		clocker.output("Grouping");
		EngineListenerTool.sendMsgOut(errorListeners, "Grouping");

		// Set only after the loop, so getCalCount() returns -1 from here on.
		bFin = true;
		if (dbBuffer != null) dbBuffer.startOptimizeFetch();
		if (tokenNull == false) token.release(this);

		long end = System.currentTimeMillis();
		Timestamp endStamp = new Timestamp(end);
		String msg = toString() + '@';
		JDebug.OUTMSG("Trace info", "", msg + "end run at@" + endStamp + "@spend time@" + (end - startRun) + "ms", JDebug.DBG_INFO);
	}

	public boolean inWait() {
		if (hasToken == 0) return true;
		return false;
	}

	public GroupModel getRootModel() {
		return rootModel;
	}

	/**
	 * calculate the pass 1 record formulas for the given record.
	 * @param rec for the formulas.
	 */
	void calPass1(Record rec) {
		int size = recordFormulas.size();
		synchronized (javaFormula) {
			for (int i = 0; i < size; i++) {
				javaFormula.rec = rec;
				javaFormula.agg = null;
				((JetRptFormula) recordFormulas.elementAt(i)).exec(javaFormula);
			}
		}
	}

	/**
	 * Unlike the overload, this stores each formula's result into the fetched record, so later
	 * formulas and grouping see it; it does nothing when there are no record formulas.
	 */
	private void calPass1() {
		if (recordFormulas != null) {
			int size = recordFormulas.size();

			synchronized (javaFormula) {
				for (int i = 0; i < size; i++) {
					javaFormula.rec = fetchEngine.currentRecord;
					javaFormula.agg = null;
					JetRptFormula formula = (JetRptFormula) recordFormulas.elementAt(i);
					formula.exec(javaFormula);
					fetchEngine.currentRecord.update(formula.getColDesc());
				}
			}
		}
	}
}
