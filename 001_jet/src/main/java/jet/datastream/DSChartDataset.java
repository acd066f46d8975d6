/*
 * Builds chart series by reading field values from report records on demand instead of storing
 * them. Callers register record positions with addXRecord and addZRecord, or explicit values with
 * addXValue and addZValue, then call initZ before reading. initZ fixes the list of distinct z
 * values and vzmap, which maps each x entry's z positions to slots in that list. Reads move a
 * private record, created in setDSSection, to each stored index and clone the cell. When report
 * order is off in a 3D chart, getX and getZ swap roles and getValues picks one z slot across all x
 * entries.
 */
package jet.datastream;

import java.util.Vector;

import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.connect.Record;
import jet.report.ChartDefine;
import jet.udo.chart.SingleChartDataset;
import jet.util.IntVector;

/**
 * Chart dataset whose values are read from the report records on demand.
 */
public class DSChartDataset extends jet.report.ChartDefine
	implements SingleChartDataset {
	public int recordIndex = -1;
	public int groupLevel = -1;
	public int leafIndex = -1;
	/**
	 * Grouped: element 0 is an absolute record index and each later element an offset from the
	 * previous record, e.g. [10,3,2] reads records 10, 13 and 15. Ungrouped: element 0 is the
	 * start and element 1 the count, e.g. [10,4] reads records 10 to 13.
	 */
	IntVector xRecords = new IntVector();
	/**
	 * One IntVector per x entry in 3D charts, in the same order as xRecords and in the same
	 * layout, except that a grouped list starts reading at its first element plus one.
	 */
	Vector zRecords = null;
	public Groupable groupList;
	Record record;

	boolean bFooter = false;
	boolean bReportOrder = true;
	/**
	 * For each x entry, the zValues slot of each of its z values, by position.
	 */
	Vector vzmap;
	Object [] zValues;
	/**
	 * Distinct z values added through addZValue; when present, initZ uses them instead of reading
	 * records.
	 */
	Vector vZValues;
	/**
	 * Explicit x values; when present, they are returned instead of values read from records.
	 */
	Vector vXValues;

	private Object [] getValuesFromX(String f)
	{
		int len = xRecords.size();
		if(!xGroup)
		{
			// if not grouped only first one applies
			len = (len > 1) ? xRecords.elementAt(1) : len;
		}
		// An empty list yields an empty array without moving the record.
		int start = (len == 0) ? 0 : xRecords.firstElement();
		DbValue [] ff = new DbValue[len];
		if(xGroup)
		{
			int index = 0;
			for(int i=0;i<len;i++)
			{
				// the group offset for the start is not counted
				// because the first one is pointed to right from the
				// start
				if(i == 0)
				{
					index = start;
				}
				else
				{
					index += xRecords.elementAt(i);
				}
				// This moves only the private record from setDSSection, so the section's own
				// record keeps its position.
				record.setRecordIndex(index);
				record.refresh(false);
				ff[i] = (DbValue) record.getCell(f).clone();
			}
		}
		else
		{
			for(int i=0;i<len;i++)
			{
				record.setRecordIndex(i+start);
				record.refresh(false);
				ff[i] = (DbValue) record.getCell(f).clone();
			}
		}
		return ff;
	}

	public Object [] getZ()
	{
		if(!bReportOrder && b3D)
		{
			if(vXValues != null)
			{
				Object [] ff = new Object[vXValues.size()];
				for(int i=0;i<ff.length;i++)
				{
					ff[i] = vXValues.elementAt(i);
				}
				return ff;
			}
			return getValuesFromX(x);
		}
		else
		{
			return zValues;
		}
	}

	public Object [] getX()
	{
		if(!bReportOrder && b3D)
		{
			return zValues;
		}
		else
		{
			if(vXValues != null)
			{
				Object [] ff = new Object[vXValues.size()];
				for(int i=0;i<ff.length;i++)
				{
					ff[i] = vXValues.elementAt(i);
				}
				return ff;
			}
			return getValuesFromX(x);
		}
	}

	public DSChartDataset()
	{
	}

	public DSChartDataset(String x,String y,String z,
		boolean ygroup,boolean zgroup,
		boolean b3D,Object owner)
	{
		super(x,y,z,ygroup,zgroup,b3D,owner);
	}
	public DSChartDataset(ChartDefine cd)
	{
		super(cd.x,cd.y,cd.z, cd.xGroup, cd.zGroup, cd.b3D,cd.owner);
	}

	public DSChartDataset(DSSection section)
	{
		setDSSection(section);
	}
	public void addXRecord(int index)
	{
		xRecords.addElement(index);
		// In 3D charts each x entry gets its own empty z list, keeping zRecords index-aligned with
		// xRecords for addZRecord and getValuesFromZ.
		if(b3D)
		{
			if(zRecords == null)
				zRecords = new Vector();
			zRecords.addElement(new IntVector());
		}
	}
	public void addZRecord(int r,int zr)
	{
		((IntVector)zRecords.elementAt(r)).addElement(zr);
	}
	public boolean isFooter()
	{
		return bFooter;
	}
	public Object [] getValues(int index, String f)
	{
		if(bReportOrder)
		{
			Object [] ff = getValuesFromZ(index,f);
			if(b3D)
			{
				IntVector iv = (IntVector) vzmap.elementAt(index);
				Object [] ff2 = new Object[zValues.length];
				for(int i=0;i<ff.length;i++)
				{
					// Each value goes to its slot from vzmap, so the result has one entry per
					// distinct z value and null where this x entry has none; e.g. with zValues
					// [A,B,C] and a map of [2,0], the two values land in slots 2 and 0 and slot 1
					// stays null.
					ff2[iv.elementAt(i)] = ff[i];
				}
				return ff2;
			}
			else
			{
				return ff;
			}
		}
		else
		{
			// Here we want all the x values for a given z value
			// Cycle through all x values
			int xl = xRecords.size();
			Object [] xff = new Object[xl];

			for(int xi=0;xi<xl;xi++)
			{
				// Cycle through all z values for a given x value
				Object [] zff = getValuesFromZ(xi,f);
				if(b3D)
				{
					IntVector iv = (IntVector) vzmap.elementAt(xi);
					Object [] ff2 = new Object[zValues.length];
					for(int i=0;i<zff.length;i++)
					{
						ff2[iv.elementAt(i)] = zff[i];
					}
					zff = ff2;
				}
				// Now pick the one wanted
				xff[xi] = zff[index];
			}
			return xff;
		}
	}

	public Object [] getValues(String f)
	{
		return getValuesFromX(f);
	}

	public void addXValue(DbValue obj)
	{
		if(vXValues == null)
			vXValues = new Vector();
		vXValues.addElement(obj.clone());
	}

	public Object [] getY(int i)
	{
		// The field name is upper-cased before the cell lookup.
		return getValues(i,y.toUpperCase());
	}

	public void setReportOrder(boolean reportOrder)
	{
		this.bReportOrder = reportOrder;
	}
	public void initZ()
	{
		// when we add in the zFields, we want only
		// 1 segment for each type of data
		// every value that is the same gets put
		// in the same segment
		if(b3D)
		{
			// Values given through addZValue take precedence, and vzmap was then already built by
			// those calls.
			Vector v = vZValues;
			if(v == null)
			{
				v= new Vector();
				int xl = (vXValues != null) ? vXValues.size() : getValuesFromX(x).length;
				vzmap = new Vector(xl);
				for(int xi=0;xi<xl;xi++)
				{
					// Cycle through all z values for a given x value
					Object [] zff = getValuesFromZ(xi,z);
					IntVector iv = new IntVector();
					for(int i=0;i<zff.length;i++)
					{
						// indexOf compares with equals, so equal z values from different x entries
						// share one slot.
						int n = v.indexOf(zff[i]);
						if(n == -1)
						{
							v.addElement(((DbValue)zff[i]).clone());
							n = v.size() - 1;
						}
						iv.addElement(n);
					}
					vzmap.addElement(iv);
				}
			}
			zValues = new Object[v.size()];
			for(int i=0;i<zValues.length;i++)
			{
				zValues[i] = v.elementAt(i);
			}
		}
	}
	public boolean is3D()
	{
		return b3D;
	}
	public void addZValue(int xIndex,DbValue obj)
	{
		if(vZValues == null)
			vZValues = new Vector();
		if(vzmap == null)
			vzmap = new Vector();
		// Only one map entry is added per call, so a new x entry must be introduced in order, with
		// xIndex equal to the current map size.
		if(vzmap.size() <= xIndex)
			vzmap.addElement(new IntVector());

		IntVector iv = (IntVector) vzmap.elementAt(xIndex);
		int n = vZValues.indexOf(obj);
		if(n == -1)
		{
			vZValues.addElement(obj.clone());
			n = vZValues.size() - 1;
		}
		iv.addElement(n);
	}

	private Object [] getValuesFromZ(int xIndex,String f)
	{
		Object [] zff = null;
		if(b3D)
		{
			IntVector v = (IntVector) zRecords.elementAt(xIndex);
			if(zGroup)
			{
				int start = v.firstElement();
				int len = v.size();
				zff = new DbValue[len];
				int index = 0;
				for(int i=0;i<len;i++)
				{
					// the group offset for the start is not counted
					// because the first one is pointed to right from the
					// start
					if(i == 0)
					{
						// Grouped z positions start one record past the stored index, while
						// grouped x positions start at it.
						index = start + 1;
					}
					else
					{
						index += v.elementAt(i);
					}
					record.setRecordIndex(index);
					record.refresh(false);
					zff[i] = (DbValue) record.getCell(f).clone();
				}
			}
			else
			{
				int start = v.firstElement();
				// The ungrouped z list has the [start, count] layout.
				int len = v.elementAt(1);
				zff = new DbValue[len];
				for(int i=0;i<len;i++)
				{
					record.setRecordIndex(start+i);
					record.refresh(false);
					zff[i] = (DbValue) record.getCell(f).clone();
				}
			}
		}
		else
		{
			zff = getValuesFromX(f);
		}
		return zff;
	}

	public void setDSSection(DSSection section)
	{
		this.recordIndex = section.recordIndex;
		this.groupLevel = section.groupLevel;
		Record r = section.getRecord();
		groupList = r.getRecordModel().getGroupable();
		// Cell 0 of the section's record is read as the leaf index and must be a DbNumber.
		this.leafIndex = ((DbNumber)r.getCell(0)).intValue();
		// A separate record from the same model is the one the value readers move around.
		this.record = r.getRecordModel().createRecord();
		bFooter = section.getObjectType() == DSTemplatible.GROUP_FOOTER_PANEL ||
				  section.getObjectType() == DSTemplatible.REPORT_FOOTER_PANEL;
	}
}
