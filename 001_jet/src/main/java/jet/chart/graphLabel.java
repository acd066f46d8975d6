/*
 * A chart label whose text can span several lines, split on the two-character escape backslash
 * followed by n. Its preferred size fits the widest line and the number of lines.
 */
package jet.chart;

import com.mirevo.awt.JFont;

import java.util.Vector;

import jet.chart.directdraw.chartLabel;

public class graphLabel extends chartLabel
{
	public graphLabel(java.awt.Component owner)
	{
		super(owner);
	}

	public void setText (String message)
	{
		text = null;	// 把它置空
		int begin = 0, end = 0;

		if (message != null && !message.equals(""))
		{
			text = new Vector<String>();

			while ((end = message.indexOf("\\n", begin)) != -1)
			{
				text.addElement(message.substring(begin, end));
				// Skips both characters of the escape, so A\nB yields A and B.
				begin = end + 2;		// 跳过这个"\n"
			}

			text.addElement(message.substring(begin));
		}
	}


	public java.awt.Dimension getPreferredSize()
	{
		java.awt.Dimension r = new java.awt.Dimension();
		if (text == null || text.equals(""))
			return r;

		java.awt.Font f = owner.getFont();
		java.awt.FontMetrics fm;

		if (f instanceof JFont)
			fm = ((JFont)f).getFontMetrics();
		else
			fm = java.awt.Toolkit.getDefaultToolkit().getFontMetrics(f);

		int border = getBorder() & 0xffff;
		int width = 0;

		for (int i = 0, k = text.size(); i<k; i++)
		{
			width = fm.stringWidth((String)text.elementAt(i));
			r.width = Math.max(width, r.width);
		}
		// Pads each side by 3 plus the border width taken from the low 16 bits.
		r.width += (3 + border) * 2;

		r.height = fm.getHeight() * text.size() + (3 + border) *2;

		return r;

	}
}
