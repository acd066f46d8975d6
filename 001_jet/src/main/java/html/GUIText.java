/*
 * A run of styled text that paints itself, an underline or link line, a strike-through and its
 * current selection highlight. Press, drag and release convert points to GUIBody coordinates
 * through mapToBody and report the dragged rectangle to the Hyperlinkable's select. The selection
 * comes back through selected or clearSelection, which store character offsets and the matching
 * pixel offsets that paint uses. getPos maps a pixel x back to a character offset.
 */
package html;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;

import jet.util.JavaEnv;

public class GUIText extends GUIContent
{
	int sel, sellen; //wchar unit number
	int selx, selw; //GUI pixel unit number
	int ex, ey;
	String text;
	public String toString()
	{
		return text;
	}
	public GUIText(
		Hyperlinkable hyperlink, 
		Font font, String fg, String text)
	{
		super(hyperlink);
		enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
		setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		setFont(font);
		this.setForeground(HTMLColor.getColor(fg));
		this.text = text;
	}
	public void paint(Graphics g)
	{
		if(text == null || text.length() <= 0)
			return;
		Dimension d = this.getSize();
		// Text that starts with W, V or v is drawn one pixel to the right, and getPreferredSize
		// adds that pixel to the width to match.
		char initialCharacter = text.length() > 0 ? text.charAt(0) : ' ';
		Font f = this.getFont();
		FontMetrics fm = g.getFontMetrics(f);
		g.setColor(this.getForeground());
		g.setFont(f);
		int style = f.getStyle();
		// style bit 4: underline, style bit 8: strike-through
		if((style & 4) == 4 || href != null)
		{
			int leading = fm.getLeading();
			// The underline sits 2 pixels above the bottom when the font has no leading, otherwise
			// 1.
			int y = d.height - (leading == 0 ? 2 : 1);
			g.drawLine(0, y, d.width - 1, y);
		}
		if(JavaEnv.is2D(g))
			DrawString.drawString(g, f, fm, text);
		else 
		g.drawString(
			text, 
			initialCharacter == 'W'	||
			initialCharacter == 'V' ||
			initialCharacter == 'v' ? 1 : 0, 
			fm.getAscent());
		if((style & 8) == 8)
		{
			int y = (int)(d.height / 3.0 * 2.0);
			g.drawLine(0, y, d.width - 1, y);
		}
		// The selection is drawn last so it covers the normal text.
		if(sellen > 0)
		{
			g.setColor(SystemColor.textHighlight);
			g.fillRect(selx, 0, selw, d.height);
			g.setColor(SystemColor.textHighlightText);
			g.drawString(
				text.substring(sel, sel + sellen),
				selx, fm.getAscent());
		}
	}
	protected void processMouseEvent(MouseEvent e)
	{
		Point p;
		switch(e.getID())
		{
		case MouseEvent.MOUSE_PRESSED:
			p = mapToBody(e.getX(), e.getY());
			ex = p.x;
			ey = p.y;
			// A press records the anchor point in body coordinates, and a later drag or release
			// selects from it to the current point.
			hyperlink.select(ex, ey, ex, ey);
			break;
		case MouseEvent.MOUSE_RELEASED:
			p = mapToBody(e.getX(), e.getY());
			hyperlink.select(ex, ey, p.x, p.y);
			break;
		}
		super.processMouseEvent(e);
	}
	void clearSelection()
	{
		sel = 0;
		sellen = 0;
		selx = 0;
		selw = 0;
	}
	protected void processMouseMotionEvent(MouseEvent e)
	{
		Point p;
		switch(e.getID())
		{
		case MouseEvent.MOUSE_DRAGGED:
			p = mapToBody(e.getX(), e.getY());
			hyperlink.select(ex, ey, p.x, p.y);
			break;
		}
		super.processMouseMotionEvent(e);
	}
	void selected(int sel, int len)
	{
		this.sel = sel;
		sellen = len;
		FontMetrics fm = getToolkit().getFontMetrics(this.getFont());
		// The pixel offsets are the widths of the text before and inside the selection; e.g. sel 2
		// and len 3 in "hello" measure "he" and "llo".
		selx = this.sel == 0 ? 0 : fm.stringWidth(text.substring(0, sel));
		selw = fm.stringWidth(text.substring(sel, sel + len));
	}
	void selected()
	{
		sel = 0;
		sellen = text.length();
		selx = 0;
		// For a whole selection the highlight spans the component width instead of the measured
		// text.
		selw = this.getSize().width;
		
	}
	protected void dump(String prefix)
	{
		System.out.println(prefix + toString());
		System.out.println(prefix + text + '(' + text.length() + ')');
	}
	public Dimension getPreferredSize()
	{
		Dimension d = new Dimension();
		if(text != null)
		{
			char initialCharacter = text.length() > 0 ? text.charAt(0) : ' ';
			FontMetrics fm = this.getToolkit().getFontMetrics(this.getFont());
			d.width = fm.stringWidth(text) +
				(( initialCharacter == 'W' || initialCharacter == 'V'|| initialCharacter == 'v') ? 1 : 0);
			d.height = fm.getAscent() + fm.getDescent();
		}
		return d;
	}
	Point mapToBody(int x, int y)
	{
		Point p = this.getLocation();
		int rx, ry;
		rx = x + p.x;
		ry = y + p.y;
		Component c = this.getParent();
		// Each container's offset is added while walking up to the GUIBody, so a GUIText must sit
		// inside a GUIBody.
		while(!(c instanceof GUIBody))
		{
			p = c.getLocation();
			rx += p.x;
			ry += p.y;
			c = c.getParent();
		}
		p.x = rx;
		p.y = ry;
		return p;
	}
	int getPos(int x)
	{
		int pos;
		int width = this.getSize().width;
		// A binary search over prefix widths, where x at or left of 0 maps to 0 and x at or past
		// the width maps to the text length; e.g. "abcd" with 10-pixel characters and x 25 tries n
		// 2 (20), then n 3 (30), then max 2 ≤ min 3, so pos 2.
		if(x <= 0)
			pos = 0;
		else if(x < width)
		{
			FontMetrics fm = this.getToolkit().getFontMetrics(this.getFont());
			int min = 0;
			int max = text.length();
			int n = text.length() / 2; 
			while(true)
			{
				int nw = fm.stringWidth(text.substring(0, n));
				if(nw == x)
				{
					pos = n;
					break;
				}
				if(nw < x)
				{
					min = n + 1;
					if(max <= min)
					{
						pos = min;
						break;
					}
					int nn = (max - min) / 2;
					// The step is at least 1 so the search always moves.
					if(nn == 0)
						nn = 1;
					n = n + nn;
				}else
				{
					max = n - 1;
					if(max <= min)
					{
						pos = max;
						break;
					}
					int nn = (max - min) / 2;
					if(nn == 0)
						nn = 1;
					n = n - nn;
				}
			}
		}else
			pos = text.length();
		return pos;
	}
}
