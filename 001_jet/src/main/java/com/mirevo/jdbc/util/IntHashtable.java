package com.mirevo.jdbc.util;

import jet.util.IntVector;

/**
 * This class implements a hashtable with int key and int value. It has
 * some methods are similar with {@link java.util.Hashtable}
 * The first difference between IntHashtable and {@link java.util.Hashtable} is 
 * the type of objects stored in and retrieved from each map. Hashtable 
 * operates on arbitrary objects, whereas IntHashtable operates only on
 * int objects. A IntHashtable cannot store objects of type Integer. 
 * Converting data types between Integer and int objects each time an 
 * object is:
 * put into or retrieved from a data structure 
 * elminates all the advantage found in such a data structure.
 * The second difference between IntHashtable and {@link java.util.Hashtable} is aimed 
 * to satisfy the need of getting the unique key related to any 
 * given value. Since this class works in the world of int types, 
 * the getKey() method will be performed in a much more efficient 
 * way than seen with Hashtable, when searching for a given value.
 */
public class IntHashtable
{
	private transient IntHashNode tab[];

	private transient int count;

	private int threshold;

	private float loadFactor;


	/**
	 * -1 means the key is missing, so a stored value of -1 looks the same as a missing key.
	 */
	public synchronized int get(int key)
	{
		IntHashNode tab[] = this.tab;
		// The sign bit is masked so that a negative key still gives a non-negative bucket index.
		int hash = key & 0x7FFFFFFF;
		int index = hash % tab.length;

		for (IntHashNode e = tab[index]; e != null; e = e.next)
		{
			if (e.key == key)
			{
				return e.value;
			}
		}
		return -1;
	}

	/**
	 * Replaces the value and returns the old one; for a new key it returns -1.
	 */
	public synchronized int put(int key, int value)
	{
		IntHashNode tab[] = this.tab;
		int hash = key & 0x7FFFFFFF;
		int index = hash % tab.length;

		for (IntHashNode e = tab[index]; e != null; e = e.next)
		{
			if (e.key == key)
			{
				int old = e.value;
				e.value = value;
				return old;
			}
		}

		// The table grows only when a new key is added. After the rehash the put runs again so the
		// index is computed against the larger table.
		if (count >= threshold)
		{
			rehash();
			return put(key, value);
		}
		else
		{
			IntHashNode e = new IntHashNode();
			e.key = key;
			e.value = value;
			e.next = tab[index];
			tab[index] = e;
			count++;
			return -1;
		}
	}

	public synchronized String toString()
	{
		StringBuffer buff = new StringBuffer("");
		if (count != 0)
		{
			buff.append("[");
			for (int i = 0; i < tab.length; i++)
			{
				IntHashNode node = tab[i];
				if (node != null)
				{
					do
					{
						buff.append("[").append(node.key).append(",").append(node.value).append("],");
						node = node.next;
					} while (node != null);
				}
			}
			buff.append("]");
		}
		return buff.toString();
	}

	/**
	 * With 103 and 0.618, threshold is (int)(103*0.618) = 63, so the 64th new key triggers a
	 * rehash.
	 */
	public IntHashtable(int initialCapacity, float loadFactor)
	{
		if ((initialCapacity <= 0) || (loadFactor <= 0.0))
		{
			throw new IllegalArgumentException();
		}
		this.loadFactor = loadFactor;
		tab = new IntHashNode[initialCapacity];
		threshold = (int) (initialCapacity * loadFactor);
	}

	public IntHashtable(int initialCapacity)
	{
		this(initialCapacity, 0.618f);
	}

	public IntHashtable()
	{
		this(103, 0.618f);
	}

	public synchronized boolean contains(int value)
	{
		IntHashNode tab[] = this.tab;
		for (int i = 0; i < tab.length; i++)
		{
			for (IntHashNode e = tab[i]; e != null; e = e.next)
			{
				if (e.value == value)
				{
					return true;
				}
			}
		}
		return false;
	}

	public int size()
	{
		return count;
	}

	public synchronized boolean containsKey(int key)
	{
		IntHashNode tab[] = this.tab;
		int hash = key & 0x7FFFFFFF;
		int index = hash % tab.length;

		for (IntHashNode e = tab[index]; e != null; e = e.next)
		{
			if (e.key == key)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns null rather than an empty IntVector when the table is empty.
	 */
	public synchronized IntVector elements()
	{
		IntVector vec = null;
		if (count != 0)
		{
			vec = new IntVector();
			for (int i = 0; i < tab.length; i++)
			{
				IntHashNode node = tab[i];
				if (node != null)
				{
					do
					{
						vec.addElement(node.value);
						node = node.next;
					} while (node != null);
				}
			}
			return vec;
		}
		return vec;
	}

	/**
	 * Gets all keys in the HashMap, or null if it is empty.
	 */
	public synchronized IntVector keys()
	{
		IntVector vec = null;
		if (count != 0)
		{
			vec = new IntVector();
			for (int i = 0; i < tab.length; i++)
			{
				IntHashNode node = tab[i];
				if (node != null)
				{
					do
					{
						vec.addElement(node.key);
						node = node.next;
					} while (node != null);
				}
			}
			return vec;
		}
		return vec;
	}

	/**
	 * Linear scan that returns the first key found in bucket order, or -1, so it cannot tell a
	 * missing value from a key of -1.
	 */
	public synchronized int getKey(int value)
	{
		IntHashNode tab[] = this.tab;
		for (int i = 0; i < tab.length; i++)
		{
			for (IntHashNode e = tab[i]; e != null; e = e.next)
			{
				if (e.value == value)
				{
					return e.key;
				}
			}
		}
		return -1;
	}

	public synchronized void clear()
	{
		IntHashNode tab[] = this.tab;
		for (int i = 0; i < tab.length; i++)
		{
			tab[i] = null;
		}
		count = 0;
	}

	/**
	 * Gets the keys corresponding to the given value in the HashMap,
	 * at most one per bucket.
	 * Returns null if such a value couldn't be found in the HashMap
	 */
	public synchronized IntCircle getKeys(int value)
	{
		IntCircle list = new IntCircle(2);

		for (int i = 0; i < tab.length; i++)
		{
			for (IntHashNode e = tab[i]; e != null; e = e.next)
			{
				if (e.value == value)
				{
					list.addElement(e.key);
					// Only the first match in each chain is taken; other keys with this value in
					// the same bucket are skipped.
					break;
				}
			}
		}
		if(list.size()>0)
			return list;
		else
			return null;
	}

	protected void rehash()
	{
		int oldCapacity = tab.length;
		IntHashNode oldMap[] = tab;
		// Capacity grows as 2n+1 and stays odd, for example 103 becomes 207.
		int newCapacity = oldCapacity * 2 + 1;
		IntHashNode newMap[] = new IntHashNode[newCapacity];
		threshold = (int) (newCapacity * loadFactor);
		tab = newMap;
		// Each node is moved to the head of its new bucket, so the order within a chain can
		// change.
		for (int i = 0; i < oldCapacity; i++)
		{
			IntHashNode e = oldMap[i];
			while (e != null)
			{
				IntHashNode old = e;
				e = e.next;
				int index = (old.key & 0x7FFFFFFF) % newCapacity;
				old.next = newMap[index];
				newMap[index] = old;
			}
		}
	}

	/**
	 * Tests whether Hashtable is empty.
	 */
	public boolean isEmpty()
	{
		if(count!=0)
			return false;
		else
			return true;
	}
    /**
     * Creates a clone of this Hashtable.
     */
    public synchronized Object clone() 
    {
        IntHashtable t = new IntHashtable(tab.length, loadFactor);
        for (int i = 0; i < tab.length; i++) 
        {
            t.tab[i] = (tab[i] != null) ? (IntHashNode)tab[i].clone() : null;
        }
        t.count = count;
        return t;
    }

	/**
	 * Removes the key (and its corresponding value) from this Hashtable.
	 * Returns the value of the key in the Hashtable, or -1 if the key
	 * is not found.
	 */
	public synchronized int remove(int key)
	{
		IntHashNode tab[] = this.tab;
		int hash = key & 0x7FFFFFFF;
		int index = hash % tab.length;
		IntHashNode e = tab[index];
		for (IntHashNode prev = null; e != null; prev = e, e = e.next)
		{
			if (e.key == key)
			{
				if (prev != null)
				{
					prev.next = e.next;
				}
				else
				{
					tab[index] = e.next;
				}
				count--;
				return e.value;
			}
		}
		return -1;
	}

}
