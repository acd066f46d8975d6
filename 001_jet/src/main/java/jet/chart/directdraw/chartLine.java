/*
 * Holds chart polylines, orders them by direction and depth for painting, hit-tests points and
 * exports an HTML image map. Each point is packed as line<<16|dot, and grpidx[line]+dot*2 locates
 * the first of its segment's two vertices in lines. transform must run first: it transforms the
 * vertices and rebuilds sortlines, which paint, search and toHtml all read. Sorting compares
 * lines.vert, while drawing and hit tests use lines.tvert.
 */
package jet.chart.directdraw;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Vector;

public class chartLine implements chartObject {
	protected chartBlock lines = new chartBlock();
	/**
	 * Start offset of each line's vertices in lines.
	 */
	protected int[] grpidx;
	protected int[][] lineidx;
	protected Color[] linecolors;
	protected int charttype;
	private chartCompass compass;
	/**
	 * A copy of lineidx in drawing order; both groups and entries may be reversed.
	 */
	private int[][] sortlines;
	protected Float[][] linevalues;
	protected int linethickness = 1;
	protected int linenodestyle = 0;

	private void sortLines() {
		if (sortlines == null)
			sortlines = new int[lineidx.length][];

		for (int p = 0; p < lineidx.length; p++)
			sortlines[p] = lineidx[p].clone();

		sortInnerGrp();
		sortOuterGrp();
	}

	/**
	 * Walks in reverse drawing order, so the last-drawn segment wins. A hit lies within 3 pixels
	 * of either endpoint on both axes; entries with null linevalues are skipped, and -1 means no
	 * hit.
	 */
	public int search(int x, int y) {
		for (int n = sortlines.length - 1; n >= 0; n--)
			for (int m = sortlines[n].length - 1; m >= 0; m--) {
				int idx = sortlines[n][m];
				int offset = grpidx[(idx >> 16) & 0xffff] + ((idx & 0xffff) * 2);
				int x0 = lines.tvert[offset][0];
				int y0 = lines.tvert[offset++][1];
				int x1 = lines.tvert[offset][0];
				int y1 = lines.tvert[offset][1];
				if ((x > x0 - 4 && x < x0 + 4 && y > y0 - 4 && y < y0 + 4) ||
						(x > x1 - 4 && x < x1 + 4 && y > y1 - 4 && y < y1 + 4)) {
					if (linevalues[(sortlines[n][m]) >> 16 & 0xffff]
							[sortlines[n][m] & 0xffff] != null)
						return sortlines[n][m];
				}
			}

		return -1;
	}

	public void paint(Graphics g) {
		try {
			for (int pt = 0; pt < sortlines.length; pt++) {
				// Each group is coloured by the line of its first entry; any exception, such as an
				// empty group, ends painting silently.
				int idx = sortlines[pt][0];
				int grpindex = (idx >> 16) & 0xffff;
				chartUtil.drawStrip(lines.tvert,
						sortlines,
						grpidx,
						pt,
						g,
						linecolors[grpindex],
						linethickness,
						linenodestyle);
			}
		} catch (Exception e) {
		}
	}

	private void sortInnerGrp() {
		int[] o = compass.getOrder();
		int idx;

		// last order entry giving the x direction (0 or 1)
		idx = 3 * 2 - 1;
		// The order must hold 0 or 1 somewhere, or the index runs below zero.
		while (o[idx] != 0 && o[idx] != 1)
			idx--;

		for (int i = 0; i < sortlines.length; i++) {
			if (sortlines[i].length > 1) {
				int i1 = sortlines[i][0];
				int i2 = sortlines[i][1];

				int idx1 = grpidx[(i1 >> 16) & 0xffff] + ((i1 & 0xffff) * 2);
				int idx2 = grpidx[(i2 >> 16) & 0xffff] + ((i2 & 0xffff) * 2);

				// Only the first two entries are compared: under 0, x values of 40 then 20 cause
				// the group to be reversed, and under 1, the opposite case does.
				if ((o[idx] == 0 && lines.vert[idx1][0] > lines.vert[idx2][0]) ||
						(o[idx] == 1 && lines.vert[idx1][0] < lines.vert[idx2][0]))
					revertInnerGrp(i);
			}
		}
	}

	public void setCompass(chartCompass lc) {
		compass = lc;
	}

	public int getChartType() {
		return charttype;
	}

	/**
	 * Emits two 8x8 AREA tags per segment with a non-empty hint, one at each endpoint, in the same
	 * order as search. sortmap turns a packed point into a column (high bits) and a row (low
	 * bits), offset by dotno and lineno.
	 */
	public Vector toHtml(String base, Point offset, String[] legends, String[] xaxises, String[][] hints, int[][] sortmap, int lineno, int dotno, String expression) {
		Vector htmlParts = new Vector();

		StringBuffer buf = new StringBuffer(64);

		for (int n = sortlines.length - 1; n >= 0; n--)
			for (int m = sortlines[n].length - 1; m >= 0; m--) {
				int idx = sortlines[n][m];
				int line = (idx >> 16) & 0xffff;
				int dot = idx & 0xffff;
				int offset1 = grpidx[line] + ((dot) * 2);
				int x0 = lines.tvert[offset1][0];
				int y0 = lines.tvert[offset1++][1];
				int x1 = lines.tvert[offset1][0];
				int y1 = lines.tvert[offset1][1];

				int map = sortmap[line][dot];
				int sx = (map >> 16) & 0xffff;
				int sy = (map) & 0xffff;
				int dotIndex = sx + dotno;
				int lineIndex = sy + lineno;

				String strLegend = (xaxises == null) ? null : xaxises[dotIndex].trim();
				String strXData = legends[lineIndex].trim();

				//create the <area> definition
				if (!hints[dotIndex][lineIndex].equals("")) {
					buf.append("<AREA href=\"");

					if (expression == null || expression.equals("")) {
						// For example, base "rep", strLegend "Q1" and strXData "East" give
						// rep_Q1_East before escaping and adding ".html".
						String fileName = base + "_";
						if (strLegend != null)
							fileName = fileName + strLegend + "_";
						buf.append(chartUtil.escapeFileName(fileName + strXData)).append(".html\" alt=\"");
					} else
						buf.append(chartUtil.parseHyperLink(expression, strLegend, strXData)).append("\" alt=\"");
					buf.append(escapeAttribute(hints[dotIndex][lineIndex])).append("\" shape=\"rect\" coords=\"");

					StringBuffer shape = new StringBuffer(buf.toString());
					buf.setLength(0);

					// With x0 50, y0 80 and offset (10,20), the coords are 56,96,64,104.
					buf.append(shape).append(x0 - 4 + offset.x).append(',').append(y0 - 4 + offset.y).append(',').
							append(x0 + 4 + offset.x).append(',').append(y0 + 4 + offset.y).append("\">\n");
					htmlParts.addElement(buf.toString());

					buf.setLength(0);
					buf.append(shape).append(x1 - 4 + offset.x).append(',').append(y1 - 4 + offset.y).append(',').
							append(x1 + 4 + offset.x).append(',').append(y1 + 4 + offset.y).append("\">\n");
					htmlParts.addElement(buf.toString());
					buf.setLength(0);
				}
			}

		return htmlParts;
	}

	/**
	 * Replaces the five HTML special characters, so a<"b" becomes a&lt;&quot;b&quot;.
	 */
	private static String escapeAttribute(String s) {
		StringBuffer sb = new StringBuffer(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private void revertOuterGrp() {
		int max = sortlines.length;

		for (int i = 0; i < max / 2; i++) {
			int[] swap = sortlines[i];
			sortlines[i] = sortlines[max - i - 1];
			sortlines[max - i - 1] = swap;
		}
	}

	private void sortOuterGrp() {
		if (sortlines.length > 1) {
			int[] o = compass.getOrder();
			// last order entry giving the depth direction (4 or 5)
			int idx = 3 * 2 - 1;
			// Direction 5 puts the group with the larger first z first, and 4 puts the smaller.
			// Only the first two groups are compared, so the list is kept or flipped whole, never
			// re-sorted.
			while (o[idx] != 5 && o[idx] != 4)
				idx--;

			int i1 = sortlines[0][0];
			int i2 = sortlines[1][0];

			int idx1 = grpidx[(i1 >> 16) & 0xffff] + ((i1 & 0xffff) * 2);
			int idx2 = grpidx[(i2 >> 16) & 0xffff] + ((i2 & 0xffff) * 2);

			if ((o[idx] == 5 && lines.vert[idx1][2] < lines.vert[idx2][2]) ||
					(o[idx] == 4 && lines.vert[idx1][2] > lines.vert[idx2][2]))
				revertOuterGrp();
		}
	}

	public synchronized void transform(Object t) {
		chartMatrix m = (chartMatrix) t;

		lines.transform(m);
		sortLines();
	}

	private void revertInnerGrp(int grp) {
		int max = sortlines[grp].length;

		// Swaps from both ends; the middle entry of an odd length stays in place.
		for (int i = 0; i < max / 2; i++) {
			int swap = sortlines[grp][i];
			sortlines[grp][i] = sortlines[grp][max - i - 1];
			sortlines[grp][max - i - 1] = swap;
		}
	}
}
