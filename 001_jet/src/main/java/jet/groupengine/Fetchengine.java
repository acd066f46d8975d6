/*
 * Pulls rows from a record model, or from a formula-where model when one is given, and appends the
 * rows that pass every filter to a DbBuffer. It runs on its own thread or inline on the caller's
 * thread. start() binds the engine to a DataBuffer. run() then loops over the steps: check stop
 * and limits, fetch, evaluate where-formulas, apply local comparers, run pass-1 formulas and the
 * discard rule, then add the row. The loop leaves only through a throwable, so the catch block
 * always finishes the buffer. The finally block reports to the shared CPUToken, logs a DMT record,
 * and closes the model.
 */
package jet.groupengine;

import guitools.toolkit.JDebug;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

import jet.Env;
import jet.connect.DbBit;
import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.Record;
import jet.exception.EndOfRecordsException;
import jet.exception.MaxDurationException;
import jet.exception.MaxRowsException;
import jet.exception.NoRecordsFoundException;
import jet.exception.StopEngineException;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.rptengine.EngineListenerTool;
import jet.util.CPUToken;
import jet.util.DbValueComparer;
import jet.util.ThreadErrorListener;
import jet.util.tokenChecker;

import timer.Clocker;

import toolkit.db.DM;
import toolkit.db.DMTRecord;

public class Fetchengine implements Runnable,tokenChecker
{
    /**
     * Assigned in start(); supplies the DbBuffer, the formula queue, the shared JavaFormula and
     * the discard root used by run().
     */
    DataBuffer dataBuffer = null;
    int cursor = 0;
    private DbBuffer buffer;
    public Record currentRecord;
    DbRecordModel rModel;
    /**
     * When non-null, rows are fetched from and closed on this model instead of rModel.
     */
    DbRecordModel fwModel = null;
    Thread engine = null;
    private String errStr;
    private Vector localWheres;
    private String fwhere=null;
    private Vector errorListeners;

    /**
     * Only checked at the top of each loop pass, so a fetch already in progress completes before
     * StopEngineException ends the run.
     */
    boolean bStopping = false;
    /**
     * Cap on rows added to the buffer, set by start(); -1 means no cap.
     */
    private int max = -1;

    private String dmtName = null;
    /**
     * Caps fetched rows (pcount), counted before any filter, unlike max which counts only added
     * rows.
     */
    private int maxRows =  -1;
    /**
     * Held in milliseconds; the constructor multiplies the seconds it receives by 1000.
     */
    private long maxDuration = -1;
    private String rptName = null;
    /**
     * Read only in threaded mode; once true, the next loop pass throws MaxDurationException.
     */
    boolean bMaxDuration = false;
    int id;
    long start;
    long startRun;
    /**
     * Static, so setToken on any instance replaces the token for every engine.
     */
    static CPUToken token;

    /**
     * Stays true until setToken receives a non-null token; all token calls are skipped while true.
     */
    private boolean tokenNull=true;
    /**
     * Set to 1 after each token check and -1 when run ends; 0 comes only through setHasToken and
     * is what inWait() reports.
     */
    private int hasToken=-1;
    /**
     * Time of the last token check; the next check reports time elapsed since then.
     */
    private long tokStart=0;
    /**
     * Fetch time remembered from the previous check and added back into the next reported
     * interval.
     */
    private long WaitT=0;

    private Clocker clocker;

    /**
     * Sets the flag and logs elapsed time since startRun; it neither interrupts the thread nor
     * waits for it.
     */
    void stop()
    {
        bStopping = true;
        long ct = System.currentTimeMillis() ;
        Timestamp ts = new Timestamp(ct);
        String tag = this.toString() + '@';
        JDebug.OUTMSG("Trace info", "", tag + "stop at@" + ts + "@spend time@" + (ct - this.startRun) + "ms", JDebug.DBG_INFO);
    }
    public void setID(int id)
    {
        this.id = id;
    }

    public void setHasToken(int has)
    {
        this.hasToken = has;
    }
    public void setToken(CPUToken token)
    {
        // Assigns the static field, then registers this engine with the token.
        this.token=token;
        if(token!=null)
        {
            tokenNull=false;
            token.register(this);
        }
    }
    public String toString()
    {
        return super.toString() + '@' + id;
    }

    public boolean hasToken()
    {
        if(hasToken<=0) return false;
        return true;
    }
    /**
     * maxDuration arrives in seconds, e.g. 30 becomes 30000 ms; start stamps creation so start()
     * can log the setup delay.
     */
    Fetchengine(DbRecordModel fwModel, String dmtName, int maxRows, int maxDuration, String rptName)
    {
        start = System.currentTimeMillis();
        this.fwModel = fwModel;
        this.dmtName = dmtName;
        this.maxRows = maxRows;
        this.maxDuration = maxDuration * 1000L;
        this.rptName = rptName;

    }
    public void setFormulaWhere(String fw)
    {
        fwhere = fw;
    }

    /**
     * Returns count only while run has not set bFin and the thread is absent or alive; otherwise
     * -1. In single mode engine stays null, so the count shows during the inline run.
     */
    public int getFetchCount()
    {
        int count = -1;
        boolean isRunning = false;
        if(!bFin)
        {
            if (engine == null || engine.isAlive())
            {
                isRunning = true;
            }
        }

        if (isRunning)
        {
            count = this.count;
        }

        return count;
    }

    void setLocalWheres(Vector wheres)
    {
        localWheres = wheres;
    };

    public void setErrotListeners(Vector el)
    {
        errorListeners = el;
    }

    /**
     * The token is checked before any setup. In single mode run executes on the caller's thread
     * and this returns only after fetching ends.
     */
    void start(DataBuffer dataBuffer, String name, int m,boolean isSingle)
    {
        if(!tokenNull)
        {
            token.checkToken(this, 0,true);
            hasToken=1;
            tokStart=System.currentTimeMillis();
        }
        startRun = System.currentTimeMillis();
        Timestamp ts = new Timestamp(start);
        String tag = this.toString() + '@';
        JDebug.OUTMSG("Trace info", "", tag + "create fetch engine at@" + ts, JDebug.DBG_INFO);
        ts = new Timestamp(startRun);
        JDebug.OUTMSG("Trace info", "", tag + "start at@" + ts + "@initiate time@" + (startRun - start) + "ms", JDebug.DBG_INFO);

        JDebug.OUTMSG("Trace info", this.toString(), "single-thread is " + isSingle, JDebug.DBG_INFO);

        max = m;

        // Cleared so a single-mode run leaves engine null; error listeners then receive a null
        // thread.
        engine = null;
        this.dataBuffer = dataBuffer;
        buffer = dataBuffer.getDbBuffer();
        rModel = buffer.getRecordModel();
        currentRecord = rModel.createRecord();

        if (isSingle == false)
        {
            engine = new Thread(Thread.currentThread().getThreadGroup(), this, name);
            engine.start();
        }
        else
        {
            run(true);
        }
    }
    void fetch() throws SQLException
    {
        buffer.nextRecord(currentRecord);
    }

    public void run()
    {
        run(false);
    }

    /**
     * Rows actually added to the buffer; read by getFetchCount and used to detect an empty result.
     */
    int count = 0;
    private boolean bFin = false;

    public boolean inWait()
    {
        if(hasToken!=0)
            return false;
        return true;
    }

    /**
     * The local start shadows the field and measures only this run.
     */
    public void run(boolean isSingle)
    {
        long start = System.currentTimeMillis(), end = start;
        int pcount = 0; //fetchCount of this process

        //检查数据的查询时间，超过一定长度则退出当前工作
        //多线程时开一个线程用于对当前线程进行计时，当超时的时候，停止当前数据的查询
        Thread durationThread = null;
        // Only threaded mode uses a watcher thread; single mode compares elapsed time on each pass
        // instead.
        if ((!isSingle) && (maxDuration > 0))
        {
            durationThread = new Duration(this.maxDuration,this);
        }
        try
        {
            clocker = new Clocker();

            // --- set for calc formula
            JetRptFormula[] fs = null;
            DbColDesc fwDesc = null;
            Vector vFormula;
            int fcount,k;
            // Where-formulas are prepared only when both a formula queue and a formula where
            // exist. The last formula's column holds the boolean row result.
            if (dataBuffer.formulaQueue != null && fwhere!=null)
            {
                vFormula = dataBuffer.formulaQueue.getFWhere();
                fcount = vFormula.size();
                fs =new JetRptFormula[fcount];
                for (k=0; k<fcount; k++) fs[k] = (JetRptFormula)vFormula.get(k);
                fwDesc = fs[fcount - 1].getColDesc();
            }
            else
            {
                fcount = 0;
            }

            clocker.reset();
            boolean bOK = true;

            Record rec;
            int lc = localWheres != null ? localWheres.size() : 0;
            if (durationThread != null) durationThread.start();
            // Reset after setup so duration limits and the DMT record cover only the fetch loop.
            start = System.currentTimeMillis();
            end = start;
            //检查token
            if(!tokenNull)
            {
                long toktime=start-tokStart;
                token.checkToken(this, toktime,true);
                hasToken=1;
                tokStart=System.currentTimeMillis();
            }
            while (true)
            {

                if (bStopping)
                {
                    end = System.currentTimeMillis();
                    throw new StopEngineException();
                }

                if(this.maxDuration>0)
                {
                    if(isSingle== false)
                    {
                        if(this.bMaxDuration== true)
                        {
                            end = System.currentTimeMillis();
                            throw new MaxDurationException();
                        }
                    }
                    else
                    {
                        long currentFetchDueration = System.currentTimeMillis() - start;
                        if (currentFetchDueration >= this.maxDuration)
                        {
                            end = System.currentTimeMillis();
                            throw new MaxDurationException();
                        }
                    }
                }

                if(this.maxRows>0)
                {
                    // With maxRows 100, the 101st pass throws before fetching, whatever number of
                    // those 100 rows passed the filters.
                    if (pcount >= this.maxRows)
                    {
                        end = System.currentTimeMillis();
                        throw new MaxRowsException();
                    }
                }

                // The loop has no exit other than a throwable, so the end of the data has to
                // surface from fetch as one.
                if (fwModel == null)
                {
                    rModel.fetch();
                    rec = rModel.currentRecord;
                    bOK = true;
                }
                else
                {
                    fwModel.fetch();
                    rec = fwModel.currentRecord;
                    bOK = true;
                }
                pcount++;

                // --- calc formula where
                if (fcount > 0)
                {
                    JavaFormula jf = dataBuffer.javaFormula;
                    // The JavaFormula is shared through the DataBuffer and takes its row via
                    // fields. Holding its lock keeps other users from replacing rec between
                    // formulas.
                    synchronized (jf)
                    {
                        // --- calc in formula
                        for (int i = 0; i < fcount; i++)
                        {
                            jf.rec = rec;
                            jf.agg = null;
                            fs[i].exec(jf);
                        }
                    }
                    if (fwhere != null)
                    {
                        DbBit result = (DbBit) rec.getCell(fwDesc);
                        bOK = result.get();
                    }
                    else
                    {
                        bOK = true;
                    }
                }
                if (bOK)
                {
                    // Every local comparer must accept the row; the first rejection stops the
                    // check.
                    if (lc != 0)
                    {
                        DbValueComparer dvc;
                        for (k = 0; k < lc; k++)
                        {
                            dvc = (DbValueComparer) localWheres.elementAt(k);
                            if (dvc.compare(rec) == false)
                            {
                                bOK = false;
                                break;
                            }
                        }
                    }

                    if (bOK)
                    {
                        // Pass-1 formulas run only on rows that passed all filters, before the
                        // discard test.
                        if (dataBuffer.recordFormulas!=null && dataBuffer.bNeedPreDoPass1 )
                        {
                            dataBuffer.calPass1(rec);
                        }

                        // Discarded rows are neither stored nor counted toward max.
                        boolean disable = dataBuffer.root.isDiscard(rec);
                        if (!disable)
                        {

                            buffer.addRecord(rec);
                            count++;
                            // With max 10, adding the 10th row throws EndOfRecordsException, so
                            // the buffer ends with exactly 10 added rows.
                            if ((max != -1) && (count >= max))
                            {
                                end = System.currentTimeMillis();
                                throw new EndOfRecordsException();
                            }
                        }
                    }
                }
                //每50条记录检查一次token
                if(!tokenNull&&(pcount%50==0))
                {
                    // The interval reports time since the last check minus fetch time, plus the
                    // prior fetch time. E.g. 1000 ms elapsed, fetchT 600, WaitT 200 gives 600, and
                    // WaitT becomes 600.
                    long fetchT=(fwModel==null? rModel.getFetchTime():fwModel.getFetchTime());
                    long toktime=System.currentTimeMillis()-tokStart-fetchT+WaitT;
                    WaitT=fetchT;
                    token.checkToken(this, toktime,true);
                    hasToken=1;
                    tokStart=System.currentTimeMillis();
                }

            }
        }
        catch (Throwable e)
        {
            // end still equals start when the throwable did not come from a limit check that
            // stamped it.
            if (end == start)
                end = System.currentTimeMillis();

            // these exceptions mark a regular end of the fetch, not an error
            boolean exception =
                    (e instanceof NoRecordsFoundException) ||
                    (e instanceof EndOfRecordsException) ||
                    (e instanceof StopEngineException) ||
                    (e instanceof MaxRowsException) ||
                    (e instanceof MaxDurationException);
            // A real error notifies every listener. If nothing was added yet, the model's current
            // record is stored first.
            if (!exception)
            {
                if (count == 0) //no rows fetched case
                {
                    buffer.addRecord(rModel.currentRecord);
                }
                errStr = e.toString();
                if (errorListeners != null)
                {
                    int size = errorListeners.size();
                    for (int i = 0; i < size; ++i)
                        ( (ThreadErrorListener) errorListeners.elementAt(i)).
                                ThreadException(engine, e);
                }
            }

            // Applies to regular ends and errors alike. An empty fetch leaves a placeholder row
            // and flags the buffer and the formula as having no records, and errStr is
            // overwritten.
            if (count == 0) //no rows fetched case
            {
                errStr = "There are no records fetched.";
                buffer.addRecord(rModel.currentRecord);
                dataBuffer.setNoRecord();
                dataBuffer.javaFormula.setNoRecord(true);
            }
            // Runs on every exit, since the catch block receives every way out of the loop.
            buffer.finish();

            clocker.output("Fetch " + count);
            EngineListenerTool.sendMsgOut(errorListeners, "Fetch " + count);
        }
        finally
        {
            // The last report passes false and leaves hasToken at -1.
            if(!tokenNull)
            {
                long fetchT=(fwModel==null? rModel.getFetchTime():fwModel.getFetchTime());
                long toktime=System.currentTimeMillis()-tokStart-fetchT+WaitT;
                WaitT=fetchT;
                token.checkToken(this, toktime,false);
                hasToken=-1;
            }
            // A DMT record is written only when a row or duration limit was configured and
            // Env.alwaysShowDMRecord is set. A failure there is only logged.
            if ((this.maxDuration>0)||(this.maxRows>0))
            {
                try
                {
                    if(jet.Env.alwaysShowDMRecord)
                    {
                        DM.appendToDMT(this.dmtName, new DMTRecord(start, end, pcount, this.rptName));
                    }
                }
                catch (Throwable e)
                {
                    JDebug.WARNING(e);
                }
            }
            // Ends the watcher thread so it does not outlive the fetch.
            if(durationThread!=null)
                durationThread.stop();
            // Close and release failures are ignored, so bFin is still set below.
            try
            {
                if (fwModel != null)
                {
                    fwModel.close();
                }
                else
                {
                    rModel.close();
                }
                if(!tokenNull)
                    token.release(this);
            }
            catch (Exception ex)
            {
            }

        }

        // Set only after cleanup, so getFetchCount turns to -1 once the run has fully finished.
        bFin = true;
        long ct = System.currentTimeMillis();
        Timestamp ts = new Timestamp(ct);
        String tag = this.toString() + '@';
        JDebug.OUTMSG("Trace info", "", tag + "end FetchEngine run at@" + ts + "@spend time@" + (ct - this.startRun) + "ms", JDebug.DBG_INFO);
    }
}
