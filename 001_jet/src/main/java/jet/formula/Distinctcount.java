/*
 * Counts distinct values of one column across the records fed to exec, keeping every value seen so
 * far in column buffers of 10 rows each and bumping the DbBigInt in agg once per new value.
 */
package jet.formula;

import jet.connect.DbBigInt;
import jet.connect.DbColDesc;
import jet.connect.DbColumn;
import jet.connect.DbColumnBuffer;
import jet.connect.DbValue;
import jet.connect.Record;

class Distinctcount extends Aggregation
{
	private static final int SIZE = 10;
	DbValue curr, dbv;
	DbColumnBuffer[] buff;
	DbColDesc coldesc;	
	int cluster=0;
	int row=0;

	public void exec(Record record)
	{
		try
		{			
			// coldesc is null until the first call, so this throws then, and the catch sets up the
			// buffers.
			curr=record.getCell(coldesc.getColIndex());
		}
		catch (Exception e)
		{
			// first call: column descriptor not known yet
			curr=record.getCell(getAggDesc().fieldname);
			coldesc=curr.getColDesc();
			buff=new DbColumnBuffer[SIZE];
			buff[cluster]=(DbColumnBuffer)DbColumn.makeDbColumn(coldesc,SIZE);
			row=0;
			dbv = DbValue.makeDbValue(coldesc);
		}
		boolean isnew=true;
		// Full clusters are scanned over all SIZE rows, the current one only up to row; e.g. after
		// 25 distinct values, clusters 0 and 1 are full and row is 5.
		for (int j=0;j<cluster;j++)
		{
			for (int i=0;i<SIZE;i++)
			{
				buff[j].refreshFromCell(i,dbv);
				if (dbv.equals(curr)) { isnew=false; }
			}
		}
		for (int i=0;i<row;i++)
		{
			buff[cluster].refreshFromCell(i,dbv);
			if (dbv.equals(curr)) { isnew=false; }
		}
		if (isnew) 
		{
			((DbBigInt)agg).value++;
			try { buff[cluster].updateCell(row++,curr); }
			catch (Exception e) 
			{ 
				// current buffer is full, start a new one
				row=0; cluster++;
				if (cluster==buff.length) 
				{
					// The buffer array grows by SIZE slots each time every slot is used.
					DbColumnBuffer[] newBuff = new DbColumnBuffer[buff.length+SIZE];
					System.arraycopy(buff,0,newBuff,0,buff.length);
					buff=newBuff;
				}
				buff[cluster] = (DbColumnBuffer)DbColumn.makeDbColumn(coldesc,SIZE);
				buff[cluster].updateCell(row++,curr);
			}
		}
	}
	Distinctcount()
	{
		
	}
	Distinctcount(AggDesc desc)
	{
		super(desc);
		// exec casts agg to DbBigInt, so code 1 must build one; bNull false makes the count read 0
		// before any record.
		agg=DataTypeDef.makeData(1);
		agg.bNull=false;
	}		
}
