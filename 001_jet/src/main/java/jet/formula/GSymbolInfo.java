/*
 * Extends SymbolInfo with the name of the formula that declares the symbol and an optional mapping
 * name. The constructors and setInfo pass the shared fields to SymbolInfo and then set the formula
 * name. clone rebuilds the object from the inherited fields and carries the mapping name over.
 */
package jet.formula;

/**
 * 对应跨组公式而扩展的一个类
 */
public class GSymbolInfo extends SymbolInfo {
	/** 对应的公式名 */
	private String formulaname = "";
	
	/**
	 * Stays null until setFormulaMappingName is called; neither setInfo overload changes it.
	 */
	private String formulaMappingName;

	public GSymbolInfo(String fn, String symname, String expression, int dataType, int ghost, 
			int attr, int host, boolean issum, int precise, int scale) {
		super(symname, expression, dataType, ghost, attr, host, issum, precise, scale);
		this.formulaname = fn;
	}

	public GSymbolInfo(String fn, String symname, String expression, int dataType, int ghost, 
			int attr, int host, boolean issum) {
		super(symname, expression, dataType, ghost, attr, host, issum);
		this.formulaname = fn;
	}

	public String getDeclareFormula() {
		return formulaname;
	}

	public String getDeclareFormulaMappingName() {
		return formulaMappingName;
	}
	
	/**
	 * The extra fn parameter makes these overloads, so calling the inherited setInfo directly
	 * leaves formulaname unchanged.
	 */
	public void setInfo(String fn, String symname, String expression, int dataType, int ghost, 
			int attr, int host, boolean issum, int precise, int scale) {
		super.setInfo(symname, expression, dataType, ghost, attr, host, issum, precise, scale);
		this.formulaname = fn;
	}

	public void setInfo(String fn, String symname, String expression, int dataType, int ghost, 
			int attr, int host, boolean issum) {
		super.setInfo(symname, expression, dataType, ghost, attr, host, issum);
		this.formulaname = fn;
	}

	public void setFormulaMappingName(String newFormulaMappingName) {
		this.formulaMappingName = newFormulaMappingName;
	}
	
	public Object clone() {
		// Builds through the ten-argument constructor, so precise and scale carry over, and then
		// copies the mapping name.
		GSymbolInfo gsi = new GSymbolInfo(formulaname, name, expr , type,ghost, attr, host, isSum, precise, scale);
		gsi.setFormulaMappingName(formulaMappingName);
		return gsi;
	}
	
}
