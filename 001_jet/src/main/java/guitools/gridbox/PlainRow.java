/*
 * A GridBoxRow holding one string: setText stores it and calls update. paint clears the cell,
 * draws the text 4 pixels in with its baseline 5 pixels above the cell bottom, and reports
 * painted.
 */
package guitools.gridbox;

import guitools.UIResource;

import java.awt.Graphics;
import java.awt.Point;

/**
 * A cell that shows one line of text.
 */
public class PlainRow extends GridBoxRow
{
	/** the text shown */
	protected String strText;

	public PlainRow(GridBoxCol col, String text)
	{
		super(col);
		strText = text;
	}

	public String getText()
	{
		return strText;
	}

	public void setText(String text)
	{
		strText = text;
		update();
	}

	public void paint(Graphics g)
	{
		if (g == null)
			return;
		clearBackground(g);
		if (strText != null && strText.length() != 0)
		{
			Point pt = getLocation();
			g.setColor(UIResource.getColor("Text Color"));
			g.drawString(strText, pt.x + 4, pt.y + getHeight() - 5);
		}
		// Reached for null or empty text too, once the background is cleared.
		painted();
	}
}
