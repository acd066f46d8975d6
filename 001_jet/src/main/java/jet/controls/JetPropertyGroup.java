/*
 * Keeps a named, ordered list of properties for grouping.
 */
package jet.controls;

import java.util.Vector;

public class JetPropertyGroup {
	Vector properties = new Vector(10,5);
	String groupName;

	
	public void addPropertyAt(JetProperty pb,int pos)
	{
		// Vector rejects a pos outside 0..size with an exception.
		properties.insertElementAt(pb,pos);
	}

	public JetPropertyGroup(String name)
	{
		groupName = name;
	}
	
	public void removeProperty(JetProperty pb)
	{
		properties.removeElement(pb);
	}

	public Vector getProperties()
	{
		// Returns the live Vector, so changes made by the caller alter the group.
		return properties;
	}

	public String getName()
	{
		return groupName;
	}

	public void addProperty(JetProperty pb)
	{
		properties.addElement(pb);
	}
}
