/*
 * Builds the vertex list for a stacked area chart. Each series becomes a closed outline whose top
 * follows the running total of absolute values across the series up to and including it. All
 * outlines sit at one fixed depth on the 3D paper. init fills the inherited areas buffer and
 * records each series' start offset and packed indices. It then hands datasets the map that
 * mapIndex later uses to turn chart positions into data positions.
 */
package jet.chart;

import java.awt.Color;

import jet.chart.directdraw.chartArea;

public class graphArea extends chartArea
{

/**
构造器，通过一个规整化的数据模型对象，来创建一个面积对象。
@param m  规整化之后的数据模型对象。
@param g 坐标纸对象，保存坐标系信息。
*/
	public graphArea(graphDataSets m , graph3DPaper g)
	{
		datasets = m;

		charttype = datasets.getChartType();

		init(g);
	}



	protected void init(graph3DPaper g)
	{
		int grp1n = datasets.getGroup1Num();
		int grp2n = datasets.getGroup2Num();

		areas.clear();		// 清空图形节点数据

		setCompass(g.getCompass());

		float [] sum = new float[grp1n];
		float [] base= new float[grp1n];

		int [][] map;

		// With no series names there is still one series to draw, so the loops below run once.
		grp2n = grp2n == 0 ? 1 : grp2n;

		grpidx = new int[grp2n];
		areaidx = new int[grp2n][];
		map = new int[grp2n][];

		int cnt = 0;

		float xunit = g.XUnit();			// X轴单位
		float yunit = g.YUnit();
		float zunit = g.ZUnit();
		float y0 = g.availableValue(g.getOriginY()) * yunit;
		float per = zunit / 4f;
		float curX = 0f;
		float curY = 0f;
		float curZ = zunit;

		areavalues = datasets.getValues() ;

		areacolors = new Color[grp2n];

		if (datasets.isOneGroup())
			areacolors[0] = datasets.getGroup1color()[0];
		else
			areacolors = datasets.getGroup2color();

		// 每个数据点在所有系列上的绝对值总和
		for (int i = 0 ; i < grp1n ; i++)
			for (int j = 0 ; j < grp2n ; j++)
				base[i] += areavalues[j][i] == null ?
							 0f :
							 Math.abs(areavalues[j][i].floatValue());

		for (int i = 0 ; i < grp2n ; i++)
		{
			grpidx[i] = areas.vcnt;		// 保存该节点的开始偏移值。

			for (int j = 0 ; j < grp1n ; j++)
			{
				// 累计和
				sum[j] = sum[j] + (areavalues[i][j] == null ?
									 0f :
									 Math.abs(areavalues[i][j].floatValue()));
				curX = xunit * j;				// 保存前一点的X,Y值
				// The height is capped at the point's total. E.g. series values [2,3] and [1,-4]
				// give totals [3,7], so the tops are [2,3] and then [3,7].
				curY = g.availableValue(base[j] < sum[j] ? base[j] : sum[j]) * yunit;

				areas.addVertex(curX , curY , curZ - per);
				areas.addVertex(curX , curY , curZ + per);
				cnt ++;
			}

			// Closes the outline down to the baseline at the last X and back along it to X = 0.
			areas.addVertex(curX , y0 , curZ - per);
			areas.addVertex(curX , y0 , curZ + per);
			areas.addVertex(0f , y0 , curZ-per);
			areas.addVertex(0f , y0 , curZ+per);

			areaidx[i] = new int[cnt];
			map[i] = new int[cnt];

			for (int j = 0, k = 0 ; j<grp1n ; j++)
			{
				// The series index goes in the high 16 bits and the point index in the low 16. k
				// always equals j here.
				areaidx[i][k] = i << 16 | k;
				map[i][k++] = i << 16 | j;
			}

			cnt = 0;
		}

		datasets.setMap(map);

	}

	protected graphDataSets	datasets;
 } // class graphArea
