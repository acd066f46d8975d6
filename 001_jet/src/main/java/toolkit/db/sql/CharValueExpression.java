package toolkit.db.sql;

/**
 * A value expression used as a character value (the operands of LIKE).
 */
public class CharValueExpression {
	public ValueExpression valExp;

	public CharValueExpression(ValueExpression valExp) {
		this.valExp = valExp;
	}

	public String toString() {
		return valExp.toString();
	}

	public String toFmlString() {
		return valExp.toFmlString();
	}

	/**
	 * getCR and getVal pass through, so a LIKE operand counts as a column or value exactly when
	 * valExp does.
	 */
	MappingName getCR() {
		return valExp.getCR();
	}

	String getVal() {
		return valExp.getVal();
	}

	public boolean isLocal(NameFinder nf) {
		return valExp.isLocal(nf);
	}
}
