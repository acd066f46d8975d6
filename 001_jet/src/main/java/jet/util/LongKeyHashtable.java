/*
 * Boxes each long key as a Long, so equal values find the same entry; every method synchronizes on
 * this table.
 */
package jet.util;

import java.util.Hashtable;

/**
 * A hash table keyed by long values.
 */
public class LongKeyHashtable {
	private Hashtable table = new Hashtable();

	public synchronized Object get(long key) {
		return table.get(Long.valueOf(key));
	}

	public synchronized Object put(long key, Object value) {
		return table.put(Long.valueOf(key), value);
	}

	public synchronized int size() {
		return table.size();
	}
}
