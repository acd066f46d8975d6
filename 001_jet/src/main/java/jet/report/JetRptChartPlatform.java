/*
 * Report container that holds a chart's settings as named properties and finds the chart parts
 * placed inside it. The settings cover the data source, chart type, two grouping columns and a
 * value column, border, surface image, number and group-value formats, colour lists and sort
 * orders. The constructor fills each choice list, picks defaults, sets the default size and
 * arranges the properties into a DataSource group and an Appearance group. Lookup helpers scan the
 * inherited child list by object type to find the coordinate paper, legend or a label at a given
 * location. mapChartType turns a stored type code back into the name it was registered under.
 */
package jet.report;

import java.awt.Image;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetColumnName;
import jet.controls.JetEnumeration;
import jet.controls.JetImgProperty;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetVector;
import jet.util.ReportFormat;

/**
	图表平台对象，是所有图表的容器，图表的类别由type属性控制

*/
public class JetRptChartPlatform extends JetRptDataContainer 
{
	public JetRptDataSourceProperty dataSource = new JetRptDataSourceProperty(this, "DataSource");
	public JetEnumeration type = new JetEnumeration(this, "Type");
	/**
	 * Filled by both grouping properties; isByOneGroup treats an empty second group as a chart
	 * grouped only by this one.
	 */
	public JetString group1 = new JetColumnName(this, "FirstGroup");	//第一分组字段
	public JetString group2 = new JetColumnName(this, "SecondGroup");	//第二分组字段
	public JetString value = new JetColumnName(this, "Value");	//值字段
	public JetEnumeration borderstyle = new JetEnumeration(this, "BorderStyle");
	public JetRptLineWidth bordersize = new JetRptLineWidth(this, "BorderSize");
	public JetImgProperty surface = new JetImgProperty(this, "Surface");
	/**
	 * Both group counts start at -1.
	 */
	public JetNumber num1st = new JetNumber(this, "NumberofGroups(1st Data Set)", -1);
	public JetNumber num2nd = new JetNumber(this, "NumberofGroups(2nd Data Set)", -1);
	public JetStringList format = new JetStringList(this, "HintFormat");	//汇总值格式
	public JetStringList grpValueFormat = new JetStringList(this, "GroupValueFormat");	//分组值的格式
	public JetVector grp1colorlist = new JetVector(this, "InnerGroupColorList");	//第一分组颜色列表
	public JetVector grp2colorlist = new JetVector(this, "OuterGroupColorList"); //第二分组颜色列表
	public JetString hyperlink = new JetString(this, "HyperLink");
	public JetEnumeration sortX = new JetEnumeration(this, "SortX");
	public JetEnumeration sortZ = new JetEnumeration(this, "SortZ");
    
    /**
     * Resolves the surface image property. A surface value with no ':' is looked up against the
     * data source's universe path; a value containing ':' is looked up with an empty base name.
     */
    public synchronized java.awt.Image getSurface()
	{
	    String sName = "";
	    JetRptDataSource source = dataSource.get();
	    // The data source is fetched before this test but is only used in the branch with no ':'.
	    if (surface.get().indexOf(":") == -1)
	        sName = source.getUniversePath();
	    
	    return (Image)surface.getResource(sName);
	}
	
	public void afterInit()
	{
	    super.afterInit();
	    // The surface lookup runs after the parent's initialisation; the returned image is not
	    // kept here.
	    getSurface();
	}
	
	/** 构造方法，属性的初始化 */
	public JetRptChartPlatform()
	{
		// The hint format list is the numeric formats with the date-number formats appended, so
		// the default chosen below is the first numeric format.
		Vector vecFormat = ReportFormat.getMoreFormat(2, 0);	//数值格式
		Vector vecNumDateFormat = ReportFormat.getMoreFormat(-5, 0);	//日期数值格式
		for (int i = 0; i < vecNumDateFormat.size(); i++)
		{
			vecFormat.addElement(vecNumDateFormat.elementAt(i));
		}
		
		format.setList(vecFormat);
		// Both format lists need at least one entry, since element 0 becomes the default value.
		format.set((String)vecFormat.elementAt(0));
		
		Vector vecGrpValueFormat = ReportFormat.getMoreFormat(12, 0);	//日期格式
		grpValueFormat.setList(vecGrpValueFormat);
		grpValueFormat.set((String)vecGrpValueFormat.elementAt(0));
		
		// Both sort axes share the same three choices, with codes 0 to 2, and start at "None".
		sortX.add("None", new Integer(0));
		sortX.add("Ascent", new Integer(1));
		sortX.add("Descent", new Integer(2));
		sortX.set("None");
		
		sortZ.add("None", new Integer(0));
		sortZ.add("Ascent", new Integer(1));
		sortZ.add("Descent", new Integer(2));
		sortZ.set("None");
		
		borderstyle.add("None", new Integer(0));
		borderstyle.add("Raised", new Integer(1));
		borderstyle.add("Recess", new Integer(2));
		borderstyle.add("Shadow", new Integer(3));
		borderstyle.add("Solid", new Integer(4));
		borderstyle.set("None");
		
		// These codes are the same ones mapChartType switches on, so a stored type value can be
		// turned back into its name.
		type.add("BarArray", new Integer(0x10003));
		type.add("SideBySideBar", new Integer(2));
		type.add("StackedBar", new Integer(0x20002));
		type.add("BenchBarArray", new Integer(0x40003));
		type.add("BenchBar", new Integer(0x30002));
		type.add("StackedBenchBar", new Integer(0x50002));
		type.add("Lines", new Integer(0x60003));
		type.add("Area", new Integer(0x70002));
		type.add("Pies", new Integer(0x80006));
		type.set("BarArray");
		
		// The default chart area is 500 by 400 before unit conversion.
		height.setUnitValue(convertSize(400));
		width.setUnitValue(convertSize(500));
		
		setObjectType(CHARTPLATFORM);
		
		addPropertyGroup("Appearance");
		addPropertyToGroup("BorderStyle", "Appearance");
		addPropertyToGroup("BorderSize", "Appearance");
		addPropertyToGroup("Surface", "Appearance");
		addPropertyToGroup("NumberofGroups(1st Data Set)", "Appearance");
		addPropertyToGroup("NumberofGroups(2nd Data Set)", "Appearance");
		addPropertyToGroup("HintFormat", "Appearance");
		addPropertyToGroup("GroupValueFormat", "Appearance");
		addPropertyToGroup("OuterGroupColorList", "Appearance");
		addPropertyToGroup("InnerGroupColorList", "Appearance");
		
		// The DataSource group is placed at index 0 so it is listed ahead of Appearance.
		addPropertyGroupAt("DataSource", 0);
		addPropertyToGroup("Type", "DataSource");
		addPropertyToGroup("FirstGroup", "DataSource");
		addPropertyToGroup("SecondGroup", "DataSource");
		addPropertyToGroup("Value", "DataSource");
		addPropertyToGroup("SortX", "DataSource");
		addPropertyToGroup("SortZ", "DataSource");
		addPropertyToGroup("HyperLink", "DataSource");
		
		// The chart type gets edit flag 1, while the data source and the three column properties
		// get edit flag 0.
		type.setEditFlag(1);
		dataSource.setEditFlag(0);
		group1.setEditFlag(0);
		group2.setEditFlag(0);
		value.setEditFlag(0); 
	}
	
	public String getInstancePrefix(){return "ChartPlatform";}
	
	/** 返回图表平台下面的坐标系统 
	 * @return JetRptChartCoordinatepaper
	 */
	public JetRptChartCoordinatepaper getPaper()
	{
		Vector vecChildren = this.getChildren();
		JRObjectTemplate obj = null;
		for (int i = 0; i < vecChildren.size(); i++)
		{
			obj = (JRObjectTemplate)vecChildren.elementAt(i);
			if (obj.getObjectType() == CHARTCOORDINATEPAPER)
				break;
		}
		return (JetRptChartCoordinatepaper)obj;
	}
	
	/** 返回图表平台下面的图例对象 */
	public JetRptChartLegend getLegend()
	{
		Vector vecChildren = this.getChildren();
		JRObjectTemplate obj = null;
		for (int i = 0; i < vecChildren.size(); i++)
		{
			obj = (JRObjectTemplate)vecChildren.elementAt(i);
			if (obj.getObjectType() == CHARTLEGEND)
				break;
		}
		return (JetRptChartLegend)obj;
	}
	
	public String getPrefix() {return JResource.getLabel("ChartPlatform");}
	
	/** 是否只按一个组来分组显示 */
	public boolean isByOneGroup()
	{
		String s = group2.get();
		return (s == null || s.equals(""));
	}
	
	/** 返回指定位置的图例字符串
	 * @param locationDesc 图例位置的描述
	 * @return JetRptChartLabel
	 */
	public JetRptChartLabel getChartLabel(String locationDesc)
	{
		Vector vecChildren = this.getChildren();
		JRObjectTemplate obj = null;
		JetEnumeration e = null;
		for (int i = 0; i < vecChildren.size(); i++)
		{
			obj = (JRObjectTemplate)vecChildren.elementAt(i);
			if (obj.getObjectType() != CHARTLABEL)
				continue;
			e = (JetEnumeration)obj.getPropertyByName("LabelLocation");
			if (((String)e.getObject()).equals(locationDesc))
				return (JetRptChartLabel)obj;
		}
		
		return null;
	}
	
	/** 将图表类型的整数转换为相应的描述 */
	public String mapChartType(int map)
	{
		String s = null;
		switch(map)
		{
			case 0x10003:
			    s = "BarArray";
			    break;
			case 0x20002:
			    s = "StackedBar";
			    break;
			case 0x50002:
			    s = "StackedBenchBar";
			    break;
			case 0x70002:
			    s = "Area";
			    break;
			case 0x40003:
			    s = "BenchBarArray";
				break;
			case 0x60003:
				s = "Lines";
				break;
			case 0x80006:
				s = "Pies";
				break;
			case 2:
				s = "SideBySideBar";
				break;
			case 0x30002:
			    s = "BenchBar";
		}
		
		return s;
	}
}
