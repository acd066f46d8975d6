/*
 * Holds a table name and an ordered Vector of UFakeColumn entries added by appendColumn; toString
 * prints the name, then each column followed by a comma.
 */
package jet.universe.engine;

import java.util.Vector;

class UFakeTable
{
	String name;
	
	Vector cols = new Vector();
	public String toString()
	{
		String s = "\nTable[" + name;
		int l = cols.size();
		for(int n=0; n<l; ++n)
		{
			UFakeColumn c = (UFakeColumn)cols.elementAt(n);
			s += c.toString() + ",";
		}
		s += "]";
		return s;
	}
	UFakeTable(String tabName)
	{
		this.name = tabName;
	}
	
	void appendColumn(String columnName, boolean isFldInWhere)
	{
		cols.addElement(new UFakeColumn(columnName, isFldInWhere));
	}
}
