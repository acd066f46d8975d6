/*
 * Draws a 3D area chart from projected vertices and supports hit-testing and HTML image maps over
 * its data points. areas holds a top and a bottom vertex per point. grpidx gives each group's
 * first vertex in areas.tvert, and each areaidx entry packs group and index as group<<16 | index.
 * transform() projects areas, and paint() then fills side faces, selected by the compass face
 * bits, and each series outline. search() and toHtml() use the same 8-pixel squares around the top
 * and bottom vertices. setCompass must be called before paint.
 */
package jet.chart.directdraw;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Vector;

public class chartArea implements chartObject {
	protected chartBlock areas = new chartBlock();
	protected int[] grpidx;
	protected int[][] areaidx;
	protected Color[] areacolors;
	protected int charttype;
	private chartCompass compass;
	/**
	 * Not read or written here.
	 */
	private int[][] sortareas;
	protected Float[][] areavalues;

	public int search(int x,int y) {
		// Returns the packed index of the first point found, checking series and points from last
		// to first, whose square holds (x, y) and whose value is not null; -1 if none.
		for (int i = areaidx.length - 1; i >= 0; i --) {
			for (int j = areaidx[i].length - 1; j >= 0 ; j --) {
				// high 16 bits hold the group, low 16 bits the index inside it
				int areavert = areaidx[i][j];
				int groupidx = (areavert >> 16) & (0xffff);
				int idx = (areavert) & (0xffff);
				int grpidx = this.grpidx[groupidx] + idx * 2;
				int topXp = areas.tvert[grpidx][0];
				int topYp = areas.tvert[grpidx++][1];
				int bottomXp = areas.tvert[grpidx][0];
				int bottomYp = areas.tvert[grpidx][1];
				// Bounds are strict, so a vertex at (100, 50) matches x from 97 to 103; x = 104
				// misses.
				if ((x > topXp - 4 && x < topXp + 4
						&& y > topYp - 4 && y < topYp + 4)
					|| (x > bottomXp - 4 && x < bottomXp + 4
						&& y > bottomYp - 4 && y < bottomYp + 4)) {
					int index2 = areaidx[i][j];
					groupidx = (index2 >> 16) & (0xffff);
					idx = (index2) & (0xffff);
					if (areavalues[groupidx][idx] != null)
						return areaidx[i][j];
				}
			}
		}
		return -1;
	}
	public void paint(Graphics g) {
		try {
		int code = 0;

		code = compass.shownFace();

		// The last series also gets a strip drawn 30 steps darker before the faces.
		chartUtil.drawStrip(areas.tvert,areaidx,grpidx,areaidx.length - 1,g,
			chartUtil.highlight(areacolors[areaidx.length - 1],-30),1,0);
		int[] vert1 = new int[4];
		int[] vert2 = new int[4];
		for (int i = areaidx.length - 1; i >= 0 ; i --) {
			g.setColor(chartUtil.highlight(areacolors[i],-30));
			if ((code >> 1 & 1) == 1) {
				int idx = areaidx[i][0];
				int grpidx = this.grpidx[(idx >> 16) & 0xffff] + (idx & 0xffff) * 2;
				idx = areaidx[i][areaidx[i].length - 1];
				int grpidx2 = this.grpidx[(idx >> 16) & 0xffff] + (idx & 0xffff) * 2
								+ 4;
				vert1[0] = areas.tvert[grpidx][0];
				vert1[1] = areas.tvert[grpidx + 1][0];
				vert1[2] = areas.tvert[grpidx2 + 1][0];
				vert1[3] = areas.tvert[grpidx2][0];
				vert2[0] = areas.tvert[grpidx][1];
				vert2[1] = areas.tvert[grpidx + 1][1];
				vert2[2] = areas.tvert[grpidx2 + 1][1];
				vert2[3] = areas.tvert[grpidx2][1];
				g.fillPolygon(vert1,vert2,4);
			}
			if ((code & 1) == 1) {
				int idx = areaidx[i][areaidx[i].length - 1];
				int grpidx = this.grpidx[(idx >> 16) & 0xffff] + (idx & 0xffff) * 2;
				int grpidx2 = this.grpidx[(idx >> 16) & 0xffff] + (idx & 0xffff) * 2
								+ 2;
				vert1[0] = areas.tvert[grpidx][0];
				vert1[1] = areas.tvert[grpidx + 1][0];
				vert1[2] = areas.tvert[grpidx2 + 1][0];
				vert1[3] = areas.tvert[grpidx2][0];
				vert2[0] = areas.tvert[grpidx][1];
				vert2[1] = areas.tvert[grpidx + 1][1];
				vert2[2] = areas.tvert[grpidx2 + 1][1];
				vert2[3] = areas.tvert[grpidx2][1];
				g.fillPolygon(vert1,vert2,4);
			}
			
		}

		// Bit 3 fills one extra face for series 0 only, from the pairs 2 and 4 vertices after its
		// last point.
		if ((code >> 3 & 1) == 1) {
			g.setColor(chartUtil.highlight(areacolors[0],-30));
			int idx = areaidx[0][areaidx[0].length - 1];
			int grpidx = this.grpidx[(idx >> 16) & 0xffff]
					+ (idx & 0xffff) * 2
					+ 2;
			idx = areaidx[0][areaidx[0].length - 1];
			int grpidx2 = this.grpidx[(idx >> 16) & 0xffff]
					+ (idx & 0xffff) * 2
					+ 4;
			vert1[0] = areas.tvert[grpidx][0];
			vert1[1] = areas.tvert[grpidx + 1][0];
			vert1[2] = areas.tvert[grpidx2 + 1][0];
			vert1[3] = areas.tvert[grpidx2][0];
			vert2[0] = areas.tvert[grpidx][1];
			vert2[1] = areas.tvert[grpidx + 1][1];
			vert2[2] = areas.tvert[grpidx2 + 1][1];
			vert2[3] = areas.tvert[grpidx2][1];
			g.fillPolygon(vert1,vert2,4);
		}
		for (int i = areaidx.length - 1; i >= 0 ; i --) {
			int edge = -1;
			// Bit 5 takes edge 0 and bit 4 edge 1; with neither set, no outline is filled.
			if ((code >> 5 & 1) == 1) {
				edge = 0;
			} else if ((code >> 4 & 1) == 1) {
				edge = 1;
			}
			if (edge < 0)
				continue;
			// Two extra points close the polygon through the vertex pairs after the last data
			// point.
			int[] xpoint = new int[areaidx[i].length + 2];
			int[] ypoint = new int[xpoint.length];
			int idx = areaidx[i][0];
			int grpidx = this.grpidx[(idx >> 16) & 0xffff] + (idx & 0xffff) * 2;
			for (int j = 0; j < xpoint.length; j ++) {
				xpoint[j] = areas.tvert[grpidx + edge + j * 2][0];
				ypoint[j] = areas.tvert[grpidx + edge + j * 2][1];
			}
			g.setColor(areacolors[i]);
			g.fillPolygon(xpoint,ypoint,xpoint.length);
		}
		} catch (Exception e) {
		}
	}

	public void setCompass(chartCompass newcompass) {
		this.compass = newcompass;
	}

	public int getChartType() {
		return charttype;
	}

	public Vector toHtml(String code, Point containerXY, String[] labels1, String[] labels2, 
			String[][] labels, int[][] labelidx, int catedx, int serdex, String hrefformat) {
	
		Vector<String> result = new Vector<String>();

		StringBuffer sf = new StringBuffer(64);
		for (int i = areaidx.length - 1; i >= 0; i --) {
			for (int j = areaidx[i].length - 1; j >= 0 ; j --) {
				int areavert = areaidx[i][j];
				int groupidx = (areavert >> 16) & (0xffff);
				int idx = (areavert) & (0xffff);
				int grpidx = this.grpidx[groupidx] + idx * 2;
				int topXp = areas.tvert[grpidx][0];
				int topYp = areas.tvert[grpidx++][1];
				int bottomXp = areas.tvert[grpidx][0];
				int bottomYp = areas.tvert[grpidx][1];
				// labelidx uses the same packing as areaidx, but its halves are row and column
				// offsets, shifted by serdex and catedx.
				int index2 = labelidx[groupidx][idx];
				int rowidx = (index2 >> 16) & 0xffff;
				int colidx = index2 & 0xffff;
				rowidx += serdex; colidx += catedx;
				String rowname = labels2 == null ? null : labels2[rowidx].trim();
				String colname = labels1[colidx].trim();
				String prefix = code + "_";
				// Points with an empty label get no AREA tag; the label itself must not be null.
				if (!labels[rowidx][colidx].equals("")) {
					sf.append("<AREA href=\"");
					if (hrefformat != null && !hrefformat.equals("")) 
						sf.append(chartUtil.parseHyperLink(hrefformat,rowname,colname)).append("\" alt=\"");
					else {
						if (rowname != null) prefix += (rowname + "_"); 
						// Without a format, the link is the escaped name code_row_col plus .html,
						// or code_col when labels2 is null.
						sf.append(chartUtil.escapeFileName(prefix + colname)).append(".html\" alt=\"");
					}
					sf.append(escapeAttribute(labels[rowidx][colidx])).append("\" shape=\"rect\" coords=\"");
					String firstdomstr = sf.toString();
					sf.setLength(0);
					// Each point yields two tags sharing the same prefix, one per vertex; e.g. top
					// (100, 50) with containerXY (10, 20) gives coords 106,66,114,74.
					sf.append(firstdomstr).append(topXp - 4 + containerXY.x).append(',')
						.append(topYp - 4 + containerXY.y).append(',')
						.append(topXp + 4 + containerXY.x).append(',')
						.append(topYp + 4 + containerXY.y).append("\">\n");
					result.addElement(sf.toString());
					sf.setLength(0);
					sf.append(firstdomstr).append(bottomXp - 4 + containerXY.x).append(',')
						.append(bottomYp - 4 + containerXY.y).append(',')
						.append(bottomXp + 4 + containerXY.x).append(',')
						.append(bottomYp + 4 + containerXY.y).append("\">\n");
					result.addElement(sf.toString());
					sf.setLength(0);
				}
			}
		}
		return result;
	}
	public synchronized void transform(Object matrix) {
		areas.transform((chartMatrix)matrix);
	}

	/**
	 * Escapes the five characters that would break a quoted attribute; a"b becomes a&quot;b.
	 */
	private static String escapeAttribute(String text) {
		StringBuffer out = new StringBuffer(text.length() + 16);
		for (int k = 0; k < text.length(); k ++) {
			char c = text.charAt(k);
			switch (c) {
				case '&' : out.append("&amp;"); break;
				case '<' : out.append("&lt;"); break;
				case '>' : out.append("&gt;"); break;
				case '"' : out.append("&quot;"); break;
				case '\'' : out.append("&#39;"); break;
				default : out.append(c);
			}
		}
		return out.toString();
	}
}
