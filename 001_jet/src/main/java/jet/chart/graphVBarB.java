/*
 * Builds clustered 3D vertical bars: for each category, the series stand side by side around x =
 * (category + 1) times the x unit, all at one depth. Indices and colours are grouped by category,
 * while the map entries are packed as series << 16 | category and handed to the data set.
 */
package jet.chart;

import java.awt.Color;

import jet.chart.directdraw.chartBar;

public class graphVBarB extends chartBar {

	protected graphDataSets datasets;

	public graphVBarB(graphDataSets datasets, graph3DPaper paper) {
		this.datasets = datasets;
		charttype = datasets.getChartType();
		init(paper);
	}

	protected void init(graph3DPaper paper) {
		final float half = 2f;

		bars.clear();
		setCompass(paper.getCompass());

		contour = paper.contour;

		int cnum = datasets.getGroup1Num();

		int c2num = datasets.getGroup2Num();

		// Both counts are forced to at least 1.
		if (cnum == 0)
			cnum = 1;
		if (c2num == 0)
			c2num = 1;

		grpidx = new int[cnum];
		baridx = new int[cnum][];

		barcolors = new Color[cnum][];
		int[][] map = new int[cnum][];

		int indom = 0;

		float xunit = paper.XUnit();
		float yunit = paper.YUnit();
		float zunit = paper.ZUnit();
		float ylim = 0;
		paper.getXLen();
		float zc = zunit / half;
		float x;

		// Half-width of a bar, so that c2num bars plus one bar of gap fill an x unit.
		float xu = xunit / (c2num + 1) / half;

		float y = 0;

		Color[] groupcolor;

		if (datasets.isOneGroup()) {
			groupcolor = datasets.getGroup1color();
		} else {
			groupcolor = datasets.getGroup2color();
		}

		Float[][] barvalues = datasets.getValues();

		float ybase = paper.availableValue(paper.getOriginY()) * yunit;

		for (int i = 0; i < cnum; i++) { // cycle of c1num
			indom = 0;
			grpidx[i] = bars.vcnt;
			x = xunit * (i + 1);
			// Example: x unit 30 and two series give xu 5, so x starts at 15 and the bars span
			// 20..30 and 30..40, centred on 30.
			x -= (c2num + 1) * xu;

			for (int s = 0; s < c2num; s++) {
				x += half * xu;

				if (barvalues[s][i] != null) {
					y = paper.availableValue(barvalues[s][i]);
					ylim = ybase;

					for (int j = 0; j < 2; j++) {
						bars.addVertex(x - xu, ylim, zunit - zc);
						bars.addVertex(x + xu, ylim, zunit - zc);
						bars.addVertex(x + xu, ylim, zunit + zc);
						bars.addVertex(x - xu, ylim, zunit + zc);

						ylim += y * yunit;
					}

					indom++;
				}
			}

			baridx[i] = new int[indom];
			barcolors[i] = new Color[indom];
			map[i] = new int[indom];
			indom = 0;

			for (int s = 0; s < c2num; s++) {
				if (barvalues[s][i] != null) {
					baridx[i][indom] = i << 16 | indom;

					// One group colours by category and several groups by series.
					barcolors[i][indom] = datasets.isOneGroup() ? groupcolor[i]
							: groupcolor[s];

					map[i][indom++] = s << 16 | i;
				}
			}
		}

		datasets.setMap(map);
	}

}
