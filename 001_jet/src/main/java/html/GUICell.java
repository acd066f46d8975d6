/*
 * Paints a table cell in order: an optional background fill, then the child content, then an
 * optional border that is gray on the top and left and light gray on the bottom and right.
 */
package html;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

public class GUICell extends GUIBlock
{
	boolean border;
	Color bgcolor;
	public GUICell(boolean border, int cellpadding)
	{
		setSize(cellpadding, 0);
		this.border = border;
	}
	public void paint(Graphics g)
	{
		Dimension d = getSize();
		if(bgcolor != null)
		{
			g.setColor(bgcolor);
			g.fillRect(0, 0, d.width, d.height);
		}
		super.paint(g);
		if(border)
		{
			// The size is turned into last-pixel indices so the border lines stay inside the
			// component.
			d.width--;
			d.height--;
			g.setColor(Color.gray);
			g.drawLine(0, 0, d.width - 1, 0);
			g.drawLine(0, 1, 0 , d.height);
			g.setColor(Color.lightGray);
			g.drawLine(1, d.height, d.width, d.height);
			g.drawLine(d.width, 0, d.width, d.height);
		}
	}
}
