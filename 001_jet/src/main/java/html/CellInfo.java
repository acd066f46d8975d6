/*
 * Holds the layout state for a table cell. Rows are inset by one border pixel plus cellpadding,
 * and the cell grows to enclose its last row. updateContents should run after the rows are laid
 * out, because it shifts them all so their span is centred vertically.
 */
package html;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

public class CellInfo extends BlockInfo
{
	int rowspan, colspan;
	int cellpadding;
	public CellInfo()
	{
	}
	public CellInfo(String align, HTMLNode node, boolean border, int cellpadding)
	{
		super(new GUICell(border, cellpadding), align, node);
	}
	public boolean breakBlock()
	{
		if(rows.isEmpty())
			return false;
		Dimension d = block.getSize();
		Rectangle r =((BlockInfo)rows.peek()).block.getBounds();
		if(d.height < r.y + r.height)
			d.height = r.y + r.height + cellpadding;
		if(d.width < r.x + r.width)
			d.width = r.x + r.width;
		// One pixel is added on every break, on top of any growth.
		d.height++;
		block.setSize(d);
		// It returns false, so growth never spreads past the cell to a parent.
		return false;
	}
	public void updateContents()
	{
		int bottom = block.getSize().height - 1;
		int minTop = bottom;
		int maxH = 0;
		for(int i = 0 ; i < rows.size() ; i ++)
		{
			BlockInfo b = (BlockInfo)rows.elementAt(i);
			Rectangle r = b.block.getBounds();
			// height is reused to hold the row's bottom edge.
			r.height = r.y + r.height;
			if(minTop > r.y)
				minTop = r.y;
			if(maxH < r.height)
				maxH = r.height;
		}
		// The shift centres the rows' span within the cell; e.g. bottom 99 and rows from y 10 to
		// 50 give (99-40)/2-10 = 19, which moves them to 29..69.
		int top = (bottom - (maxH - minTop)) / 2 - minTop;
		for(int i = 0 ; i < rows.size() ; i ++)
		{
			BlockInfo b = (BlockInfo)rows.elementAt(i);
			Point p = b.block.getLocation();
			p.y = p.y + top;
			b.block.setLocation(p);
		}
	}
	public void updateInfo(BlockInfo block, int leftOffset)
	{
		Dimension d = this.block.getSize();
		if(!rows.isEmpty() && rows.indexOf(block) !=0)
		{
			d.height += 1 + cellpadding;
		}
		block.block.setLocation(1 + cellpadding, d.height + cellpadding);
		// The width budget drops the two border pixels and the padding on both sides.
		block.bw = bw - 2 - cellpadding * 2;
		block.bh = bh == -1 ? bh : bh - d.height;
		if(block.align == null)
			block.align = this.align;
	}
}
