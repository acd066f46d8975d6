/*
 * Sub stream that keeps one SynRecord over its record model, built from the communicator's report
 * engine at idx or, if that cast fails, from its comp engine. getSynRecord repositions and
 * refreshes that same record.
 */
package jet.rptengine;

import jet.connect.Record;
import jet.datastream.Communicator;
import jet.datastream.DSSubStream;

/** 主要使用在子报表，在该类中创建用于子报表计算的synRecord
 *
 */

class JSubStream extends DSSubStream
{
	private Record synRecord;

	public JSubStream(Communicator c, int idx)
	{
		super(c, idx);
		try
		{
			JReportEngine engine = ((JCommunicator)c).getReportEngine(idx);
			synRecord = new SynRecord(recordModel, engine);
		}
		catch (ClassCastException exp)
		{
			JQueryFloat engine = ((JCommunicator)c).getCompEngine(idx);
			synRecord = new SynRecord(recordModel, engine);
		}
	}
	
    public Record getSynRecord(int RecIdx)
    {
    	synRecord.setRecordIndex(RecIdx);
    	synRecord.refresh(false);
    	return synRecord;
    }
    
	public void clear()
	{
		synRecord=null;
	}	
}
