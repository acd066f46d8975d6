/*
 * Table column that knows which fields of its parent table it covers. The covered field names come
 * as one string of names separated by DELIM, either read from the stream for version 0 or 131083
 * and above or taken from the Reference property, and are written back with writeUTF. getDSFields
 * fills the field list lazily by matching each name against the QualifyName property of every
 * field in the parent DSTable. The resolution also comes from that table when the parent is one.
 */
package jet.datastream;

import guitools.toolkit.Unit;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.util.Containable;
import jet.util.Propertiable;
import jet.util.VersionControlable;

public class DSColumn extends JRVisiableResult
{
	Vector dsfields = new Vector();
	String names;
	/**
	 * Separator inside the names string, e.g. "A" + DELIM + "B" yields the names A and B.
	 */
	public static String DELIM = ""+ (char) 7;
	public DSColumn()
	{
	}
	public void addDSField(Vector v)
	{
		if(v != null)
		{
			Enumeration o = v.elements();
			while(o.hasMoreElements())
			{
				Object ob = o.nextElement();
				if(ob instanceof DSField)
					addDSField((DSField) ob);
			}
		}
	}
	public void addDSField(DSField field)
	{
		// A field already in the list is not added again; contains compares with equals.
		if(!dsfields.contains(field))
			dsfields.addElement(field);
	}

	protected void readProperties(DataInput in,DSDataStreamable doc) throws IOException
	{
		super.readProperties(in,doc);
		if (!(in instanceof VersionControlable))
			return;
		int v = ((VersionControlable) in).getVersion();
		if (!(v == 0 || v >= 131083))
			return;
		names = in.readUTF();
	}

	protected void writeProperties(DataOutput out) throws IOException
	{
		super.writeProperties(out);
		if(names == null)
		{
			// Falls back to the Reference property text when no names were read.
			names = getPropertyByName("Reference").toString();
		}
		out.writeUTF(names);
	}
	protected int propLength()
	{
		int len = super.propLength();
		if(names == null)
		{
			names = getPropertyByName("Reference").toString();
		}
		// Counts two bytes of length plus the encoded bytes, matching writeUTF.
		len += 2 + DSSubReport.utfLength(names);
		return len;
	}
	public int getResolution()
	{
		Containable p = getParent();
		if(p instanceof DSTable)
			return ((DSTable)p).getResolution();
		return Unit.getResolution();
	}

	public void setDSFields(Vector v)
	{
		dsfields = v;
	}
	public Vector getDSFields()
	{
		if(dsfields.size() == 0)
		{
			// An empty list is filled on first request; if no field matches, it stays empty and
			// the search runs again on the next call.
			addDSFields();
		}
		return dsfields;
	}

	public DSColumn dup(DSColumn col)
	{
		super.dup(col);
		col.names = this.names;
		// The copy gets its own list holding the same field objects.
		col.dsfields = (Vector) dsfields.clone();
		return col;
	}
	private void addDSFields()
	{
		Containable p = getParent();
		if(p instanceof DSTable)
		{
			Vector v = ((DSTable)p).getAllDSFields();
			if(names == null)
			{
				names = getPropertyByName("Reference").toString();
			}
			// parse out the names
			StringTokenizer st = new StringTokenizer(names,DELIM);
			try
			{
				// Tokens are read until nextToken throws at the end; StringTokenizer skips empty
				// tokens between consecutive separators.
				while(true)
				{
					String name = st.nextToken();
					addDSFields(name,v);
				}
			}
			catch(NoSuchElementException e)
			{
			}
		}
	}
	public Object clone()
	{
		return this.dup(new DSColumn());
	}
	private void addDSFields(String name,Vector v)
	{
		int n = v.size();
		// Every field whose QualifyName equals the name is added, so one name can match several
		// fields; these adds bypass the contains check in addDSField.
		for(int i=0;i<n;i++)
		{
			DSField dsfield = (DSField) v.elementAt(i);
			Propertiable p = dsfield.getPropertyByName("QualifyName");
			if(p != null && p.toString().equals(name))
				dsfields.addElement(dsfield);
		}
	}
}
