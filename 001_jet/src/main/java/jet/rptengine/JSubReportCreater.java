/*
 * Builds the result of one sub report object for the current main record. createJRObjectResult
 * takes a recycled JDSSubReport, sizes it from the orientations of the main and sub panels, and
 * prepares the sub engine: connection, locale, and sub link filters built from the main record. It
 * then starts the engine and walks the returned group tree with GroupToStream. That walk fills the
 * sub DbBuffer and calls addGrpHeaders, addDetail and addGrpFooters, which send sections to the
 * result, or to a JSubPageBreaker when embedded. Finally, sub return values are copied into main
 * parameters or record columns.
 */
package jet.rptengine;

import java.sql.Connection;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;

import jet.connect.DbBuffer;
import jet.connect.DbInteger;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.datastream.DSSection;
import jet.datastream.JRObjectResult;
import jet.exception.UserException;
import jet.formula.ParamDesc;
import jet.groupengine.Group;
import jet.groupengine.GroupEnd;
import jet.groupengine.LeafGroup;
import jet.groupengine.LeafGroupList;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptReportHeaderPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubReport;
import jet.report.JetRptSubReturnValue;
import jet.util.DbValueComparer;

/**
 * Creates the result of a sub report object. The sub report engine is run
 * with the sub links of the main record, and the sections of its groups are
 * added either to the sub report result or, when the sub report is embedded,
 * to the sub page breaker.
 */
class JSubReportCreater {
  /**
   * Result being built by the current createJRObjectResult call. Every non-embedded add method
   * writes into it. It is set to null when the object is suppressed, or when suppressEmpty is on
   * and the sub data has no records.
   */
  private JDSSubReport curJRObjectResult = null;

  // -- master data source information

  private JReportEngine mainEngine;

  // -- sub data source information

  private JSubReportEngine subEngine;

  /**
   * Index of this sub report in the communicator, from subIndex. It is used to get the sub engine,
   * its DbBuffer, its root registration and its return values.
   */
  private int subIdx;
  
  /**
   * Taken from the main engine on each createJRObjectResult call.
   */
  private JCommunicator communicator;
  
  /**
   * Panel of the sub report itself, looked up by report name. It supplies the sub page size, the
   * sub orientation and the page headers and footers.
   */
  private JetRptReportPanel reportPanel = null;

  // 页眉页脚
  private Vector pageHeaders;

  /**
   * Page footers of the sub panel, left with only the sections whose invisible flag is not fixed
   * true. They are set only when showHeaderFooter is on.
   */
  private Vector pageFooters;
  
  /**
   * Only overwritten when a non-null breaker is passed in, so a null argument keeps the value from
   * an earlier call.
   */
  private Object parentPageBreaker = null;

  /**
   * Created only on the embedded route. Every embedded add method checks it for null before use.
   */
  private JSubPageBreaker subPageBreak = null;

  /**
   * Picks the output route: true sends template sections through subPageBreak, while false builds
   * JDSSection results and adds them to curJRObjectResult.
   */
  private boolean bEmbedded = false;

  private boolean bStopping = false;

  /**
   * Once set, the flag stays true for this instance. The embedded header, detail and footer loops
   * test it after each section and leave early.
   */
  void stop() {
    bStopping = true;
  }

  /**
   * Group增加到Stream中，包括对Record的增加
   * 
   * @param e
   * @exception UserException
   */
  private void GroupToStream(Group e) throws UserException {
    // 将树形结构中所有Group的数据逐层取出，直到取出Record。
    // 最里层的Group就是LeafGroup，加入点列表，并更新subEngine的Current Grp
    Object data = e;
    Vector groups = null;
    // Open groups, innermost on top. A group is pushed when the walk descends into it and popped
    // when its GroupEnd arrives, so the walk returns after the root's GroupEnd leaves the stack
    // empty.
    Stack stack = new Stack();
    JetRptGroupPanel grpModelCreator = null;
    // Each fetch on the current group yields a child Group, a Record or a GroupEnd. Newly opened
    // groups are gathered in groups so that their headers are emitted only once the first record
    // below them is current, since headers are built from that record.
    while (true) { // ends when the stack is empty
      if (data instanceof Group) {
        groups = new Vector();
        while (data instanceof Group) {
          e = (Group) data;
          groups.addElement(data); // groups of this level
          // 如果是LeafGroup,在点列表中加点
          if (data instanceof LeafGroup) {
          	Vector vLeafGroups = null;
            vLeafGroups = grouplist.getLeafGroups();
            // The leaf's position is read before it is appended. If the list already holds 3
            // leaves, the new leaf gets index 3.
            curLeafIdx = vLeafGroups.size();
            vLeafGroups.addElement(data);
          }
          stack.push(e);
          data = e.fetch();
        }
        if (data instanceof Record) {
          Record record = (Record)data;
          // Cell 0 of each record holds the index of its leaf group. Setting it before addRecord
          // ties the buffered record to the leaf just registered.
          DbInteger iLeafIndex = (DbInteger)record.getCell(0); // focus on index of leaf(0)
          iLeafIndex.set(curLeafIdx);
          curDbBuffer.addRecord(record); // DO INSERT
          subEngine.setCurrentRecord(record);
          int size = groups.size();
          // Headers are emitted outermost first, and the current group is switched before each one
          // so the header is evaluated in that group's context. When the loop ends,
          // grpModelCreator is the innermost group's panel, which then receives the detail.
          for (int i = 0; i < size; i++) {
            e = (Group)groups.elementAt(i);
            subEngine.setCurrentGroup(e);
            grpModelCreator = (JetRptGroupPanel) e.getGroupModel().getModelCreater();
            addGrpHeaders(grpModelCreator);
          }
          // The record was already inserted above, so leaf is false and the record is not inserted
          // twice.
          addDetail(record, grpModelCreator, false);
        } else {
          e = (Group) data;
          groups.addElement(data); // groups of this level
          // 如果是LeafGroup,在点列表中加点
          if (data instanceof LeafGroup) {
          	Vector vLeafGroups = null;
            vLeafGroups = grouplist.getLeafGroups();
            curLeafIdx = vLeafGroups.size();
            vLeafGroups.addElement(data);
          }
          stack.push(e);
          // ... 继续.
          data = e.fetch();
          continue;
        }
      } else {
        // A further record under the same innermost group. With leaf true, addDetail inserts it
        // and makes it current before adding the details.
        if (data instanceof Record)
          addDetail((Record) data, grpModelCreator,true);
        else if ( data instanceof GroupEnd ) { // GroupBreak
          // The GroupEnd closes e, the innermost open group. Its footers are built against the
          // record that was made current last.
          addGrpFooters(e, grpModelCreator);
          // The pop happens only when e is on top, which keeps pushes and pops paired. An empty
          // stack means the root has ended.
          if (stack.size() != 0 )	//保证出栈和入栈同步
		  {
		  	  if(stack.peek() == e)
			  	stack.pop();
		  }
		  if (stack.size() == 0) return;
          
          // Work resumes in the enclosing group. It becomes the current group again and its panel
          // receives any further details and footers.
          e = (Group) stack.peek();
          subEngine.setCurrentGroup(e);
          grpModelCreator = (JetRptGroupPanel) e.getGroupModel().getModelCreater();
        }
      }
      data = e.fetch();
    }
  }

/**
 * 增加标题对象到stream中
 * 
 * @param groupPanel
 * @param rec
 * @exception UserException
 */
private void addHeadersToSubReport(JetRptGroupPanel	groupPanel,	Record rec)	throws	UserException	{
	int	headerIndex	=	0;
	boolean pageHeaderUsed = false;

	int size = 0;
	String action = "ReportHeader";
	if(!(groupPanel instanceof JetRptReportPanel))
	{
		// 对 group 的特殊处理
		try {
			action = rec.getCell(groupPanel.groupBy.get()).toString();
		} catch (Exception e){
		}
	}

	Vector headers=groupPanel.getHeaders();
	size = headers.size();

	for ( headerIndex = 0 ; headerIndex	<	size; headerIndex++	)
	{
		JetRptHeaderPanel	hp	= (JetRptHeaderPanel)headers.elementAt(headerIndex);
		// A report header on this panel is what causes the sub report's page headers to be added
		// after the header sections.
		if (pageHeaderUsed== false && hp instanceof JetRptReportHeaderPanel)
		{
			pageHeaderUsed = true;
		}
		// A header is skipped only when its suppression is fixed and true. A suppression that can
		// be changed by others still produces the section.
		if (!hp.suppressed.isChangeByOther() && hp.suppressed.get())
			continue;

		// 创建section并添加到stream中。
		Object	o	=
		JRObjectResultCreater.createJRObjectResult(subEngine	,hp	,rec, curJRObjectResult,parentPageBreaker);
		addSectionToSubStream((JDSSection)o,rec);
	}

	// 有报表头时加入子报表的页眉
	if (pageHeaderUsed &&  pageHeaders != null )
	{
		for( int i = 0	;i<pageHeaders.size()	;	i++ )
		{
			JetRptHeaderPanel	hp	= (JetRptHeaderPanel)pageHeaders.elementAt(i);
			Object	o	= JRObjectResultCreater.createJRObjectResult(subEngine	,hp	,rec, curJRObjectResult,parentPageBreaker);
			addSectionToSubStream((JDSSection)o, rec);
			curJRObjectResult.headers.addElement(o);
		}
	}
}

/**
 * 将明细对象加到stream中
 *
 * @param groupPanel
 * @param rec
 * @exception UserException
 */
private void addDetailsToSubReport(JetRptGroupPanel	groupPanel	,	Record rec)	throws	UserException	{
  JRObjectTemplate	jRObjectTemplate	=	null;
  Vector	vec	= new Vector();
  Object o;
  // getDetails fills the passed vector with the panel's detail sections.
  groupPanel.getDetails(vec);
  int	size	=	vec.size();
  for (int i	=	0; i	<	size; i++)	{
    jRObjectTemplate = (JetRptDetailPanel)vec.elementAt(i);
    // Same suppression rule as for headers: skip only a fixed true suppression.
    if (!jRObjectTemplate.suppressed.isChangeByOther() && jRObjectTemplate.suppressed.get())
      continue;

    o	=	JRObjectResultCreater.createJRObjectResult(subEngine	, jRObjectTemplate	, rec, curJRObjectResult,parentPageBreaker);
    addSectionToSubStream((JDSSection)o, rec);
  }
}

/**
 * 将脚注对象加到stream中
 *
 * @param groupPanel
 * @param rec
 * @exception UserException
 */
private void addFootersToSubReport(JetRptGroupPanel	groupPanel	,	Record rec)	throws	UserException	{
	boolean	docReportFooter	=	false;
	int	headerIndex	=	0;
	Vector footers=groupPanel.getFooters();
	JRObjectTemplate	jRObjectTemplate	=	null;
	Object o;
	int size = footers.size();
	for (headerIndex = 0; headerIndex < size	;	headerIndex++	)	{ //从上到下依次加入各个section.
		jRObjectTemplate = (JetRptFooterPanel)footers.elementAt(headerIndex);
		// At the first report footer, lastFooter is called and the sub page footers are emitted
		// ahead of it, also going into curJRObjectResult.footers. docReportFooter limits this to
		// once, and a null pageFooters skips it.
		if (pageFooters != null && !docReportFooter && ( jRObjectTemplate	instanceof	JetRptReportFooterPanel )) {
			// 添加ReportFotter的子页脚
			curJRObjectResult.lastFooter();
			for(int k=0;k<pageFooters.size();k++){
				JetRptFooterPanel	reportfp	= (JetRptFooterPanel)pageFooters.elementAt(k);
				Object	tj	= JRObjectResultCreater.createJRObjectResult(subEngine	,reportfp
					,rec, curJRObjectResult,parentPageBreaker);
				addSectionToSubStream((JDSSection)tj,rec);
				curJRObjectResult.footers.addElement(tj);
			}
			docReportFooter = true;
		}
		// This is the header suppression test written positively: emit the section unless its
		// suppression is fixed and true.
		if (jRObjectTemplate.suppressed.isChangeByOther() || !jRObjectTemplate.suppressed.get()) {
			o	= JRObjectResultCreater.createJRObjectResult(subEngine	,jRObjectTemplate
			,rec, curJRObjectResult,parentPageBreaker);
			addSectionToSubStream((JDSSection)o,rec);
		}
	}
}

/**
 * Embedded route for headers. Report panel headers go through the breaker's bracket of
 * beforeAddReportHeader, addReportHeader and afterAddReportHeader, while group headers go through
 * addSectionToStreamOut. No suppression test is made here.
 */
private void addHeadersToEmbedSubReport(JetRptGroupPanel groupPanel, Record rec) throws UserException {
	// The breaker is given the record before any section is handed over.
	if (subPageBreak != null)
		subPageBreak.setRecord(rec);
	Vector headers = groupPanel.getHeaders();
	int size = headers.size();
	
	if (groupPanel instanceof JetRptReportPanel && subPageBreak != null) {
		subPageBreak.beforeAddReportHeader();
	}
	for (int i=0; i<size; i++) {
		JetRptHeaderPanel hp = (JetRptHeaderPanel) headers.elementAt(i);
		if (groupPanel instanceof JetRptReportPanel) {
			if (subPageBreak != null)
				subPageBreak.addReportHeader(hp);			
		} else
			{
				if (subPageBreak != null)
					subPageBreak.addSectionToStreamOut(hp); 
			}
		// stop() ends the loop after the section in progress.
		if (bStopping)
			break;
	}
	if (groupPanel instanceof JetRptReportPanel && subPageBreak != null) {
		subPageBreak.afterAddReportHeader();
	}
}

/**
 * Embedded route for details: the record is set on the breaker, then each detail section is passed
 * to addSectionToStreamOut until the list ends or stopping is requested.
 */
private void addDetailsToEmbedSubReport(JetRptGroupPanel groupPanel, Record rec) throws UserException {
	Vector vec = new Vector();	
	groupPanel.getDetails(vec);
	if (subPageBreak != null) {
		subPageBreak.setRecord(rec);
	}
	int size = vec.size();
	for (int i =0; i<size; i++) {
		if (subPageBreak != null)
			subPageBreak.addSectionToStreamOut((JetRptSection)vec.elementAt(i));
		if (bStopping)
			break;
	}
}

/**
 * Embedded route for footers, in the same order and with the same stop check as details.
 */
private void addFootersToEmbedSubReport(JetRptGroupPanel groupPanel, Record rec) throws UserException {
	if (subPageBreak != null) {
		subPageBreak.setRecord(rec);		
	}
	Vector footers=groupPanel.getFooters();
	int size = footers.size();

	for (int headerIndex = 0; headerIndex < size	;	headerIndex++	)	{ //从上到下依次加入各个section.		
		if (subPageBreak != null) {
			subPageBreak.addSectionToStreamOut((JetRptSection)footers.elementAt(headerIndex));			
		}
		if (bStopping)
			break;
	}
}

/**
 * Get db value from specify column name of record.
 * @param name column name 
 * @param rec current record 
 * @return db valuse
 */
private DbValue getDbValue(String name, Record rec) {
	DbValue value = null;
	// A main engine parameter with this name takes precedence over a record column of the same
	// name.
	ParamDesc paramDesc = mainEngine.getParameter(name);
	if(paramDesc != null){
		value = paramDesc.getValue();
	}else{
		value = (DbValue)rec.getCell(name).clone();
	}
	return value;
}

/**
 * 
 * 增加group的head对象到stream中.
 * @param grpModelCreator
 * @exception UserException
 */
private final void addGrpHeaders(JetRptGroupPanel grpModelCreator) throws UserException {
    // Data source listeners are called before the header sections are built.
    StreamEngine.callDataSourceListener(subEngine, grpModelCreator);
    if( bEmbedded == true ) {
    	addHeadersToEmbedSubReport(grpModelCreator, subEngine.getCurrentRecord());
    }
    else {
    	addHeadersToSubReport(grpModelCreator, subEngine.getCurrentRecord());
    }
}

/**
 * 增加group的脚注对象到stream中.
 */
public final void addGrpFooters(Group e, JetRptGroupPanel grpModelCreator)
throws UserException {
    subEngine.setCurrentGroup(e);
    // For a group with global formulas, the current record is refreshed under the buffer's record
    // model, and then its own model is restored. The footers are then built from that refreshed
    // record.
    if( e.hasGlobalF() ) {
      // refresh the current record with the record model of the buffer
      Record curRecord = subEngine.getCurrentRecord();
      DbRecordModel curDbRcdModel = curDbBuffer.getRecordModel();
      DbRecordModel saveDbRcdModel = curRecord.getRecordModel();
      curRecord.setRecordModel(curDbRcdModel);
      curRecord.refresh(false);
      curRecord.setRecordModel(saveDbRcdModel);
    }
    if( bEmbedded == true ) {
    	addFootersToEmbedSubReport(grpModelCreator, subEngine.getCurrentRecord());
    }
    else {
    	addFootersToSubReport(grpModelCreator, subEngine.getCurrentRecord());
    }

}

/**
 * set location and add section to the sub report.
 * 
 * @param curSection
 * @param rec
 */
private void addSectionToSubStream(DSSection curSection, Record rec) throws UserException {
  // The section is stamped with the index of the record it was built from before it joins the
  // result.
  curSection.setRecordIndex( rec.getRecordIndex() );
  curJRObjectResult.addSectionToSubReport( (JDSSection) curSection );
}

/**
 * Index of the most recently registered leaf group. It is written into cell 0 of each record
 * inserted after that leaf.
 */
private int curLeafIdx;

/**
 * Leaf list of the sub buffer's record model. GroupToStream appends each LeafGroup it meets.
 */
private LeafGroupList grouplist;

/**
 * Buffer of this sub report, taken from the communicator after the root fetch. Records are added
 * to it during the walk.
 */
private DbBuffer curDbBuffer;

/**
 * add details and update the current record.
 * @param rec the current record
 * @param grpModeCreator the group panel
 * @param leaf whether the record has to be inserted first
 * @exception UserException
 */
private final void addDetail(Record rec, JetRptGroupPanel grpModeCreator, boolean leaf)
throws UserException {
  // leaf is true when the record came directly from a fetch and is not in the buffer yet.
  if ( leaf ) {
    DbInteger iLeafIndex = (DbInteger)rec.getCell(0); // focus on index of leaf(0)
    iLeafIndex.set(curLeafIdx);
    curDbBuffer.addRecord(rec); // DO INSERT
    subEngine.setCurrentRecord(rec);
  }
  if (bEmbedded == true) {
	  addDetailsToEmbedSubReport(grpModeCreator, rec);
  }
  else {
	  addDetailsToSubReport(grpModeCreator, rec);
  }
}

private boolean bHasSubLink = false;

/**
 * Create a sub report.
 * 
 * @param mainEngine
 * @param report
 * @param rec
 * @param parentPageBreaker
 * @return the sub report result, or null when it is suppressed
 * @exception UserException
 */
final JRObjectResult createJRObjectResult(JReportEngine mainEngine,
										 JetRptSubReport report, Record rec,
										 Object parentPageBreaker)
	throws UserException {
	this.mainEngine = mainEngine;
	communicator = mainEngine.communicator;
	if (parentPageBreaker != null)
		this.parentPageBreaker = parentPageBreaker;
	mainEngine.getCurrentGroup();

	// A SynRecord over the main record. It is used to evaluate the Embedded and Suppressed
	// properties, to read link values and to receive return values.
	SynRecord rcd = new SynRecord(mainEngine,rec); //MainEngine's flds.
	
  curJRObjectResult = (JDSSubReport)mainEngine.getRecycler().recycleADSObject(report.getObjectType()); // TO GET THE INSTANCE OF SUB REPORT CONTAINER.

  curJRObjectResult.setTemplate(report);

  // When Embedded can be changed by others, its value is the property evaluated on the main
  // record; otherwise it is the fixed value.
  bEmbedded = report.embedded.isChangeByOther() ?
  			  ((JetBoolean)curJRObjectResult.getPropertyByName("Embedded",rcd)).get() : report.embedded.get();
  boolean suppressed = ((JetBoolean)curJRObjectResult.getPropertyByName("Suppressed",rcd)).get();
  // When suppressed, nothing below runs and null is returned.
  if( !suppressed ) {

  try
  {
	JetRptReportPanel mainRepPanel = mainEngine.getReportPanel();
  	this.reportPanel =
    	communicator.getSubReport(report.report.toString());

	// Initialize attributes depending on reportpanel
    curJRObjectResult.setReportPanel(mainEngine,this.reportPanel);
    curJRObjectResult.horizontal = this.reportPanel.horizontal.get();
    // porien is the main report's orientation and horizontal is the sub report's. Together they
    // choose one of the four sizing cases below.
    curJRObjectResult.porien = mainRepPanel.horizontal.get();
    curJRObjectResult.showHeaderFooter = mainRepPanel.showSubHeaderFooter.get();

    /*
     * judge the porientation ...
    */
    if( curJRObjectResult.porien )
    {
      // 主Report是横向
      if( curJRObjectResult.horizontal )		//横向
      {
	  	  // Both horizontal: only the width is set, to 0.
	  	  curJRObjectResult.setWidth(0);

      } else {
	  	  // Main horizontal, sub vertical: pgWH is the sub page width and maxWH is the object
	  	  // height, and these become the result's width and height.
	  	  curJRObjectResult.pgWH = this.reportPanel.getPage().getUnitPageWidth();
	  	  curJRObjectResult.setWidth(curJRObjectResult.pgWH);

		  curJRObjectResult.maxWH = report.height.getUnit();
		  curJRObjectResult.setHeight(curJRObjectResult.maxWH);

      }
    } else { //主Report为纵向。
      if( curJRObjectResult.horizontal )		//横向
	  {
	  	  // Main vertical, sub horizontal: pgWH is the sub page height and maxWH is the object
	  	  // width, and these become the height and width.
	  	  curJRObjectResult.pgWH = this.reportPanel.getPage().getUnitPageHeight();
	  	  curJRObjectResult.setHeight(curJRObjectResult.pgWH);

		  curJRObjectResult.maxWH = report.width.getUnit();
		  curJRObjectResult.setWidth(curJRObjectResult.maxWH);

      } else {
	  	  // Both vertical: only the height is set, to 0.
	  	  curJRObjectResult.setHeight(0);
      }
    }

	communicator = mainEngine.communicator;	
	subIdx  = communicator.subIndex(report.nameToProperty("Report").toString());
	curJRObjectResult.setSubIdx(subIdx);
  	subEngine   = (JSubReportEngine)communicator.getReportEngine(subIdx);	// 设置为子Engine	
 	// The main engine's URL, user, password and driver are passed first. When the main engine
 	// holds a live connection, that connection is passed as well.
 	subEngine.setConnection(
 							mainEngine.strURL,
 							mainEngine.strUID,
 							mainEngine.strPSWD,
 							mainEngine.strJdbcDriver); // init the connect..
 	Connection conn;
 	if( ( conn = mainEngine.getConnection() ) != null ) {
 		subEngine.setConnection(conn);
 	}
 	Locale locale = mainEngine.getLocale();
 	if (locale != null) {
 		subEngine.setLocale(locale);
 	}
 	
 	subEngine.setFetchSupportInfo(mainEngine.getFetchSupportInfo());
 	
 	subEngine.getSystemVariable().setModifiedDate
 		( mainEngine.getSystemVariable().getModifiedDate() );

	/*
	 * 组织当前子报表的页眉页脚
	 */
	if (curJRObjectResult.showHeaderFooter) {
		pageHeaders = reportPanel.getPage().getHeaders();
		int j = pageHeaders.size();
		JRObjectTemplate	jRObjectTemplate	= null;
		// The loop walks backwards, so removing an element does not shift the ones not yet
		// visited. A section is removed only when its invisible flag is fixed true.
		while (--j>=0) {
			jRObjectTemplate = (JetRptHeaderPanel)pageHeaders.elementAt(j);
			if (jRObjectTemplate.invisible.isChangeByOther() || !jRObjectTemplate.invisible.get()) {
				continue;
			} else
				pageHeaders.removeElement(jRObjectTemplate);
		}
		pageFooters = reportPanel.getPage().getFooters();
		j = pageFooters.size();
		while (--j>=0) {
			jRObjectTemplate = (JetRptFooterPanel)pageFooters.elementAt(j);
			if (jRObjectTemplate.invisible.isChangeByOther() || !jRObjectTemplate.invisible.get()) {
				continue;
			} else
				pageFooters.removeElement(jRObjectTemplate);
		}
		curJRObjectResult.pageHeaders = pageHeaders;
		curJRObjectResult.pageFooters = pageFooters;
		curJRObjectResult.headers = new Vector();
		curJRObjectResult.footers = new Vector();
	}
  	Vector vSBuff = new Vector(15);
	// Each sub link child except return values becomes a DbValueComparer. Its columnName is the
	// upper-cased sub column, its value is read from the main parameter or column, and its
	// operator is chosen by name. For example, a link from main column cust to sub column id gives
	// columnName ID and the current cust value.
	for( int i = 0, ni = report.getChildren().size() ; i < ni; i++ ) {
		Object o = report.getChildren().elementAt(i);
		// 因为返回值 SUBRETURNVALUE 没有依赖性，所以只关联相关的子连接
		if (o instanceof JetRptSubLink && !(o instanceof JetRptSubReturnValue)) {
			JetRptSubLink sl = (JetRptSubLink)o;
			DbValueComparer comp = new DbValueComparer();
			comp.columnName = sl.subColumn.get().toUpperCase();
			comp.value = getDbValue(sl.mainColumn.toString(), rcd);
			comp.operator = DbValueComparer.getOperatorForName(sl.operator.toString());
			vSBuff.addElement(comp);
		}
	}
	// With no links, setSubLink receives null rather than an empty vector.
	if (vSBuff.size() != 0)
		subEngine.setSubLink(vSBuff);
	else
		subEngine.setSubLink(null);

  	/**
  	 * 初始化subEngine.
  	 */
  	subEngine.preinitEngine();
  	
	subEngine.start();

	Group root;
	// The first fetch after start returns the root group of the sub data.
	root = (Group)subEngine.fetch();
	
	// The root is registered before the buffer and leaf list are read. The buffer's current end
	// becomes the result's first record index, so this run's records are located after any already
	// buffered.
	communicator.addSubRoot(subIdx, root);
	curDbBuffer = communicator.getDbBuffer(subIdx);
	grouplist = (LeafGroupList)curDbBuffer.getRecordModel().getGroupable();
	curJRObjectResult.initFormulas(subEngine,curDbBuffer.getRecordModel());
	int endIdx=curDbBuffer.getCurrentEnd();
	curJRObjectResult.setBegRecord(endIdx);
	// On the embedded route, the breaker is created and primed with the engine and start index
	// before the walk. It is finished after the walk in place of finishAddingSections.
	if (bEmbedded) {
		subPageBreak = new JSubPageBreaker(parentPageBreaker, curJRObjectResult);
		subPageBreak.beforePageBreaking(subEngine, endIdx);
		subPageBreak.initFormulas(curDbBuffer.getRecordModel());
	}
	
	// A UserException from the walk is printed, and the result is still finished with the sections
	// added so far.
	try {
	  GroupToStream(root);
	} catch(UserException ex ) {
		ex.printStackTrace();
	}
	if (bEmbedded)
		subPageBreak.finishPageBreaking();
	else
		curJRObjectResult.finishAddingSections();
  } catch( Exception ex ) {
  	ex.printStackTrace();
    curJRObjectResult.setError(true);
    if( ex instanceof UserException ) throw( (UserException)ex );
  }

	// With suppressEmpty on, a missing engine, a missing buffer or a buffer with no records drops
	// the result.
	if (report.suppressEmpty.get()) {
		// 检查子报表的数据源是否有数据
		if (subEngine==null || subEngine.dataBuffer==null || subEngine.dataBuffer.isNoRecord())
			curJRObjectResult=null;
	}

	/*
	 * 这里处理子报表返回值，将值赋予父报表
	 */
  	for (int i = 0, ni = report.getChildren().size() ; i < ni; i++) {
		Object o = report.getChildren().elementAt(i);
  		if (o instanceof JetRptSubReturnValue) {
  			JetRptSubLink sl = (JetRptSubReturnValue)o;
		//--- format : mainField= subEngine.field ----//
  			// 获得返回值
  			DbValue retValue = subEngine.getReturnValue(sl.subColumn.toString().toUpperCase(),subIdx);
  			ParamDesc paramDesc = mainEngine.getParameter(sl.mainColumn.toString());
  			DbValue value = retValue;
  			// For a dropped result, the value is set to null before it is assigned.
  			if (curJRObjectResult == null) {
  				//sub report is null
  				value.setNull();
	  		}
			// A main parameter with the column's name takes the value. Otherwise the column on the
			// SynRecord is set and then updated.
			if(paramDesc != null){
				//设置参数
				paramDesc.set(value);
			}else{
				String columnName = sl.mainColumn.toString();
				rcd.getCell(columnName).setValue(value);
				rcd.update(columnName);
			}
		}

	}
  try {
  	// The sub engine is cleared after each use, and any exception from clearing is ignored.
  	subEngine.clear();
  } catch (Exception ex) {}
  }
  else curJRObjectResult = null;
  return curJRObjectResult;
}
}
