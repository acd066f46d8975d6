/*
 * Tracks layout state for one block that is filled row by row: its width and height budget, its
 * alignment, its GUIBlock component and its parent. addBlock nests a child block and adds the
 * child's component. updateInfo places the child below the current content and hands down the
 * budgets. breakBlock then grows this block to enclose its last row and repeats the growth up
 * through each parent.
 */
package html;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Stack;

public class BlockInfo
{
	int bw;
	int bh;
	Stack rows = new Stack();
	HTMLAlign align;
	HTMLNode node;
	GUIBlock block;
	BlockInfo parent;

	public boolean isFull(int height)
	{
		// A height budget of -1 means unbounded, so such a block never reports full.
		if(bh == -1)
			return false;
		height += block.getSize().height;
		if(bh - height <= 0)
			return true;
		return false;
	}
	public BlockInfo()
	{
		this(new GUIBlock(), null, null);
	}
	public BlockInfo(String align, HTMLNode node)
	{
		this(new GUIBlock(), align, node);
	}
	public BlockInfo(GUIBlock block, String align, HTMLNode node)
	{
		this.block = block;
		this.node = node;
		if(align != null)
			this.align = HTMLAlign.create(align);
	}
	public boolean breakBlock()
	{
		if(rows.isEmpty())
			return false;
		Dimension d = block.getSize();
		// Only the most recently added row is measured, because rows are stacked downward and the
		// last one reaches furthest.
		Rectangle r =((BlockInfo)rows.peek()).block.getBounds();
		if(d.height < r.y + r.height)
			d.height = r.y + r.height;
		if(d.width < r.x + r.width)
			d.width = r.x + r.width;
		block.setSize(d);
		return parent == null ? true : parent.breakBlock();
	}
	public BlockInfo addBlock(BlockInfo block)
	{
		block.parent = this;
		rows.push(block);
		this.block.add(block.block);
		return block;
	}
	public void updateInfo(BlockInfo block, int leftOffset)
	{
		Dimension d = this.block.getSize();
		// The offset is skipped only when the child is the first row; e.g. content height 30 with
		// offset 5 places a later row at y 35.
		if(!rows.isEmpty() && rows.indexOf(block) !=0)
		{
			d.height += leftOffset;
		}
		block.block.setLocation(0, d.height);
		block.bw = bw;
		// The child's height budget is what remains below its top, and an unbounded -1 is passed
		// on unchanged.
		block.bh = bh == -1 ? bh : bh - d.height;
		if(block.align == null)
			block.align = this.align;
	}
}
