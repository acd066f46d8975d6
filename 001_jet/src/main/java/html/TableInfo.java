package html;

import guitools.toolkit.IntStack;

/**
 * The layout state of a table: its HTMLTable and the column widths for the width it is given
 * (winfo: the widths of the columns in order, then the full table width).
 */
public class TableInfo extends BlockInfo {
	HTMLTable table;
	IntStack winfo;

	public TableInfo(String align, HTMLNode node, HTMLTable table) {
		super(align, node);
		this.table = table;
		bh = -1;
	}

	/** Works out the column widths for the given width. */
	public void setTableWidth(int w) {
		winfo = table.width(w);
	}

	public int getTableWidth() {
		// The last entry of winfo is the full table width, so setTableWidth must have run first.
		return winfo.peek();
	}
}
