/*
 * Holds an ordered list of child result objects and keeps each child's parent link in step with
 * its membership. The streamed form is the inherited properties, a short child count, then each
 * child writing itself. On read, each child starts with a short type code: codes with bit 0x1000
 * set are read through DSPage.readUDO, and other codes are created by DSPage.createJRObjectResult
 * using the container's locale and time zone. propLength adds 2 for the count plus each child's
 * length.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

/**
 * DSContainer is a class that holds together a list of JRObjectResult
 * items.
 */
public class DSContainer extends JRVisiableResult implements DSContainable
{
	Vector children = new Vector(10);
	Locale locale;
	TimeZone timezone;

	public void removeAll()
	{
		// Removing from the end keeps the indices of the remaining children valid; each removed
		// child loses its parent link.
		for(int i=children.size()-1;i>=0;i--)
		{
			JRObjectResult or = (JRObjectResult) children.elementAt(i);
			children.removeElementAt(i);
			or.setParent(null);
		}
	}

	protected void readProperties(DataInput in,DSDataStreamable doc) throws IOException
	{
		super.readProperties(in,doc);
		// Locale and time zone should be set before reading, as they are passed to each child
		// created here.
		int len = in.readShort();
		for(int i=0;i<len;i++)
		{
			short t = in.readShort();
			JRObjectResult or;
			// 0x1000 marks a user defined object
			if((t & 0x1000) == 0)
			{
				or = DSPage.createJRObjectResult(t,locale,timezone);
				or.read(in,doc);
			}
			else
			{
				or = DSPage.readUDO(in,doc);
			}
			// add ignores null, so a null result is not added.
			add(or);
		}
	}
	protected void writeProperties(DataOutput out) throws IOException
	{
		super.writeProperties(out);
		int len = children.size();

		out.writeShort((short)len);
		for(int i=0;i<len;i++)
		{
			JRObjectResult or = (JRObjectResult) children.elementAt(i);
			or.write(out);
		}
	}
	protected int propLength()
	{
		int len = super.propLength();
		len += 2;
		int n = children.size();
		for(int i=0;i<n;i++)
		{
			JRObjectResult or = (JRObjectResult) children.elementAt(i);
			len += or.length();
		}
		return len;
	}

	public void add(JRObjectResult or)
	{
		if(or == null)
			return;
		children.addElement(or);
		or.setParent(this);
	}

	public void setLocale(Locale l)
	{
		this.locale = l;
	}

	public Locale getLocale()
	{
		return this.locale;
	}

	public boolean isDirty()
	{
		boolean bDirty = false;
		Enumeration e = children.elements();
		while(e.hasMoreElements())
		{
			// Every child is checked, without stopping at the first dirty one.
			bDirty |= ((JRObjectResult)e.nextElement()).isDirty();
		}
		return bDirty;
	}

	public Vector getChildren()
	{
		// Returns the live list; changes made through it bypass the parent links that add and
		// remove keep.
		return children;
	}

	public void dump(PrintStream out)
	{
		int n = children.size();
		for(int i=0;i<n;i++)
		{
			JRObjectResult r = (JRObjectResult) children.elementAt(i);
			r.dump(out);
		}
	}

	public DSContainer dup(DSContainer container)
	{
		super.dup(container);

		for(int i=0;i<children.size();i++)
		{
			// Children are deep-cloned and given the copy as their parent.
			JRObjectResult or = (JRObjectResult)((JRObjectResult)children.elementAt(i)).clone();
			// Any children the copy already has are kept, and the clones are appended after them.
			container.children.addElement(or);
			or.setParent(container);
		}
		container.locale = locale;
		container.timezone = timezone;
		return container;
	}

	public void setTimeZone(TimeZone tz)
	{
		this.timezone = tz;
	}
	public TimeZone getTimeZone()
	{
		return this.timezone;
	}
	public Object clone()
	{
		return this.dup(new DSContainer());
	}
	public void remove(JRObjectResult object)
	{
		// Matching uses equals, and only the first match is removed.
		int index = children.indexOf(object);
		if(index >=0)
		{
			children.removeElementAt(index);
			object.setParent(null);
		}
	}
}
