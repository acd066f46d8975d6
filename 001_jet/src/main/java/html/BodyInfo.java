/*
 * The top-level block for the page body has a fixed width, an unbounded height and an 8-pixel
 * margin on each side that is applied to every row it places.
 */
package html;

import java.awt.Dimension;
import java.awt.Rectangle;

public class BodyInfo extends BlockInfo
{
	public static final int HMARGIN = 8;
	public static final int VMARGIN = 8;
	String background;
	public BodyInfo(Hyperlinkable hypertext, int width, HTMLNode node)
	{
		super(new GUIBody(hypertext), "left", node);
		bw = width;
		bh = -1;
		block.setSize(width, 0);
	}
	public boolean breakBlock()
	{
		boolean changed = false;
		if(rows.isEmpty())
			return changed;
		Dimension d = block.getSize();
		Rectangle r = ((BlockInfo)rows.peek()).block.getBounds();
		// The body grows to the last row's bottom or right edge plus a margin, and it returns
		// whether its size changed instead of recursing to a parent.
		int v = r.y + r.height + VMARGIN;
		if(d.height < v)
		{
			changed = true;
			d.height = v;
		}
		int h = r.x + r.width + HMARGIN;
		if(d.width < h)
		{
			changed = true;
			d.width = h;
		}
		block.setSize(d);
		return changed;
	}
	public void updateInfo(BlockInfo block, int leftOffset)
	{
		Dimension d = this.block.getSize();
		// The first row starts at the top margin; e.g. a width of 600 gives each row a width
		// budget of 584, starting at x 8.
		if(rows.isEmpty() || rows.indexOf(block) == 0)
			d.height = VMARGIN;
		else
			d.height += leftOffset;
		block.block.setLocation(HMARGIN, d.height);
		block.bw = bw - HMARGIN * 2;
		block.bh = bh;
		if(block.align == null)
			block.align = this.align;
	}
}
