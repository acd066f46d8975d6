/*
 * Term made of a factor and an optional continuation in term1. The render methods join both parts.
 * getCR and getVal reach the factor only when term1 is null, and isLocal ORs both parts.
 */
package toolkit.db.sql;

public class Term {

	public Factor fct = null;
	public Term1 term1 = null;

	public String toString() {
		String st = fct.toString();
		if (term1 != null) {
			st += term1.toString();
		}
		return st;
	}

	public String toFmlString() {
		String st = fct.toFmlString();
		if (term1 != null) {
			st += term1.toFmlString();
		}
		return st;
	}

	MappingName getCR() {
		if (term1 == null) {
			return fct.getCR();
		} else {
			return null;
		}
	}

	public boolean isLocal(NameFinder nf) {
		boolean bLocal = false;
		bLocal |= fct.isLocal(nf);
		if (term1 != null)
			bLocal |= term1.isLocal(nf);
		return bLocal;
	}

	String getVal() {
		if (term1 == null) {
			return fct.getVal();
		} else {
			return null;
		}
	}
}
