/*
 * An ordered-list label that builds text such as "3.  " from an index and a list type. It draws
 * the text right-aligned in a fixed slot, with underline or link lines and strike-through handled
 * as in GUIText.
 */
package html;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class GUINumLbl extends GUIText
{
	int type;
	public GUINumLbl(
		Hyperlinkable hypertext, Font font, String fg, int type, int idx)
	{
		super(hypertext, font, fg, null);
		setFont(font);
		this.type = type;
		getNumericLabel(idx);
	}
	public void paint(Graphics g)
	{
		if(text == null)
			return;
		Dimension d = this.getSize();
		Font f = this.getFont();
		g.setColor(this.getForeground());
		g.setFont(f);
		int style = f.getStyle();
		// style bit 4: underline, style bit 8: strike-through
		if((style & 4) == 4 || href != null)
		{
			g.drawLine(0, d.height - 3, d.width - 1, d.height - 3);
		}
		FontMetrics fm = g.getFontMetrics(f);
		// The text is right-aligned so it ends at the component's right edge.
		g.drawString(
			text, d.width - fm.stringWidth(text), 
			fm.getAscent() + fm.getDescent() - fm.getLeading() * 4);
		if((style & 8) == 8)
		{
			int y =(int)(d.height / 3.0 * 2.0);
			g.drawLine(0, y, d.width - 1, y);
		}
	}
	protected void dump(String prefix)
	{
		System.out.println(prefix + toString());
	}
	public Dimension getPreferredSize()
	{
		Dimension d = new Dimension();
		Font f = this.getFont();
		if(f != null)
		{
			FontMetrics fm = this.getToolkit().getFontMetrics(f);
			// A fixed width lets labels of every number take the same room.
			d.width = 40;
			d.height = fm.getAscent() + fm.getDescent();
		}
		return d;
	}
	private void getNumericLabel(int count)
	{
		switch (type)
		{
		// Types 0, 3 and 4 give decimal numbers, and types 1 and 2 give letters, e.g. index 3
		// yields "c.  " or "C.  ". Any other type leaves the text null, so paint draws nothing.
		case 0:
		case 3:
		case 4:
			text = Integer.toString(count)  + ".  ";
			break;
		case 1:
			text = "" + (char)('a' + count - 1) + ".  ";
			break;
		case 2:
			text = "" + (char)('A' +count  -  1) + ".  ";
			break;
		}
	}
}
