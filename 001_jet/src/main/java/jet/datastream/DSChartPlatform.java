/*
 * Chart container that builds a record-driven DSChartDataset from its FirstGroup, Value and
 * SecondGroup properties, and, for old stream versions, also reads per-group names, colors and
 * values. The old group data comes as three blocks, each a short group count followed, per group,
 * by a short count and that many UTF strings, ints or floats. A chart is 3D when SecondGroup is
 * non-empty; the communicator fills the dataset's records before initZ fixes its z values.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.IOException;
import java.util.Vector;

import jet.util.VersionControlable;

public class DSChartPlatform extends DSContainer
{
	boolean bOldVersion = false;
	protected Vector names = new Vector();
	protected Vector colors = new Vector();
	protected Vector values = new Vector();

	protected void readProperties(DataInput in,DSDataStreamable doc)throws IOException
	{
		super.readProperties(in,doc);
		// group data is only stored by old versions
		if (!(in instanceof VersionControlable))
			return;
		int v = ((VersionControlable) in).getVersion();
		// Version 0 and versions above 131073 carry no group data, so bOldVersion stays false and
		// the lists keep their current contents.
		if (v == 0 || v > 131073)
			return;
		bOldVersion = true;

		int n = in.readShort();
		names = new Vector(n);
		for ( int i = 0; i < n; i++)
		{
			int m = in.readShort();
			Vector sg = new Vector(m);
			names.addElement(sg);
			for(int j = 0; j < m; j++)
			{
				sg.addElement(in.readUTF());
			}
		}

		n = in.readShort();
		colors = new Vector(n);
		for ( int i = 0; i < n; i++)
		{
			int m = in.readShort();
			Vector sg = new Vector(m);
			colors.addElement(sg);
			for(int j = 0; j < m; j++)
			{
				Integer color = new Integer(in.readInt());
				sg.addElement(color);
			}
		}
		n = in.readShort();
		values = new Vector(n);
		for ( int i = 0; i < n; i++)
		{
			int m = in.readShort();
			Vector sg = new Vector(m);
			values.addElement(sg);
			for(int j = 0; j < m; j++)
			{
				Float value = new Float(in.readFloat());
				sg.addElement(value);
			}
		}
	}

	public DSChartDataset getChartDataset()
	{
		DSDataStreamable doc = getSection().getDataStream();
		String z = (String)getPropertyByName("SecondGroup").getObject();
		boolean b3D = (z != null && z.length() != 0);
		DSChartDataset data = new DSChartDataset(
			(String)getPropertyByName("FirstGroup").getObject(),
			(String)getPropertyByName("Value").getObject(),
			z,
			true,		// group x values
			true, 		// group z values
			b3D,		// 3D when a second group is set
			null		// owner
			);
		// The section must be set before makeChartDataset so the dataset has a record to read, and
		// initZ must come after the records are registered.
		data.setDSSection(getSection());
		doc.getCommunicator().makeChartDataset(doc.getSubIndex(),data);
		data.initZ();
		return data;
	}

	public Vector getGroupValues()
	{
		// Copies both levels of the list, so callers can change the result without touching the
		// stored groups; the Float elements themselves are shared.
		int n = values.size();
		Vector v = new Vector(n);
		for(int i=0;i<n;i++)
		{
			Vector s = (Vector)values.elementAt(i);
			int k = s.size();
			Vector v2 = new Vector(k);
			for(int j=0;j<k;j++)
				v2.addElement(s.elementAt(j));
			v.addElement(v2);
		}
		return v;
	}

	public boolean isOldVersion()
	{
		return this.bOldVersion;
	}

	public Vector getGroupNames()
	{
		// Unlike getGroupValues, this returns the stored list itself.
		return this.names;
	}

	public DSChartPlatform dup(DSChartPlatform pSrc)
	{
		super.dup(pSrc);
		pSrc.bOldVersion = this.bOldVersion;
		// pSrc is the target; only the outer lists are cloned, so the inner per-group vectors are
		// shared with this object.
		pSrc.names = (Vector) this.names.clone();
		pSrc.colors = (Vector) this.colors.clone();
		pSrc.values = (Vector) this.values.clone();
		return pSrc;
	}

	public Object clone()
	{
		return this.dup(new DSChartPlatform());
	}

	public Vector getGroupColors()
	{
		return this.colors;
	}
}
