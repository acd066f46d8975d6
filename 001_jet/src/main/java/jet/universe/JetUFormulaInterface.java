package jet.universe;

import java.util.Vector;

import jet.formula.FormulaInfo;

/**
 * A formula resource: its expression, its parse information and the formulas it refers to.
 */
public interface JetUFormulaInterface {
	public String getExpression();

	/**
	 * Parse information for getExpression.
	 */
	public FormulaInfo getFormulaInfo();

	public Vector getRefFormuFld();
}
