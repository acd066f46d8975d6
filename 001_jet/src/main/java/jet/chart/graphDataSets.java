package jet.chart;

import java.awt.Color;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import jet.chart.directdraw.chartConst;

/**
This class is an input value container for the chart.
*/
public class graphDataSets
{
	/**
	@param type 图形类型，'静态定义区域'中定义的一个常量。
	@param group1name 第一组数据名。
	@param group2name 第二组数据名。
	@param group1color 第一组颜色。
	@param group2color 第二组颜色。
	@param values 二维数组，为基础的数据结构。
	*/
	public graphDataSets( int type, String [] group1name, String [] group2name,
						int [] group1color, int [] group2color, Float [][] values ,
						int[] mygrp1color, int [] mygrp2color)
	{
		charttype = type;
		if ( group2name==null )
		{
			this.group2name = null;
			this.group2color = group2color;
			this.group1color = group1color;
			this.values = values;
		}
		else
		{
			this.group2name = group2name;
			this.group2color = group2color;
			this.group1color = group1color;
			this.values = values;
		}
		this.group1name = group1name;
		this.mygrp1color = mygrp1color;
		this.mygrp2color = mygrp2color;

		// group1name must not be null. With no group2 names grp2len is 0, and getValues still
		// returns one row.
		grp1len = group1name.length;
		grp2len = group2name == null ? 0 : group2name.length;
	}

	/**
	Set the type for the chart.
	@param type   an integer constant selecting the kind of chart.
	*/
	public void setChartType(int type)
	{
		charttype = type;
	}

	/**
	取图的类型。
	*/
	public int getChartType()
	{
		return charttype;
	}

	/*
		This returns the float array containning the maximum and minimal
		values in the dataset.
	*/
	public float[] getYaxis()
	{
		float [] minmax = new float[2];
		Float[][] v = getValues();

		// Returns {max, min}. Types 131074 and 327682 take the largest absolute sum per series,
		// and 458754 the largest absolute sum per point. Both use 0 as min.
		switch (charttype)
		{
		case 131074:
		case 327682:
		{
			float sum = 0f;
			for (int i = 0 ; i < v.length ; i++)
			{
				sum = 0f;
				for (int j = 0 ; j < v[i].length ; j++)
					sum += v[i][j] == null ? 0f : Math.abs(v[i][j].floatValue());
				minmax[0] = Math.max(minmax[0] , sum);
			}
			minmax[1] = 0;
		}
		break;
		case 458754:
			// v always has at least one row, because getValues returns one even with no group2.
			for (int i = 0 ; i < v[0].length ; i++)
			{
				float sum = 0f;
				for (int j = 0 ; j < v.length ; j++)
					sum += v[j][i] == null ? 0f : Math.abs(v[j][i].floatValue());
				minmax[0] = Math.max(minmax[0] , sum);
			}
			minmax[1] = 0;
		break;
		default :
			// Both bounds start at 0, so the range always includes 0. {{-2, 5}} gives {5, -2} and
			// {{3, 4}} gives {4, 0}.
			for (int i = 0 ; i < v.length ; i++)
			{
				for (int j = 0 ; j < v[i].length ; j++)
				{
					minmax[0] = v[i][j] == null ? minmax[0] : Math.max(minmax[0] , v[i][j].floatValue());
					minmax[1] = v[i][j] == null ? minmax[1] : Math.min(minmax[1] , v[i][j].floatValue());
				}
			}
		break;
		}

		return minmax;
	}

	/*
		Return the string array of all the names in the X-axis.
	*/

	public String[] getXaxis()
	{
		return getGroup1name();
	}


	/*
		Return the string array of all the names in the Z-axis.
	*/

	public String[] getZaxis()
	{
		return getGroup2name();
	}

	public void setMap(int[][] map)
	{
		this.map = map;
	}

	public int[][] getMap()
	{
		return map;
	}

	/*
		Return the values currently shown in the chart, taking the scroll
		offsets of both groups into account.
	*/
	public Float[][] getValues()
	{
		// The window is grp2len rows (at least 1) by grp1len columns, starting at grp2off and
		// grp1off. values must reach grp2off plus that many rows.
		Float[][] ret = new Float[grp2len < 1 ? 1 : grp2len][grp1len];

		for (int i = 0 ; i < ret.length ; i++)
			for (int j = 0 ; j < grp1len ; j++)
			ret[i][j] = values[grp2off + i][grp1off + j];

		return ret;
	}
	/**
	Return the value at the packed index (group2 index in the high 16 bits,
	group1 index in the low 16 bits) as a formatted string.
	*/
	public String mapVal(int v)
	{
	    // The index is used as is, with no scroll offsets, so 0x20005 reads values[2][5]. The
	    // offsets must already be in it, as mapIndex adds them.
	    Float r = values[v >> 16 & 0xffff][v & 0xffff];
		if (r == null)
			return null;

		// A null or empty pattern falls back to Float.toString.
		if (partten == null || partten.equals(""))
			return r.toString();

		DecimalFormat format = new DecimalFormat(partten);

		return format.format(r.floatValue());
	}

	/**
	Return the values formatted with the hint format.
	*/
	public String[][] getFormatedValues()
	{
		String[][] ret = new String[grp2len < 1 ? 1 : grp2len][grp1len];
		Float r = null;
		NumberFormat format = null;

		if (partten != null && !partten.equals(""))
			format = new DecimalFormat(partten);

		for (int i = 0 ; i < ret.length ; i++)
		{
			for (int j = 0 ; j < grp1len ; j++)
			{
				r = values[grp2off + i][grp1off + j];
				// Missing values become empty strings here, while mapVal returns null for them.
				if (r == null)
					ret[i][j] = "";
				else if (format != null)
					ret[i][j] = format.format(r.floatValue());
				else
					ret[i][j] = r.toString();
			}
		}

		return ret;
	}

	/*
	Map a packed index of the shown chart to the packed index in the whole
	data, adding the scroll offsets of both groups.
	*/
	public int mapIndex(int index)
	{
	    // map must have been set by setMap first.
	    int i = map[index >> 16 & 0xffff][index & 0xffff];
		// + binds before << and |. Entry 0x10002 with grp2off 3 and grp1off 4 gives 0x40006.
		return (i >> 16 & 0xffff) + grp2off << 16 | (i & 0xffff) + grp1off;
	}

	/**
	Set the group1names for the chart.
	*/
	public void setGroup1Name(String[] name)
	{
		this.group1name = name;
		grp1len = group1name.length;
	}


	/**
	Return the group1names currently showing in the chart.
	*/

	public String[] getGroup1name()
	{
		String [] ret = new String[grp1len];
		System.arraycopy(group1name, grp1off, ret, 0, grp1len);

		return ret;
	}

	/**
	Set the maximum numbers of group2 and group1 entries shown;
	a negative number means no limit.
	*/

	public void setNumberofGroups(int number1, int number2)
	{
		// number1 limits group2 (max1st) and number2 limits group1 (max2nd). A negative value
		// becomes Integer.MAX_VALUE.
		max1st = number1 < 0 ? Integer.MAX_VALUE : number1;
		max2nd = number2 < 0 ? Integer.MAX_VALUE : number2;
	}

	/**
	Set the colors for group2 data in the chart.
	*/

	public void setGroup2Color(int[] color2)
	{
		group2color = color2;
	}


	/**
	Set the colors for group1 data in the chart.
	*/

	public void setGroup1Color(int[] color1)
	{
		group1color = color1;
	}

	public boolean canScroll()
	{
		// True when either full name list is longer than its limit.
		return (group1name.length > max2nd ||
				(group2name == null ? false : (group2name.length > max1st ))) ;
	}

	/**
	Set the group2names for the chart.
	*/
	public void setGroup2Name(String[] name)
	{
		group2name = name;
		grp2len = group2name == null ? 0 : group2name.length;
	}


	/**
	Return the group2names currently showing in the chart.
	*/
	public String[] getGroup2name()
	{
		if (group2name == null)
			return null;

		String[] ret = new String[grp2len];
		System.arraycopy(group2name, grp2off, ret, 0, grp2len);

		return ret;
	}

	public int getGroup2Offset()
	{
		return grp2off;
	}

	/**
	Return the group1colors currently showing in the chart.
	*/

	public Color[] getGroup1color()
	{
		Color [] c = new Color[grp1len];

		// A custom palette is indexed by the color index modulo its length, so index 7 with five
		// colors picks entry 2.
		for (int i = 0; i < grp1len ; i++)
			if (mygrp1color == null )
				c[i] = chartConst.colorlist(group1color[i + grp1off]);
			else
				c[i] = new Color(mygrp1color[group1color[i + grp1off] % mygrp1color.length]);

		return c;
	}

	public int getGroup1Offset()
	{
		return grp1off;
	}

	/**
	Return the group2colors currently showing in the chart.
	*/
	public Color[] getGroup2color()
	{
		if (group2color == null)
			return null;

		Color [] c = new Color[grp2len];

		for (int i = 0 ; i < grp2len ; i++)
			if (mygrp2color == null)
				c[i] = chartConst.colorlist(group2color[i + grp2off]);
			else
				c[i] = new Color(mygrp2color[group2color[i + grp2off] % mygrp2color.length]);

		return c;
	}

	/**
	Move the shown part of group2 or group1 by one entry.
	*/

	public void scrollLegend(boolean isscrollup , boolean isGroup2 )
	{
		// Up moves the window forward only while entries remain past it. With 10 names and 4 shown
		// the offset stops at 6. Down stops at 0.
		if (isscrollup)
			if (isGroup2)
				grp2off += (group2name.length - grp2off > grp2len) ? 1 : 0;
			else
				grp1off += (group1name.length - grp1off > grp1len) ? 1 : 0;
		else
			if (isGroup2) grp2off -= (grp2off > 0) ? 1 : 0;
			else grp1off -= (grp1off > 0) ? 1 : 0;
	}


	/**
	Return the number of the first group currently shown in the chart.
	*/
	public int getGroup1Num()
	{
		return grp1len;
	}

	/**
	Return the number of the second group currently shown in the chart.
	*/
	public int getGroup2Num()
	{
		return grp2len;
	}

	public boolean isOneGroup()
	{
		return group2name == null ? true : false;
	}
	/*
		Return the legend texts: the shown group2 names, an empty separator,
		then the shown group1 names. The shown lengths are clamped to the
		maximum numbers of groups first.
	*/
	public String[] getLegendMark()
	{
		// Clamping changes grp2len and grp1len for every later call, including getValues and
		// getLegendColor. Type 524294 keeps all shown group1 entries.
		grp2len = max1st >= 0 && grp2len > max1st ? max1st : grp2len;
		if (charttype != 524294)
			grp1len = max2nd >= 0 && grp1len > max2nd ? max2nd : grp1len;
		int x = grp2len > 0 ? grp2len + 1 : 0 ;
		// Layout is the shown group2 names, an empty separator, then the group1 names. 2 series
		// and 3 points give 6 entries. There is no separator without group2.
		String [] r = new String[grp1len + x];
		int offset = 0;

		if (group2name != null)
		{
			for (int i = 0 ; i < grp2len ; i++)
				r[offset++] = group2name[grp2off + i];

			if (r.length > 0)
				r[offset++] = "";
		}
		for(int i = 0 ; i < grp1len ; i++)
			r[offset++] = group1name[grp1off + i];


		return r;
	}


	public String getHyperLink()
	{
		return hyperlink;
	}

	public void setHyperLink(String link)
	{
		hyperlink = link;
	}

	public void printMyself()
	{
		System.out.println("charttype = " + charttype);
		System.out.println("group1name = " + group1name);
		for (int i = 0 ; i < group1name.length ; i++)
			System.out.println("group1name["+i+"] = " + group1name[i]);
		System.out.println("group2name = " + group2name);
		if (group2name != null && group2name.length != 0)
			for (int i = 0 ; i < group2name.length ; i++)
				System.out.println("group2name["+i+"] = " + group2name[i]);

		System.out.println("group1color");
		for (int i = 0 ; i < group1color.length ; i++)
			System.out.println("group1color["+i+"] = " + group1color[i]);
		System.out.println("group2color");
		if (group2color != null && group2color.length != 0)
			for (int i = 0 ; i < group2color.length ; i++)
				System.out.println("group2color["+i+"] = " + group2color[i]);
		System.out.println("values");
		for (int i = 0 ; i < values.length ; i++)
			for (int j = 0 ; j < values[i].length ; j++)
				System.out.println("values["+i+"]["+j+"] = " + values[i][j]);

		System.out.println("map");
		if (map != null)
			for (int i = 0 ; i < map.length ; i++)
				for (int j = 0 ; j < map[i].length ; j++)
					System.out.println("map["+i+"]["+j+"] = " + map[i][j]);

		System.out.println("grp1off="+grp1off+", grp2off="+grp2off+", grp1len="+grp1len+", grp2len="+grp2len);
		System.out.println("max1st="+max1st+" : max2nd="+max2nd);

		System.out.println("mygrp1color");

		System.out.println("mygrp2color");

		System.out.println("partten = " + partten);
	}

	public Color [] getLegendColor()
	{
		// Same layout as getLegendMark. The lengths match only after getLegendMark has clamped
		// them.
		int x = grp2len > 0 ? grp2len + 1 : 0;
		Color[] r = new Color[grp1len + x]; 
		int offset = 0;

		for (int i = 0 ; group2name != null && i < grp2len ; i++)
			if (mygrp2color == null)
				r[offset++] = chartConst.colorlist(group2color[grp2off + i]);
			else
				r[offset++] = new Color(mygrp2color[group2color[grp2off + i] % mygrp2color.length]);

		// 分隔行没有颜色
		offset = group2name != null && r.length > 0 ? offset + 1 : offset;

		for (int i = 0 ; i < grp1len ; i++, offset++)
			if (mygrp1color == null)
				r[offset] = chartConst.colorlist(group1color[grp1off + i] );
			else
				r[offset] = new Color(mygrp1color[group1color[grp1off + i] % mygrp1color.length] );

		return r;
	}

	public String []mapName(int index)
	{
	    String [] names = new String[2];
	    // The index is taken without scroll offsets, like mapVal. Its group2 part is ignored when
	    // there is one series.
	    names[0] = group2name == null ? null : group2name[index >> 16 & 0xffff];
	    names[1] = group1name[index & 0xffff];

	    return names;
	}

	public void setHintFormat(String partten)
	{
	    this.partten = partten;
	}

	/**
	 * 图形类型.
	 */
	private int charttype = 0;


	/**
	 * group1name 就不用说了吧, 由于每一个数据点, 都有一个名字.
	 */
	private String [] group1name;

	/**
	 * group2name 是每一个系列的名字. 如果它为 null,
	 * 那么系统就认为只有一个系列.
	 */
	private String [] group2name;

	/**
	 * group1color 第一组的颜色索引.
	 */
	private int [] group1color;

	/**
	 * group2color 每一个系列的颜色索引.
	 */
	private int [] group2color;

	/**
	 * values 二维数据, 第一维是系列, 第二维是数据点.
	 */
	private Float [][] values;

	/**
	 * 图形中的索引到数据索引的映射表.
	 */
	private int [][] map;

	/**
	 * 第一组的起始点, 从0开始
	 */
	private int grp1off = 0;

	/**
	 * 第二组的起始点, 从0开始
	 */
	private int grp2off = 0;

	/**
	 * 第一组当前显示的长度.
	 */
	private int grp1len = 0;

	/**
	 * 第二组当前显示的长度.
	 */
	private int grp2len = 0;


	/**
	 * 第二组最多显示的个数.
	 */
	private int max1st = -1;

	/**
	 * 第一组最多显示的个数.
	 */
	private int max2nd = -1;

	/**
	 * 第一组自定义的调色板.
	 */
	private int [] mygrp1color;

	/**
	 * 第二组自定义的调色板.
	 */
	private int [] mygrp2color;

	/**
	 * DecimalFormat 的格式串.
	 */
	private String partten;

	private String hyperlink = null;		// 定义超链接对象
}
