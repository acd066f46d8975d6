/*
 * Collects a table's cell width hints row by row and turns them into column widths. newTr opens a
 * row, addFieldInfo appends a cell, and updateCellWidth adjusts the newest cell. setEnd closes the
 * table: it builds one ColumnInfo per column, spreads cells spanning several columns over the
 * columns they cover, and totals minw, maxw and fixedw. width then uses those results.
 */
package html;

import guitools.toolkit.IntStack;

import java.util.Stack;
import java.util.Vector;

public class HTMLTable extends HTMLNode {
	int cols;
	int maxw;
	int minw;
	int fixedw;
	int cellspacing;
	int cellpadding;
	int border;
	HTMLNode end;
	/**
	 * Each entry is a Stack of FieldInfo for one row; the top is the row being filled.
	 */
	Stack rows = new Stack ();
	Stack infos = new Stack ();

	/**
	 * Defaults are 2 for cellspacing and 0 for padding and border. addFieldInfo copies cellpadding
	 * into each cell, so this must be current before cells arrive.
	 */
	void updateProperties () {
		String cellspacing = getProperty ("cellspacing");  //$NON-NLS$
		this.cellspacing = cellspacing == null ? 2 : Integer.parseInt (cellspacing);
		String cellpadding = getProperty ("cellpadding");  //$NON-NLS$
		this.cellpadding = cellpadding == null ? 0 : Integer.parseInt (cellpadding);
		String border = getProperty ("border");  //$NON-NLS$
		// A border attribute whose value is the word border counts as width 1.
		this.border = border == null ? 0 : border.equals ("border") ? 1 : Integer.parseInt (border);  //$NON-NLS$//$NON-NLS$
	}
	void setEnd (HTMLNode end) {
		this.end = end;
		if (!rows.isEmpty ()) {
			Stack row = (Stack)rows.peek ();
			if (!row.isEmpty ()) {
				FieldInfo field = (FieldInfo)row.peek ();
				if (field.cell != null) {
					field.updateSpans ();
					for (int i = 1; i < field.colspan; i++)
						row.push (new FieldInfo ());
				}
			}
			int cols = row.size ();
			if (this.cols < cols)
				this.cols = cols;
			for (int i = 0; i < this.cols; i++) {
				infos.push (new ColumnInfo ());
			}
			// Rows are read from the last one up. Cells with colspan 1 widen their column
			// directly, and wider cells are queued on their first column for the pass below.
			for (int q = rows.size (); --q >= 0;) {
				row = (Stack)rows.elementAt (q);
				for (int j = row.size (); --j >= 0;) {
					FieldInfo field = (FieldInfo)row.elementAt (j);
					ColumnInfo info = (ColumnInfo)infos.elementAt (j);
					if (field.colspan == 1)
						info.update (field.minw, field.maxw, field.getWidth (), field.getPercent ());
					else if (field.colspan > 1)
						info.addSpan (new ColumnInfo (field.minw, field.maxw, field.getWidth (), field.getPercent (), field.colspan));
				}
			}
			for (int j = this.cols; --j >= 0;) {
				ColumnInfo x = (ColumnInfo)infos.elementAt (j);
				if (x.colspans != null) {
					for (int i = 0; i < x.colspans.size (); i++) {
						int minw = x.minw;
						int maxw = x.maxw;
						ColumnInfo info = (ColumnInfo)x.colspans.elementAt (i);
						for (int k = 1; k < info.colspan && k < this.cols; k++) {
							ColumnInfo next = (ColumnInfo)infos.elementAt (j + k);
							minw += cellspacing + 1 + next.minw;
							maxw += cellspacing + 1 + next.maxw;
						}
						// A shortfall in minimum width is split by integer division. For example,
						// a cell with minw 100 over two columns summing to 80 gives each column 10
						// more. Columns whose min equals max grow both values so they stay fixed.
						if (info.minw > minw) {
							int com = (info.minw - minw) / info.colspan;
							if (x.minw == x.maxw) {
								x.maxw += com;
								maxw += com;
							}
							x.minw += com;
							for (int k = 1; k < info.colspan && k < this.cols; k++) {
								ColumnInfo next = (ColumnInfo)infos.elementAt (j + k); 
								if (next.minw == next.maxw) {
									next.maxw += com;
									maxw += com;
								}
								next.minw += com;
							}
						} else if (info.minw < minw) {
							if (info.minw == info.maxw)
								info.maxw = minw;
							info.minw = minw;
						} 
						if (info.maxw > maxw) {
							int com = (info.maxw - maxw) / info.colspan;
							for (int k = 1; k < info.colspan; k++)
								((ColumnInfo)infos.elementAt (j + k)).maxw += com;
						} else if (info.maxw < maxw) {
							info.maxw = maxw;
						} 
					}
				}
			}
		}
		// The base is the borders plus cellspacing+2 for each gap, outer edges included, minus 2.
		// For example, border 1, cellspacing 2 and 3 columns give 2 + 16 - 2 = 16.
		minw = border * 2 + (cellspacing + 2) * (cols + 1) - 2;
		maxw = minw;
		fixedw = minw;
		for (int i = 0; i < cols; i++) {
			ColumnInfo info = (ColumnInfo)infos.elementAt (i);
			minw += info.minw;
			maxw += info.maxw;
			fixedw += info.minw == info.maxw ? info.minw : 0;
		}
	}
	public void updateCellWidth (int minw, int maxw) {
		if (!rows.isEmpty ()) {
			Vector row = (Stack)rows.peek ();
			if (!row.isEmpty ()) {
				FieldInfo field = (FieldInfo)row.elementAt (row.size () - 1);
				field.update (minw, maxw);
			}
		}
	}
	public HTMLTable (HTMLNode parent) {
		super (343, parent);
	}
	/**
	 * Needs a row opened by newTr, because the first step pops it. cellpadding 3 widens both min
	 * and max by 6.
	 */
	public void addFieldInfo (FieldInfo field) {
		field.cellpadding = cellpadding;
		field.minw += cellpadding * 2;
		field.maxw += cellpadding * 2;
		Stack row = (Stack)rows.pop ();
		if (!row.isEmpty ()) {
			FieldInfo field2 = (FieldInfo)row.peek ();
			if (field2.cell != null) {
				field2.updateSpans ();
				for (int i = 1; i < field2.colspan; i++)
					row.push (new FieldInfo ());
			}
		}
		// Cells in the row above that still span down are copied in at this row's next offset,
		// with rowspan decremented and filler slots for their colspan. Copying stops at the first
		// cell that ends.
		if (!rows.isEmpty ()) {
			int off = row.size ();
			Vector row2 = (Stack)rows.peek ();
			while (row2.size () > off) {
				FieldInfo field2 = (FieldInfo)row2.elementAt (off);
				if (field2.rowspan > 1) {
					off++;
					row.push (field2);
					field2.rowspan--;
					for (int i = 1; i < field2.colspan; i++) {
						row.push (new FieldInfo ());
						off++;
					}
				} else {
					break;
				}
			}
		}
		rows.push (row);
		row.push (field);
	}	
	/**
	 * A width ending in % is a share of w, so 50% of 600 gives 300. Values of zero or below keep
	 * w. The returned stack holds each column's width, then the total last.
	 */
	public IntStack width (int w) {
		IntStack widths = new IntStack ();
		String str = getProperty ("width");  //$NON-NLS$
		if (str != null) {
			int w2 = str.charAt (str.length () - 1) == '%' ? //$NON-NLS$
					(int)(w * Integer.parseInt (str.substring (0, str.length () - 1)) / 100.0d) : Integer.parseInt (str);
			if (w2 > 0)
				w = w2;
		}
		int allw = border * 2 + (cellspacing + 2) * (cols + 1) - 2;
		for (int i = 0; i < cols; i++) {
			int cw = ((ColumnInfo)infos.elementAt (i)).getWidth (w);
			allw += cw;
			widths.push (cw);
		}
		widths.push (allw);
		return widths;
	}
	/**
	 * Pads the finished row against the row above. Open rowspan cells are carried down and other
	 * gaps become empty FieldInfo, so every row lines up column by column.
	 */
	public void newTr () {
		if (!rows.isEmpty ()) {
			Stack row = (Stack)rows.peek ();
			if (!row.isEmpty ()) {
				FieldInfo field = (FieldInfo)row.peek ();
				if (field.cell != null) {
					field.updateSpans ();
					for (int i = 1; i < field.colspan; i++)
						row.push (new FieldInfo ());
				}
			}
		}
		if (rows.size () > 1) {
			Stack lastRow = (Stack)rows.pop ();
			Stack row = (Stack)rows.peek ();
			for (int off = lastRow.size (); off < row.size (); off++) {
				FieldInfo field = (FieldInfo)row.elementAt (off);
				if (field.rowspan > 1) {
					lastRow.push (field);
					field.rowspan--;
					for (int i = 1; i < field.colspan; i++) {
						lastRow.push (new FieldInfo ());
						off++;
					}
				} else {
					lastRow.push (new FieldInfo ());
				}
			}
			rows.push (lastRow);
		}
		if (!rows.isEmpty ()) {
			int cols = ((Stack)rows.peek ()).size ();
			if (this.cols < cols)
				this.cols = cols;
		}
		rows.push (new Stack ());
	}
}
