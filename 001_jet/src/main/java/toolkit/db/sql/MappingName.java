package toolkit.db.sql;

/**
 * A name written "@name" in a statement. isLocal lets the name finder resolve it once: type 0 is
 * a column, 1 a formula, 2 a parameter (its value in paramVal); obj holds what the name stands for.
 */
public class MappingName {

	public String name = null;
	public int type = 0;
	public Object obj = null;
	public String paramVal = null;
	/** Set when the whole statement is evaluated locally. */
	public boolean toLocal = false;
	protected boolean resolved = false;
	protected boolean local = false;
	protected NameFinder nf = null;

	public MappingName() {
	}

	public MappingName(String name) {
		this.name = name;
	}

	/**
	 * Forgets the resolution, so the next isLocal asks the name finder again.
	 */
	public void reinit() {
		resolved = false;
		local = false;
		type = 0;
		obj = null;
		paramVal = null;
		toLocal = false;
	}

	/**
	 * The first finder and result are kept. Later calls, even with another finder, return the
	 * cached result until reinit.
	 */
	public boolean isLocal(NameFinder nf) {
		if (!resolved) {
			this.nf = nf;
			local = nf.isLocalName(this);
			resolved = true;
		}
		return local;
	}

	/**
	 * The SQL text: a parameter gives its value (a formula its SQL, when set in paramVal), other
	 * names what the name finder makes of them.
	 */
	public String toString() {
		if (type != 0 && paramVal != null)
			return paramVal;
		// Before isLocal has run, nf is null and the text falls back to the "@name" form.
		if (nf != null)
			return nf.getFieldName(this);
		return toFmlString();
	}

	public String toFmlString() {
		return "@" + SqlTools.quoteName(name);
	}
}
