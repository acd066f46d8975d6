/*
 * Report field bound to a data-source column, resolving that column's formula or universe entry
 * for grouping and summary checks. afterInit records the owning data source and the qualified
 * name. Later queries use that source to fetch the formula named by columnName, or the universe
 * resource of the same name.
 */
package jet.report;

import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.formula.JetRptFormula;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;

/**
	数据项对象，表示一个数据库查到的信息
*/
public class JetRptDBField extends JetRptField
{
	public JetRptDataSourceProperty dataSource = new 
									JetRptDataSourceProperty(this, "DataSource");
	public JetColumnName columnName = new JetColumnName(this, "ColumnName");
	public JetBoolean suppressedIfNull = new JetBoolean(this, "SuppressedIfNull", false);
	public JetString displayNull = new JetString(this, "DisplayNull");
	public JetString attLabel = new JetString(this, "attLabel");
	/**
	 * Transient like attLabel and suppressedIfNull.
	 */
	public JetBoolean isModifyWidth = new JetBoolean(this, "__isModifyWidth", false);
	public JetString qualifyName = new JetString(this, "QualifyName");
	/**
	 * Cache for checkIsSummary. It stays null until the first call, and nothing in this class
	 * resets it afterwards.
	 */
	Boolean isSummary = null;
	
	public void afterInit()
	{
	    // The data source is taken from the object tree here, so the dataSource property and the
	    // qualified name are only filled after initialisation.
	    JetRptDataSource source = getRptDataSource();
	    dataSource.setObject(source);
	    qualifyName.set(getQualifyName());
	}

	/**
		构造函数
	*/
	public JetRptDBField()
	{
		setObjectType(DBFIELD);
		addPropertyToGroup("SuppressedIfNull", "Others");
		addPropertyToGroup("DisplayNull", "Others");
		displayNull.set("");
		addPropertyToGroup("ColumnName", "Others");
		
		// ColumnName uses the column editor, has edit flag 2 and ignores changes from other
		// objects.
		columnName.setEditorType(JetProperty.DBCOL_EDITOR);
		columnName.setEditFlag(2);
		columnName.setCanChangeByOthers(false);
        attLabel.setTransient(true);
		
		isModifyWidth.setTransient(true);
		suppressedIfNull.setTransient(true);
	}
	
	public String getInstancePrefix(){return "DBField";}
	
	protected boolean addToDatasource(){return true;}
	
	/**
		返回rpt中的分组信息，供表单调用其分组用
	*/
	public Vector getGroupByVector()
	{
		// Returns null when there is no data source or no formula named by the column. Otherwise
		// it returns the formula's own group-by list.
		JetRptDataSource ds = dataSource.get();
		if (ds != null)
		{
			JetRptFormula jf = ds.getFormula(columnName.get());
			if (jf != null)
				return jf.getGroupByVector();
		}
		return null;
	}

	/**
		判断字段是否可做统计汇总量，不可做的包括汇总量和不可汇总的公式
		@return boolean 是否可做统计汇总量
	*/
	public boolean canSummary()
	{
		// Looks the column up among the universe resources by name. An unknown name, a summary, or
		// a formula that says it cannot be summarised all give false.
		String col = columnName.get();
		JetUResourceEntity JetUResourceEntity =
		    dataSource.get().getUniverse().getResourceByName(col);
		
		if (JetUResourceEntity != null)
		{
			if (JetUResourceEntity instanceof JetUSummary)
				return false;
			else if ((JetUResourceEntity instanceof JetUFormula)
					 && !(((JetUFormula)JetUResourceEntity).canSummary()))
				return false;
			return true;
		}
		
		return false;
	}

	/**
		获得数据项对象前缀字符串
		@return String 数据项对象前缀字符串
	*/
	public String getPrefix()
	{
		return JResource.getLabel("DBField");
	}
	
    public JetRptSection getTheParentSection()
    {
        JetContainable parent = getParent();
        // Climbs the parent chain until it reaches a JetRptSection.
        while (!(parent instanceof JetRptSection))
            parent = ((JetObject)parent).getParent();
        if (parent == null)
            throw new Error("Error parent! the object is " + this);
        
        return (JetRptSection)parent;
    }
    
    public boolean checkIsSummary()
    {
	    // Computed only on the first call. With no data source or no formula for the column the
	    // cached result is false, otherwise it is the formula's isSumFormula answer.
	    if (isSummary == null)
	    {
	    	 boolean bOk = false;
			
	    	 JetRptDataSource source = dataSource.get();
			if (source != null)
			{
				JetRptFormula formula = source.getFormula(columnName.get());
				if (formula != null)
				{
					bOk = formula.isSumFormula();
				}
			}
			isSummary = new Boolean(bOk); 
	    }
		return isSummary;
	}
}
