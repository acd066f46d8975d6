/*
 * Maps primitive int keys to non-null Object values, using separate chaining. A key's bucket is
 * the key with its sign bit cleared, modulo the table length, and new nodes go to the front of
 * their bucket's chain. When inserting a new key finds count at threshold (capacity times load
 * factor, truncated), rehash grows the table to 2n+1 buckets and relinks the nodes, and then the
 * insert is retried. Public methods lock on the table, except size and isEmpty, which read count
 * directly.
 */
package jet.util;

import java.util.Vector;

public class IntKeyHashtable {
  private transient IntKeyHashNode tab[];
  private transient int count;
  private int threshold;
  private float loadFactor;
  
  public synchronized Object get(int key) {
    // Clearing the sign bit keeps the index non-negative for negative keys: with 103 buckets, key
    // -1 becomes 2147483647 and lands in bucket 82.
    int hash = key & 0x7FFFFFFF;
    int index = hash % tab.length;
    for (IntKeyHashNode e = tab[index] ; e != null ; e = e.next)
      if (e.key == key)
                return e.value;
    return null;
  }

  public synchronized Object put(int key, Object value) {
    // Null values are refused, so a null from get or remove means the key is absent.
    if(value == null)
      throw new NullPointerException();
    int hash = key & 0x7FFFFFFF;
    int index = hash % tab.length;
    for (IntKeyHashNode e = tab[index] ; e != null ; e = e.next)
      if (e.key == key) {
                Object old = e.value;
                e.value = value;
                return old;
      }
    // Growth is checked only for new keys. With the defaults, threshold is 63, so the insert that
    // finds 63 entries grows the table to 207 buckets (threshold 127), and the recursive call
    // recomputes the index for the new size.
    if (count >= threshold) {
      rehash();
      return put(key, value);
    } else {
      IntKeyHashNode e = new IntKeyHashNode();
      e.key = key;
      e.value = value;
      e.next = tab[index];
      tab[index] = e;
      count++;
      return null;
      }
    }
    
  public synchronized String toString() {
    StringBuffer sb = new StringBuffer("");
    if (count != 0) {
      sb.append("[");
      IntKeyHashNode nn;
      for (int i=0; i<tab.length; i++) {
        nn = tab[i];
        if(nn != null) 
          do {
            // A value that is this table itself is printed with Object's toString, so a
            // self-reference does not recurse.
            sb.append("[").append(nn.key).append(",").append(nn.value == this ? super.toString() : nn.value).append("],");
            nn = nn.next;
          }
          while(nn != null);        
        }
      sb.append("]");
      }
    return sb.toString();
    }
    
  public IntKeyHashtable(int initialCapacity,float loadFactor) {
    if ((initialCapacity<=0) || (loadFactor<=0.0))
            throw new IllegalArgumentException();
    this.loadFactor = loadFactor;
    tab = new IntKeyHashNode[initialCapacity];
    threshold = (int)(initialCapacity * loadFactor);
  }
  
  public IntKeyHashtable(int initialCapacity) {
    this(initialCapacity, 0.618f);
    }
    
  public IntKeyHashtable() {
    this(103, 0.618f);
    }
    
  public synchronized boolean contains(Object value) {
    if (value == null) 
      throw new NullPointerException();
    for (int i = 0; i<tab.length; i++) 
      for (IntKeyHashNode e = tab[i] ; e != null ; e = e.next)
        if (e.value.equals(value))
                    return true;
    return false;
    }
    
  public int size() {
    return count;
    }
  
  public synchronized boolean containsKey(int key) {
    int hash = key & 0x7FFFFFFF;
    int index = hash % tab.length;
    IntKeyHashNode nn = tab[index];
    while(nn != null) {
      if(nn.key == key)
        return true;
      nn = nn.next;
      }
    return false;
    }
    
  /**
   * Returns null, not an empty Vector, when the table is empty; the order follows the bucket
   * layout, not the insertion order.
   */
  public synchronized Vector elements() {
    Vector v = null;
    if (count != 0) {
      v = new Vector();
      IntKeyHashNode n;
      for (int i=0; i<tab.length; i++) {
        n = tab[i];
        if(n!= null) 
        do {
          v.addElement(n.value);
          n = n.next;
        } while(n != null);
      }
    }
    return v;
    }
    
  public synchronized IntVector keys() {
    IntVector kv = null;
    if (count != 0) {
      kv = new IntVector();
      IntKeyHashNode nn;
      for (int i=0; i<tab.length; i++) {
        nn= tab[i];
        if(nn != null) 
        do {
          kv.addElement(nn.key);
          nn = nn.next;
          } while(nn != null);
      }
    }
    return kv;
    }
    
  public synchronized void clear() {
    for (int index = tab.length; --index >= 0; )
      tab[index] = null;
    count = 0;
    }
    
  /**
   * Unlike keys(), this returns an empty IntVector when nothing matches.
   */
  public synchronized IntVector getKeys(Object value) {
    if (value == null) 
      throw new NullPointerException();
    IntVector keys = new IntVector(5);
    for (int i = 0; i<tab.length; i++) 
      for (IntKeyHashNode e = tab[i] ; e != null ; e = e.next) 
        if (e.value.equals(value))
          keys.addElement(e.key);
    return keys;
    }
    
  /**
   * Runs unsynchronized but is only called from put, which holds the lock. Nodes are moved, not
   * copied, so their order within a bucket can reverse; count is unchanged.
   */
  protected void rehash() {
    int oldCapacity = tab.length;
    IntKeyHashNode[] oldTable = tab;
    int newCapacity = oldCapacity * 2 + 1;
    IntKeyHashNode[] newTable = new IntKeyHashNode[newCapacity];
    threshold = (int)(newCapacity * loadFactor);
    tab = newTable;
    IntKeyHashNode old, nn;
    for (int i=0; i<oldCapacity; i++) {
      old = oldTable[i];
      nn = old;
      while(nn != null) {
        old = nn;
        nn = nn.next;
        int index = (old.key & 0x7FFFFFFF) % newCapacity;
        old.next = newTable[index];
              newTable[index] = old;
       }
      }
    }
    
  public boolean isEmpty() {
    if (count != 0)
      return false;
    return true;
    }
    
  /**
   * The copy has its own nodes, cloned chain by chain, but it shares the value objects with this
   * table.
   */
  public synchronized Object clone() {
    IntKeyHashtable iht = new IntKeyHashtable(tab.length, loadFactor);
    for (int i=0; i<tab.length; i++) 
      iht.tab[i] = (tab[i] != null) ? (IntKeyHashNode) tab[i].clone() : null ;
    iht.count = count;
    return iht;
    }
    
  public synchronized Object remove(int key) {
    int hash = key & 0x7FFFFFFF;
    int index = hash % tab.length;
    IntKeyHashNode nn = tab[index];
    IntKeyHashNode lastnn = null;
    while(nn != null) {
      if(nn.key == key) {
        if(lastnn != null)
          lastnn.next = nn.next;
        else
          tab[index] = nn.next;
        // The bucket array never shrinks after removals.
        count--;
        return nn.value;
        }
      lastnn = nn;
      nn = nn.next;
      }
    return null;
  }
}
