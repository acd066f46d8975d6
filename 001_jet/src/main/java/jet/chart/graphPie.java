/*
 * Turns one group of a data set into pie chart geometry. It drops null values, converts the rest
 * to whole-degree slices that are corrected to total 360, and builds value or percentage labels.
 * It then fits a square inside the paper's pie bounds after reserving label margins. It emits a
 * box of eight corner vertices, four axis vertices per slice and a polyline outline per slice. The
 * map row for this group links each slice back to its category.
 */
package jet.chart;

import com.mirevo.awt.JFont;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.Toolkit;

import jet.chart.directdraw.chartBlock;
import jet.chart.directdraw.chartCompass;
import jet.chart.directdraw.chartPie;

public class graphPie extends chartPie {

	protected graphDataSets datasets;

	public graphPie(graphDataSets datasets, graph3DPaper paper,
			int indexOfGroup, int[][] map) {
		this.datasets = datasets;
		charttype = datasets.getChartType();
		owner = paper.owner;
		init(paper, indexOfGroup, map);
	}

	/**
	 * Expects map to have a row at indexOfGroup, because that row is replaced with one entry per
	 * non-null value.
	 */
	public void init(graph3DPaper paper, int indexOfGroup, int[][] map) {
		pies.clear();

		axislabelwidth = paper.axislabelwidth;
		labelposition = paper.labelposition;

		groupid = indexOfGroup;

		int maxwidth = 0;
		Font labelfont = paper.owner.getFont();

		FontMetrics labelfm = (labelfont instanceof JFont) ? ((JFont) labelfont)
				.getFontMetrics() : Toolkit.getDefaultToolkit().getFontMetrics(
				labelfont);

		int cnum = datasets.getGroup1Num();
		int circle = 0;
		float sum = 0;

		Float[] pievalues = datasets.getValues()[indexOfGroup];

		// The first pass totals the non-null values and counts them, so the slice arrays can be
		// sized exactly.
		for (int i = 0; i < cnum; i++) {
			if (pievalues[i] != null) {
				sum += pievalues[i].floatValue();
				circle++;
			}
		}

		pievals = new int[circle];
		piecolors = new Color[circle];
		axis = new String[circle];
		map[groupid] = new int[circle];

		Color groupcolor[] = datasets.getGroup1color();
		datasets.getGroup1name();

		float average = 0;
		circle = 0;
		int angle = 0;
		int nSumWide = 0;
		int big = 0;
		int small = 0;

		for (int i = 0; i < cnum; i++) {
			if (pievalues[i] != null) {
				average = pievalues[i].floatValue() / sum;
				// Each slice is rounded to whole degrees, so the sum can miss 360 and is corrected
				// after the loop.
				pievals[circle] = Math.round(360f * average);

				// The >= and <= tests hand ties to the later slice.
				if (pievals[small] >= pievals[circle])
					small = circle;
				if (pievals[big] <= pievals[circle])
					big = circle;

				nSumWide += pievals[circle];
				piecolors[circle] = groupcolor[i];

				// rawlabel 0 shows the value, 1 shows the percentage, and anything else shows no
				// labels or label width.
				switch (paper.rawlabel) {
				case 0:
					axis[circle] = graphTools.truncate(pievalues[i]
							.floatValue(), paper.axisscale, paper.axisprecision);
					maxwidth = Math
							.max(maxwidth, labelfm.stringWidth(axis[circle]));
					break;
				case 1:
					axis[circle] = graphTools.truncate(graphTools.round(100f
							* average, paper.axisscale), paper.axisscale,
							paper.axisprecision) + "%";
					maxwidth = Math
							.max(maxwidth, labelfm.stringWidth(axis[circle]));
					break;
				default:
					axis = null;
					maxwidth = 0;
					break;
				}

				// The group goes in the upper 16 bits and the category index in the lower bits.
				map[groupid][circle++] = groupid << 16 | i;
			}
		}

		// Example: seven equal values give 51 degrees each, a sum of 357, so the last slice, which
		// counts as smallest, becomes 54. An overshoot is instead taken from the largest slice.
		if (circle > 0 && nSumWide < 360)
			pievals[small] += 360 - nSumWide;
		else if (nSumWide > 360)
			pievals[big] -= nSumWide - 360;

		int labelwidth = Math.min(paper.axislabelwidth, maxwidth);

		Rectangle ovalb = paper.getPieBounds(indexOfGroup);
		int boat = 0;
		int pixel;

		// Each label position reserves its own margins and sets the inset between the outer radius
		// dt and the inner radius dDT.
		switch (labelposition) {
		case 0:
			boat = 6;
			ovalb.y += labelfm.getHeight();
			ovalb.height -= 2 * labelfm.getHeight();
			ovalb.x += labelwidth;
			ovalb.width -= 2 * labelwidth;
			break;
		case 1:
			boat = 9;
			labelarea.x = ovalb.x + labelwidth;
			labelarea.y = ovalb.y;
			labelarea.width = ovalb.width - 2 * labelwidth;
			labelarea.height = ovalb.height;
			
			ovalb.x += labelwidth;
			ovalb.width -= 2 * labelwidth;
			break;
		case 2:
		default:
			boat = 12;
			ovalb.y += labelwidth;
			ovalb.height -= 2 * labelwidth;
			ovalb.x += labelwidth;
			ovalb.width -= 2 * labelwidth;
			break;
		}

		// Shrinks the longer side and centres it, so the pie is drawn as a circle.
		if (ovalb.width > ovalb.height) {
			ovalb.x += (ovalb.width - ovalb.height) / 2;
			ovalb.width = ovalb.height;
		} else {
			ovalb.y += (ovalb.height - ovalb.width) / 2;
			ovalb.height = ovalb.width;
		}

		pixel = (2 * datasets.getChartType()) & 0x0F;

		float dt = ovalb.width / 2;
		float dDT = dt - (float) boat;

		// Eight corners of a square of half-side dDT, extruded from depth 0 to 2 * pixel.
		pies.addVertex(-dDT, -dDT, 0f);
		pies.addVertex(dDT, -dDT, 0f);
		pies.addVertex(dDT, -dDT, 2f * pixel);
		pies.addVertex(-dDT, -dDT, 2f * pixel);
		pies.addVertex(-dDT, dDT, 0f);
		pies.addVertex(dDT, dDT, 0f);
		pies.addVertex(dDT, dDT, 2f * pixel);
		pies.addVertex(-dDT, dDT, 2f * pixel);

		origin[0] = ovalb.x + ovalb.width / 2;
		origin[1] = ovalb.y + ovalb.height / 2;
		origin[2] = pixel;

		setCompass(new chartCompass(origin[0], origin[1], origin[2], 524294));

		float angaxis = 0;

		// Per slice: inner and outer points at the mid angle, then inner points at the start and
		// end angles.
		for (int i = 0; i < circle; i++) {
			float previous = angaxis;

			// middle of the slice
			angaxis += Math.PI * pievals[i] / 360.0;

			float cs = (float) Math.cos(angaxis);
			float sn = (float) Math.sin(angaxis);

			pieaxis.addVertex(dDT * cs, dDT * sn, 0f);
			pieaxis.addVertex(dt * cs, dt * sn, 0f);

			cs = (float) Math.cos(previous);
			sn = (float) Math.sin(previous);

			pieaxis.addVertex(dDT * cs, dDT * sn, 0f);

			// Resets to the slice end, so the next slice starts where this one stops.
			angaxis = (float) (previous + Math.PI * pievals[i] / 180.0);

			cs = (float) Math.cos(angaxis);
			sn = (float) Math.sin(angaxis);

			pieaxis.addVertex(dDT * cs, dDT * sn, 0f);
		}

		sliceoutlines = new chartBlock[circle];
		angaxis = 0f;

		// 30 degrees in radians
		float pdat = 0.5235988f;

		// Example: a 100-degree slice gets outline points at 0, 30, 60, 90 and 100 degrees past
		// its start, and angaxis carries the 100 forward.
		for (int i = 0; i < circle; i++) {
			sliceoutlines[i] = new chartBlock();
			angle = pievals[i];

			float eag = (float) (Math.PI * angle / 180.0);
			float arc10d = 0;

			while (true) {
				float tcs = (float) Math.cos(angaxis);
				float tsn = (float) Math.sin(angaxis);

				sliceoutlines[i].addVertex(dDT * tcs, dDT * tsn, 0f);

				arc10d += pdat;

				if (!(arc10d <= eag)) {
					float as = pdat - (arc10d - eag);

					if (as > 0) {
						angaxis += as;

						tcs = (float) Math.cos(angaxis);
						tsn = (float) Math.sin(angaxis);

						sliceoutlines[i].addVertex(dDT * tcs, dDT * tsn, 0f);
					}

					break;
				}

				angaxis += pdat;
			}
		}
	}
}
