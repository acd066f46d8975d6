/*
 * Runs the data side of a sub report as a JReportEngine variant tied to a JCommunicator. start()
 * records the start time, creates a new StreamEngine, stamps the fetch date and calls runReport.
 * runReport resets per-run state, fills the field and formula buffers once, and runs the data
 * buffer on the caller's thread or on a new thread. initUDBEngine reuses an existing engine with
 * the current sub links, and clear() releases the report model and buffer between runs.
 */
package jet.rptengine;

import guitools.toolkit.JDebug;

import java.sql.Timestamp;
import java.util.Date;

import jet.datasource.LoadUserDataSourceException;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.exception.UserException;
import jet.report.JetRptReportPanel;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.util.ThreadErrorListener;

class JSubReportEngine extends JReportEngine
{
	/**
	 * Stops the data buffer when there is one, then logs the time elapsed since startRun.
	 */
	public void stop() {
		
		if (dataBuffer != null)
			dataBuffer.stop();
		long endTime = System.currentTimeMillis();
		Timestamp ts = new Timestamp(endTime);
		String less = toString()+'@';
		JDebug.OUTMSG("Trace info", "", less+"stop at@"+ts+"@spend time@"+(endTime-startRun)+"ms", JDebug.DBG_INFO);
		
	}
	/* 子报表数据源不需要过滤 */
	protected void initParamWherePreinit() {
	}

	JSubReportEngine(JetUUniverse p, JetRptReportPanel r, JCommunicator _c)
	{
		super(p, r);
		communicator = _c;
	}

	  /**
	   * Same as the two-argument form but also passes bSubReport to the parent constructor.
	   */
	  JSubReportEngine(JetUUniverse p, JetRptReportPanel r, JCommunicator _c, boolean bSubReport )
	  {
		  super(p, r, bSubReport );
		  communicator = _c;
	  }
	
	protected void initUDBEngine() throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere, FormulaRingException, ParseFormulaFailedException, QueryWhereFormulaGrammarError, FldNotFoundInQuery, CannotFindQuery, SubLinkError, LoadUserDataSourceException
	{
		/*
			如果UDB引擎没创建则调用父类建立引擎
			否则重置rs并更新Sublink
		*/
		if( engine == null ) super.initUDBEngine();
		else
		{
			engine.setResultSet( null );
			engine.updateSubLink( subLink );
		}
	}
	
	public void start()
	{
		startRun = System.currentTimeMillis();
		Timestamp tsStart = new Timestamp( startRun );
		String less = toString()+'@';
		JDebug.OUTMSG("Trace info","",less+"start at@"+tsStart+"@initiate time@"+(startRun-start)+"ms", JDebug.DBG_INFO);
		JDebug.OUTMSG("Trace info",toString(),"single-thread is "+singleThread, JDebug.DBG_INFO);
		t.reset();
		// Each start gets a fresh StreamEngine bound to this engine and the communicator.
		streamEngine = new StreamEngine(communicator, this);
		
		getSystemVariable().setFetchDate(new Date());
		
		runReport();
		long endTime = System.currentTimeMillis();
		Timestamp ts = new Timestamp(endTime);
		less = toString()+'@';
		JDebug.OUTMSG("Trace info", "", less+"end start at@"+ts+"@spend time@"+(endTime-startRun)+"ms", JDebug.DBG_INFO);
	}
	
	protected void runReport() 
	{
		//报表引擎初始化
		currentRecord = null;
		// Per-run state is cleared so nothing from the previous main record is reused. runFailure
		// is set again only if this run fails.
		runFailure    = null;
		groupEngine   = null;
		dataBuffer    = null;
		
		try 
		{
			// Only the first run with an engine initializes parameters and fills tabFldsBuff and
			// frmlsBuff. Later runs keep those buffers.
			if (this.tabFldsBuff == null && this.engine != null) 
			{
				engine.initParameters();
	  			engine.start();
	  			this.tabFldsBuff = engine.getDbFlds();
				this.frmlsBuff = engine.getFormulas(); // 初始化公式缓冲区
			
			}
			//启动数据缓冲线程
			JDebug.OUTMSG("===============Trace info", getClass().getName(),"single-thread is "+singleThread, JDebug.DBG_INFO);
			// In single-thread mode run() completes on the caller's thread before start returns.
			// Otherwise a thread named databuffer runs it.
			if( singleThread )
				run();
			else
			{
				//启动线程
				groupEngine = new Thread(this, "databuffer");
				//启动执行
				groupEngine.start();
			}
		}
		catch (Throwable th)
		{
			// On any Throwable, the panel level is changed, the communicator is marked faulted,
			// each listener is notified with the current thread, the buffer is stopped and the
			// throwable is kept in runFailure.
			th.printStackTrace();
			try
			{
				reportPanel.setLevel( 4 );
			}
			catch (UserException userexp)
			{
				JDebug.WARNING(userexp);
			}
			//groupEngine出现错误，设置communicator的故障标志
			((JCommunicator)getCommunicator()).fault();
			if( listeners != null )
			{
				int size = listeners.size();
				for( int i = 0; i < size; i++ )
					((ThreadErrorListener)listeners.elementAt(i)).ThreadException( Thread.currentThread(), th );		
			}
			stop();
			// no databuffer thread makes the first record now, so fetch() fails with this error
			runFailure = th;
		}
		
	}
    	
    /**
     * Releases the report model and clears the data buffer, then logs the elapsed time.
     */
    public void clear()
    {
		if (reportModel != null)
  		{
	  		reportModel.clear();
	  		reportModel = null;
  		}
  		if (dataBuffer != null)
	  		dataBuffer.clear();
	  	long endTime = System.currentTimeMillis();
		Timestamp ts = new Timestamp(endTime);
		String less = toString()+'@';
		JDebug.OUTMSG("Trace info", "", less+"clear at@"+ts+"@spend time@"+(endTime-startRun)+"ms", JDebug.DBG_INFO);
    }
}
