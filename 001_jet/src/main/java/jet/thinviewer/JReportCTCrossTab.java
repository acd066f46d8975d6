/*
 * Paints a cross-tab's cell backgrounds and borders beneath its child components. setProperty
 * caches the border color, the border flag and the grid infos. paint draws the optional background
 * fill, then each cell, then lets the superclass paint the rest.
 */
package jet.thinviewer;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import jet.datastream.CTGridInfo;
import jet.datastream.DSCrossTab;
import jet.datastream.JRObjectResult;
import jet.util.PropertySetable;

public class JReportCTCrossTab extends JReportContainer {
	Color clrBorder = null;
	boolean hasborder; // 是否需要边框
	Vector gridInfos = null;
	PropertySetable dsPropSet;

	public void setProperty(PropertySetable prop) {
		super.setProperty(prop);
		dsPropSet = prop;
		clrBorder = (Color) prop.getPropertyByName("BorderColor").getObject();
		Object o = prop.getPropertyByName("Hasborder").getObject();
		// Hasborder is unboxed only when a border color exists, so a missing color turns borders
		// off without reading the flag.
		hasborder = (clrBorder != null) && ( (Boolean) o).booleanValue();
		gridInfos = ((DSCrossTab) prop).getGridInfos();
	}

	public JReportCTCrossTab() {
		setLayout(null);
		setEraser(false);
	}

	private void paintBackground(Graphics g) {
		Dimension sz = getSize();
		if (hasEraser()) {
			g.setColor(getBackground());
			g.fillRect(0, 0, sz.width - 1, sz.height - 1);
		}
		Rectangle bgr;
		if (gridInfos != null) {
			int n = gridInfos.size();
			CTGridInfo gi;
			int res = ((JRObjectResult)dsPropSet).getResolution();
			for (int i = 0; i < n; i++) {
				gi = (CTGridInfo)gridInfos.elementAt(i);
				bgr = new Rectangle();
				bgr.x = Unit.convertUnitToPixel(gi.bgRect.x,res);
				bgr.y = Unit.convertUnitToPixel(gi.bgRect.y,res);
				// Width and height come from converting both edges and subtracting, so adjacent
				// cells share the same pixel edge instead of piling up rounding gaps.
				bgr.width = Unit.convertUnitToPixel(gi.bgRect.x+gi.bgRect.width,res) - bgr.x;
				bgr.height = Unit.convertUnitToPixel(gi.bgRect.y+gi.bgRect.height,res) - bgr.y;
				bgr.y -= startY;
				if (gi.fillColor != null) {
					g.setColor(gi.fillColor);
					g.fillRect(bgr.x,bgr.y,bgr.width,bgr.height);

				}
				if (hasborder) {
					g.setColor(clrBorder);
					// The rectangle is clipped to the component. With a width of 100, bgr.x of 80
					// and bgr.width of 30, it draws 19 wide and ends at pixel 99.
					g.drawRect(bgr.x,bgr.y,Math.min(bgr.width,sz.width - bgr.x - 1),
											Math.min(bgr.height,sz.height - bgr.y - 1));
				}
			}
		}
	}

	public void paint(Graphics g) {
		paintBackground(g);
		super.paint(g);
	}
}
