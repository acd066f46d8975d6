/*
 * A canvas that draws a list of paragraphs as word-wrapped text, with optional margins, gaps and a
 * border. setText splits text on newlines into paragraphs, and appendPar, addParagraph and
 * removeParagraph edit that list. paint wraps each paragraph with Painter.lineBreaker to the width
 * minus the margins and draws the lines top to bottom, then draws the border for the chosen style.
 * getMinHeight walks the paragraphs with lineBreaker the same way to compute a height without
 * drawing, which lets layout code size the canvas. getText and getTextInLine rebuild a single
 * string from the paragraphs.
 */
package guitools;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * StaticText - a static text area having multiple paragraphs, the
 *   text can be set or appended by paragraphs.
 *
 */
public class StaticText extends Canvas
{
	public static final int B_3D = 100;
	public static final int B_PLAIN = 0;

	/**
	 * Paragraph strings in display order; each one is wrapped on its own.
	 */
	private Vector paragraphs = new Vector();
	private int lineGap = 0;
	/**
	 * Extra pixels added after each paragraph. lineGap is added between wrapped lines.
	 */
	private int parGap = 20;
	private int iLMargin = 0, iRMargin = 0;
	private int iBorderStyle = B_PLAIN;
	private Color fontColor = Color.black;
	private Font font = null;

	public void appendPar(String text){addParagraph(text, -1);}

	public void removeAll()
	{
		if (paragraphs.size() > 0)
			paragraphs.removeAllElements();
	}

	public int getParNumber(){return paragraphs.size();}

	public void addParagraph(String par, int index)
	{
		// An out-of-range index, including -1, appends instead of inserting.
		if (index < 0 || index >= paragraphs.size())
			paragraphs.addElement(par);
		else
			paragraphs.insertElementAt(par,index);
	}

	public void setLineGap(int gap){lineGap = gap;}
	public void setParGap(int gap){parGap = gap;}
	public StaticText(String text)
	{
		setText(text);
	}

	public void paint(Graphics g)
	{
		Dimension d = getSize();
		int w = d.width, h = d.height;
		w = w - (iLMargin + iRMargin);
		FontMetrics fontMetrics = g.getFontMetrics();
		// topMargin is the bottom of the current line, and paintAt raises the baseline by the
		// descent. It starts one line height down so that the first line fits.
		int lineHeight = fontMetrics.getHeight(), topMargin = lineHeight;
		// The vertical step for each wrapped line. Example: with line height 15 and lineGap 2,
		// three lines end at 15, 32 and 49; topMargin then becomes 66, and parGap 20 moves the
		// next paragraph's first line to 86.
		int amy = lineHeight+lineGap;
		g.setColor(fontColor);
		int count = paragraphs.size(), count2, par = 0;
		while(par < count)
		{
			Vector lineList = Painter.lineBreaker((String)paragraphs.elementAt(par), w, fontMetrics);
			count2 = lineList.size();
			for(int i=0;i<count2;i++)
			{
				paintAt(g, (String)lineList.elementAt(i), topMargin);
				topMargin += amy;
			}
			topMargin = topMargin + parGap;
			par++;
		}
		// The border uses the full width, not the width reduced by the margins.
		w = d.width;
		switch(iBorderStyle)
		{
			// A two-pixel bevel: gray, then black along the top and left; white, then light gray
			// along the bottom and right.
			case B_3D:
				g.setColor(Color.gray);
				g.drawLine(0, 0, 0, h-1);
				g.drawLine(0, 0, w-1, 0);
				g.setColor(Color.black);
				g.drawLine(1, 1, 1, h-2);
				g.drawLine(1, 1, w-2,1);
				g.setColor(Color.white);
				g.drawLine(0, h-1, w-1, h-1);
				g.drawLine(w-1, 0, w-1, h-1);
				g.setColor(Color.lightGray);
				g.drawLine(1, h-2, w-2, h-2);
				g.drawLine(w-2, 1, w-2, h-2);
				w = w - 4;
				break;
			default:
				// Plain style draws the outline in the background colour.
				g.setColor(getBackground());
				g.drawRect(0, 0, w, h);
		}
	}

	public void setFont(Font font)
	{
		this.font = font;
		super.setFont(font);
	}

	public void setFontColor(Color color){fontColor = color;}

	public void setBorderStyle(int style)
	{
		iBorderStyle = style;
	}

	/**
	 * Returns n line heights plus n-1 line gaps; e.g. height 15 and gap 2 give 49 for 3 lines. -1
	 * delegates to getMinHeight, and -1 is returned when no font is available. The font from
	 * getFont is cached if none was set.
	 */
	public int getHeight(int lineNumber)
	{
		if (lineNumber == -1)
		{
			return getMinHeight();
		}
		if (font == null)
		{
			font = getFont();
		}
		if (font != null)
		{
			return getFontMetrics(font).getHeight()*lineNumber + (lineNumber==0?0:(lineNumber-1)*lineGap);
		} 
		else
		{
			return -1;
		}
	}

	public int getMinHeight(int w)
	{
		if (font == null)
		{
			font = getFont();
		}
		// -1 means the component's current width.
		if (w == -1)
		{
			w = getSize().width;
		}
		if (font != null)
		{
			switch(iBorderStyle)
			{
				// A 3D border takes 4 pixels off the wrap width.
				case B_3D:
					w = w - 4;
			}
			w = w - (iLMargin + iRMargin);
			FontMetrics fontMetrics = getFontMetrics(font);
			int lineHeight = fontMetrics.getHeight(), topMargin = lineHeight;
			int amy = lineHeight+lineGap;
			int count = paragraphs.size(), count2, par = 0;
			while(par < count)
			{
				Vector lineList = Painter.lineBreaker((String)paragraphs.elementAt(par), w, fontMetrics);
				count2 = lineList.size();
				for(int i=0;i<count2;i++)
				{
					topMargin += amy;
				}
				topMargin = topMargin + parGap;
				par++;
			}
			// The total counts one leading line height, every wrapped line, and parGap after each
			// paragraph including the last. Example: one paragraph wrapped into two lines with
			// height 15, gap 0 and parGap 20 gives 15+30+20 = 65.
			return topMargin;
		} 
		else
		{
			return 0;
		}
	}
	public int getMinHeight(){return getMinHeight(-1);}
	public void removeParagraph(int index)
	{
		if (index >= 0 && index < paragraphs.size())
			paragraphs.removeElementAt(index);
	}

	/**
	 * Joins the paragraphs with no separator, unlike getText.
	 */
	public String getTextInLine()
	{
		if (paragraphs != null)
		{
			String text = "";
			int count = paragraphs.size();
			for (int i=0;i<count;i++)
			{
				text = text.concat((String)paragraphs.elementAt(i));
			}
			return text;
		} 
		else
		{
			return null;
		}
	}
	public void setLeftMargin(int margin)
	{
		iLMargin = margin;
	}

	public void setRightMargin(int margin)
	{
		iRMargin = margin;
	}

	private void paintAt(Graphics g, String text, int amy)
	{
		g.setColor(fontColor);
		FontMetrics fontMetrics = g.getFontMetrics();
		// A left margin of 0 is treated as 2 pixels. The baseline sits one descent above y, so
		// descenders stay within the line.
		g.drawString(text, iLMargin==0?2:iLMargin, amy - fontMetrics.getDescent());
	} 

	public void setText(String text)
	{
		removeAll();
		if (text != null)
		{
			// StringTokenizer skips empty tokens, so blank lines are dropped: a\n\nb gives two
			// paragraphs.
			StringTokenizer st = new StringTokenizer(text, "\n");
			String par;
			while(st.hasMoreTokens())
			{
				par = st.nextToken();
				paragraphs.addElement(par);
			}
		}
	}
	public String getText()
	{
		if (paragraphs != null)
		{
			String text = "";
			int count = paragraphs.size();
			for (int i=0;i<count;i++)
			{
				// A newline follows every paragraph, including the last one.
				text = text.concat((String)paragraphs.elementAt(i)).concat("\n");
			}
			return text;
		} 
		else
		{
			return null;
		}
	}
}
