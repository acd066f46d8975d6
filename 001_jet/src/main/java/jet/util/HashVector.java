/*
 * Keeps an ordered key list in the inherited Vector alongside a Hashtable mapping each key to its
 * value. The methods here that change contents update both, so the vector holds each key once.
 */
package jet.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

// Keys are kept in order in the vector, their values in the hashtable.
public class HashVector extends Vector
{
	Hashtable<Object,Object> objects;
	  
	/**
	 * Returns values in Hashtable order, not key order; objAt gives ordered access.
	 */
	public Enumeration Elements()
	{
	    return objects.elements();
	}
	  
	public void put(Object key, Object value)
	{
		if(!objects.containsKey(key))
			addElement(key);
		objects.put(key, value);
	}
	  
	public Object get(Object key)
	{
		return objects.get(key);
	}
	  
	public HashVector()
	{
		objects = new Hashtable<Object,Object>();
	 }
	  
	public HashVector(int size)
	{
		super(size);
		objects = new Hashtable<Object,Object>(size);
	}
	  
	public Object objAt(int i)
	{
		return get(elementAt(i));
	}
	  
	public boolean containsKey(Object key)
	{
	  return contains(key);
	}
	  
	public Enumeration keys()
	{
	  return elements();
	}
	  
	public void putAt(Object key, Object value, int i)
	{
		int current;
		// A moved key is removed first, so i indexes the shortened list: with keys [a,b,c],
		// putAt(a,v,2) leaves size 2, i fails i < size(), and a is appended, giving [b,c,a].
		if((current = indexOf(key)) == -1)
		{
			if(i >= 0 && i < size())
				insertElementAt(key, i);
			else
				addElement(key);
		}
		else
		if(current != i)
		{
			removeElement(key);
			if(i >= 0 && i < size())
				insertElementAt(key, i);
			else
				addElement(key);
		}
		objects.put(key, value);
	}
	  
	public void clear()
	{
		objects.clear();
		removeAllElements();
	}

	public boolean remove(Object key)
	{
		if(containsKey(key))
		{
			removeElement(key);
			objects.remove(key);
			return true;
		}
		else
		{
			return false;
		}
	}
}
