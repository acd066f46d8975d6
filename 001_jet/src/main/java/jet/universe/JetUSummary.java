package jet.universe;

import guitools.GuiUtil;

import jet.controls.JetString;
import jet.formula.JetRptFormula;
import jet.formula.JetRptSummary;

/**
 * JetUSummary represents the summary functions in the JQuery.
 * It can not be customized and contain simple prefix aggregation functions simple summary operations.
 * It contains only one operand(a field name or @ something)
 *
 * We can set the function to be run respect to each column.
 * Live in the Fomula node.
 */

public class JetUSummary extends JetUFormula
{
	public JetString function = new JetString(this, "Function");
	public JetString fldName = new JetString(this, "FieldName");
	public JetString groupbyFld = new JetString(this, "GroupByField"); 
	//null : grand summary;	a string representing a field name: grouped by

	public void setFieldName(String s)
	{
		fldName.set(s);
		BuildExpression();
	}

	/**
	 * Example: function Sum, field Amount and group Region give Sum(@"Amount","Region"); a null or
	 * empty group gives a grand summary with no second argument.
	 */
	protected void BuildExpression()
	{
		String groupBy = "";
		if (groupbyFld.get() != null && !groupbyFld.get().equals(""))
			groupBy = "," + "\"" + groupbyFld.get() + "\"";
		String s = function.get() + "(@" + "\"" + fldName.get() + "\"" + groupBy + ")";
		this.setExpression(s);
	}

	public JetUSummary()
	{
		super();
	}

	public JetUSummary(	String n, String d, String fun, String f, String g)
	{
		super(n, d, "");
		function.set(fun);
		fldName.set(f);
		groupbyFld.set(g);
		BuildExpression();
	}

	public String getGroupByFld()
	{
		return groupbyFld.get();
	}

	public void setGroupByFld(String g)
	{
		groupbyFld.set(g);
		BuildExpression();
	}

	/**
	 * Rebuilds the expression from the loaded properties before the parent setup runs.
	 */
	public void InitAfterLoad()
	{
		BuildExpression();
		super.InitAfterLoad();
	}

	public JetRptFormula createRptFormula()
	{
		// The report formula is made once and reused; data source, name and expression are set
		// again on every call.
		if (rptFormula == null)
			rptFormula = new JetRptSummary();
		rptFormula.setDataSource(getDatabase());
		rptFormula.setName(this.getResourceName());

		((JetRptSummary) rptFormula).setExpression(	function.get(), 
				fldName.get(), 
				groupbyFld.get());

		return rptFormula;
	}

	public String getFunction()
	{
		return function.get();
	}

	public void setFunction(String fn)
	{
		function.set(fn);
		BuildExpression();
	}

	public void FormulaModified()
	{

	}

	public JetUFormula createNew()
	{
		JetUSummary copy = new JetUSummary(	this.getResourceName(),
			this.getDesc(),
			this.getFunction(),
			this.getFieldName(),
			this.getGroupByFld());

		return copy;
	}

	public String getFieldName()
	{
		return fldName.get();
	}

	/**
	 * Compares function, field and group without regard to case; the name and description are not
	 * compared.
	 */
	public boolean equalsTo(JetUSummary sm)
	{
		if (GuiUtil.areEqualIgnoreCase(this.getFunction(), sm.getFunction())
			&& GuiUtil.areEqualIgnoreCase(this.getFieldName(), sm.getFieldName()) 
			&& GuiUtil.areEqualIgnoreCase(this.getGroupByFld(), sm.getGroupByFld()))
			return true;
		return false;
	}
}
