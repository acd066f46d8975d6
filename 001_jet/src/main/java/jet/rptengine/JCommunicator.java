/*
 * Collects the page output of one report run (a main report engine plus any subreport and
 * query-component engines) into a page data stream and serves pages, templates and data buffers to
 * readers. The main engine is registered through addReportEngine, and the first setDbBuffer call
 * then creates the JDataStream and the first page. Engines add results with append, push pages
 * with breakPage, and end the run with finish or fault, which wake readers blocked in
 * getDataStream or waitFinished. Two counters track pages: iTotalPageNoSave numbers pages as they
 * are created, and iTotalPage counts pages readers may see, and the finished checks reconcile the
 * two. Linked (drill-through) reports are held in vLinkedComms and vLinkedAncestors under encoded
 * numbers that getLinkedReport hands out and getLinkedComm decodes, and a static registry shared
 * under the class lock lets a communicator find running ones by report name.
 */
package jet.rptengine;

import guitools.toolkit.JDebug;
import guitools.toolkit.PDFUnit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.ReportEnv;
import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.datastream.CommFinder;
import jet.datastream.Communicator;
import jet.datastream.DSChartDataset;
import jet.datastream.DSDataStreamable;
import jet.datastream.DSGroupModel;
import jet.datastream.DSLeafGroup;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSTemplatible;
import jet.datastream.FindResult;
import jet.datastream.JRObjectResult;
import jet.datastream.ReportHeaderInfo;
import jet.exception.EngingPreinitException;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.groupengine.DataBuffer;
import jet.groupengine.Group;
import jet.groupengine.GroupModel;
import jet.groupengine.LeafGroup;
import jet.groupengine.LeafGroupList;
import jet.groupengine.MidGroup;
import jet.ie.PJFWriter;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.report.JRObjectTemplate;
import jet.report.JReportNLSSupport;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptField;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptQueryComponent;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSubLink;
import jet.report.JetRptTextObject;
import jet.udo.JRGroupListener;
import jet.udo.JRObjectRender;
import jet.udo.JRObjectResultCreator;
import jet.udo.UDODesc;
import jet.udo.UDOManager;
import jet.util.DbValueComparer;
import jet.util.HashVector;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;
import jet.util.RandomInputable;
import jet.util.TreeIterater;

import timer.Clocker;

/**
 * Serves a report produced in this process, so the stream-access methods that read remote content
 * (getBlob, getContent, getIndexColumn and others) always throw RuntimeException.
 */
public class JCommunicator implements Communicator{
	
	/**
	 * One more than the number of pages readers may see; getPageNum subtracts 1, so a fresh
	 * communicator reports 0 pages.
	 */
	private int iTotalPage=1;
	/**
	 * Set by finish and fault; the finished checks return it only after the page counters agree.
	 */
	private boolean bEnd;
	/**
	 * Guards isEngineFinished so listeners and the trace message run at most once.
	 */
	private boolean afterrun;
	/**
	 * Set by lastPage and fault; isLastPage needs it before it reports any page as the last.
	 */
	private boolean bLast;
	JDataStream dataStream;
	private DSPage curPage;
	/**
	 * Template-to-index table of the most recently built template set, picked after setDbBuffer or
	 * fault creates the stream.
	 */
	private Hashtable keyTab;
	private Hashtable objCreaters=new Hashtable(3);
	private Hashtable udoRenders=new Hashtable(3);
	
	/**
	 * Client name to the IntVector of page numbers that client marked dirty; kept in step with
	 * dirtyPages by addDirtyInfo and removeDirtyInfo.
	 */
	private Hashtable dirties=new Hashtable(3);
	/**
	 * Page number to the Vector of client names that still hold that page dirty.
	 */
	private IntKeyHashtable dirtyPages=new IntKeyHashtable();
	/**
	 * Numbers of dirty pages deferred by breakPage in pipe mode; finish sends a refresh for each
	 * of them.
	 */
	private IntVector atLast=new IntVector();
	private TreeIterater iterater=new TreeIterater();
	/**
	 * Every communicator that has registered an engine, guarded by the JCommunicator class lock;
	 * created lazily and set back to null by clearLink when it empties.
	 */
	private static Vector vAllocatedComms = null;
	
	Locale locale;
	String encoding;
	TimeZone timezone;

	boolean singleThread;

	Vector listeners;
	Vector finished;
	Vector refresh;
	boolean isPipe;
	boolean finish;
	Hashtable dataSourceListeners=new Hashtable(3);
	int id;
	long start;
	/**
	 * Maps a data-set index created by addComponentEngine to the template set it reuses.
	 */
	Hashtable tplIndex=new Hashtable();
    /**
     * Record index to the page number on which append placed that record's section; searchField
     * reads it to resolve drill targets.
     */
    Hashtable recordPageMap=new Hashtable();
	/**
	 * Number given to the next page that is created; set to -1 once a finished check has copied
	 * the final count into iTotalPage.
	 */
	private int iTotalPageNoSave=1;
	private Vector rptInfos=new Vector(3);
	private Vector dbBuffers=new Vector(3);
	private Vector templates=new Vector(3);
	private Vector keyTabs=new Vector(3);
	private int resolution=PDFUnit.getResolution();
	/**
	 * Group branches built once by getAllGroupBranch and returned unchanged afterwards.
	 */
	private DSLeafGroup[][] dsLeafGroupss;
	CommFinder commfinder=new CommFinder();
	private Vector subStreams=new Vector(3);
	private Vector subEngines=new Vector(3);
	private Vector subRootGroups=new Vector(3);
	
	/**
	 * Subreport file name or component index name mapped to its position in subEngines.
	 */
	private Hashtable nameIndex=new Hashtable(10);
	private int subCount=0;
	private boolean bSuccess=true;
	private Hashtable hLinkedReports;
	private Vector vLinkedComms;
    private Vector vLinkedAncestors;
	/**
	 * Drill comparer to the page it resolved to, or -1 while no page is known yet.
	 */
	private Hashtable hComparers=new Hashtable();
	/**
	 * Link slot number to either a DbValueComparer (from insertLinkedCondition) or a condition
	 * String (from setLinkedInfo); slots are numbered 0, 1, 2 in insertion order.
	 */
	private Hashtable hComparersIdx=new Hashtable();
	long linkCommEntry=0;
	
	public JCommunicator(){
		
	}
	/**
	 * Resolves the template's "Report" property to an engine position through nameIndex; an
	 * unregistered name unboxes null and throws NullPointerException.
	 */
	public int getSubIdx(DSTemplatible tpl){
		return subIndex((String)tpl.getPropertyByName("Report").getObject());
	}	
	Object getObjectCreater(JRObjectTemplate obj){
		return objCreaters.get(obj);
	}
	/**
	 * Any failure, such as an index past the end, yields a new empty table instead of an
	 * exception.
	 */
	public Hashtable getTemplates(int i){
		try{
			return (Hashtable)templates.elementAt(i);
		}catch(Exception e){
			return new Hashtable();
		}
	}
	/**
	 * The slot must hold a comparer registered by insertLinkedCondition; a String slot from
	 * setLinkedInfo fails the cast.
	 */
	public int getLinkedPage(int idx ){	
		return searchField((DbValueComparer)hComparersIdx.get(new Integer(idx))).intValue();
	}
	/**
	 * Removes from the current page every page-footer section marked to be hidden on the last page
	 * and returns the total height removed. Only sections that are neither invisible nor underlays
	 * add to that height. The flag comes from the evaluated result property when the template's
	 * flag is changed by another object, and from the template itself otherwise. Footers that stay
	 * are moved down by the height removed before them; for example, removing a 30-unit footer
	 * moves a later footer at y=700 to y=730.
	 */
	public int checkSuppLastPage(){
		int res=0;
		Vector sl = curPage.getChildren();
		for(int i=0;i<sl.size();i++){
			JRObjectResult jr=(JRObjectResult)sl.elementAt(i);
			if(jr instanceof DSSection){
				JetRptSection rs=(JetRptSection)((DSSection)jr).getTemplate();
				if(rs instanceof JetRptPageFooterPanel){
					if (((JetRptPageFooterPanel)rs).suppressInLastPage.isChangeByOther()) {
						if (((JetBoolean) jr.getPropertyByName("SuppressInLastPage")).get()) {
							if (!((JetBoolean) jr.getPropertyByName("Invisible")).get() && !((JetBoolean) jr.getPropertyByName("Underlay")).get()) {
								res += ((DSSection) jr).getHeight();
							}
							// Removing while indexing forward needs i-- so the element that slid
							// into slot i is not skipped.
							sl.removeElement(jr);
							i--;
							continue;
						}
					} else {
						if (((JetRptPageFooterPanel) rs).suppressInLastPage.get()) {
							if (!((JetBoolean) jr.getPropertyByName("Invisible")).get() && !((JetBoolean) jr.getPropertyByName("Underlay")).get()) {
								res += ((DSSection) jr).getHeight();
							}
							sl.removeElement(jr);
							i--;
							continue;
						}
					}
					if(res>0){
						((DSSection)jr).setY( ((DSSection)jr).getY()+ res); 
					}
				}
			}
		}
		return res;
	}
	public InputStream getBlob(int tableNum, int columnNum, long recordNum){
		throw new RuntimeException("Can not access this method on local commuicator.");
	}
	/**
	 * Builds one entry per link slot, "String:" plus the stored condition or "Integer:" plus the
	 * resolved page; resolving a page may scan every record through searchField.
	 */
	public String[] getLinkTargets() {
		int iEaches=hComparersIdx.size();
		String[] sReturn=new String[iEaches];
		Object oTemp;
		for(int i=0;i<iEaches;i++){
			oTemp=hComparersIdx.get(new Integer(i));
			if( oTemp instanceof String)
				sReturn[i]="String:"+(String)oTemp;
			else
				sReturn[i]="Integer:"+searchField((DbValueComparer)oTemp);
		}
		return sReturn;
	}
	/**
	 * Registering this communicator in the static list is what lets findInAncestors in other
	 * communicators find it by report name; the threading mode is copied from the engine.
	 */
	public void addReportEngine(JReportEngine subEngine){
        synchronized(JCommunicator.class){
        if(vAllocatedComms==null){
            vAllocatedComms=new Vector();
        }
        vAllocatedComms.addElement(this);
        }
		subEngines.addElement(subEngine);
		subCount++;
		singleThread=subEngine.singleThread;
	}
	/**
	 * Walks the report tree and gives each DSTemplatible a consecutive short index, stored both
	 * ways: tabT maps index to template, tabK maps template to index. The pair is appended to
	 * templates and keyTabs, so their positions follow the order in which reports are added.
	 * Creators are built on the way: text objects, fields (type bit 0x100), user-defined objects
	 * (type bit 0x1000) and crosstabs. Group header and footer panels are numbered by the order of
	 * their group panels in the walk.
	 */
	private void createTemplate(JetRptReportPanel rpt){
		iterater.reset(rpt,false);
		JetObject objT;
		short idx=0;
		Hashtable tabT=new Hashtable();
		Hashtable tabK=new Hashtable();
		int groupIndex=0;
		while((objT=(JetObject)iterater.next())!=null){
			if(objT instanceof DSTemplatible){
				((JRObjectTemplate)objT).setTemplateIndex(idx);
				tabT.put(new Short(idx),objT);
				tabK.put(objT,new Short(idx++));
				if(((DSTemplatible)objT).getObjectType()==DSTemplatible.TEXTOBJECT){
					// The text object's children are not walked; its dynamic templates are indexed
					// right after it instead, so the indices stay consecutive.
					iterater.skipBranch();
					JTextObjCreater creater=new JTextObjCreater();
					objCreaters.put(objT,creater);
					creater.rpt=(JetRptTextObject)objT;
					HashVector dynTemplates=creater.getDynTemplates();
					for(int i=0;i<dynTemplates.size();i++){
						objT=(JetObject)dynTemplates.get(dynTemplates.elementAt(i));
						((JRObjectTemplate)objT).setTemplateIndex(idx);
						tabT.put(new Short(idx),objT);
						tabK.put(objT,new Short(idx++));
					}
				}else if((((DSTemplatible)objT).getObjectType()&0x100)!=0){
					JFieldCreater creater=new JFieldCreater((JetRptField)objT);
					objCreaters.put(objT,creater);
				}	
	            // Fills the result and render class names from the UDO descriptor and creates the
	            // result creator by reflection; any failure is only logged, and the template is
	            // then left without a creator.
	            if ((((DSTemplatible) objT).getObjectType() & 0x1000) != 0) {
					try {
			            JRObjectTemplate cUDOTemplate=(JRObjectTemplate)objT;
						UDODesc ud = UDOManager.getUDO(cUDOTemplate.getUDOName());
						cUDOTemplate.nameToProperty("UDOResultName").set(ud.getResultObject());
						cUDOTemplate.nameToProperty("UDORenderName").set(ud.getRenderObject());
						Class cs= Class.forName(ud.getJRObjectResultCreator());
						JRObjectResultCreator creater=(JRObjectResultCreator)cs.newInstance();
						// Group-listener creators are also added to the listener list of the
						// enclosing group or query component.
						if(cUDOTemplate.isGroupListener()){
							Vector v =putDataSourceListeners((JRObjectTemplate)objT);
							JRGroupListener li=(JRGroupListener)creater;
							v.addElement(li);
							li.setTemplate(cUDOTemplate);							
						}	
	                    if (cUDOTemplate.isGetPreferredSizeFromRender()) {
                            // 缓存UDO的render,通过JRObjectRender接口得到高度
                            cs = Class.forName(ud.getRenderObject());
                            udoRenders.put(objT, cs.newInstance());
	                    }
						objCreaters.put(objT,creater);
					} catch (Exception e) {
						JDebug.WARNING(e);
					}
					// The continue keeps a user-defined object out of the crosstab check below.
					continue;
				}
				if(objT instanceof JetRptCTCrossTab){
					JCrossTabCreater creater=new JCrossTabCreater((JetRptCTCrossTab)objT);
					objCreaters.put(objT,creater);
					// A crosstab creator is both the creator of its results and a data-source
					// listener of its enclosing group.
					putDataSourceListeners((JRObjectTemplate)objT).addElement(creater);
				}
			}else if(objT instanceof JetRptGroupPanel){
				// Only the direct children of the group panel are numbered; groupIndex counts
				// group panels in walk order, starting at 0.
				Vector v=((JetRptGroupPanel)objT).getChildren();
				for(int i=0;i<v.size();i++){
					Object o=v.elementAt(i);
					if(o instanceof JetRptGroupHeaderPanel){
						((JetRptGroupHeaderPanel)o).groupNumber.set(groupIndex);
					}else if(o instanceof JetRptGroupFooterPanel){
						((JetRptGroupFooterPanel)o).groupNumber.set(groupIndex);
					}
				}
				groupIndex++;
			}
		}
		templates.addElement(tabT);
		keyTabs.addElement(tabK);
	}
	
	/**
	 * Once the visible count has caught up with the created count and the run has ended, copies
	 * the final count into iTotalPage and sets iTotalPageNoSave to -1, so every later call passes
	 * the test without changing anything. For example, iTotalPageNoSave 6 and iTotalPage 5 pass (5
	 * >= 5); iTotalPage becomes 6-1 = 5 and getPageNum reports 4.
	 */
	public boolean isCurEngineFinished(){
		if(this.iTotalPage>=iTotalPageNoSave-1){
			if(bEnd && iTotalPageNoSave!=-1){
				iTotalPage=iTotalPageNoSave-1;
				iTotalPageNoSave=-1;
			}
			return bEnd;			
		}else{
			return false;
		}
	}
	/**
	 * Searches from the end so the most recently added report engine wins; query-component entries
	 * are skipped, and null comes back when there is none.
	 */
	private JReportEngine getLastJREngine(){
		for(int i=this.subEngines.size()-1;i>=0;i--){
			if(subEngines.elementAt(i) instanceof JReportEngine){
				return (JReportEngine)subEngines.elementAt(i);
			}
		}
		return null;
	}
	public void setResolution(int resolution){
		this.resolution=resolution;
	}
	public int getResolution(){
		return this.resolution;
	}
	/**
	 * Decodes the numbers returned by getLinkedReport. From 1 to 256, the number n selects
	 * vLinkedComms[n-1], and 0 means this communicator. Above 256 it selects
	 * vLinkedAncestors[n-257], so 257 is the first ancestor.
	 */
	public Communicator getLinkedComm(int iLinkNo) {
		if(iLinkNo>256){
            /*
             * 如果为一个超过256的数字，则可以知道其所需往vLinkedAncestors中寻找。
             */
            iLinkNo=iLinkNo-257;
            if( iLinkNo>=0 && this.vLinkedAncestors!=null )
                return (Communicator)this.vLinkedAncestors.elementAt(iLinkNo);
            else
                return null;   
        }else {
            if(--iLinkNo==-1) return this;
            if( this.vLinkedComms==null) return null;
            return (Communicator)(this.vLinkedComms.elementAt(iLinkNo));
        }
	}

	public InputStream getRecordBlock(int blockType, int blockID){
		throw new RuntimeException("Can not access this method on local commuicator.");
	}
	
	public int getPageNum() {
		return this.iTotalPage-1;
	}	
	/**
	 * Blocks until setDbBuffer or fault creates the main stream; notifyAll passes the wake-up on
	 * to other threads waiting here.
	 */
	public synchronized DSDataStreamable getDataStream(int subIdx) {
		while(dataStream==null){
			try {
				wait();
			} catch (Exception e) {
			}
		}
		notifyAll();
		return (DSDataStreamable) subStreams.elementAt(subIdx);
	}
	public FindResult findPrev(String key, int pageIdx,boolean bOverWrite,boolean bWholeWord){
		return commfinder.findPrev(this,key,pageIdx,bOverWrite,bWholeWord);
	}
	public void fault(){
		fault(null);
	}
	/**
	 * Ends the run after an error so readers and waiters are not left blocked. If no stream exists
	 * yet, a JNullStream is put in its place; otherwise a page is added and the stream finished.
	 * The report info and templates of the last report engine are built, and every engine's
	 * connection is closed. The finally block always sets the end flags and wakes waiters; in pipe
	 * mode it also notifies the finished listeners. Refresh listeners hear of the error only when
	 * t is non-null.
	 */
	public void fault(Throwable t){
		Enumeration it;
		if(isPipe && refresh != null){
	        if(t!=null){
				it=refresh.elements();
				while(it.hasMoreElements()){
					((EngineRefreshListener)it.nextElement()).fault(t);
				}
			}
		}		
		try {
            bSuccess=false;
			if(dataStream==null){
				dataStream=new JNullStream(this);
				subStreams.addElement(dataStream);
			}else{
				dataStream.addPage(new DSPage(dataStream,1));
				dataStream.finish();
			}
			// Creating the templates here gives readers a keyTab even for a report that failed
			// before its stream existed.
			createReportInfo(this.getLastJREngine().reportPanel);
			keyTab=(Hashtable)keyTabs.lastElement();
			iTotalPage++;
            int len=subEngines.size();
            Object engine;
            for(int i=0;i<len;i++){            
            	engine=subEngines.elementAt(i);
            	try{
	            	if( engine instanceof JReportEngine )
	            		((JReportEngine)engine).closeConnectionOnFinish();
	            	else if( engine instanceof JQueryFloat)
	            		((JQueryFloat)engine).closeConnectionOnFinish();
            	}catch(Exception e2){}
            }
		} catch (Throwable e) {
			synchronized (this) {
				bEnd=true;
				bLast=true;
				notifyAll();
			}
		} finally{
				synchronized (this) {
					bEnd=true;
					bLast=true;
					finish=true;
					notifyAll();
					if(isPipe && finished!=null){
						it=finished.elements();
						while(it.hasMoreElements()){
							((FinishedListener)it.nextElement()).finished();
						}
					}
				}
		}
	}

	/**
	 * Drops every page entry held by the client. A page left with no client is removed from
	 * dirtyPages. When that page is not the current page and the page itself is no longer dirty,
	 * pipe-mode refresh listeners are told to redraw it. Each page in the client's list is
	 * expected to have a Vector in dirtyPages, since addDirtyInfo always fills both maps.
	 */
	public void removeDirtyInfo(String clientName) {
		int page=-1;
		IntVector iv=null;
		Vector v=null;
		iv = (IntVector) dirties.remove(clientName);
		if (iv != null) {
			iv.trimToSize();
			int[] is = iv.getAllElements();
			for (int i = is.length; --i >= 0;) {
				page = is[i];
				v = (Vector) dirtyPages.get(page);
				v.removeElement(clientName);
				if (v.size() == 0) {
					if (page != getCurPageNum()) {
						DSPage pg = getPage(page);
						if (isPipe) {
							if (refresh != null && !pg.isDirty()) {
								Enumeration it = refresh.elements();
								while (it.hasMoreElements()) {
									((EngineRefreshListener) it.nextElement())
											.refresh(page);
								}
							}
						}
					}
					dirtyPages.remove(page);
				}
			}
		}
	}

	/**
	 * Climbs the parent chain to the nearest group panel or query component; the result is null
	 * when the root is reached first.
	 */
	static JetContainable getGroup(JRObjectTemplate obj) {
		JetObject grp = null;
		JetContainable g = null;
		grp = obj;
		while ((g = grp.getParent()) != null && !(g instanceof JetRptGroupPanel || g instanceof JetRptQueryComponent)) {
			grp=(JetObject)g;
		}
		return g;
	}
	public TimeZone getTimeZone(){
		return this.timezone;
	}
	/**
	 * Releases streams, buffers, engines, templates, creators and links and sets most fields to
	 * null, so the communicator cannot be used again afterwards. The universe is freed only
	 * through engine 0. Any Throwable is logged, and the steps after it are skipped.
	 */
	public void clearMem(){
		try{
            Object engine;
            int len;
			if(this.dataStream!=null){
				this.dataStream.clearMem();
				dataStream=null;
			}
			this.curPage=null;
			iterater.reset( null,false);
			this.rptInfos.removeAllElements();				
			if(this.dbBuffers!=null){
				for(int i=0;i<this.dbBuffers.size();i++)
					((DbBuffer)dbBuffers.elementAt(i)).clearMem();
				dbBuffers.removeAllElements();		
				dbBuffers=null;
			}
			if(this.subEngines!=null){	
				for(int i=0;i<this.subEngines.size();i++){
					engine=subEngines.elementAt(i);
					if( engine instanceof JReportEngine ){
						JReportEngine jre = ((JReportEngine) engine);
						jre.clearMem();
						jre.reportPanel.free();
						if(i==0){
							jre.universe.free();
						}
					}else{
						JQueryFloat jre = ((JQueryFloat) engine);
						jre.clearMem();
						if(i==0){
							jre.universe.free();
						}	
					}

				}
				subEngines.removeAllElements();
				subEngines=null;
			}
			
			len=templates.size();
			while(--len>=0){
				engine=templates.elementAt(len);
				if(engine instanceof Hashtable){
					((Hashtable)engine).clear();
				}
			}
			
			len=keyTabs.size();
			while(--len>=0){
                engine=keyTabs.elementAt(len);
                if(engine instanceof Hashtable)
                    ((Hashtable)engine).clear();
			}
			templates.removeAllElements();
			keyTabs.removeAllElements();

			for(Enumeration enu=this.objCreaters.elements();enu.hasMoreElements();){
				engine=enu.nextElement();
				if(engine instanceof JTextObjCreater){
					((JTextObjCreater)engine).clearMem();
				}
			}
			objCreaters.clear();
			udoRenders.clear();
			dataSourceListeners.clear();
			
			keyTab.clear();			
			nameIndex.clear();
			clearLink();
			subStreams.removeAllElements();
			subRootGroups.removeAllElements();
			
			if(isPipe){
				dirties.clear();
				dirtyPages.clear();
				atLast.removeAllElements();
				dirties=null;
				dirtyPages=null;
				atLast=null;
			}
			
			templates=null;
			keyTabs=null;
			objCreaters=null;
			udoRenders=null;
			dataSourceListeners=null;
			keyTab=null;
			nameIndex=null;
			subStreams=null;
			subRootGroups=null;
		}catch(Throwable t){
			JDebug.WARNING(t);
		}
	}
	
	/**
	 * In pipe mode, first sends a refresh for each dirty page deferred by breakPage, newest first.
	 * It then finishes every data buffer, closes each engine's connection, and finishes the
	 * stream. Last it sets finish and wakes threads in waitFinished and getDataStream. curPage is
	 * cleared, so append and breakPage need a new page before any further use.
	 */
	public synchronized void finish() {
		if(isPipe){
			atLast.trimToSize();		
			if(refresh != null && atLast.size()>0){
				int[] is=this.atLast.getAllElements();
				for(int i=is.length;--i>=0;){
					Enumeration en=refresh.elements();
					while(en.hasMoreElements()){
						((EngineRefreshListener)en.nextElement()).refresh(is[i]);
					}
				}
			}	
		}
		this.curPage=null;
		bEnd=true;
		int k=0;
		for(k=0;k<dbBuffers.size();k++)
			((DbBuffer)dbBuffers.elementAt(k)).finish();
        int len=subEngines.size();
        Object engine;
        for(int i=0;i<len;i++){            
        	engine=subEngines.elementAt(i);
        	try{
            	if(engine instanceof JReportEngine)
	            		((JReportEngine)engine).closeConnectionOnFinish();
	            	else if( engine instanceof JQueryFloat )
	            		((JQueryFloat)engine).closeConnectionOnFinish();
        	}catch(Exception e){}
        }
		dataStream.finish();
		finish=true;
		notifyAll();
		if(isPipe && finished!=null){
			for(Enumeration it=finished.elements();it.hasMoreElements();){
				((FinishedListener)it.nextElement()).finished();
			}
		}

	}
	public Hashtable getSubNameIndex(){
		return nameIndex;
	}	
	/**
	 * subIdx is 1-based; a new list is added only when subIdx is exactly one past the current
	 * size, so subreports must first report in index order. getSubRoots uses the same idx-1
	 * mapping.
	 */
	void addSubRoot(int subIdx,Object root){
		if(subRootGroups.size()==subIdx-1){
			subRootGroups.addElement(new Vector(10));	
		}	
		((Vector)subRootGroups.elementAt(subIdx-1)).addElement(root);
	}	
	
	public String getEncoding(){
		return this.encoding;
	}
	
	/**
	 * Registers a query component under its index name. It gets a new data buffer and sub-stream
	 * only when fewer buffers exist than registered engines. Its template and key tables are the
	 * same Hashtable objects as those of set iParamTemplate, and tplIndex records the link. For
	 * example, with two template sets and iParamTemplate 0, entry 2→0 is added.
	 */
	public void addComponentEngine(JQueryInitialize cpt,String index,int iParamTemplate) {
		subEngines.addElement(cpt);
		nameIndex.put(index,new Integer(subCount++));
		boolean newSet=dbBuffers.size()<subCount;
			if(newSet){
				dbBuffers.addElement(cpt.dbBuffer);
				JSubStream jsubStream=new JSubStream(this,subEngines.size()-1);
				subStreams.addElement(jsubStream);
				tplIndex.put(new Integer(templates.size()),new Integer(iParamTemplate));
				templates.addElement(templates.elementAt(iParamTemplate));
				keyTabs.addElement(keyTabs.elementAt(iParamTemplate));
			}
	}
	public Locale getLocale() {
		return locale;
	}
	/**
	 * Built on the first call from engine 0's group tree and cached. One DSGroupModel is made per
	 * level of the GroupModel chain. Groups are collected per level in walk order, and each
	 * becomes a DSLeafGroup linked to its parent's DSLeafGroup. Levels are processed in ascending
	 * order, so a parent's DSLeafGroup is already in the parents map when its children look it up.
	 */
	public DSLeafGroup[][] getAllGroupBranch(int mainSubIdx) {
		if(dsLeafGroupss==null){
			Group root = (((JReportEngine)this.subEngines.elementAt(0)).getDataBuffer()).getRoot();
			Vector dsgroups=new Vector(5);
			GroupModel groupModel = root.getGroupModel();
			do{
				DbColDesc cd = groupModel.getPreprocess();				
				DSGroupModel dsgm = new DSGroupModel(new int[]{}, cd == null ? -1 : cd.getColIndex());
				dsgm.setGroupBy(cd == null ? null : cd.getColName());
                dsgm.setTOCParams(groupModel.getMask(), groupModel.getUnderline());
				dsgroups.addElement(dsgm);
			}while((groupModel = groupModel.nextGroupModel())!=null);
			int size = dsgroups.size();
			Vector[] groups = new Vector[size];
			for (int i = 0; i < size; i++) {
				groups[i] = new Vector();
			}
			TreeIterater iter = new TreeIterater();
			iter.reset(root, false);
			Group g;
			while ((g = (Group) iter.next()) != null) {
				groups[g.getGroupModel().getGroupIndex()].addElement(g);
			}
			
			dsLeafGroupss=new DSLeafGroup[size][];
			
			Hashtable parents = new Hashtable();
			DSLeafGroup parent;
			Group grp;
			for (int i = 0; i < size; i++) {
				DSGroupModel dsgm=(DSGroupModel)dsgroups.elementAt(i);
				Vector v = groups[i];
				dsLeafGroupss[i]=new DSLeafGroup[v.size()];
				for (int j = 0; j < dsLeafGroupss[i].length; j++) {
					g = (Group) v.elementAt(j);
					DSLeafGroup dslf = new DSLeafGroup(0, dsgm, g.getGroupName());
					if((grp=g.getParent())!=null){
						parent=(DSLeafGroup)parents.get(grp);
						dslf.setParent(parent);
					}
					parents.put(g, dslf);				
					dsLeafGroupss[i][j]=dslf;
				}		
			}
		}
		return dsLeafGroupss;	
	}
	/**
	 * A read error ends the whole run through fault and returns an empty page carrying the
	 * requested index.
	 */
	public DSPage getPage(int pageIdx){
		DSPage page = null;
		try {
			page = dataStream.getPage(pageIdx);
		} catch (IOException e) {
			fault(e);
			page=new DSPage(dataStream,pageIdx);
		}
			
		return page;
	}
	
	
	/**
	 * Fills chart ranges only after the engine has finished. It climbs from the leaf group to the
	 * group at groupLevel: a leaf at depth 3 with level 1 climbs 2 parents. For a footer the
	 * record index is the group's last record, so the start is record - size + 1; a footer at
	 * record 49 of a 10-record group starts at 40. X ranges are the start followed by the size of
	 * each subgroup except the last; without x grouping they are the start and the group size.
	 */
	public void makeChartDataset(int subIdx, DSChartDataset chartDs) {	
		if(!isCurEngineFinished())return;
		Group group=(LeafGroup)((LeafGroupList)chartDs.groupList).getLeafGroups().elementAt(chartDs.leafIndex) ;
		int gl=chartDs.groupLevel;
		int deep=0;
		Group g;
		
		for(g=group;g.getParent()!=null;g=g.getParent(),deep++);
		g=group;
		for(int i=0;i<deep-gl;i++){
			g=g.getParent();
		}
		
		int record=chartDs.recordIndex;
		if(chartDs.isFooter()){
			record=record-g.sizeOfRecords()+1;
		}
		
		if(chartDs.xGroup){
			Vector v = ((MidGroup) g).getSubgroups();
			chartDs.addXRecord(record);
			// k holds the first record of subgroup i and advances by that subgroup's size.
			for(int i=0,k=record,j=v.size();i<j;i++){
				g = (Group) v.elementAt(i);
				chartDs.addXValue(g.getGroupName());
				int size = g.sizeOfRecords();
				if(chartDs.b3D){
					if(chartDs.zGroup){
						Vector zv=((MidGroup) g).getSubgroups();
						chartDs.addZRecord(i,k-1);
						for(int h=0;h<zv.size()-1;h++){
							g = (Group) zv.elementAt(h);
							chartDs.addZValue(i,g.getGroupName());
							chartDs.addZRecord(i,g.sizeOfRecords());
						}	
						chartDs.addZValue(i,((Group)zv.lastElement()).getGroupName());
					}else{
						chartDs.addZRecord(i,k-1);
						chartDs.addZRecord(i,size);
					}
				}
				k+=size;
				if(i!=j-1){
					chartDs.addXRecord(size);
				}
			}
		}else{
			chartDs.addXRecord(record);
			chartDs.addXRecord(g.sizeOfRecords());
		}
	}

	
	public void removeBlankPage() {
		if(curPage!=null)
			curPage.removeAll();
		curPage=null;
	}
	/**
	 * Waits only once at least one page is counted; interrupts are ignored, and it returns when
	 * finish or fault sets finish.
	 */
	public synchronized void waitFinished() {
		while (!finish && iTotalPage>1) {
			try {
				this.wait();
			} catch (InterruptedException e) {
				continue;
			}
		}
	}
	
	/**
	 * Adds the page counts of linked communicators recursively, so nested links are counted too.
	 */
	public int getPhysicalTotalPageNum(){
		int v=getPageNum();
		if(vLinkedComms!=null){
			for(int i=0;i<vLinkedComms.size();i++){
				v=v+((Communicator)vLinkedComms.elementAt(i)).getPhysicalTotalPageNum();
			}
		}
		return v;
	}
	public void lastPage() {
		bLast=true;
	}	
	/**
	 * Before the first page exists, and after finish, the current page number is taken as 1.
	 */
	int getCurPageNum(){
		if(this.curPage==null)
			return 1;
		return this.curPage.getPageNum();
	}
	
	/**
	 * Only EngineListener1 listeners are called, newest registration first; the list is then
	 * dropped so a second call does nothing.
	 */
	void executeListener(){
		if(listeners!=null){
			int i=listeners.size();
			while(--i>=0){
				EngineListener listen=(EngineListener)listeners.elementAt(i);
				if(listen instanceof EngineListener1){
					((EngineListener1)listen).afterRun();
				}
			}
			listeners=null;
		}
	}
	
	/**
	 * Starts at 1, so the main engine at index 0 is not stopped.
	 */
	public void stopAll(){
        Object engine;
		if(subEngines==null || subEngines.size()==0){
			return;
		}
		for(int i=1;i<subEngines.size();i++){
			engine=subEngines.elementAt(i);
			try{
	            if(engine instanceof JReportEngine)
	            		((JReportEngine)engine).stop();
	            	else if( engine instanceof JQueryFloat )
	            		((JQueryFloat)engine).stop();
			}catch(Exception e){}
		}
	}
	
	public void initFonts() throws IOException {		
	}
	
	JTextObjCreater getTextObjCreater(JetRptTextObject rpt) {
		return (JTextObjCreater) objCreaters.get(rpt);
	}
	JRObjectRender getUDORender(JRObjectTemplate rpt) {
		return (JRObjectRender)udoRenders.get(rpt);
	}
	/**
	 * Requires a current page, which exists from the first setDbBuffer until finish. For a
	 * section, the page of its record is stored; a record appended again on a later page
	 * overwrites the earlier page.
	 */
	public synchronized void append(JRObjectResult result) {
		curPage.getChildren().addElement(result);
		result.setParent(curPage);
		if(result instanceof DSSection){
			((DSSection)result).setDataStream(dataStream);
			Record record=((DSSection)result).getRecord();
			recordPageMap.put(new Integer(record.getRecordIndex()),new Integer(curPage.getPageNum()));
		}
	}
	/**
	 * Counts the last data buffer; returns 0 when the main engine has no records or anything
	 * throws.
	 */
	public int getRecNum(){
        try {
        	if( this.getReportEngine( 0 ).isNoRecord() )
            	return 0;
            return ((DbBuffer)dbBuffers.lastElement()).countRecords();
        }catch(Exception e){
            return 0;
        }
	}
	void incPageNum() {
		iTotalPage++;
	}
    /*
     * 返回由setLinkedInfo存入的内钻条件串。
     */
    public String getLinkedInfo(int iLoc){
        return (String)hComparersIdx.get(new Integer(iLoc));
    }
	/**
	 * The header info is appended to rptInfos in the same order as the template sets, so
	 * getHeaderInfo(i) and getTemplates(i) describe the same report.
	 */
	private void createReportInfo(JetRptReportPanel rpt){
		ReportHeaderInfo rphi=new ReportHeaderInfo();
		if(ReportEnv.ie() || rpt.ie()){
			rphi.setie(1);
		}
		rphi.background = rpt.background.get();
		rphi.setEmbFonts(rpt.fontNamess.toString());
		JetRptPagePanel p = rpt.getPage();
		rphi.setPaperArea(p.getUnitBounds());
		rphi.setPrintableArea(p.getUnitClientBounds());
		this.rptInfos.addElement(rphi);
		createTemplate(rpt);
	}
	
    /**
     * 登记一个内钻条件(取第一个比较器),返回其在hComparersIdx中的序号.
     * */
	private int insertLinkedCondition(Vector hLinkComps){
        DbValueComparer dbComp=(DbValueComparer)hLinkComps.firstElement();
		hComparers.put(dbComp,new Integer(-1)); 
        int iNum=hComparersIdx.size();
        hComparersIdx.put(new Integer(iNum),dbComp);
        return iNum;
	}

	// search the record
	private Integer searchField(DbValueComparer dbValuePair){
		if(((Integer)hComparers.get(dbValuePair)).intValue()!=-1){
			return (Integer)hComparers.get(dbValuePair);
		}
		if(dbBuffers!=null){
			Integer pageNum=null;
			for(int i=0;i<getRecNum();i++){
				final Record record = dataStream.getRecord(i);
				if (dbValuePair.compare(record)) {
					pageNum=(Integer)recordPageMap.get(new Integer(record.getRecordIndex()));
					if(pageNum!=null){
						hComparers.put(dbValuePair, pageNum);
						return pageNum;
					}
				}
			}
		}
		return new Integer(-1);
	}
    /**
     * Expects "<pos>" first. When pos is not -1, a "<name>" follows, and the value of that
     * parameter or cell is inserted at character pos of the rest. For example, "<3><ID>id=" with
     * ID 42 becomes "id=42". With "<-1>", everything up to the next '>' (if any) is dropped. The
     * result goes into the next link slot, and its number is returned.
     */
    public int setLinkedInfo(String sCondition,Record dsRecord,JReportEngine engine){
    	int destPos =new Integer(sCondition.substring(sCondition.indexOf("<")+1,sCondition.indexOf(">")));
        sCondition=sCondition.substring(sCondition.indexOf(">")+1);
        
        String sbTemp=null;
        if(destPos!=-1){
        	String s = sCondition.substring(sCondition.indexOf("<")+1,sCondition.indexOf(">"));
        	DbValue DV=this.getDbValue(s, dsRecord,engine);
    		String stringTemp =DV.toString(); 
    		sCondition=sCondition.substring(sCondition.indexOf(">")+1);
    		sbTemp=new StringBuffer(sCondition.substring(0, destPos)).append(stringTemp).append(sCondition.substring(destPos)).toString();
        }else{
        	sbTemp=sCondition.substring(sCondition.indexOf(">")+1);
        }
        
        
        int iNum=hComparersIdx.size();
        hComparersIdx.put(new Integer(iNum),sbTemp);
        return iNum;
    }
	/**
	 * Records the current page for the client in both maps; repeated calls for the same page and
	 * client add nothing.
	 */
	public void addDirtyInfo(String client){
		int page=this.getCurPageNum();
		IntVector v=(IntVector)dirties.get(client);
		if(v==null){
			v=new IntVector();
			v.addElement(page);
		}else{
			if(v.indexOf(page)==-1)	v.addElement(page);
		}
		dirties.put(client,v);

		Vector vector=(Vector)dirtyPages.get(page);
		if(vector==null){
			vector=new Vector();
			vector.addElement(client);
		}else{
			if(!vector.contains(client))
				vector.addElement(client);
		}
		dirtyPages.put(page,vector);
	}
	
	/**
	 * Pushes report-footer sections at the end of the current page down toward the bottom limit
	 * given by current. Walking back from the last child, page footers are skipped, and each
	 * visible report footer lowers the limit by its height. A footer whose y is above the limit is
	 * moved to it, so with current 1000, a 100-unit footer at y=600 moves to y=900. The walk stops
	 * after the given section or at the first section of any other kind.
	 */
	public void RFToBottom(int current, JetRptSection section) {
		int	pagefooterHeight = current;
		Vector v = curPage.getChildren();
		for(int i=v.size()-1;i>=0;i--){
			JRObjectResult result=(JRObjectResult)v.elementAt(i);
			if(result instanceof DSSection){
				JetRptSection rpt=(JetRptSection)((DSSection)result).getTemplate();
				if(rpt instanceof JetRptPageFooterPanel){
					continue;
				}else if(rpt instanceof JetRptReportFooterPanel){
					if(!((JetBoolean)result.getPropertyByName("Invisible")).get() && !((JetBoolean)result.getPropertyByName("Underlay")).get()){
						pagefooterHeight -= ((DSSection)result).getHeight();
					}
					if (pagefooterHeight > ((DSSection)result).getY()) {
						((DSSection)result).setY(pagefooterHeight);
					}
					if(rpt==section){
						return;
					}
				}else{
					return;
				}
			}
		}
	}
	public RandomInputable getContent() {
		throw new RuntimeException("Can not access this method on local commuicator.");
	}
	
	/**
	 * Gets or creates the listener list of the group or query component that encloses obj.
	 */
	private Vector putDataSourceListeners(JRObjectTemplate obj){
		JetContainable grp=getGroup(obj);
		Vector v=(Vector)this.dataSourceListeners.get(grp);
		if(v==null){
			v=new Vector(3);
			dataSourceListeners.put(grp,v);
		}
		return v;
	}
	/**
	 * The first request for a file name loads the report from the universe's file path and builds
	 * a JSubReportEngine for it. That engine copies id, start time, locale, time zone, encoding
	 * and the external query runner from this run. The new engine is registered under the next
	 * index, and its templates are built. Later requests return the panel already loaded. NLS
	 * processing runs on every call when the report's flag is set.
	 */
	public JetRptReportPanel getSubReport(String fileName) throws ReadFailureException{
		JetRptReportPanel subR=null;
		Integer idx=(Integer)nameIndex.get(fileName);
		if(idx==null){
			JEngineInitializer jre = getLastJREngine();				
	        Clocker clocker = new Clocker();
			File f=new File(jre.universe.getFilePath() + fileName);
			subR= (JetRptReportPanel) (new ReportLoader(f.getParent(), f.getName()).loadNoInit(this.locale));
			JetBoolean jb=((JetBoolean) subR.nameToProperty("nationalLanguageSupport"));
			if (jb.get()) {
				try {
					JReportNLSSupport.doProcessNLS(subR,
							jre.universe.getFilePath()+fileName,
							this.locale, null);
				} catch (IOException e) {
					JDebug.WARNING(e);
				}
			}
			subR.getDataSource().setUniverse(jre.universe);
			JetObject.afterNewTree(subR);
	        clocker.output("Load subreport : "+f);	        
			JSubReportEngine jse=new JSubReportEngine(jre.universe,subR,this,singleThread);			
			jse.setID(id);
			jse.setStart(start);
			jse.setLocale(this.locale);
			jse.setTimeZone(this.timezone);
			jse.setEncoding(this.encoding);
			subEngines.addElement(jse);
			jse.setExternalQueryRunner(getReportEngine(0).getExternalQueryRunner());
            nameIndex.put(fileName,new Integer(subCount++));
			createTemplate(subR);
		}else{
			subR=((JReportEngine)subEngines.elementAt(idx.intValue())).reportPanel;			
		}
		JetBoolean jb=((JetBoolean) subR.nameToProperty("nationalLanguageSupport"));
		if (jb.get()) {
			try {
				JEngineInitializer jre = getLastJREngine();
				JReportNLSSupport.doProcessNLS(subR,
						jre.universe.getFilePath() + fileName,
						this.locale, null);
			} catch (IOException e) {
				JDebug.WARNING(e);
			}
		}
		return subR;
	}
	public JetRptReportPanel getSubReport(int idx){
			return ((JReportEngine)subEngines.elementAt(idx)).reportPanel;		
	}
	/**
	 * An unregistered name unboxes null and throws NullPointerException.
	 */
	public int subIndex(String subRPTName){
		return ((Integer)(this.nameIndex.get(subRPTName))).intValue();
	}
	public FindResult findNext(String key, int startPageIdx,boolean bOverWrite,boolean bWholeWord){
		return commfinder.findNext(this,key,startPageIdx,bOverWrite,bWholeWord);
	}
	public DSLeafGroup getGroupBranch(int idx, int mainSubIdx) {
		throw new RuntimeException("Can not access this method on local commuicator.");
		
	}

	public void saveTo(String path)throws IOException{
		new PJFWriter(path,this).write();
	}
	public JReportEngine getReportEngine(int subIdx){
		return (JReportEngine)subEngines.elementAt(subIdx);
	}

	public JQueryFloat getCompEngine(int subIdx){
		return (JQueryFloat)subEngines.elementAt(subIdx);
	}
	
	/**
	 * 取出一个值:如果有该名称的参数则返回参数值,
	 * 否则返回当前记录中同名单元格值的拷贝。
	 * */
	private DbValue getDbValue(String sPara,Record reCurrent,JReportEngine engine){
        ParamDesc jrp=engine.getParameter(sPara);
        if(jrp!=null) return jrp.getValue();
		return (DbValue)reCurrent.getCell(sPara).clone();
	}
	public DSPage getDrillDownPage(int subLevel, int groupIdx, int recIdx,short averageRatio) {
		return commfinder.getDrillDownPage(this,subLevel,groupIdx,recIdx,averageRatio);
	}	


    public DSPage getDrillDownPage(int subLevel,int groupTemplate,int DSLeafGroupIdx,short averageRatio,int quanleRatioType,String quanleVarName,String quanleXName) {
        return commfinder.getDrillDownPage(this,subLevel,groupTemplate,DSLeafGroupIdx,averageRatio,quanleRatioType,quanleVarName,quanleXName);
    }    
    /*
     * add the curPage to the dataStream, other reader may get the page from the stream.
     */
	public void breakPage() {		
		dataStream.addPage(curPage);
		if(isPipe && curPage.isDirty()){
			curPage.setIgnore(true);
			atLast.addElement(getCurPageNum());
		}
		curPage = dataStream.recycler.newPage(dataStream,iTotalPageNoSave++);
	}		

	/**
	 * Only pages at or beyond the last visible page, and only after lastPage or fault, count as
	 * the last page.
	 */
	public boolean isLastPage(int pageindex) {
		if(pageindex>=iTotalPage-1){
			if (bLast) {
				return true;
			}
		}
		return false;
	}

	
	/**
	 * Unlike getDataStream, returns null at once instead of waiting when the stream does not exist
	 * yet.
	 */
	public DSDataStreamable getDataStreamNoLock(int subIdx){
		if(dataStream==null){
			return null;
		}
		return (DSDataStreamable) subStreams.elementAt(subIdx);
	}

	DSPage getCurPage() {
		return this.curPage;
	}
	/**
	 * A single-threaded run, or a failed run that has ended, counts as finished at once. Otherwise
	 * the test is the same as in isCurEngineFinished, and every linked communicator must be
	 * finished as well. Either way, the first call that reports finished runs the after-run
	 * listeners. The same call logs a trace line with the identity, finish time and elapsed
	 * milliseconds since start.
	 */
	public boolean isEngineFinished() {
		long time=0l;
		if(!bSuccess && bEnd || singleThread){
			if(!afterrun){
				afterrun=true;
				executeListener();
				time = System.currentTimeMillis();
				Timestamp timestamp = new Timestamp(time);
				String idInfo=new StringBuffer().append(this.toString()).append('@').append(id).append('@').toString();
				
                JDebug.OUTMSG("Trace info","", new StringBuffer().append(idInfo).append("engine finish at@").append(timestamp).append("@").append("spend time@").append((time - start)).toString(),JDebug.DBG_INFO);
			}
			return true;
		}
		
		if(this.iTotalPage>=this.iTotalPageNoSave-1){
			if(this.bEnd && iTotalPageNoSave!=-1){
				iTotalPage=iTotalPageNoSave-1;
				iTotalPageNoSave=-1;
			}
			if(this.bEnd && vLinkedComms!=null){
				for(int i=0;i<vLinkedComms.size();i++){
					if(!((JCommunicator)vLinkedComms.elementAt(i)).isEngineFinished())
						return false;
				}
			}
			if(bEnd && !afterrun){
				afterrun=true;
				this.executeListener();
				time = System.currentTimeMillis();
				Timestamp timestamp = new Timestamp(time);
				String idInfo=new StringBuffer().append(this.toString()).append('@').append(id).append('@').toString();
				
                JDebug.OUTMSG("Trace info","", new StringBuffer().append(idInfo).append("engine finish at@").append(timestamp).append("@").append("spend time@").append((time - start)).toString(),JDebug.DBG_INFO);
			}
			return bEnd;
		}else{
			return false;
		}
	}	
	// looks for an allocated communicator whose main report has the given name (extension stripped)
	private JCommunicator findInAncestors(String sFileName){
		// Only the part before the first dot is compared, so "sales.cls" matches a report named
		// "sales", ignoring case; the registry may also return this communicator.
		int dot;
		if((dot=sFileName.indexOf("."))!=-1){
			sFileName=sFileName.substring(0,dot);
		}
		synchronized(JCommunicator.class){
		for(int i=0;i<vAllocatedComms.size();i++){
			JCommunicator comm=(JCommunicator)vAllocatedComms.elementAt(i);
			if(sFileName.equalsIgnoreCase(comm.getReportEngine(0).getReportPanel().getInstName())){
				return comm;
			}
		}
		}
		return null;
	}
	public void setLinkReportsEntry(long linkCommEntry){
		this.linkCommEntry=linkCommEntry;
	}
	public JetRptReportPanel getReportPanel(int idx){
		return ((JReportEngine)subEngines.elementAt(idx)).reportPanel;
	}
	public long getLinkReportsEntry(){
		return linkCommEntry;
	}
	public Vector getLinkAncestors(){
		return vLinkedAncestors;
	}
	public int reportCount(){
		return subEngines.size();
	}
	public DSDataStreamable getMainDataStream(){
		return dataStream;
	}
	public InputStream getIndexColumn(DbColDesc col){
		throw new RuntimeException("Can not access this method on local commuicator.");
	}
	public InputStream getIndexColumn(int colIdx){
		throw new RuntimeException("Can not access this method on local commuicator.");
	}
	public int sizeOfRecord(int subIdx){
		return getReportEngine(subIdx).getDataBuffer().getRoot().sizeOfRecords();
	}
	/**
	 * Returns an encoded number that getLinkedComm decodes. A file seen before is looked up by
	 * instance name, first in vLinkedComms, then in vLinkedAncestors. A new file reuses a running
	 * communicator from the static registry as an ancestor when one matches. Otherwise the report
	 * is loaded, preinitialized and started with this engine's parameters, and its communicator is
	 * added to vLinkedComms. The sub-link conditions become comparers, and the first one is
	 * registered in the target. Its slot number is written to iArray[0], or -1 when no conditions
	 * or no target exist.
	 */
	public int getLinkedReport(String sFileName, Vector paramsInfo,Record dbRecord,JReportEngine engine,int iArray[]) throws ReadFailureException,EngingPreinitException,InvalidParameterException {
        if(hLinkedReports==null){
			hLinkedReports=new Hashtable(5);
		}            
        Object cpt=hLinkedReports.get(sFileName);
        JCommunicator comm=null;
        int iPart=0;// 0: the entry is in vLinkedComms, 1: the entry is in vLinkedAncestors
        int iEntry=-1;
        if(cpt!=null){
            iPart=0;
            // Pass 0 searches vLinkedComms and pass 1 vLinkedAncestors; iEntry is 1-based, and
            // iPart records which list matched.
            for(int i=0;i<2;i++){
                Vector v=(i==0)?this.vLinkedComms:this.vLinkedAncestors;
                iEntry=-1;
                if(v!=null){
                    for(int j=0;j<v.size();j++){
                        comm=(JCommunicator)v.elementAt(j);
                        if(comm.getReportPanel(0).getInstName().equalsIgnoreCase(((JetRptReportPanel)cpt).getInstName())) {
                            iEntry=j+1;
                            break;
                        }
                    }
                    if(iEntry!=-1){
                        break;
                    }
                }
                iPart=1;
            }
        }
        else{
            comm=this.findInAncestors(sFileName);
            if(comm!=null){
                if(this.vLinkedAncestors==null){
                    vLinkedAncestors=new Vector();
                }
                vLinkedAncestors.addElement(comm);
                cpt=comm.getReportPanel(0);
                hLinkedReports.put(sFileName,cpt);
                iPart=1;
                iEntry=vLinkedAncestors.size();
            }
            else{
                JReportEngine jp = this.getLastJREngine();
        		Clocker clocker = new Clocker();
                java.io.File f=new java.io.File(jp.universe.getFilePath() + sFileName);
                cpt=(new ReportLoader(f.getParent(),f.getName())).loadNoInit();
                JetRptReportPanel reportPanel=(JetRptReportPanel)cpt;
                reportPanel.getDataSource().setUniverse(jp.universe);
                JetObject.afterNewTree(reportPanel);
                clocker.output("Load linked report : "+f);	
                hLinkedReports.put(sFileName,cpt);
                JReportEngine re=new JReportEngine(engine.universe,(JetRptReportPanel)cpt,this.singleThread);
                if(vLinkedComms==null){
                    vLinkedComms=new Vector();
                }
                re.setSubLink(null);
                re.preinitEngine();
                re.setLocale(engine.getLocale());
                try {
					re.initParamsWithDesc(engine.getParameters(),jp.getLocale());
				} catch (Exception e) {
					JDebug.WARNING(e);
				}
                re.start();
                vLinkedComms.addElement(re.getCommunicator());
                comm=((JCommunicator)re.getCommunicator());
                iEntry=vLinkedComms.size();
            }
        }
        Vector he = null;// comparers built from the sub-link conditions
        if(paramsInfo!=null){
            he= new Vector(paramsInfo.size());
            for(int i=0;i<paramsInfo.size();i++){//获取传递到子报表的参数
                JetRptSubLink jst = (JetRptSubLink)paramsInfo.elementAt(i);
                DbValueComparer dvp=new DbValueComparer();
                    // The sub-report column name is upper-cased; the compared value comes from a
                    // parameter of that name if one exists, or else from the current record's
                    // cell.
                    dvp.columnName=jst.subColumn.get().toUpperCase();
                dvp.value=this.getDbValue(""+jst.mainColumn.toString(),dbRecord,engine);
               	dvp.operator=DbValueComparer.getOperatorForName(jst.operator.toString());
                he.addElement(dvp);
            }
        }
        iArray[0]=-1;
        if(he!=null && comm!=null){
        	iArray[0]=comm.insertLinkedCondition(he);
        }
        // Ancestor entries are offset by 256, so the first ancestor returns 257 and the second
        // linked report returns 2.
        return iPart!=0?iEntry+256:iEntry;
	}
	/**
	 * Linked communicators this one started are cleared; ancestors are only dropped from the list,
	 * since they are running communicators found through the registry. This communicator and any
	 * null entries are then removed from the static registry.
	 */
	public void clearLink(){
		if(vLinkedComms!=null){
			for(int i=0;i<vLinkedComms.size();i++){
				Communicator comm=(Communicator)vLinkedComms.elementAt(i);
				try{
					comm.clearMem();
					comm=null;
				}catch(Exception e){}
			}
			vLinkedComms.removeAllElements();
		}
		if(vLinkedAncestors!=null){
			vLinkedAncestors.removeAllElements();
			vLinkedAncestors=null;
		}
		if(hLinkedReports!=null){
			hLinkedReports.clear();				
		}
		hLinkedReports=null;
        synchronized(JCommunicator.class){
        for(int i=vAllocatedComms.size()-1;i>=0;i--){
            JCommunicator comm=(JCommunicator)vAllocatedComms.elementAt(i);
            if(comm==null || comm==this){
                vAllocatedComms.removeElementAt(i);
            }
        }
        if(vAllocatedComms.size()==0){
            vAllocatedComms=null;
        }
        }
	}

	public ReportHeaderInfo getHeaderInfo(int report) {
		return (ReportHeaderInfo)rptInfos.elementAt(report);
	}
	
	public DbBuffer getDbBuffer(int report) {
		return (DbBuffer)dbBuffers.elementAt(report);
	}
	
	/**
	 * Compares hash codes from the end down to index 1; when nothing matches, the result is 0, the
	 * same index the main engine has.
	 */
	public int getEngineIndex(JReportEngine engine) {
		for(int i=this.subEngines.size()-1;i>0;i--){
			if(engine.hashCode()==subEngines.elementAt(i).hashCode())
				return i;
		}
		return 0;
	}
	/**
	 * Data sets not created by addComponentEngine have no entry and give -1.
	 */
	public int getTplIndex(int dataSetIndex) {
		Integer i=(Integer)tplIndex.get(new Integer(dataSetIndex));
		return i!=null?i.intValue():-1;
	}	
	public DataBuffer getDataBuffer(int report) {
		Object o=subEngines.elementAt(report);
		if( o instanceof JReportEngine ){
			return ((JReportEngine)o).getDataBuffer();			
		}else{
			return ((JQueryFloat)o).getDataBuffer();
		}
	}
	/**
	 * Adds a data buffer only while fewer buffers exist than registered engines. The record model
	 * is cloned, and buffers after the first also get their own clone of the grouping list. The
	 * first buffer on re-entry is kept as given; every other one is wrapped in a new DbBuffer. The
	 * first call creates the main stream, the report info and the first page, and wakes one thread
	 * waiting in getDataStream. Later calls add a JSubStream for the newest engine.
	 */
	public void setDbBuffer(DbBuffer dbBuffer,boolean reEntry) {
		boolean newSet=dbBuffers.size()<subCount;
		if(newSet){
			DbRecordModel drm = (DbRecordModel) dbBuffer.getRecordModel().clone();
			if(dbBuffers.size()!=0){
				LeafGroupList p = (LeafGroupList)(((LeafGroupList) drm.getGroupable()).clone());
				drm.setGroupable(p);
			}
			if(dbBuffers.size()==0 && reEntry){
				
			}else{
			    dbBuffer= new DbBuffer(drm);
			    dbBuffer.setSingleThread(singleThread);
			    dbBuffer.setNeedWaitFetch(false);
			    if(this.subCount>0)
			    	dbBuffer.setPageCount(4);
			}
			dbBuffers.addElement(dbBuffer);
		}
		JReportEngine jp=this.getLastJREngine();
		JetRptReportPanel reportPanel = jp.reportPanel;
		if(dataStream==null){
			createReportInfo(reportPanel);
			dataStream=new JDataStream(this , this.id,reportPanel.resultBufferSize.get());
			dataStream.setID(this.id);
			subStreams.addElement(dataStream);
			curPage=dataStream.recycler.newPage( dataStream,iTotalPageNoSave++ );
			keyTab=(Hashtable)keyTabs.lastElement();
			if(!singleThread){
				synchronized(this){
					try{
						this.notify();
					}catch(Exception e){}
				}
			}
		}else{		
			if(newSet) subStreams.addElement(new JSubStream(this,subEngines.size()-1));
		}
	}
	
	/*
	 * clear
	 */
	synchronized void clear(){	
		clearLink();
		dataStream.clearMem();
		dataStream=null;
		this.iTotalPage=1;
		this.iTotalPageNoSave=1;
		this.bEnd=false;
		this.bLast=false;
		JReportEngine en=this.getReportEngine(0);
		subStreams.removeAllElements();
		subEngines.removeAllElements();
		subRootGroups.removeAllElements();
		nameIndex.clear();
		subCount=0;
		rptInfos.removeAllElements();
		templates.removeAllElements();
		keyTabs.removeAllElements();
		if(isPipe){
			dirties.clear();		
			dirtyPages.clear();
			atLast.removeAllElements();
		}
		addReportEngine(en);
		createReportInfo(en.reportPanel);
		dataStream=new JDataStream(this, this.id, en.reportPanel.resultBufferSize.get());
		dataStream.setID(this.id);
		subStreams.addElement(dataStream);
		curPage=dataStream.recycler.newPage( dataStream,iTotalPageNoSave++ );
		int start=1;
		for(int i=start;i<dbBuffers.size();i++)
			((DbBuffer)dbBuffers.elementAt(i)).clearMem();
		dbBuffers.setSize(start);		
	}
	/**
	 * idx is 1-based, matching addSubRoot.
	 */
	public Vector getSubRoots(int idx) {
		return (Vector)subRootGroups.elementAt(idx-1);
	}
	public InputStream getIndexPages(DbValue key){
		throw new RuntimeException("Can not access this method on local commuicator.");
	}
	
	/**
	 * Maps a panel type constant to a readable name; any other value gives "error type:" followed
	 * by the number.
	 */
	String dump(int i){
		String temp=null;
        switch(i){
            case DSTemplatible.DETAIL_PANEL:
                temp= "detail panel";
            break;
            case DSTemplatible.GROUP_HEADER_PANEL:
                temp="group header panel";
            break;
            case DSTemplatible.GROUP_FOOTER_PANEL:
                temp="group footer panel";
            break;
            case DSTemplatible.PAGE_HEADER_PANEL:
                temp="page header panel" ;
            break;
            case DSTemplatible.PAGE_FOOTER_PANEL:
                temp="page footer panel";
            break;
            case DSTemplatible.REPORT_HEADER_PANEL:
                temp="report header panel" ;
            break;
            case DSTemplatible.REPORT_FOOTER_PANEL:
                temp="report footer panel";
            break;  
            default:                 
                temp= new StringBuffer("error type:").append(i).toString();
        }
        return temp;
	}
	public Vector getLinkComms() {
		return vLinkedComms;
	}

	public boolean isSuccess() {
		return bSuccess;
	}


}
