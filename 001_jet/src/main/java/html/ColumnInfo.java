package html;

import java.util.Vector;

/**
 * The widths of one table column, gathered from its cells: the least and the natural width, a
 * fixed pixel width and a percentage (0 when not given). A cell spanning several columns starting
 * here is kept in colspans.
 */
class ColumnInfo {
	int minw, maxw;
	int width, percent;
	/**
	 * The number of columns the cell spans; 1 for a plain column.
	 */
	int colspan = 1;
	Vector colspans;

	ColumnInfo() {
	}

	/**
	 * All widths start at zero, so update just takes the given ones.
	 */
	ColumnInfo(int minw, int maxw, int width, int percent, int colspan) {
		update(minw, maxw, width, percent);
		this.colspan = colspan;
	}

	/** Takes in one more cell: every width only grows. */
	void update(int minw, int maxw, int width, int percent) {
		if (this.minw < minw)
			this.minw = minw;
		if (this.maxw < maxw)
			this.maxw = maxw;
		if (this.width < width)
			this.width = width;
		if (this.percent < percent)
			this.percent = percent;
	}

	/**
	 * The list is made only when the first spanning cell arrives.
	 */
	void addSpan(ColumnInfo span) {
		if (colspans == null)
			colspans = new Vector(1);
		colspans.addElement(span);
	}

	/**
	 * The column's width in a table of width w: its pixel width, else its share of w, else its
	 * natural width; never less than its least width.
	 */
	int getWidth(int w) {
		// For example, with w 600, percent 25 and width 0 this gives 150, which minw may still
		// raise.
		int cw = width > 0 ? width : percent > 0 ? w * percent / 100 : maxw;
		return Math.max(cw, minw);
	}
}
