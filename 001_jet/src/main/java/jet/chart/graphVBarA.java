/*
 * Builds vertices for 3D vertical bars with one depth row per series and categories spread along
 * x. Each non-null value becomes a box rising from the origin baseline. Per-series start indices,
 * packed bar indices, colours and a map from bar to (series, category) are filled and the map is
 * handed to the data set.
 */
package jet.chart;

import java.awt.Color;

import jet.chart.directdraw.chartBar;

public class graphVBarA extends chartBar {

	protected graphDataSets datasets;

	public graphVBarA(graphDataSets datasets, graph3DPaper paper) {
		this.datasets = datasets;
		charttype = datasets.getChartType();
		init(paper);
	}

	protected void init(graph3DPaper paper) {
		final int nASide = 4;

		bars.clear();
		setCompass(paper.getCompass());

		contour = paper.contour;

		int cnum = datasets.getGroup1Num();

		int c2num = datasets.getGroup2Num();

		if (c2num == 0)
			c2num = 1;

		grpidx = new int[c2num];
		baridx = new int[c2num][];

		barcolors = new Color[c2num][];
		int[][] map = new int[c2num][];

		float xunit = paper.XUnit();
		float yunit = paper.YUnit();
		float zunit = paper.ZUnit();
		paper.getXLen();
		// Bars are half an x unit wide and half a z unit deep, and the first bar's right edge sits
		// at 4/3 of an x unit.
		float xu = xunit / 2f;
		float wu = nASide * xunit / 3f;
		float wc = zunit / 2f;
		float x, y;
		float z = 0;
		float ylim = 0;

		Float[][] barvalues = datasets.getValues();
		Color[] groupcolor;

		if (datasets.isOneGroup()) {
			groupcolor = datasets.getGroup1color();
		} else {
			groupcolor = datasets.getGroup2color();
		}

		// All bars grow from the scaled origin value, so negative values extend below it.
		float ybase = paper.availableValue(paper.getOriginY()) * yunit;
		z = nASide * zunit / 3f;

		for (int i = 0; i < c2num; i++) { // cycle of c2num
			int indom = 0;
			grpidx[i] = bars.vcnt;
			x = wu;

			for (int j = 0; j < cnum; j++) { // cycle of c1num
				if (barvalues[i][j] != null) {
					y = paper.availableValue(barvalues[i][j]);
					ylim = ybase;

					// The first pass writes the bottom rectangle and the second writes the top at
					// the base plus the scaled value.
					for (int s = 0; s < 2; s++) {
						bars.addVertex(x - xu, ylim, z - wc);
						bars.addVertex(x, ylim, z - wc);
						bars.addVertex(x, ylim, z);
						bars.addVertex(x - xu, ylim, z);

						ylim += y * yunit;
					}

					indom++;
				}

				x += xunit;
			}

			// Each series moves one z unit deeper.
			z += zunit;

			baridx[i] = new int[indom];
			barcolors[i] = new Color[indom];
			map[i] = new int[indom];
			indom = 0;

			for (int j = 0; j < cnum; j++) {
				if (barvalues[i][j] != null) {
					baridx[i][indom] = i << 16 | indom;

					// One group colours bars by category and several groups colour them by series.
					barcolors[i][indom] = datasets.isOneGroup() ? groupcolor[j]
							: groupcolor[i];

					map[i][indom++] = i << 16 | j;
				}
			}
		}

		datasets.setMap(map);
	}

}
