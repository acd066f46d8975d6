/*
 * A chart legend that filters the entries supplied by graphDataSets and lets the user scroll them
 * with the mouse. setShowLegend and setChartDataSets both rebuild the legend through setHidings.
 * setHidings drops the series block or the point block when one is hidden and paints the other
 * block black. getPreferredSize sizes the legend and records splitline. A press and release more
 * than 6 pixels apart then scrolls the group above or below that line.
 */
package jet.chart;

import com.mirevo.awt.JFont;

import java.awt.Color;

public class graphLegend extends jet.chart.directdraw.chartLegend
{
	public boolean showlegend = true;


	public graphLegend(java.awt.Component owner)
	{
		super(owner);
		// Kept so that MOUSE_EXITED can restore the cursor that the hand cursor replaced.
		old = owner.getCursor();
	}

	public void setShowLegend (boolean flag, boolean hideinner,
								   boolean hideouter, int dis)
	{
		showlegend = flag;
		this.hideinner = hideinner;
		this.hideouter = hideouter;
		spacing = dis;

		setHidings();
	}

	public void setChartDataSets(graphDataSets datasets)
	{
		this.datasets = datasets;

		setHidings();
	}

	public java.awt.Dimension getPreferredSize()
	{
		java.awt.Dimension r = new java.awt.Dimension();

		// 内外层都隐藏时, 就空一个格子
		if (showlegend && datasets != null &&
			(!hideinner || !hideouter) && (!datasets.isOneGroup() || !hideouter))
		{
			java.awt.FontMetrics fm;
			java.awt.Font f = owner.getFont();

			if (f instanceof JFont)
				fm = ((JFont)f).getFontMetrics();
			else
				fm = java.awt.Toolkit.getDefaultToolkit().getFontMetrics(f);

			int border = getBorder() & 0xffff;

			int width = 0;

			for (int i = 0; i < legends.length ; i++)
				width = Math.max(width, fm.stringWidth(legends[i]));

			r.width = width + ((border + fm.charWidth('W') + 3) * 2);

			// -1 means the default gap of 3 pixels; any other value counts by its magnitude.
			spacing = spacing ==	-1 ? 3 : Math.abs(spacing);
			r.height = (fm.getHeight() * legends.length) +
							   (spacing * (legends.length - 1)) + ((3 + border) * 2);

			if (!hideinner)
			{
				// splitline becomes the pixel height of the series block. It stays nonzero only
				// when the outer block is hidden, so otherwise a press inside the legend scrolls
				// group1.
				splitline = datasets.getGroup2Num();

				splitline = fm.getHeight() * splitline + 3 * (splitline - 1) + border + 6;
			}

			splitline = hideouter ? splitline : 0;
		}

		// Also resizes the owner to the computed size, which is zero when nothing is shown.
		owner.setSize(r);

		return r;
	}


	public void processMouseEvent(java.awt.event.MouseEvent evt)
	{
		// Nothing happens, not even the cursor change, unless some group has more entries than its
		// shown maximum.
		if (!datasets.canScroll())
			return;

		switch (evt.getID())
		{
		case java.awt.event.MouseEvent.MOUSE_PRESSED:
			prey = evt.getY();
			oldgrp1 = datasets.getGroup1Offset();
			oldgrp2 = datasets.getGroup2Offset();
			break;
		case java.awt.event.MouseEvent.MOUSE_RELEASED:

			int y = evt.getY();

			// A negative off means an upward drag, which advances the offset. E.g. a press at 40
			// and release at 30 gives -10 and scrolls forward.
			int off = y - prey;

			if (Math.abs(off) > 6)
			{
				datasets.scrollLegend(off < 0, prey < splitline);

				int g1off = datasets.getGroup1Offset();
				int g2off = datasets.getGroup2Offset();

				// Rebuilds and relays out only if an offset really moved, since scrollLegend stops
				// at either end.
				if (g1off != oldgrp1 || g2off != oldgrp2)
				{
					setLegend(datasets.getLegendMark(), datasets.getLegendColor());
					owner.getParent().doLayout();
				}
			}
			break;
		case java.awt.event.MouseEvent.MOUSE_ENTERED:
			owner.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
			break;
		case java.awt.event.MouseEvent.MOUSE_EXITED:
			owner.setCursor(old);
		}
	}

	public void processMouseMotionEvent(java.awt.event.MouseEvent evt)
	{
	}

	private void setHidings()
	{
		if (datasets == null)
			return ;

		String[] legends = datasets.getLegendMark();
		Color[] legendcolor = datasets.getLegendColor();

		// When the legend is off or both blocks are hidden, the full list is passed on unfiltered.
		if (showlegend && (!hideinner || !hideouter))
		{

			int i;
			// i stops at the empty separator between series names and point names, or at the
			// length when there is none.
			for (i = 0; i < legends.length && !legends[i].equals(""); i++);

			int chartType = datasets.getChartType();

			// For most chart types the point entries after the separator are drawn black. For the
			// two listed types the series entries before it are drawn black instead.
			if (chartType != 131074  && chartType != 327682 )
			{
				for (int j = i + 1 ; j < legends.length ; j++)
					legendcolor[j] = Color.black;
			}
			else
			{
				for (int j = 0 ; j < i ; j++)
					legendcolor[j] = Color.black;
			}

			if (i < legends.length)
			{
				if (hideinner)
				{
					String[] sub = new String[i];
					System.arraycopy(legends, 0, sub, 0, sub.length);
					legends = sub;
					Color [] subc = new Color[i];
					System.arraycopy(legendcolor, 0, subc, 0, subc.length);
					legendcolor = subc;
				}

				if (hideouter)
				{
					// Skips the separator as well as the series entries.
					i += 1;
					String[] sub = new String[legends.length - i];
					System.arraycopy(legends, i, sub, 0, sub.length);
					legends = sub;
					Color [] subc = new Color[legends.length];
					System.arraycopy(legendcolor, i, subc, 0, subc.length);
					legendcolor = subc;
				}
			}
		}

		setLegend(legends, legendcolor);
	}

	private java.awt.Cursor old;
	private int prey;
	private int splitline = -1;		// 按下位置在它之上时滚动第二组

	// 按下鼠标时两组的偏移, 用来判断是否真的滚动了
	private int oldgrp1;
	private int oldgrp2;
	private graphDataSets datasets = null;
	private boolean hideinner;
	private boolean hideouter;
}
