/*
 * Maps int keys to an IntCircle of distinct int values, kept in an array of singly linked buckets
 * indexed by the key with its sign bit cleared, modulo the array length. put adds a value to a
 * key's circle or starts a new node at the head of the bucket, growing the array first once the
 * key count reaches the threshold. get walks each key's values in turn through the circle's
 * cursor, which getFirst and reStartValue reset.
 */
package com.mirevo.jdbc.util;

import java.util.Vector;

import jet.util.IntVector;

public class DupIntHashtable 
{
	private transient DupIntHashNode tab[];

	/**
	 * Number of keys, not of stored values.
	 */
	private transient int count;

	/**
	 * Key count at which the next new key triggers rehash; with the defaults it is (int)(103 *
	 * 0.618) = 63.
	 */
	private int threshold;

	private float loadFactor;

	/**
	 * Returns the key's next value in rotation, so a key holding 5 and 9 yields 5, 9, 5 on
	 * successive calls; -1 for a missing key, which cannot be told apart from a stored -1.
	 */
	public synchronized int get(int key) 
	{
		DupIntHashNode tab[] = this.tab;
		// Masking keeps the index non-negative for negative keys; key 210 in 103 buckets lands in
		// bucket 4.
		int hash = key & 0x7FFFFFFF;
		int index = hash % tab.length;

		for (DupIntHashNode e = tab[index]; e != null; e = e.next) 
		{
			if (e.key == key) 
			{
				return e.value.next();
			}
		}
		return -1;
	}

	/**
	 * Returns the key's existing circle, unchanged when it already holds value, or null when a new
	 * key was created.
	 */
	public synchronized IntCircle put(int key, int value) 
	{
		DupIntHashNode tab[] = this.tab;
		int hash = key & 0x7FFFFFFF;
		int index = hash % tab.length;

		for (DupIntHashNode e = tab[index]; e != null; e = e.next) 
		{
			if (e.key == key) 
			{
				IntCircle old = e.value;
				if(!old.contains(value))
				{
					old.addElement(value);
				}
				return old;
			}
		}

		if (count >= threshold) 
		{
			rehash();
			// Retries after growing so the index is recomputed for the new array length.
			return put(key, value);
		} 
		else 
		{
			DupIntHashNode e = new DupIntHashNode();
			e.key = key;
			IntCircle v = new IntCircle();
			v.addElement(value);
			e.value = v;
			e.next = tab[index];
			tab[index] = e;
			count++;
			return null;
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
				DupIntHashNode node = tab[i];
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

	public DupIntHashtable(int initialCapacity, float loadFactor) 
	{
		if ((initialCapacity <= 0) || (loadFactor <= 0.0)) 
		{
			throw new IllegalArgumentException();
		}
		this.loadFactor = loadFactor;
		tab = new DupIntHashNode[initialCapacity];
		threshold = (int) (initialCapacity * loadFactor);
	}

	public DupIntHashtable(int initialCapacity) 
	{
		this(initialCapacity, 0.618f);
	}

	public DupIntHashtable() 
	{
		this(103, 0.618f);
	}

	public synchronized boolean contains(int value) 
	{
		DupIntHashNode tab[] = this.tab;
		for (int i = 0; i < tab.length; i++) 
		{
			for (DupIntHashNode e = tab[i]; e != null; e = e.next) 
			{
				if (e.value.contains(value)) 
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
		DupIntHashNode tab[] = this.tab;
		int hash = key & 0x7FFFFFFF;
		int index = hash % tab.length;

		for (DupIntHashNode e = tab[index]; e != null; e = e.next) 
		{
			if (e.key == key) 
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Both elements and keys return null rather than an empty vector when no key is stored.
	 */
	public synchronized Vector elements() 
	{
		Vector vec = null;
		if (count != 0) 
		{
			vec = new Vector();
			for (int i = 0; i < tab.length; i++) 
			{
				DupIntHashNode node = tab[i];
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

	public synchronized IntVector keys() 
	{
		IntVector vec = null;
		if (count != 0) 
		{
			vec = new IntVector();
			for (int i = 0; i < tab.length; i++) 
			{
				DupIntHashNode node = tab[i];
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
	 * Returns the key's first value and sets its cursor to 1, so the next get gives the second
	 * value.
	 */
	public synchronized int getFirst(int key)
	{
		DupIntHashNode tab[] = this.tab;
		int hash = key & 0x7FFFFFFF;
		int index = hash % tab.length;

		for (DupIntHashNode e = tab[index]; e != null; e = e.next) 
		{
			if (e.key == key) 
			{
				return e.value.first();
			}
		}
		return -1;
	}

	public void reStartValue()
	{
		DupIntHashNode tab[] = this.tab;
		for (int i = 0; i < tab.length; i++)
		{
			for (DupIntHashNode e = tab[i]; e != null; e = e.next)
			{
				e.value.reStart();
			}
		}
	}

	public synchronized IntCircle getAll(int key)
	{
		DupIntHashNode tab[] = this.tab;
		int hash = key & 0x7FFFFFFF;
		int index = hash % tab.length;

		for (DupIntHashNode e = tab[index]; e != null; e = e.next)
		{
			if (e.key == key)
			{
				return e.value;
			}
		}
		return null;
	}
	
	public synchronized void clear() 
	{
		DupIntHashNode tab[] = this.tab;
		for (int i = 0; i < tab.length; i++) 
		{
			tab[i] = null;
		}
		count = 0;
	}

	/**
	 * Grows to 2n + 1 buckets, 103 becoming 207 with threshold 127, and relinks each node at the
	 * head of its new bucket, so chain order can change.
	 */
	protected void rehash() 
	{
		int oldCapacity = tab.length;
		DupIntHashNode oldMap[] = tab;
		int newCapacity = oldCapacity * 2 + 1;
		DupIntHashNode newMap[] = new DupIntHashNode[newCapacity];
		threshold = (int) (newCapacity * loadFactor);
		tab = newMap;
		for (int i = 0; i < oldCapacity; i++) 
		{
			DupIntHashNode e = oldMap[i];
			while (e != null) 
			{
				DupIntHashNode old = e;
				e = e.next;
				int index = (old.key & 0x7FFFFFFF) % newCapacity;
				old.next = newMap[index];
				newMap[index] = old;
			}
		}
	}

	/**
	 * Scans every bucket for keys whose circle contains value; null when none match.
	 */
	public synchronized IntCircle getKeys(int value) 
	{
		IntCircle list = new IntCircle();

		for (int i = 0; i < tab.length; i++) 
		{
			for (DupIntHashNode e = tab[i]; e != null; e = e.next) 
			{
				if (e.value.contains(value)) 
				{
					list.addElement(e.key);
				}
			}
		}
		if(list.size()>0)
			return list;
		else 
			return null;
	}

	public boolean isEmpty()
	{
		if(count!=0)
			return false;
		else
			return true;
	}
    /**
     * Copies the bucket array and node chains, but both tables share the same IntCircle objects
     * and their cursors.
     */
    public synchronized Object clone() 
    {
        DupIntHashtable t = new DupIntHashtable(tab.length, loadFactor);
        for (int i = 0; i < tab.length; i++) 
        {
            t.tab[i] = (tab[i] != null) ? (DupIntHashNode)tab[i].clone() : null;
        }
        t.count = count;
        return t;
    }
	/**
	 * Unlinks the key's node and returns its whole circle, or null if the key is absent.
	 */
	public synchronized IntCircle remove(int key)
	{
		DupIntHashNode tab[] = this.tab;
		int hash = key & 0x7FFFFFFF;
		int index = hash % tab.length;
		DupIntHashNode e = tab[index];
		for (DupIntHashNode prev = null; e != null; prev = e, e = e.next)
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
		return null;
	}
}
