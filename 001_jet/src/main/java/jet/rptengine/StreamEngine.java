/*
 * Lays out a report's data by walking the group tree fetched from the report engine and handing
 * header, detail and footer sections to a page breaker, either on the caller's thread or on a new
 * "paging" thread. The constructor picks a horizontal or vertical breaker and indexes every
 * section by its break container; toStream then starts run, which prepares the breaker, streams
 * groups through GroupToStream and finishes paging. While streaming, the current record and group
 * are pushed into the report engine, records go into the first DbBuffer unless the server sorts,
 * and a shared CPUToken is checked at each group end. stop only sets a flag that the streaming
 * loops poll between sections.
 */
package jet.rptengine;

import guitools.toolkit.JDebug;

import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.connect.DbBuffer;
import jet.connect.DbRecordModel;
import jet.connect.Record;
import jet.controls.JetObject;
import jet.exception.UserException;
import jet.groupengine.Group;
import jet.groupengine.GroupEnd;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptQueryComponent;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.udo.JRGroupListener;
import jet.util.CPUToken;
import jet.util.ThreadErrorListener;
import jet.util.TreeIterater;
import jet.util.tokenChecker;

import timer.Clocker;

/**
 * Implements tokenChecker so the shared CPUToken can ask, through hasToken and inWait, whether
 * this engine holds the token or is waiting for it.
 */
class StreamEngine implements Runnable, tokenChecker
{
	JCommunicator communicator;
	JReportEngine rptEngine;

	/**
	 * Exactly one of breaker and hbreaker is non-null, chosen in the constructor from
	 * report.horizontal; every stream method tests breaker first and otherwise uses hbreaker.
	 */
	JPageBreaker breaker;
	JHPageBreaker hbreaker;

	JetRptReportPanel report;
	JetRptDetailPanel curDetail;

	Thread engine;

	/**
	 * Set in run from the communicator's first data buffer; streamed records are appended to it
	 * unless bSortByServer is set, and addGrpFooters refreshes global formulas against its record
	 * model.
	 */
	private DbBuffer curDbBuffer;

	private Vector listeners;
	boolean bSortByServer = false;

	/**
	 * Polled after each section and after each detail, so a stop ends the walk at the next section
	 * boundary rather than at once.
	 */
	private boolean bStopping = false;
	
	int id;
	/**
	 * start is taken in the constructor and startRun when toStream begins; startRun - start is
	 * logged as initiate time and the time since startRun as run time.
	 */
	long start;
	long startRun;
	/**
	 * Only flags the stop and logs the time since startRun; it does not interrupt the paging
	 * thread or wait for it.
	 */
	void stop()
	{
		bStopping = true;
  	long t = System.currentTimeMillis();
  	Timestamp stopTime = new Timestamp(t);
		JDebug
			.OUTMSG ("Trace info", ""
				, toString()+ "@stop at@" + stopTime
				+ "@spend time@" + (t - startRun) + "ms", 1);
	}
	
	/**
	 * Gives every JRGroupListener that the communicator holds for this panel the records of the
	 * engine's current group: all listeners are prepared, then each record goes to each listener,
	 * then all are finished. Returns at once when the panel has no listeners.
	 */
	static void callDataSourceListener(JReportEngine rpt, JetRptGroupPanel ds)
	{
		Vector v = (Vector) rpt.communicator.dataSourceListeners.get(ds);
		if (v == null)
			return;
		Group grp = rpt.getCurrentGroup();
    int i, n = v.size();
    for (i=0 ; i < n ; i++)
    	((JRGroupListener) v.elementAt(i)).prepareFetchRecords();
    peekRecordToListener(grp, v);
    for (i=0 ; i < n ; i++)
    	((JRGroupListener) v.elementAt(i)).finishFetchRecords();
	}
	/**
	 * Peeks items by increasing index without consuming them, passes each Record to every listener
	 * in order, recurses into nested groups and stops at the first GroupEnd.
	 */
	private static void peekRecordToListener(Group grp, Vector listeners)
	{
		Object ro = null;
		int i=0;
		for (;;)
		{
			ro = grp.peekOut(i++);
			if (ro instanceof Record)
        for (int j=0 ; j < listeners.size() ; j++)
        	((JRGroupListener) listeners.elementAt(j))
        		.fetchNewRecord((Record) ro);
			else if (ro instanceof Group)
        peekRecordToListener((Group) ro, listeners);
			else if (ro instanceof GroupEnd)
        break;
		}
	}
  
	/**
	 * -1 before any token check and 1 after each check this engine makes; the token may set other
	 * values through setHasToken, and 0 makes inWait report true.
	 */
	private int hasToken = -1;
	/**
	 * Stays true until setToken receives a non-null token; while it holds, every token check and
	 * the final release are skipped.
	 */
	private boolean tokenNull = true;
	/**
	 * Static, so one token is shared by all StreamEngine instances and setToken on any instance
	 * replaces it for all.
	 */
	static CPUToken token;
	/**
	 * Time of the last token check; the elapsed time since it is reported at the next check.
	 */
	private long tokStart = 0;
	
	public void setHasToken(int n)
	{
		hasToken = n;
	}
	public void setToken(CPUToken token)
	{
		StreamEngine.token = token;
		if (token != null)
		{
			tokenNull = false;
			token.register(this);
		}
	}
	/**
	 * In single-thread mode run executes on the caller's thread and returns when paging is done;
	 * otherwise a "paging" thread in the engine's thread group runs it, and a destroyed group is
	 * replaced first because Java refuses new threads in a destroyed ThreadGroup.
	 */
	void toStream()
	{
		startRun = System.currentTimeMillis();
  	Timestamp startTime = new Timestamp(start);
		String prefix = this.toString() + '@';
		JDebug
			.OUTMSG ("Trace info", ""
				, prefix + "create at@" + startTime, 1);
  	Timestamp timeT = new Timestamp(this.startRun);
		JDebug
			.OUTMSG ("Trace info", ""
				, prefix + "start at@" + timeT
				+ "@initiate time@" + (startRun - start) + "ms", 1);
		if (rptEngine.singleThread)
		{
			run();
		}
		else
		{
      if (rptEngine.group.isDestroyed())
        rptEngine.group = new ThreadGroup("report thread group");
			engine = new Thread(rptEngine.group, this, "paging");
			engine.start();
		}
	}
	
	public String toString()
	{ return super.toString()+'@'+id; }
	
	public boolean hasToken() { return (hasToken > 0); }
  
	private Clocker tfetch;
	/**
	 * Section maps are built once here, so they reflect the report panel as it stands at
	 * construction.
	 */
	StreamEngine(JCommunicator c, JReportEngine rpt)
	{
		start = System.currentTimeMillis();
		this.id = rpt.id;
  	JDebug
  		.OUTMSG ("Trace info", toString()
  			, "single-thread is "+rpt.singleThread, 1);
		this.communicator = c;
		this.rptEngine = rpt;
		this.report = rpt.reportPanel;
		if (report.horizontal.get())
			hbreaker = new JHPageBreaker();
		else
			breaker = new JPageBreaker();
		initSections(report);
	}
	
	/**
	 * Map each break container (the report panel or a group panel) to its header, footer or detail
	 * sections in tree order.
	 */
	private Hashtable groupToHeaders = new Hashtable(5);
	private Hashtable groupToFooters = new Hashtable(5);
	private Hashtable groupToDetails = new Hashtable(5);

  /**
   * Walks the group tree iteratively, with gstack holding the open groups. Entering a group
   * descends to the first record, emitting headers for each newly entered group, outermost first,
   * before that record's detail; later records become details of the innermost open group; a
   * GroupEnd emits that group's footers, pops it and resumes its parent, returning when the stack
   * empties. Example: G1{G2{r1, r2}} gives G1 header, G2 header, r1, r2, G2 footer, G1 footer.
   */
  private void GroupToStream(Group grp)
  	throws UserException
  {
  	Object ro = grp;
  	Stack gstack = new Stack();
  	JetRptGroupPanel grpPnl = null;

    Record r;

    for (;;)
    {
  		if (ro instanceof Record)
    	{
    		// A record fetched within an already open group was not buffered by a descent, so
    		// addDetail buffers it.
    		addDetail((Record) ro, grpPnl, true);
    		if (bStopping)
    			return;
    	}
  		else if (ro instanceof Group)
   		{
   			Vector v = new Vector();

   			// descend through nested groups until the first record
   			for (;;)
    		{
    			if (ro instanceof Record)
    			{
        		r = (Record) ro;
      			if (!bSortByServer)
      				curDbBuffer.addRecord(r);
      			rptEngine.setCurrentRecord(r);
      			// Only groups entered in this descent get headers, each made current first; grpPnl
      			// ends as the innermost group's panel, which the following details use.
      			for (int i=0 ; i < v.size() ; i++)
      			{
      				grp = (Group) v.elementAt(i);
		      		rptEngine.setCurrentGroup(grp);
		      		grpPnl = (JetRptGroupPanel)
		      			grp.getGroupModel().getModelCreater();
		      		addGrpHeaders(grpPnl, r);
      			}
    				addDetail(r, grpPnl, false);
    				if (bStopping)
    					return;
    				break;
    			}
    			else
    			{
	      		grp = (Group) ro;
	      		v.addElement(ro);
	      		gstack.push(grp);
	      		ro = grp.fetch();
    			}
    		}
  		}
      else if (ro instanceof GroupEnd)
      {
  			// Footers use grp and grpPnl of the group that just ended, before the walk moves to
  			// its parent.
  			addGrpFooters(grp, grpPnl);
  		  // Each group end is a token checkpoint: the time since the last check is reported and
  		  // the clock restarts.
  		  if (!tokenNull)
  		  {
  		  	long n = System.currentTimeMillis() - tokStart;
		  		token.checkToken(this, n, true);
		  	  hasToken = 1;
		  	  tokStart = System.currentTimeMillis();
  		  }
    	  communicator.removeDirtyInfo(grp.getGroupByName());
        // The ended group is popped only when it is on top; once nothing remains open the walk is
        // complete.
        if (gstack.size() != 0 && gstack.peek() == grp)
        	gstack.pop();
        if (gstack.size() == 0)
        	return;
        grp = (Group) gstack.peek();
        rptEngine.setCurrentGroup(grp);
        grpPnl =
        	(JetRptGroupPanel) grp.getGroupModel().getModelCreater();
      }
    	// tfetch sums only the time spent in fetch; run creates it just before calling this
    	// method.
    	tfetch.restart();
  		ro = grp.fetch();
			tfetch.pause();
    }
	}
  	
  public void setSortByServer(boolean b)
  {
  	bSortByServer = b;
  }
  
	/**
	 * The same vector is shared with the communicator, and run's finally block assigns it there
	 * again.
	 */
	void setListeners(Vector l)
	{
		listeners = l;
		communicator.listeners = l;
	}
		
  /**
   * The index is read before the data-source listeners run, so the headers below are laid out
   * against the row the group started with.
   */
  private final void addGrpHeaders(JetRptGroupPanel pnl,	Record r)
  	throws UserException
  {
  	int i = r.getRecordIndex();
  	callDataSourceListener(rptEngine, pnl);
  	// listeners may have moved the record; restore it
  	if (i != r.getRecordIndex())
  	{
  		r.setRecordIndex(i);
  		r.refresh(false);
  	}
		addHeadersToStream(pnl, r);
  }
  /**
   * When the group has global formulas the current record is refreshed first; without server
   * sorting the record model is swapped for the buffer's during the refresh and then put back, so
   * the refresh reads the buffered records while the record keeps its own model.
   */
  public final void addGrpFooters(Group p, JetRptGroupPanel pnl)
		throws UserException
	{
		rptEngine.setCurrentGroup(p);
		if (p.hasGlobalF())
		{
			Record r = rptEngine.getCurrentRecord();
	  	if (!bSortByServer)
	  	{
	  		DbRecordModel cur = curDbBuffer.getRecordModel();
	  		DbRecordModel old = r.getRecordModel();
	  		r.setRecordModel(cur);
	  		r.refresh(false);
	  		r.setRecordModel(old);
	  	}
			else
				r.refresh(false);
		}
		addFootersToStream(pnl, rptEngine.getCurrentRecord());
	}
  /**
   * Report-level headers are added with addReportHeader between beforeAddReportHeader and
   * afterAddReportHeader; group headers go through addSectionToStreamOut, and only the vertical
   * breaker gets a security call for the panel first. A stop ends the loop, but the after call
   * still runs.
   */
  private void addHeadersToStream(JetRptGroupPanel p,	Record r)
  	throws UserException
  {
		if (breaker != null)
			breaker.setRecord(r);
		else
			hbreaker.setRecord(r);
  	JetRptHeaderPanel s;
    Vector v = (Vector) groupToHeaders.get(p);
    int i, n = v.size();
  	if (p instanceof JetRptReportPanel)
  	{
  		if (breaker != null)
				breaker.beforeAddReportHeader();
  		else
  			hbreaker.beforeAddReportHeader();
  	}
  	else
			if (breaker != null)
				breaker.security(p);
    for (i=0 ; i < n ; i++)
    {
    	s = (JetRptHeaderPanel) v.elementAt(i);
    	if (p instanceof JetRptReportPanel)
    	{
   			if (breaker != null)
					breaker.addReportHeader(s);
   			else
   				hbreaker.addReportHeader(s);
    	}
    	else
  			if (breaker != null)
					breaker.addSectionToStreamOut(s);
  			else
  				hbreaker.addSectionToStreamOut(s);
  		if (bStopping)
  			break;
    }
  	if (p instanceof JetRptReportPanel)
  	{
  		if (breaker != null)
	  		breaker.afterAddReportHeader();
	  	else
	  		hbreaker.afterAddReportHeader();
  	}	
  }
  private void addDetailsToStream(JetRptGroupPanel p,	Record r)
  	throws UserException
  {
		if (breaker != null)
			breaker.setRecord(r);
		else
			hbreaker.setRecord(r);
    Vector v = (Vector) groupToDetails.get(p);
    int i, n = v.size();
    for (i=0 ; i < n ; i++)
    {
	  	if (breaker != null)
				breaker.addSectionToStreamOut((JetRptSection) v.elementAt(i));
	  	else
	  		hbreaker.addSectionToStreamOut((JetRptSection) v.elementAt(i));
  		if (bStopping)
  			break;
    }
  }
  /**
   * Records reached by a descent were already buffered in GroupToStream, so only isBreak records
   * are buffered here.
   */
  private final void addDetail(Record r, JetRptGroupPanel p, boolean isBreak)
  	throws UserException
  {
    if (isBreak && !bSortByServer)
    	curDbBuffer.addRecord(r);
    rptEngine.setCurrentRecord(r);
    addDetailsToStream(p, r);
  }  	
  private void addFootersToStream(JetRptGroupPanel p,	Record r)
  	throws UserException
  {
		if (breaker != null)
			breaker.setRecord(r);
		else
			hbreaker.setRecord(r);
    Vector v = (Vector) groupToFooters.get(p);
    int i, n = v.size();
    for (i=0 ; i < n ; i++)
    {
	  	if (breaker != null)
				breaker.addSectionToStreamOut((JetRptSection) v.elementAt(i));
	  	else
	  		hbreaker.addSectionToStreamOut((JetRptSection) v.elementAt(i));
  		if (bStopping)
  			break;
    }
	}
	public boolean isSortByServer() { return bSortByServer; }
	/**
	 * Walks the report's object tree, skipping whole query-component branches, and files each
	 * section under its parent. A detail inside a page panel is filed under the page panel's
	 * parent, so details are found under the same group panel as that group's headers and footers.
	 */
	private final void initSections(JetRptReportPanel model)
	{
  	TreeIterater iter = new TreeIterater(model, false, true);
  	JetObject obj;
  	JetRptSection section;
  	JetRptBreakContainer parent;
  	Vector v;
  	while ((obj = (JetObject) iter.next()) != null)
  	{
  		if (obj instanceof JetRptQueryComponent)
  		{
  			iter.skipBranch();
  			continue;
  		}
  		if (!(obj instanceof JetRptSection))
  			continue;
  		section = (JetRptSection) obj;
  		parent = (JetRptBreakContainer) section.getParent();
  		if (section instanceof JetRptHeaderPanel)
  		{
  			v = (Vector) groupToHeaders.get(parent);
  			if (v == null)
  			{
  				v = new Vector();
  				groupToHeaders.put(parent, v);
  			}
  			v.addElement(section);
  		}
  		else if (section instanceof JetRptFooterPanel)
  		{
  			v = (Vector) groupToFooters.get(parent);
  			if (v == null)
  			{
  				v = new Vector();
  				groupToFooters.put(parent, v);
  			}
  			v.addElement(section);
  		}
  		else if (section instanceof JetRptDetailPanel)
  		{
  			if (parent instanceof JetRptPagePanel)
  			{
  				parent = (JetRptBreakContainer) parent.getParent();
  			}
  			v = (Vector) groupToDetails.get(parent);
  			if (v == null)
  			{
  				v = new Vector();
  				groupToDetails.put(parent, v);
  			}
  			v.addElement(section);
  		}
  	}
	}
  /**
   * The breaker is prepared before the top group is fetched, and formulas are set up against the
   * first buffer's record model before streaming. Any Throwable sets the report level to 4, faults
   * the communicator and goes to each ThreadErrorListener. The finally block releases the token,
   * flushes the first data stream, waits in multi-thread mode until the communicator reports the
   * engine finished, then calls finished on the listeners from last to first.
   */
  public void run()
  {
    Group grp = null;
  	if (!tokenNull)
		{
 			// The first token check reports zero elapsed time.
 			token.checkToken(this, 0, true);
      hasToken = 1;
  		tokStart = System.currentTimeMillis();
		}
  	Clocker c = new Clocker();
    c.reset();
    try
    {
	    if (breaker != null)
				breaker.beforePageBreaking(rptEngine);
			else
				hbreaker.beforePageBreaking(rptEngine);
			grp = (Group) rptEngine.fetch();
		  curDbBuffer = communicator.getDbBuffer(0);
		  if (bSortByServer)
		  	curDbBuffer.setOptimizeFetch(true);
	    if (breaker != null)
				breaker.initFormulas(curDbBuffer.getRecordModel());
			else
				hbreaker.initFormulas(curDbBuffer.getRecordModel());
  	  if (!tokenNull)
  	  {
  	  	long n = System.currentTimeMillis() - tokStart;
	  		token.checkToken(this, n, true);
	  	  hasToken = 1;
	  	  tokStart = System.currentTimeMillis();
  	  }
    	tfetch = new Clocker();
    	tfetch.pause();
			GroupToStream(grp);	
      if (breaker != null)
      {
				// Only the vertical breaker produces a page ACL for the engine.
				rptEngine.acl = breaker.makePageACL();
      	breaker.finishPageBreaking();
      }
      else
      	hbreaker.finishPageBreaking();
    }
    catch (Throwable e)
    {
      e.printStackTrace();
      try
			{ report.setLevel(4); }
		catch (UserException e2) { JDebug.WARNING(e2); }
      communicator.fault();
  		if (listeners != null)
    	{
    		int i, n = listeners.size();
    		for (i=0 ; i < n ; i++)
    		{
    			((ThreadErrorListener) listeners.elementAt(i)).ThreadException(
    				Thread.currentThread(), e);
    		}
    	}
    }
    finally
    {
    	if (!tokenNull)
    	{
    		token.release(this);
    	}
    	c.output("Mem Paging");
    	EngineListenerTool.sendMsgOut(listeners, "Mem Paging");
     communicator.listeners = listeners;
  		// Failures while saving the data stream are ignored so the rest of the cleanup still runs.
  		try
  		{
  			((JDataStream) communicator.getDataStream(0)).maxSaving();
  		}
			catch(Exception e2)
			{}
    	// Polls every 500 ms; in single-thread mode isEngineFinished is called once with no
    	// waiting.
    	if (!rptEngine.singleThread) synchronized (communicator)
	  	{
	    	while (!communicator.isEngineFinished())
	      try
	      { communicator.wait(500); }
	      catch (Exception e2) {}
	  	}
    	else communicator.isEngineFinished();
    	if (listeners != null)
    	{
    		int i = listeners.size();
    		while (--i >= 0)
    		{
					((EngineListener) listeners.elementAt(i)).finished();
    		}
    	}
    }
 		c.output("Paging");
		if (tfetch != null)
			tfetch.output("Fetch from databuffer");
  	long t = System.currentTimeMillis();
  	Timestamp stopTime = new Timestamp(t);
		JDebug
			.OUTMSG ("Trace info", ""
				, toString()+ "@end run at@" + stopTime
				+ "@spend time@" + (t - startRun) + "ms", 1);
  }
	/**
	 * True only when the token has set hasToken to 0 through setHasToken.
	 */
	public boolean inWait()
	{
		return hasToken == 0;
	}
}
