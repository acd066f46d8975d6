/*
 * A line-break text item whose text is a newline. It draws nothing but its selection highlight,
 * and only while part of it is selected.
 */
package html;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.SystemColor;

public class GUIBreak extends GUIText
{
	public GUIBreak(Hyperlinkable hypertext, Font font, String fg)
	{
		super(hypertext, font, fg, "\n");
	}
	public void paint(Graphics g)
	{
		if(sellen > 0)
		{
			Dimension d = this.getSize();
			FontMetrics fm = g.getFontMetrics(this.getFont());
			g.setColor(SystemColor.textHighlight);
			g.fillRect(selx, 0, selw, d.height);
			g.setColor(SystemColor.textHighlightText);
			g.drawString(
				text.substring(sel, sel + sellen),
				selx, fm.getAscent());
		}
	}
}
