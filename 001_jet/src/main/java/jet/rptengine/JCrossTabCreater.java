/*
 * Adapts a report cross-tab template into the definition and record listener a CTCrossTab needs,
 * then turns the built cross-tab into a recycled JDSCrossTab result. Calls must come in order:
 * prepareFetchRecords creates the CTCrossTab and its builder, fetchNewRecord feeds each record to
 * that builder, finishFetchRecords closes it, and createJRObjectResult hands that same CTCrossTab
 * to the result object. Row, column and aggregate definitions are read from the template's
 * children, each placed by its own depth or index rather than by child order.
 */
package jet.rptengine;

import java.util.Vector;

import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.crosstab.CTAggDef;
import jet.crosstab.CTAggregater;
import jet.crosstab.CTBuilder;
import jet.crosstab.CTCrossTab;
import jet.crosstab.CTCrossTabDef;
import jet.crosstab.CTHdrDef;
import jet.datastream.JRObjectResult;
import jet.formula.Aggregation;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptPagePanel;
import jet.udo.JRGroupListener;
import jet.util.DbDatasourceable;

class JCrossTabCreater implements CTCrossTabDef,JRGroupListener
{
	/**
	 * Null until prepareFetchRecords runs; fetchNewRecord and finishFetchRecords call through it
	 * without checking.
	 */
	private CTBuilder builder;
	private CTCrossTab ctCrosstab;
	private JetRptCTCrossTab rptCrossTab;
	
	/**
	 * Yields null when createDSChildren reports false for the record, so callers must handle an
	 * empty result. The engine comes from getReportEngine(0) on the query's communicator.
	 */
	final JRObjectResult createJRObjectResult(JQueryFloat q,JetRptCTCrossTab rptCrossTab,Record r)
	{
		JDSCrossTab dsCrossTab = initJDSCrossTab( q.communicator.getReportEngine(0) );
		return dsCrossTab.createDSChildren( r )?dsCrossTab:null;
	}
	
	public Object getXTotalDesc()
	{
		return "Total";
	}

	private JDSCrossTab initJDSCrossTab(JReportEngine engine)
	{
		JetRptPagePanel panel = engine.reportPanel.getPage();
		// The result is taken from the engine's recycler by the template's object type and cast,
		// so that type must map to a JDSCrossTab; setDefination binds it to the CTCrossTab from
		// the last prepareFetchRecords.
		JDSCrossTab dsCrossTab = (JDSCrossTab)engine.getRecycler().recycleADSObject(rptCrossTab.getObjectType());
		dsCrossTab.setDefination( engine, ctCrosstab, this);
		dsCrossTab.setTemplate( rptCrossTab );
		dsCrossTab.setPageWidth( panel.getUnitPageWidth() );
		dsCrossTab.setLocale( engine.locale );
		dsCrossTab.setTimeZone( engine.timezone );
		return dsCrossTab;
	}
	JCrossTabCreater(JetRptCTCrossTab rptCrossTab)
	{
		this.rptCrossTab = rptCrossTab;
	}
	
	/**
	 * Synchronized like prepareFetchRecords, so a record cannot reach the builder while it is
	 * being replaced.
	 */
	public synchronized void fetchNewRecord(Record newRecord)
	{
		builder.addRecord(newRecord);
	}
	
	public Object getYTotalDesc()
	{
		return "Total";
	}
	
	public synchronized void prepareFetchRecords()
	{
		ctCrosstab = new CTCrossTab(this);
		builder = ctCrosstab.getBuilder();		
		builder.init();
		// The two template flags decide whether row totals sit above and column totals to the
		// left.
		builder.setLayout(((JetBoolean)rptCrossTab.getPropertyByName("RowTotalOnTop")).get(),
                (((JetBoolean)rptCrossTab.getPropertyByName("ColumnTotalOnLeft")).get()));
	}

	public void finishFetchRecords()
	{
		builder.finish();
	}
	
	public CTHdrDef[] getRowDefs()
	{
		Vector dimVector = new Vector();
		Vector allChild = rptCrossTab.getChildren();

		for (int i = 0; i < allChild.size(); i++)
		{
			Object eachChild = allChild.elementAt(i);
			// Header fields with isXheader false become row definitions; getColDefs takes those
			// with it true.
			if (!(eachChild instanceof JetRptCTHdDBField))
				continue;

			JetRptCTHdDBField hField = (JetRptCTHdDBField) eachChild;
			
			if( !hField.isXheader.get())
			{
				int depth = hField.depth.get();
				// The vector grows to the largest depth seen and each field lands at its own
				// depth, so child order does not matter. With depths 0 and 2 the array has length
				// 3 and slot 1 stays null; two fields at one depth leave the later one.
				if( depth  >= dimVector.size() ) 
					dimVector.setSize( depth + 1 );
				dimVector.setElementAt( hField, depth );
			}
		}

		CTHdrDef[] dims = new CTHdrDef[dimVector.size()];
		dimVector.copyInto(dims);

		return dims;
	}

	public CTHdrDef[] getColDefs()
	{
		Vector dimVector = new Vector();
		Vector allChild = rptCrossTab.getChildren();

		for (int i = 0; i < allChild.size(); i++)
		{
			Object eachChild = allChild.elementAt(i);
			if (!(eachChild instanceof JetRptCTHdDBField))
				continue;

			JetRptCTHdDBField hField = (JetRptCTHdDBField) eachChild;

			if (hField.isXheader.get())
			{
				int depth = hField.depth.get();
				if (depth >= dimVector.size())
					dimVector.setSize(depth + 1);
				dimVector.setElementAt(hField, depth);
			}
		}

		CTHdrDef[] dims = new CTHdrDef[dimVector.size()];
		dimVector.copyInto(dims);

		return dims;
	}

	public CTAggDef[] getAggDefs()
	{
		Vector aggVector = new Vector();

		Vector allChild = rptCrossTab.getChildren();

		for (int i = 0; i < allChild.size(); i++)
		{
			Object eachChild = allChild.elementAt(i);
			if (!(eachChild instanceof JetRptCTAggInfo))
				continue;

			JetRptCTAggInfo hField = (JetRptCTAggInfo) eachChild;

			// Aggregates are slotted by their index the same way header fields are slotted by
			// depth.
			int index = hField.index.get();

			if (index >= aggVector.size())
				aggVector.setSize(index + 1);

			aggVector.setElementAt(hField, index);
		}

		CTAggDef[] aggs = new CTAggDef[aggVector.size()];
		aggVector.copyInto(aggs);

		return aggs;
	}
	
	public CTAggregater getAggregater()
	{
		JCTAggregater aggregaters = new JCTAggregater();
		
		Vector aggVector = new Vector();

		Vector allChild = rptCrossTab.getChildren();

		for (int i = 0; i < allChild.size(); i++)
		{
			Object eachChild = allChild.elementAt(i);
			if (!(eachChild instanceof JetRptCTAggInfo))
				continue;

			JetRptCTAggInfo hField = (JetRptCTAggInfo) eachChild;
			
			int index = hField.index.get();

			if (index >= aggVector.size())
				aggVector.setSize(index + 1);

			// Each aggregate becomes the Aggregation array mapCode builds from its function and
			// field names, kept at its index so the aggregater receives them in the same index
			// order getAggDefs uses.
			aggVector.setElementAt(Aggregation.mapCode(hField.aggFunc.toString(),hField.field.toString(),"",true), index);
		}
		
		for( int i = 0; i < aggVector.size(); i ++)
			aggregaters.addAggs((Aggregation[])aggVector.elementAt(i));
		
		return aggregaters;
	}
	
	public int whenAggregate()
	{
		return 0;
	}

	public void setTemplate(JRObjectTemplate template) {}

	public DbDatasourceable getDataSrc()
	{
		throw new RuntimeException("Not implemented yet");
	}
	
	final JRObjectResult createJRObjectResult(JReportEngine engine, JetRptCTCrossTab rptCrossTab, Record r)
	{
		// Same as the other overload, but with the engine passed in directly.
		JDSCrossTab dsCrossTab = initJDSCrossTab( engine );
		return dsCrossTab.createDSChildren(r)?dsCrossTab:null;
	}
}
