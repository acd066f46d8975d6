package jet.universe;

import jet.controls.JetString;

import toolkit.db.PsqlSelColumn;

/**
 * A field of a query that stands for a formula of the catalog, named by FormulaName.
 */
public class JetUFmlQueryField extends JetUQueryField {
	/**
	 * Holds the formula's resource name, kept apart from the field's own name.
	 */
	public JetString formulaName = new JetString(this, "FormulaName");

	public JetUFmlQueryField() {
		super();
	}

	/**
	 * The column's name is the resource name of the formula.
	 */
	public JetUFmlQueryField(String name, String desc, PsqlSelColumn col) {
		super(name, desc, col);
		// col must not be null: its name becomes the formula name.
		formulaName.set(col.getName());
	}

	public String getFomulaName() {
		return formulaName.get();
	}

	/**
	 * Builds the default mapping name as query_formula, for example "Q_TOTAL".
	 */
	public String getDefaultMapingName() {
		// If either part is null, the text "null" appears in the name.
		return getQueryName() + "_" + getFomulaName();
	}
}
