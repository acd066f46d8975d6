package jet.util;

import java.util.Hashtable;

/**
 * Maps keywords to int codes; an unknown keyword gives the code given at construction.
 */
public class KeywordTable {
	private Hashtable table = new Hashtable();
	private int notFound;

	public KeywordTable(int notFound) {
		this.notFound = notFound;
	}

	public void put(String keyword, int code) {
		// Hashtable rejects a null keyword with NullPointerException.
		table.put(keyword, Integer.valueOf(code));
	}

	public int get(String keyword) {
		Integer code = (Integer) table.get(keyword);
		// An unknown keyword gives notFound; a null keyword throws.
		return code == null ? notFound : code.intValue();
	}
}
