/*
 * Builds stacked 3D vertical bars with one column per series at x = (series + 1) times the x unit.
 * Each non-null category value adds a box on top of the previous one. The running top of each
 * column is kept in ylim. Indices, category colours and a map from bar to (series, category) are
 * filled and the map is handed to the data set.
 */
package jet.chart;

import java.awt.Color;

import jet.chart.directdraw.chartBar;

public class graphVBarS extends chartBar {

	protected graphDataSets datasets;

	public graphVBarS(graphDataSets datasets, graph3DPaper paper) {
		this.datasets = datasets;
		charttype = datasets.getChartType();
		init(paper);
	}

	protected void init(graph3DPaper paper) {
		final float bwd = 4f;
		final float qu = 2f;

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

		int indom = 0;

		float xunit = paper.XUnit();
		float yunit = paper.YUnit();
		float zunit = paper.ZUnit();
		paper.getXLen();
		float xu = xunit / bwd;
		float wc = zunit / 2f;
		float x = 0;
		float z = 0;
		float y = 0;

		z = zunit;

		Float[][] barvalues = datasets.getValues();

		Color[] groupcolor = datasets.getGroup1color();

		y = paper.availableValue(paper.getOriginY()) * (yunit);

		float ylim[] = new float[c2num];
		for (int i = 0; i < c2num; i++)
			ylim[i] = y;

		for (int i = 0; i < c2num; i++) { // cycle of c2num
			indom = 0;
			grpidx[i] = bars.vcnt;
			float sum = 0;

			for (int s = 0; s < cnum; s++) {
				if (barvalues[i][s] != null) {
					// The stack uses absolute values, so negative entries still add height.
					sum += Math.abs(barvalues[i][s].floatValue());
					x = (float) (i + 1) * (xunit);
					// Pass 0 writes the bottom at the current top and then raises it to the scaled
					// running sum; pass 1 writes the top there. Example: values 2 and -3 give
					// boxes from the origin to 2 and from 2 to 5, in scaled units.
					for (int j = 0; j < qu; j++) {
						bars.addVertex(x - xu, ylim[i], z - wc);
						bars.addVertex(x + xu, ylim[i], z - wc);
						bars.addVertex(x + xu, ylim[i], z + wc);
						bars.addVertex(x - xu, ylim[i], z + wc);

						ylim[i] = (j == 0) ? paper.availableValue(sum) * yunit
								: ylim[i];
					}

					indom++;
				}
			}

			baridx[i] = new int[indom];
			barcolors[i] = new Color[indom];
			map[i] = new int[indom];
			indom = 0;

			for (int s = 0; s < cnum; s++) {
				if (barvalues[i][s] != null) {
					baridx[i][indom] = i << 16 | indom;

					// Colours follow the category, whatever the number of groups.
					barcolors[i][indom] = groupcolor[s];

					map[i][indom++] = i << 16 | s;
				}
			}
		}

		datasets.setMap(map);
	}

}
