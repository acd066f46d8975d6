/*
 * Keeps a two-way map between integer atoms and name objects. addAtom writes both sides and
 * removeAllAtoms clears both, so lookups by name and by atom stay consistent. getAtom answers -1
 * for an unknown name.
 */
package jet.util;

import java.util.Enumeration;
import java.util.Hashtable;

public class AtomTable  
{
	private Hashtable		nameToAtom;
	private IntKeyHashtable	atomToName;

	public AtomTable()
	{
		nameToAtom = new Hashtable();
		atomToName = new IntKeyHashtable();
	}
	
	
	public int getAtom(Object name)
	{
		Integer	atom;

		atom = (Integer)nameToAtom.get(name);
		if(atom == null)	return (-1);
		return atom.intValue();
	}

	public int size()
	{
		return atomToName.size();
	}
	
	public void addAtom(int atom, Object name)
	{
		nameToAtom.put(name, new Integer(atom));
		atomToName.put(atom, name);
	}
	
	public Object getName(int atom)
	{
		return(atomToName.get(atom));
	}
	
	/**
	 * Returns one past the largest atom in use, so keys {0, 3} give 4 and an empty table gives 0;
	 * gaps are not reused.
	 */
	public int getNextAvailableAtom()
	{
		IntVector	v;
		int			next = 0;
		
		v = atomToName.keys();
		if(v != null) {
			for(int i = 0; i < v.size(); i++)
				if(v.elementAt(i) >= next)
					next = v.elementAt(i) + 1;
			return(next);
		} else
			return next;
	}


	public Enumeration	names()
	{
		return(nameToAtom.keys());
	}
	
	//--- Remove all atoms from this table
	public void removeAllAtoms()
	{
		nameToAtom.clear();
		atomToName.clear();
	}


}
