/*
 * Keeps an ordered set of JetObject references in a growable array held in value, with length
 * counting the used slots. Names are resolved through parent.nameToObject. Each added object
 * records the parent through addReferencer, and removeReference undoes this with removeReferencer.
 * A string set before the parent reports isAfterInit is parked in referName and only applied when
 * setReference is called later. The string form joins the qualified names with JetVector.DELIM.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class JetReferences extends JetProperty {

	String referName;
	int length;
	
	public JetObject getObject(String qualifyName)
	{
		// An unknown name gives index -1, so the result is null.
		return getObject(indexOf(qualifyName));
	}

	/**
	 * 判断本属性是否为外部改变
	 * @return 是否为外部改变
	 */
	public final boolean isChangeByOther()
	{
	    return false;
	}
    
	public JetObject getObject(int index) {
		JetObject[] tmp = (JetObject[])value;
		if (tmp == null)
			return null;
		
		if(index < 0 || index >= tmp.length)
			return null;
		else
			return tmp[index];
	}
	
	private void remove(int index)
	{
		if(index < 0 || index >=length)
			return;
		JetObject[] tmp = (JetObject[]) value;
		// Shifts the later entries down over the removed slot.
		if(index < length-1) 
			System.arraycopy(tmp, index+1, tmp, index, length-index-1);

		--length;
		// Shrinks to length + 1 once less than half the array is used. For example, with 8 slots
		// and length dropping to 3, the array becomes 4 slots. The spare slot keeps the capacity
		// above 0, so the doubling in insert still grows it.
		if(length < tmp.length / 2) {
			JetObject[] tmp2 = new JetObject[length + 1];
			System.arraycopy(tmp,0,tmp2,0,length);
			tmp = tmp2;
		}
		value = tmp;
	}
	
	public void setReference()
	{
		// Does nothing until the parent has finished initialising; the parked names are then
		// applied once.
		if(referName != null &&  getParent().isAfterInit())
		{
			setValue(referName);
			referName = null;
		}
	}
	
    public void set(String tmp)
	{
		setValue(tmp);
	}

    public void set(String[] refs){
		if(refs == null || refs.length == 0) {
			return;
		}

		int i = refs.length;
		// Adds from the last name to the first without clearing, so the new entries end up in
		// reverse order. Names that resolve to null are skipped.
		while(--i >=0)
			addReference(parent.nameToObject(refs[i]));
    }
    
    public void set(JetObject refe)
	{
		addReference(refe);
	}

	private void setValue(String tmp)
	{
		StringTokenizer strtok = new StringTokenizer(tmp,JetVector.DELIM);
		if(getParent().isAfterInit())
		{
			// Replaces all existing entries. Unresolvable names are skipped, and each added
			// reference fires its own events.
			clear();
			try {
				for (;;) {
					addReference(parent.nameToObject(strtok.nextToken()));
				}
			} catch (NoSuchElementException e) {
				// The loop only ends when the tokens run out, so this always runs afterwards.
				isnull = false;
			}
		}
		else
		{
			referName = tmp;
		}
	}
	
    public JetObject[] get()
	{
		// Returns a copy of the used slots, never the internal array.
		JetObject ret[] = new JetObject[length];
		System.arraycopy(value,0,ret,0,length);
		return ret;
	}
    
    public JetReferences()
    {
        value = new JetObject[4];
    }
    
    public JetReferences(JetObject parent, String name)
    {
        super(parent,name);
		value = new JetObject[4];
    }

	public String toString() {
		String ret="";
		JetObject[] tmp = get();
		if(tmp == null)
			return ret;

		for(int i=0;i<length;++i) {
			ret+=tmp[i].getQualifyName();
			if(i!=length-1)
				ret+=JetVector.DELIM;
		}
		return ret;
	}

	private void add(JetObject ref) {
		insert(ref,length);
	}

	public boolean isIn(String instName) {
		return isIn(parent.nameToObject(instName));
	}

	public boolean isIn(JetObject ref)
	{
		JetObject[] tmp = (JetObject[]) value;
		if (tmp == null)
			return false;
		else
		{
			int i = length;
			do
			{
				if (--i < 0)
					return false;
			} while (tmp[i] != ref);
			return true;
		}
	}
	
	private boolean insert(JetObject ref,int index) {
		if(index < 0 || index >length)
			return false;
		JetObject[] tmp = (JetObject[]) value;
		if (tmp == null)
			tmp = new JetObject[4];
		// A full array doubles, for example from 4 to 8.
		if (tmp.length == length)
		{
			JetObject[] tmp2 = new JetObject[length + length];
			System.arraycopy(tmp, 0, tmp2, 0, length);
			tmp = tmp2;
		}
		if (index == length)
			tmp[length++] = ref;
		else
		{
			// Shifts the entries from index onward up by one to open the slot.
			System.arraycopy(tmp, index, tmp, index + 1, length - index);
			tmp[index] = ref;
			++length;
		}
		value = tmp;
		return true;
	}
	
    public void removeReference(JetObject obj)
	{
		if(obj != null && isIn(obj))
		{
			obj.removeReferencer(parent);
			remove(obj);
		}
	}
	
	public int indexOf(JetObject obj) {
		JetObject[] tmp = get();
		
		if(tmp == null)
			return -1;
		else {
			int i = length;
			do {
				if(--i < 0)
					return -1;
			} while(tmp[i] != obj);
			return i;
		}
	}

	/**
	 * Compares qualified names, scanning from the end, so the last match wins.
	 */
	public int indexOf(String objName) {
		JetObject[] tmp = (JetObject[]) value;

		int i = length;
		do {
			if(--i < 0)
				return -1;
		} while(!tmp[i].getQualifyName().equals(objName));
		return i;
	}


    private void addReference(JetObject ref)
    {
		if(ref == null) return;

        // Duplicates, compared by identity, are ignored and fire no event.
        if(!isIn(ref)) {
            // The old array is cloned because insert may write into the same array, which would
            // make the event's old and new values identical.
            JetObject[] old = ((JetObject[])value).clone();
            
            ref.addReferencer(parent);
            add(ref);
            propertyChanged(new PropertyChangeEvent(this,super.name,old, value));
            propertyChanged();
        }
    }

	private void clear()
	{
		value =new JetObject[4];
		length = 0;
	}
	
    /**
     * Uses instance names, unlike toString, which uses qualified names.
     */
    public String[] getRefNames()
	{
		String[] sRet = null;
		JetObject[] obj = get();
		if (obj == null)
			return null;
		sRet = new String[obj.length];
		for (int i = obj.length - 1; i >= 0; --i)
		{
			sRet[i] = obj[i].getInstName();
		}
		return sRet;
	}

	public int getLength()
	{
		return length;
	}

	private void remove(JetObject obj)
	{
		int pos = indexOf(obj);
		remove(pos);
	}

	public String getRefName(int i)
	{
		String sRet = null;
		if (i >= 0 && i < length)
		{
			JetObject j = getObject(i);
			if (j == null)
				return null;
			sRet = j.getInstName();
		}
		return sRet;
	}
	
}
