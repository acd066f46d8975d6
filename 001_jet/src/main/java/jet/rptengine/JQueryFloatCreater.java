/*
 * Builds the result object for a query-float component: it finds or creates the sub engine for the
 * component's instance name, passes link values taken from the master record or report parameters,
 * runs the sub query, and adds the sub report's sections to the result. createJRObjectResult is
 * the entry point and sets the fields the private helpers share, so those helpers only work after
 * it has set them. Ordinary sub engines are walked group by group by GroupToStream, adding group
 * headers, details and footers in order. Cross-tab sub engines instead feed every record to the
 * cross-tab creator and then add only the report-level headers.
 */
package jet.rptengine;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;

import jet.connect.DbBuffer;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.datastream.DSSection;
import jet.datastream.JRObjectResult;
import jet.exception.UserException;
import jet.formula.ParamDesc;
import jet.groupengine.Group;
import jet.groupengine.GroupEnd;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCompDetailPanel;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptParamLink;
import jet.report.JetRptQueryFloat;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubReturnValue;

class JQueryFloatCreater 
{
	/**
	 * Result being filled for the current call; every add method appends sections to it, and it
	 * becomes null when the component is suppressed or empty.
	 */
	private JDSQueryFloat 		curJRObjectResult = null;
	private JetRptQueryFloat		reportPanel = null;
	private JReportEngine			mainEngine;
	private JQueryFloat			subEngine;
	/**
	 * Index of subEngine in the communicator, used to register the sub root and to fetch the
	 * matching DbBuffer.
	 */
	private int					subIdx;
	private JCommunicator			communicator;
	private boolean 				bStopping = false;
	private int					curLeafIdx;
	private DbBuffer				curDbBuffer;
	private boolean			bHasSubLink = false;
	
	void	stop()
	{
		bStopping = true;
	}

	private void addRecordToCrossTab( JetRptCTCrossTab tab, Record firstRecord ) throws UserException
	{
		// Records are fed between prepareFetchRecords and finishFetchRecords; the loop starts with
		// the already fetched first record and stops when next() returns null, so a null
		// firstRecord feeds nothing.
		JCrossTabCreater objectCreater = (JCrossTabCreater)mainEngine.communicator.getObjectCreater( tab );

		objectCreater.prepareFetchRecords();
		JQueryCrossTab subEng = (JQueryCrossTab)subEngine;
		for( Record curRecord = firstRecord; curRecord != null; curRecord = subEng.next() ) 
		{
			objectCreater.fetchNewRecord(curRecord);
		}
		objectCreater.finishFetchRecords();
	}
	
	private void GroupToStream( Group rootGroup ) throws UserException
	{
		Group curGroup = rootGroup;
		Object curNode = curGroup;

		Stack			groupStack = new Stack();		

		Record		curRecord = null;
		JetRptGroupPanel	bottomGrpPanel = null;

		for(;;)
		{
			if( curNode instanceof Group )
			{
				// descend through nested groups down to the first record,
				// then add the headers of every group entered on the way
				Vector parents = new Vector();
				// Each group entered is pushed on groupStack so its GroupEnd can later pop it, and
				// kept in parents so headers can be added from the outermost group to the
				// innermost.
				for(;;)
				{
					if( curNode instanceof Record )
					{
						curRecord = (Record)curNode;

						subEngine.setCurrentRecord(curRecord);

						for(int i = 0; i < parents.size(); i++)	
						{
							curGroup 		= (Group)parents.elementAt(i);
							subEngine.setCurrentGroup(curGroup);
							bottomGrpPanel 	= (JetRptGroupPanel)curGroup.getGroupModel().getModelCreater();;
							addGrpHeaders(bottomGrpPanel);
						}
						// After the headers loop, curGroup and bottomGrpPanel refer to the
						// innermost group, so the fetch below continues inside that group.
						addDetail( curRecord,bottomGrpPanel, false );
						break;
					}
					curGroup 	= (Group)curNode;
					parents.addElement(curNode);
					groupStack.push(curGroup);
					curNode = curGroup.fetch();
				}
			}
			else if( curNode instanceof Record )	//遇到一条记录
			{
				addDetail( (Record)curNode, bottomGrpPanel, true );	
			}
			else if( curNode instanceof GroupEnd )	//遇到节点末
			{
				// Footers are built with the engine's current record, which at this point is the
				// last record added, not the group's first record.
				addGrpFooters(curGroup,bottomGrpPanel);
				// The pop is checked against curGroup, so a GroupEnd that does not match the top
				// of the stack leaves the stack unchanged.
				if( groupStack.size() != 0 && groupStack.peek() == curGroup )
					groupStack.pop();
				// An empty stack means the root group has ended, which is the only way out of the
				// outer loop.
				if( groupStack.size() == 0 )
					break;
				// Control returns to the enclosing group; setting it as the engine's current group
				// keeps later sections evaluated in that group.
				curGroup 		= (Group)groupStack.peek();	//reset
				subEngine.setCurrentGroup(curGroup);
				bottomGrpPanel 	= (JetRptGroupPanel)curGroup.getGroupModel().getModelCreater();
			}
			curNode = curGroup.fetch();
		}
	}
	private void addHeadersToSubReport( JetRptGroupPanel grpPanel, Record record ) throws UserException
	{
		// A null panel selects the sub engine's report-level headers, as addCrossTab does.
		Vector headers = grpPanel != null ? grpPanel.getHeaders() : subEngine.headers;
		int ncount = headers.size();
		JRObjectTemplate curObject;
		JDSSection header;
		for( int i =0; i < ncount; i++ ) 
		{
			curObject = (JetRptHeaderPanel)headers.elementAt(i);
			
			// A section is skipped only when its suppressed value is true and isChangeByOther is
			// false; otherwise a section result is built for the record.
			if( !curObject.suppressed.isChangeByOther() && curObject.suppressed.get() != false )
				continue;

			header = (JDSSection)JRObjectResultCreater.createJRObjectResult(subEngine,curObject,record,curJRObjectResult);

			addSectionToSubStream(header,record);
		}
	
	}
	private void addDetailsToSubReport( Record record) throws UserException
	{
		Vector details = subEngine.details;
		int ncount = details.size();
		JRObjectTemplate curObject;
		JDSSection detail;
		for( int i =0; i < ncount; i++ ) 
		{
			curObject = (JetRptCompDetailPanel)details.elementAt(i);
			if( !curObject.suppressed.isChangeByOther() && curObject.suppressed.get() != false )
				continue;

			detail = (JDSSection)JRObjectResultCreater.createJRObjectResult(subEngine,curObject,record,curJRObjectResult);

			addSectionToSubStream(detail,record);
		}
	
	}
	
	private void addFootersToSubReport( JetRptGroupPanel grpPanel, Record record ) throws UserException
	{
		Vector footers = grpPanel != null ? grpPanel.getFooters() : subEngine.footers;
		int ncount = footers.size();
		JRObjectTemplate curObject;
		JDSSection footer;
		for( int i =0; i < ncount; i++ ) 
		{
			curObject = (JetRptFooterPanel)footers.elementAt(i);
			if( !curObject.suppressed.isChangeByOther() && curObject.suppressed.get() != false )
				continue;

			footer = (JDSSection)JRObjectResultCreater.createJRObjectResult(subEngine,curObject,record,curJRObjectResult);

			addSectionToSubStream(footer,record);
		}
	
	}
	
	/**
	 * A report parameter with the given name takes precedence over a column of the same name in
	 * the record.
	 */
	private DbValue	getDbValue( String paramName, Record record )
	{
		DbValue value;
		ParamDesc pd;

		pd = mainEngine.getParameter(paramName);
		if( pd != null )
			value = pd.getValue();
		else
		{
			 value = (DbValue) record.getCell( paramName ).clone();
		}
		return value;
	}

	private final void addGrpHeaders( JetRptGroupPanel grpPanel ) throws UserException
	{
		addHeadersToSubReport( grpPanel,  subEngine.getCurrentRecord() );
	}

	public final void addGrpFooters( Group group, JetRptGroupPanel grpPanel ) throws UserException
	{
		addFootersToSubReport( grpPanel, subEngine.getCurrentRecord() ) ;
	}

	private void addSectionToSubStream( DSSection section,Record record ) throws UserException{
		// The section is stamped with the record's index before it joins the result.
		section.setRecordIndex( record.getRecordIndex());
		curJRObjectResult.addSectionToSubReport( (JDSSection) section );
		
	}
	private void	addCrossTab() throws UserException
	{
		Record		aRecord;
		Group		firstGroup;
		
		// The first record is read before the root group is fetched; both are then set as current
		// so the cross-tab and header sections see them.
		aRecord = ((JQueryCrossTab)subEngine).fetchFirstRecordOnly();
		firstGroup = (Group)subEngine.fetch();
		subEngine.setCurrentGroup(firstGroup);
		subEngine.setCurrentRecord(aRecord);
		
		addRecordToCrossTab( reportPanel.getCrossTab(), aRecord );
		addHeadersToSubReport( null, aRecord );
	}
	private final void addDetail( Record lastRecord, JetRptGroupPanel grpPanel, boolean bStream ) throws UserException
	{
		addDetailsToSubReport( lastRecord );
	}
	final JRObjectResult createJRObjectResult( JReportEngine mEngine, JetRptQueryFloat component, Record masterRecord ) throws UserException
	{
		mainEngine 	= mEngine;
		communicator= mainEngine.communicator;
		
		mainEngine.getCurrentGroup();
		
		SynRecord		aRecord = new SynRecord( mainEngine, masterRecord);

		// The result object comes from the main engine's recycler by component type and is then
		// bound to this component as its template.
		curJRObjectResult = (JDSQueryFloat) mainEngine.getRecycler().recycleADSObject(component.getObjectType());
		
		curJRObjectResult.setTemplate( component );
		
		// Suppression is evaluated against a SynRecord wrapping the master record; when it is
		// true, null is returned before any sub engine is looked up or run.
		if(  ((JetBoolean)curJRObjectResult.getPropertyByName("Suppressed", aRecord)).get() )
		{
			return curJRObjectResult = null;
		}

		curJRObjectResult.setHeight(0);
		
		try
		{
			this.reportPanel = component;
			try
			{
				// A NullPointerException from this lookup is treated as having no engine yet for
				// the instance name; the catch builds one, registers it under the main engine's
				// index, and looks the index up again.
				subIdx 	= communicator.subIndex( component.getInstName() );	//sub engine idx
				subEngine = communicator.getCompEngine(subIdx);
			}
			catch(NullPointerException ex)
			{
				//crosstab..
				if( component.getCrossTab() != null )
					subEngine = new JQueryCrossTab(mainEngine.universe,component, communicator, mainEngine.singleThread, mainEngine.javaFormula);
				else
					subEngine = new JQueryFloat( mainEngine.universe,component, communicator, mainEngine.singleThread, mainEngine.javaFormula);
				int engIdx = communicator.getEngineIndex(mainEngine);
				communicator.addComponentEngine( subEngine, component.getInstName(), engIdx  );
				component.report.set(component.getInstName());
				subIdx 	= communicator.subIndex( component.getInstName() );	//sub engine idx
				
				//construct sub engine
				subEngine.setConnection( mainEngine.strURL,mainEngine.strUID, mainEngine.strPSWD, mainEngine.strJdbcDriver );
				Connection conn = mainEngine.getConnection();
				if( conn != null )
					subEngine.setConnection(conn);
				Locale loc = mainEngine.getLocale();
				if( loc != null )
					subEngine.setLocale(loc);
				// The new engine takes its connection details, live connection, locale, formula
				// setting, system variables and pipe flag from the main engine.
				subEngine.setJavaFormula(mainEngine.javaFormula);
				subEngine.setSystemVariable( mainEngine.getSystemVariable() );
				subEngine.setPipe(mainEngine.isPipe);
			}
			
			curJRObjectResult.setSubIdx(subIdx);
			
			//link sub engine
			Hashtable cons = new Hashtable();
			Hashtable linkField = new Hashtable();
			Object c ;
			JetRptSubLink s = null;
			Vector children = component.getChildren();
			int ncount = children.size();
			for( int i = 0; i< ncount; i ++ )
			{
				c = children.elementAt(i);
				// Only sub links are used; return values are skipped even though they pass the
				// JetRptSubLink test.
				if( !(c instanceof JetRptSubLink ) || (c instanceof JetRptSubReturnValue) )
					continue;
				s = (JetRptSubLink)c;
				
				if( c instanceof JetRptParamLink )
				{
					// A parameter link is keyed by the upper-cased sub column and also goes into
					// linkField; for example subColumn "id" with mainColumn "CustID" stores "ID"
					// mapped to the CustID value.
					String nm = s.subColumn.get().toUpperCase();
					DbValue dv = getDbValue(s.mainColumn.toString(),aRecord);
					cons.put( nm, dv);
					linkField.put( nm, dv);
				}
				else
				{
					// Other links are keyed by the upper-cased main column name and go only into
					// cons.
					cons.put( s.mainColumn.get().toUpperCase(), getDbValue(s.mainColumn.toString(),aRecord) );
				}
			}

			// setSubLinks is called only when at least one link was found.
			if( cons.size() != 0 )
				subEngine.setSubLinks( cons, linkField );
			
			curJRObjectResult.setSubEngine( mainEngine, subEngine );


			//begin fetch records
			subEngine.runReport();
			
			Group root;

			root = (Group)subEngine.fetch();
			communicator.addSubRoot(subIdx, root);
			curDbBuffer = communicator.getDbBuffer(subIdx);
			// The buffer's current end, read after the query has run, is stored as the result's
			// first record position.
			int bufferBeg = curDbBuffer.getCurrentEnd();
			curJRObjectResult.setBegRecord(bufferBeg);
			
			//add all results to stream
			if( subEngine instanceof JQueryCrossTab )
			{
				addCrossTab();	
			}
			else
			{
				GroupToStream( root );
			}

			curJRObjectResult.finishAddingSections();
		}//end try
		catch(Exception ex)
		{
			// Any exception marks the result as erroneous; only a UserException is rethrown, and
			// any other exception falls through so the result is still returned.
			ex.printStackTrace();
			curJRObjectResult.setError(true);
			if( ex instanceof UserException )
				throw (UserException)ex;
		}	//end catch
		
		// With suppressEmpty set, an engine that produced no records makes the method return null
		// instead of the result.
		if( reportPanel.suppressEmpty.get() && (subEngine == null || subEngine.isNoRecord ))
			curJRObjectResult = null;

		try{
			// The sub engine is cleared on every path that reaches this line, and any exception
			// from clear() is ignored.
			subEngine.clear();
		}catch(Exception ex){
		}//end try--catch
		
		return curJRObjectResult;
	}	//end createJRObjectResult

}
