/*
 * Fills a chart's group name, color and value vectors from the report engine's current group. Each
 * series is one vector in each of the three lists, opened by newGroup; its first name and first
 * color describe the series, and each further entry adds a point whose value is the value column
 * of a child group's first record and whose color is that child's position. With a second group
 * name the outer groups become series and the inner groups their points, which repairGroupData
 * then aligns to one shared list of inner names.
 */
package jet.rptengine;

import java.util.Vector;

import jet.connect.DbNumber;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.formula.ParamDesc;
import jet.groupengine.Group;
import jet.groupengine.GroupEnd;
import jet.udo.ChartInterface;

class UDOChartTransfer
{
	/**
	 * Recomputed on each transfer: true when the second group name is null, empty or the text
	 * "null".
	 */
	public boolean isOneGroup = true;
	private Vector names, colors, values;
	private ChartInterface chart;
	/**
	 * Distinct inner group names across all series in first-seen order; this order sets the point
	 * columns in repairGroupData.
	 */
	private Vector grp2names = new Vector();
	private String grp2Name;
	private void addNames(String v)
	{
		((Vector) names.lastElement()).addElement(v);
	}
	/**
	 * Adds one point per child of grp whose group-by column is the second group's column, noting
	 * new names in grp2names; other children add nothing but still advance the position used as
	 * color.
	 */
	private void getInnerGroupData(Group grp, SynRecord synr)
	{
		Object ro = null;
		int i=0;
		DbRecordModel dsModel = grp.getGroupModel().getRecordModel();
		Record rcd = dsModel.createRecord();
		int index = dsModel.indexOfCell(grp2Name);
		for (;;)
		{
			ro = grp.peekOut(i);
			if (ro instanceof Group)
			{
				Group g = (Group) ro;
				synr.waitForBreak(g, false);
				if (dsModel.indexOfCell(g.getGroupByName()) == index)
				{
					g.peekFirstRecord(rcd);
					rcd.refresh(false);
					String gname = g.getGroupName().toString();
					if (!grp2names.contains(gname))
						grp2names.addElement(gname);
					addNames(gname);
					addColors(i);
					addValues(rcd);
				}
			}
			else if (ro instanceof GroupEnd)
				break;
			i++;
		}
	}		
	private void addColors(int index)
	{
		((Vector) colors.lastElement()).addElement(new Integer(index));
	}
  /**
   * Appends to the vectors the chart returns without clearing them first.
   */
  public void transportData(JReportEngine ds, ChartInterface c)
  {
    chart = c;
		names = chart.getGroupNames();
    colors = chart.getGroupColors();
    values = chart.getGroupValues();
    getGroupData(ds);
  }		
	private void newGroup()
	{
		values.addElement(new Vector());
		names.addElement(new Vector());
		colors.addElement(new Vector());
	}
	void splitContainer(int count, int g1Id)
	{
	}
	private void getGroupData(JReportEngine ds)
	{
		Group grp = ds.getCurrentGroup();
		String g1 = chart.getFirstGroupName();
		String g2 = chart.getSecondGroupName();
		// A group name that matches a report parameter is replaced by that parameter's value in
		// upper case.
		ParamDesc cd = ds.getParameter(g1);
		if (cd != null)
			g1 = cd.getValue().toString().toUpperCase();
		if (g2 != null)
		{
			cd = ds.getParameter(g2);
			if (cd != null)
				g2 = cd.getValue().toString().toUpperCase();
		}
		grp2Name = g2;
		isOneGroup = (g2 == null || g2.equals("") || g2.equalsIgnoreCase("null"));
		DbRecordModel dsModel = grp.getGroupModel().getRecordModel();
		SynRecord synr = new SynRecord(dsModel, (JReportEngine) null);
		Record rcd = dsModel.createRecord();
		int index = dsModel.indexOfCell(g1);
		synr.waitForBreak(grp, false);
		boolean create = true;
		// This single-series path returns at the GroupEnd, so repairGroupData is not applied; the
		// series keeps g1 as first name and 0 as first color, then one name, color and value per
		// matching child.
		if (isOneGroup)
		{
			int i = 0;
			for (;;)
			{
      	Object ro = grp.peekOut(i);
      	if (create)
      	{
      		create=false;
		 			newGroup();
					addColors(0);
      		addNames(g1);
      	}
				if (ro instanceof Group)
				{
					Group g = (Group) ro;
					String gname = g.getGroupByName();
					g.peekFirstRecord(rcd);
					rcd.refresh(false);
					int n = dsModel.indexOfCell(gname);
					if (n == index)
					{
						DbValue v = null;
						v = g.getGroupName();
						addValues(rcd);
						addColors(i);
						addNames(v.toString());
					}
				}
				else if (ro instanceof GroupEnd)
					return;
				i++;
			}				
		}
		else
		{
			int i = 0;
			for (;;)
			{
      	Object ro = grp.peekOut(i);
				if (ro instanceof Group)
				{
					Group g = (Group) ro;
					synr.waitForBreak(g, false);
					int n = dsModel.indexOfCell(g.getGroupByName());
					if (n == index)
					{
						newGroup();
						g.peekFirstRecord(rcd);
						rcd.refresh(true);
						DbValue v = g.getGroupName();
	      		addNames(v.toString());
		 				addColors(i);
						getInnerGroupData(g, synr);
					}
	      }
				else if (ro instanceof GroupEnd)
					break;
				i++;
			}
		}
		repairGroupData();
	}
	/**
	 * Names element j, from 1, pairs with values element j-1, since values have no series entry.
	 * Example: names [A, x, z], values [1.0, 3.0] and grp2names [x, y, z] give values [1.0, NaN,
	 * 3.0], colors [first, 0, 1, 2] and names [A, x, y, z].
	 */
	private void repairGroupData()
	{
		// align values to the common inner group names, NaN where missing
		int i, j;
		int maxCnt = names.size();
		int cnt = grp2names.size();
		for (i=0 ; i < maxCnt ; i++)
		{
			Vector v = (Vector) values.elementAt(i);
			Vector u = (Vector) names.elementAt(i);
			Vector rs = new Vector(cnt);
			Float fNaN = new Float(Float.NaN);
			for (j = 0; j < cnt; j++)
				rs.addElement(fNaN);
			for (j = 1; j < u.size(); j++)
			{
				String s = (String) u.elementAt(j);
				for (int k = 0; k < cnt; k++)
				{
					if (s.equals((String) grp2names.elementAt(k)))
						rs.setElementAt(v.elementAt(j-1), k);
				}
			}
			values.setElementAt(rs, i);
		}
		// one color index per inner group name
		for (i=0 ; i < maxCnt ; i++)
		{
			Vector v = (Vector) colors.elementAt(i);
			Integer n = (Integer) v.firstElement();
			v.removeAllElements();
			v.addElement(n);
			for (j = 0; j < cnt; j++)
				v.addElement(new Integer(j));
			colors.setElementAt(v, i);
		}
		// legend names: outer name followed by all inner group names
		for (i=0 ; i < maxCnt ; i++)
		{
			Vector v = (Vector) names.elementAt(i);
			String s = (String) v.firstElement();
			v.removeAllElements();
			v.addElement(s);
			for (j = 0; j < cnt; j++)
				v.addElement(grp2names.elementAt(j));
			names.setElementAt(v, i);
		}
	}
	/**
	 * Expects the value column's cell to be a DbNumber; the point is stored as a Float.
	 */
	private void addValues(Record rcd)
	{
		Vector v = (Vector) values.lastElement();
		DbNumber dn = (DbNumber) rcd.getCell(chart.getValueName());
		v.addElement(new Float(dn.floatValue()));
	}
	private void addValues(int rs)
	{
		Vector v = (Vector) values.lastElement();
		v.addElement(new Float(rs));
	}
}
