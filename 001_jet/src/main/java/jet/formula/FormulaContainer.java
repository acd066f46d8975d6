package jet.formula;

import jet.connect.DbColDesc;

/** Where a formula finds the columns, formulas, parameters and global variables it refers to. */
public interface FormulaContainer {
	public DbColDesc getDbSQLType(String colName);
	public JetRptFormula getFormula(String fmlName);
	public SymbolInfo getParameterType(String parName);
	public VarsTable getGVarTable();
}
