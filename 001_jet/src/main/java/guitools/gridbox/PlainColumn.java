/*
 * A GridBoxCol whose new cells are PlainRows without text. Its title bar is a 3D box, raised
 * normally and sunken while the column is marked, with the title on it.
 */
package guitools.gridbox;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A column of PlainRows under a plain title bar.
 */
public class PlainColumn extends GridBoxCol
{
	public PlainColumn(GridBox grid, String title, Object command)
	{
		super(grid, title, command);
	}

	public GridBoxRow addRow(int index)
	{
		return addRow(new PlainRow(this, null), index);
	}

	public int addRows(int count, int index)
	{
		// Each blank row is put in at index, and rowNumberChanged is called only once, after all
		// of them.
		for (int i = count - 1; i >= 0; i--)
			_addRow(new PlainRow(this, null), index);
		rowNumberChanged(index);
		return count;
	}

	protected void paintTitle()
	{
		Graphics g = getGraphics();
		Rectangle r = getRectOfTitleBar();
		// Nothing is drawn without a graphics context or with an empty title bar.
		if (g == null || r.width == 0 || r.height == 0)
			return;
		g.setColor(getBackground());
		g.fill3DRect(r.x, r.y, r.width, r.height, !isMarked());
		if (getTitle() != null)
		{
			g.setColor(getForeground());
			g.setFont(getTitleFont());
			FontMetrics fm = g.getFontMetrics();
			// Centres the text vertically: a 20-pixel bar with ascent 12 and descent 3 puts the
			// baseline at r.y + 14.
			g.drawString(getTitle(), r.x + 4, r.y + (r.height + fm.getAscent() - fm.getDescent()) / 2);
		}
		g.dispose();
	}
}
