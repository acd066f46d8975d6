/*
 * Extends DbRecord with one cell per column, either fresh typed values or clones of another
 * record's values, and ties the record to a report engine or a query whose current group decides
 * when it is refreshed. Reading a groupable column first refreshes the record: always when the
 * cell is null, otherwise only while the current group is at a break.
 */
package jet.rptengine;

import jet.connect.DbColDesc;
import jet.connect.DbRecord;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.groupengine.Group;

class SynRecord extends DbRecord
{
	JReportEngine ds;//datasource
	JQueryFloat dsQuery;//datasource
		
	SynRecord(DbRecordModel rm, JReportEngine ds)
	{
		super(rm);
		this.ds = ds;
		DbColDesc[] types = rm.getColDescs();
		cells = new DbValue[types.length];
		for (int i=0; i < types.length; i++)
			cells[i] = DbValue.makeDbValue(types[i]);
	}
	SynRecord(DbRecordModel rm, JQueryFloat ds)
	{
		super(rm);
		this.dsQuery = ds;
		DbColDesc[] types = rm.getColDescs();
		cells = new DbValue[types.length];
		for (int i=0; i < types.length; i++)
			cells[i] = DbValue.makeDbValue(types[i]);
	}
	/**
	 * Keeps the source's record index and model so the copy points at the same row.
	 */
	SynRecord(JReportEngine engine, Record rcd)
	{
		super(rcd.getRecordModel());
		ds = engine;
		setRecordIndex(rcd.getRecordIndex());
		DbValue[] old = rcd.getValueArray();
		cells = new DbValue[old.length];
		for (int i=0 ; i < cells.length; i++)
			cells[i] = (DbValue) old[i].clone();
	}
	public void waitForBreak(Group grp)
	{ waitForBreak(grp, true); }
	public synchronized void waitForBreak
		(Group grp, boolean refresh)
	{
		if (!grp.isBreak())	return;
		if (refresh) refresh(false);
	}
	public DbValue getCell(int i)
	{
  	DbValue v = super.getCell(i);
		if (v.getColDesc().isGroupable())
    {
  		Group grp = getCurrentGroup();
			if (v.isNull())
				waitForBreakRefresh(grp);
			else
				waitForBreak(grp);
			// Read again so the returned cell reflects the refresh.
			v = super.getCell(i);
    }
		return v;
	}
	/**
	 * Uses the report engine when one was given, otherwise the query.
	 */
	private Group getCurrentGroup()
	{
		if (ds != null)
			return ds.getCurrentGroup();
		else
			return dsQuery.getCurrentGroup();
	}
	public synchronized void waitForBreakRefresh(Group grp)
	{
		if (grp.isBreak())
			refresh(false);
		else
			refresh(false);
	}
}
