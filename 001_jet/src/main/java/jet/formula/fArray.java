package jet.formula;

import java.sql.ResultSet;

import jet.connect.DbValue;

public abstract class fArray extends DbValue {
	public DbValue[] value;
	
	public void set (ResultSet rs, int pos) {}
	/**
	 * A null array marks the whole value as null.
	 */
	public void set (DbValue[] v) { value = v; bNull = (value == null); }
	/**
	 * v must be an fArray or this throws ClassCastException. The array reference is shared, not
	 * copied.
	 */
	public void set (DbValue v) { bNull = v.bNull; value = ((fArray)v).value; }
	public void setValue (String s) {}
	
	public String toString () {
		// A null value prints as "". Three elements print as "[a, b, c]".
		if (bNull) return "";
		String result = "[";
		for (int i = 0; i < value.length; i++)
			result += value[i].toString() + ((i == value.length-1) ? "" : ", ");
		return result + ']';
	}
		
	public fArray() {}
	public fArray(int size) { 
		value = new DbValue[size];
		bNull = false;
	}
	public fArray(int size, boolean bNull) {
		value = new DbValue[size];
		this.bNull = bNull;
	}
	
	/**
	 * A new value of the same class holding the same elements (shared, not cloned). The element
	 * types (fNumArray, fStrRange ...) are created by name and have only the no-argument constructor.
	 */
	public Object clone() {
		try {
			fArray a = (fArray) getClass().newInstance();
			a.bNull = bNull;
			a.value = value == null ? null : value.clone();
			return a;
		} catch (Exception e) {
			throw new InternalError(e.toString());
		}
	}

	public int compareTo (DbValue db) { return 0; }
	public boolean equals (DbValue db) { return false; }
}
