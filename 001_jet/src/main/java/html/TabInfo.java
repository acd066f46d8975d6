/*
 * Lays out an HTML table body row by row: rows holds one stack of CellInfo per table row, and curW
 * is the running x offset inside the current row. getCellInfo pops the current row, carries down
 * cells still spanning from the row above, and places the new cell at curW using the column widths
 * held by the parent TableInfo. addTr ends a row: it fills its gaps, runs breakBlock to even out
 * the cell heights and grow the table, then pushes a fresh row. A row must be pushed, as addTr
 * does, before getCellInfo runs, because getCellInfo pops it.
 */
package html;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Stack;
import java.util.Vector;

public class TabInfo extends BlockInfo {
	int curW, cellspacing;
	public TabInfo(HTMLNode n, int rows, int cols, int cellspacing) {
		super(new GUITable(rows, cols, cellspacing + rows*2), null, n);
		this.cellspacing = cellspacing;
		bh = -1;
	}
	public TabInfo() {
		bh = -1;
	}
	public CellInfo getCellInfo(HTMLNode n) {
		String p;
		int rowSpan, cols, i, cw;

		p = n.getProperty("rowspan");
		rowSpan = p == null ? 1 : Integer.parseInt(p);
		p = n.getProperty("colspan");
		cols = p == null ? 1 : Integer.parseInt(p);

		Stack tr = (Stack)rows.pop();
		int tc = tr.size();
		// Cells from the row above that still span more rows and sit at the next free column are
		// copied into this row, one rowspan is used up, placeholders fill their extra columns, and
		// curW moves past them.
		if (!rows.isEmpty()) {
			Vector x = (Stack)rows.peek();
			while (x.size() > tc) {
				CellInfo ci = (CellInfo)x.elementAt(tc);
				if (ci.rowspan <= 1) break;
				tc++;
				tr.push(ci);
				ci.rowspan--;
				for (i = 1; i < ci.colspan; i++) {
					tr.push(new CellInfo());
					tc++;
				}
				curW += cellspacing + ci.bw;
			}
		}
		// The width covers cols columns starting at tc, each column width plus 2, with cellspacing
		// between them: widths 50 and 30, colspan 2, cellspacing 2 give 52 + 2 + 32 = 86.
		for (cw = ((TableInfo)parent).winfo.elementAt(tc) + 2, i = 1; i < cols; i++) {
			cw += cellspacing + ((TableInfo)parent).winfo.elementAt(i + tc) + 2;
		}

		curW += cellspacing;
		p = n.getProperty("align");
		// With no align, token 358 defaults to center and any other token to left.
		if (p == null) p = n.token == 358 ? "center" : "left";
		CellInfo ci = new CellInfo(p, n, ((GUITable)block).border > 0, cw);
		ci.parent = this;
		ci.bw = cw;
		ci.bh = -1;
		ci.rowspan = rowSpan;
		ci.colspan = cols;
		ci.cellpadding = ((TableInfo)parent).table.cellpadding;
		// The y position is the table's height so far less its border, so the cell starts just
		// below the rows already laid out.
		ci.block.setLocation(curW, block.getSize().height - ((GUITable)block).border);
		block.add(ci.block);
		tr.push(ci);
		curW += cw;
		for (i = 1; i < cols; i++) {
			tr.push(new CellInfo());
		}
		p = n.getProperty("bgcolor");
		// Falls back to the bgcolor of this block's own node.
		if (p == null) p = node.getProperty("bgcolor");
		if (p != null) ((GUICell)ci.block).bgcolor = HTMLColor.getColor(p);
		rows.push(tr);
		return ci;
	}
	public boolean breakBlock() {
		if(!rows.isEmpty()) {
			Vector tr = (Stack)rows.peek();
			if(!tr.isEmpty()) {
		/* calculate h */
			Dimension td = block.getSize();
			// h becomes the tallest cell with rowspan 1 that starts in this row, so cells spanning
			// several rows do not set the row height.
			int h = 0;
			Rectangle tp;
			int x = 0;
			for(int i = 0; i < tr.size(); i++) {
				CellInfo ci = (CellInfo)tr.elementAt(i);
				if(ci.rowspan == 1) {
					tp = ci.block.getBounds();
					if(h < tp.height && tp.y >= td.height - ((GUITable)block).border) h = tp.height;
				}
			}
			// The row bottom is the old table height plus that tallest cell; each cell is
			// stretched down to it, and x keeps the widest right edge.
			h += td.height;
			for(int i = 0; i < tr.size(); i++) {
				CellInfo ci = (CellInfo)tr.elementAt(i);
				tp = ci.block.getBounds();
				if(tp.y + tp.height < h) {
					tp.height = h - tp.y;
					ci.block.setSize(tp.width, tp.height);
				}
				if(x < tp.x + tp.width) x = tp.x + tp.width;
				ci.updateContents();
			}
			if(x > td.width) td.width = x;
			block.setSize(td.width, h + cellspacing + ((GUITable)block).border);
			return parent.breakBlock();
		}}
		return false;
	}
	public BlockInfo addBlock(BlockInfo b) {
		new Exception(b.toString()).printStackTrace();
		return b;
	}
	public void addTr() {
		// A lone first row is padded with placeholders up to the table's column count.
		if (rows.size() == 1) {
			Stack tr = (Stack)rows.peek();
			int i = tr.size();
			for ( ; i < ((TableInfo)parent).table.cols; i++) {
				tr.push(new CellInfo());
			}
		} else if (rows.size() > 1) {
			Stack tr = (Stack)rows.pop();
			Vector x = (Stack)rows.peek();
			CellInfo ci;
			for (int i = tr.size(), k = x.size(); i < k; i++) {
				ci = (CellInfo)x.elementAt(i);
				if (ci.rowspan > 1) {
					tr.push(ci);
					ci.rowspan--;
					for (int j = 1; j < ci.colspan; j++) {
						tr.push(new CellInfo());
						i++;
					}
				} else {
					tr.push(new CellInfo());
				}
			}
			rows.push(tr);
		}
		// The finished row gets its height before a new empty row is pushed and curW is reset to
		// the border width.
		this.breakBlock();
		rows.push(new Stack());
		curW = ((GUITable)block).border;
	}
}
