/*
 * Displays an image, or an outline box when no image is given, inset by the border plus hspace and
 * vspace. The border is drawn as nested rectangles in the foreground colour. Hovering shows alt,
 * or src when alt is null, as a tip that follows mouse motion, and shows src as the prompt.
 */
package html;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;

public class GUIImage extends GUIContent
{
	int height, width;
	int hspace, vspace;
	int border;
	String src, alt;
	Image img;
	HTMLAlign align;
	public GUIImage(
		Hyperlinkable hyperlink, String src, String alt, Image img)
	{
		super(hyperlink);
		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
		this.src = src;
		this.alt = alt == null ? src : alt;
		this.img = img;
	}
	protected void processMouseEvent(MouseEvent e)
	{
		switch(e.getID())
		{
		case MouseEvent.MOUSE_ENTERED:
			// getLocationOnScreen needs the component to be showing, so the tip is skipped
			// otherwise.
			if(isShowing())
			{
			Point p = this.getLocationOnScreen();
			hyperlink.showTip(
				e.getX() + p.x, e.getY() + p.y, alt);
			hyperlink.showPrompt(src);
			}
			break;
		case MouseEvent.MOUSE_EXITED:
			hyperlink.hideTip();
			hyperlink.showPrompt("");
			break;
		}
		super.processMouseEvent(e);
	}
	public void paint(Graphics g)
	{
		int x, y;
		Dimension d = this.getSize();
		x = border + hspace;
		y = border + vspace;
		if(img == null)
			g.drawRect(0, 0, d.width, d.height);
		else
			g.drawImage(img, x, y, d.width - (x << 1), d.height - (y << 1), this);
		g.setColor(this.getForeground());
		x = hspace;
		y = vspace;
		d.width -= hspace;
		d.height -= vspace;
		// Each pass draws one rectangle, one pixel further in.
		for(int i = 0 ; i < border ; i ++)
			g.drawRect(x + i, y + i, d.width - (i << 1), d.height - (i << 1));
	}
	protected void processMouseMotionEvent(MouseEvent e)
	{
		if(e.getID() == MouseEvent.MOUSE_MOVED && isShowing())
		{
			Point p = this.getLocationOnScreen();
			hyperlink.showTip(e.getX() + p.x, e.getY() + p.y, alt);
		}
		super.processMouseMotionEvent(e);
	}
	protected void dump(String prefix)
	{
		System.out.println(prefix + toString());
	}
	public Dimension getPreferredSize()
	{
		Dimension d = new Dimension(width, height);
		// An explicit width or height is used as given, and a non-positive one falls back to the
		// image's natural size plus margins. That natural size can be -1 while the image is still
		// loading.
		if(width <= 0 && img != null)
			d.width = img.getWidth(this) + ((border + hspace) << 1);
		if(height <= 0 && img != null)
			d.height = img.getHeight(this) + ((border + vspace) << 1);
		return d;
	}
}
