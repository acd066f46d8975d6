/*
 * Puts an optional sign before a numeric primary in SQL or formula text, and passes name
 * resolution on to the primary.
 */
package toolkit.db.sql;

/**
 * A numeric primary with an optional sign.
 */
public class Factor {
	public String sign = null;
	public NumericPrimary prim = null;

	public String toString() {
		return (sign == null ? "" : sign) + prim.toString();
	}

	public String toFmlString() {
		return (sign == null ? "" : sign) + prim.toFmlString();
	}

	/**
	 * A signed factor is not a bare column reference, so it gives null.
	 */
	MappingName getCR() {
		return sign == null ? prim.getCR() : null;
	}

	String getVal() {
		String v = prim.getVal();
		return v == null || sign == null ? v : sign + v;
	}

	public boolean isLocal(NameFinder nf) {
		return prim.isLocal(nf);
	}
}
