/*
 * Collects one cell's width needs for table layout, using the cell node's width, rowspan and
 * colspan properties.
 */
package html;

class FieldInfo
{
	int minw, maxw;
	int rowspan, colspan;
	int cellpadding;
	HTMLNode cell;
	FieldInfo()
	{
	}
	FieldInfo(HTMLNode cell)
	{
		this.cell = cell;
	}
	/**
	 * Raises the minimum and maximum to the content widths plus padding on both sides, and a pixel
	 * width lifts both; e.g. padding 2, content 30/80 and width "100" give 100/100. A percentage
	 * width is left to getPercent.
	 */
	void update(int min, int max)
	{
		min += cellpadding * 2;
		max += cellpadding * 2;
		if(minw < min)
			minw = min;
		if(maxw < max)
			maxw = max;
		String w = cell.getProperty("width");
		if(w != null && w.charAt(w.length() - 1) != '%')
		{
			int nw = Integer.parseInt(w);
			if(minw < nw)
				minw = nw;
			if(maxw < nw)
				maxw = nw;
		}
	}
	/**
	 * Returns 0 when the width is absent or absolute; "25%" gives 25.
	 */
	int getPercent()
	{
		String w = cell.getProperty("width");
		if(w == null || w.charAt(w.length() - 1) != '%')
			return 0;
		return Integer.parseInt(w.substring(0, w.length() - 1));
	}
	/**
	 * A span that is absent counts as 1.
	 */
	void updateSpans()
	{
		String span = cell.getProperty("rowspan");
		rowspan = (span == null) ? 1 : Integer.parseInt(span);
		span = cell.getProperty("colspan");
		colspan = (span == null) ? 1 : Integer.parseInt(span);
	}
	int getWidth()
	{
		String w = cell.getProperty("width");
		if(w == null || w.charAt(w.length() - 1) == '%')
			return 0;
		return Integer.parseInt(w);
	}
}
