/*
 * Static helpers that draw shapes and text on a Graphics2D. Each shape method first saves the
 * rendering hints and stroke and turns antialiasing on. It fills the shape if a fill color is
 * given, then outlines it with a stroke from getStroke, and finally restores the hints and stroke.
 * The text methods turn text antialiasing off while they draw. They use a plain drawString on
 * printer graphics and an AttributedString built from the font's name, size and style everywhere
 * else. The rectangle variant splits text into lines through Painter, then places, justifies and
 * decorates each line.
 */
package guitools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.font.TextAttribute;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.print.PrinterGraphics;
import java.text.AttributedString;
import java.util.Vector;

public class Painter2D implements PainterConstants {

	// text rendering hints
	private static boolean TEXT_ANTIALIAS      = false;
	private static boolean TEXT_FRACTIONMETRICS= false;

	/**
	 * Draws nothing when the color is null or when the style has no stroke, such as NONE_LINE or
	 * DOUBLE_LINE.
	 */
	public static void drawLine(Graphics g, float x1, float y1, float x2, float y2, Color color,
		float width, int style) {
		if(color == null)
			return;
		Stroke stroke = getStroke(style, width);
		if(stroke == null)
			return;
		Graphics2D g2 = (Graphics2D) g;
		// The hints and stroke are saved here so that the antialiasing change and the custom
		// stroke are undone after drawing.
		RenderingHints oh = g2.getRenderingHints();
		Stroke oldStroke = g2.getStroke();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(color);
		g2.setStroke(stroke);
		g2.draw(new Line2D.Float(x1, y1, x2, y2));
		g2.setRenderingHints(oh);
		g2.setStroke(oldStroke);
	}

	public static void drawOval(Graphics g, float x, float y, float width, float height,
		Color fillColor, Color lineColor, float lineWidth, int style) {
		Graphics2D g2 = (Graphics2D) g;
		RenderingHints oh = g2.getRenderingHints();
		Stroke oldStroke = g2.getStroke();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// The shape is inset by half the line width because a stroke is centred on its path. For
		// example, with lineWidth 2, x 10 and width 100, the shape spans 11 to 109, so the
		// outline's outer edge stays at 10 and 110.
		float dec = lineWidth/2;
		Ellipse2D.Float shape = new Ellipse2D.Float(x+dec, y+dec,
			(width-2*dec), height-2*dec);
		if (fillColor != null) {
			g2.setColor(fillColor);
			g2.fill(shape);
		}
		// The outline is skipped when it would have the fill's color, since it would not show.
		// A style that getStroke has no stroke for (NONE_LINE, DOUBLE_LINE) draws no outline.
		if (getStroke(style, lineWidth) != null && lineColor != null && !lineColor.equals(fillColor)) {
			// Shrinking the outline by one pixel on the right and bottom keeps the stroke inside
			// the filled area's pixel bounds. With the example above, the outline width becomes
			// 97.
			shape.width  -= 1;
			shape.height -= 1;
			g2.setColor(lineColor);
			g2.setStroke(getStroke(style, lineWidth));
			g2.draw(shape);
		}
		g2.setRenderingHints(oh);
		g2.setStroke(oldStroke);
	}

	public static void drawArc(Graphics g, float x, float y, float width, float height,
		Color fillColor, Color lineColor, float lineWidth, int style, float start, float extent) {
		Graphics2D g2 = (Graphics2D) g;
		RenderingHints oh = g2.getRenderingHints();
		Stroke oldStroke = g2.getStroke();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		float dec = lineWidth/2;
		Arc2D.Float shape = new Arc2D.Float(x+dec, y+dec,
			(width-2*dec), height-2*dec, start, extent, Arc2D.OPEN);
		if (fillColor != null) {
			g2.setColor(fillColor);
			g2.fill(shape);
		}
		// Uses the same inset, fill, skip-if-same-color and one-pixel shrink as drawOval. The arc
		// is OPEN, so the fill closes it with a straight chord.
		if (getStroke(style, lineWidth) != null && lineColor != null && !lineColor.equals(fillColor)) {
			shape.width  -= 1;
			shape.height -= 1;
			g2.setColor(lineColor);
			g2.setStroke(getStroke(style, lineWidth));
			g2.draw(shape);
		}
		g2.setRenderingHints(oh);
		g2.setStroke(oldStroke);
	}

	public static void drawRoundBox(Graphics g, float x, float y, float width, float height,
		Color fillColor, Color lineColor, float lineWidth, int style, int arc) {
		Graphics2D g2 = (Graphics2D) g;
		RenderingHints oh = g2.getRenderingHints();
		Stroke oldStroke = g2.getStroke();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		float dec = lineWidth/2;
		// The value of arc is used as both the horizontal and the vertical corner diameter.
		RoundRectangle2D.Float shape = new RoundRectangle2D.Float(x+dec, y+dec,
			(width-2*dec), height-2*dec, arc, arc);
		if (fillColor != null) {
			g2.setColor(fillColor);
			g2.fill(shape);
		}
		if (getStroke(style, lineWidth) != null && lineColor != null && !lineColor.equals(fillColor)) {
			shape.width  -= 1;
			shape.height -= 1;
			g2.setColor(lineColor);
			g2.setStroke(getStroke(style, lineWidth));
			g2.draw(shape);
		}
		g2.setRenderingHints(oh);
		g2.setStroke(oldStroke);
	}

	public static void drawBox(Graphics g, float x, float y, float width, float height,
		Color fillColor, Color lineColor, float lineWidth, int style) {
		Graphics2D g2 = (Graphics2D) g;
		RenderingHints oh = g2.getRenderingHints();
		Stroke oldStroke = g2.getStroke();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		float dec = lineWidth/2;
		Rectangle2D.Float shape = new Rectangle2D.Float(x+dec, y+dec,
			(width-2*dec), height-2*dec);
		if (fillColor != null) {
			g2.setColor(fillColor);
			g2.fill(shape);
		}
		if (getStroke(style, lineWidth) != null && lineColor != null && !lineColor.equals(fillColor)) {
			shape.width  -= 1;
			shape.height -= 1;
			g2.setColor(lineColor);
			g2.setStroke(getStroke(style, lineWidth));
			g2.draw(shape);
		}
		g2.setRenderingHints(oh);
		g2.setStroke(oldStroke);
	}

	/**
	 * Maps a line style constant to a BasicStroke with butt caps, mitred joins and a miter limit
	 * of 10. It returns null for NONE_LINE, DOUBLE_LINE and any unknown value, and callers treat
	 * null as "draw no outline".
	 */
	private static java.awt.Stroke getStroke(int style, float width) {
		java.awt.BasicStroke stroke = null;
		switch (style) {
		case SOLID_LINE :
			stroke = new java.awt.BasicStroke(width, java.awt.BasicStroke.CAP_BUTT,
				java.awt.BasicStroke.JOIN_MITER);
			break;
		case DASHED_LINE :
			stroke = new java.awt.BasicStroke(width, java.awt.BasicStroke.CAP_BUTT,
				java.awt.BasicStroke.JOIN_MITER, 10.0f, new float[] { 10.0f, 5.0f }, 0.0f);
			break;
		case DOTTED_LINE :
			stroke = new java.awt.BasicStroke(width, java.awt.BasicStroke.CAP_BUTT,
				java.awt.BasicStroke.JOIN_MITER, 10.0f, new float[] { width, 6.0f }, 0.0f);
			break;
		case DASHDOT_LINE :
			// The pattern is a 10-unit dash, a 5-unit gap, a dot as long as the line width, then
			// another 5-unit gap.
			stroke = new java.awt.BasicStroke(width, java.awt.BasicStroke.CAP_BUTT,
				java.awt.BasicStroke.JOIN_MITER, 10.0f, new float[] { 10.0f, 5.0f, width, 5.0f }, 0.0f);
			break;
		}
		return stroke;
	}

	/**
	 * An empty string draws nothing. The string is drawn with its baseline at y, using the
	 * graphics object's current font and color.
	 */
	public static void drawText(Graphics g, String str, int x, int y) {
		if (str.length() > 0) {
			Graphics2D g2 = (Graphics2D) g;
			RenderingHints hints = g2.getRenderingHints();
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			// Printer graphics get a plain drawString. The screen path spells out family, size,
			// weight and posture as attributes next to the font itself.
			if (g2 instanceof PrinterGraphics) {
				g2.drawString(str, x, y);
			} else {
				Font f = g.getFont();
				AttributedString asc = new AttributedString(str);
				asc.addAttribute(TextAttribute.FAMILY, f.getFontName());
				asc.addAttribute(TextAttribute.SIZE, new Float(f.getSize2D()));
				int style = f.getStyle();
				if ((style & Font.BOLD) != 0) 
					asc.addAttribute(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
				if ((style & Font.ITALIC) != 0) 
					asc.addAttribute(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
				asc.addAttribute(TextAttribute.FONT, f);
				g2.drawString(asc.getIterator(), x, y);
			}
			g2.setRenderingHints(hints);
		}
	}

	/**
	 * Returns at once on a null or empty string or a null color. The font is set on g2 and is not
	 * restored afterwards.
	 */
	public static void drawText(Graphics g, Rectangle r, int margin, String str, Font f,
			Color c, boolean wordwrap, boolean underline, boolean strikeout, int align, int wrapAlign, char wrapBreak) {
		if ((str == null) || (str.length() <= 0) || (c == null))
			return;
		Graphics2D g2 = (Graphics2D) g;
		RenderingHints hints = g2.getRenderingHints();
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		g2.setFont(f);
		FontMetrics fm = g2.getFontMetrics();
		Vector v = new Vector();
		Dimension dim;
		// A negative margin is clamped to zero. marginX is passed to the line layout, and marginY
		// is added to the spacing between lines.
		int marginY = margin>0? margin : 0;
		int marginX = margin>0? margin : 0;
		if(wordwrap) {
			// Painter.layoutText fills v with the lines to draw and returns the size of the whole
			// block, which the alignment code below uses.
			dim = Painter.layoutText(v, str, marginX, r.width, f, wrapBreak);
		} else {
			str = Painter.adjustString(str);
			v.addElement(str);
			// Without wrapping there is exactly one line, measured as its advance width by the
			// maximum ascent plus maximum descent.
			dim = new Dimension(fm.stringWidth(str), fm.getMaxAscent() + fm.getMaxDescent());
		}
		// When the text block overflows the rectangle in either direction, the caller's wrapAlign
		// replaces the requested alignment.
		if ((dim.width > r.width) || (dim.height > r.height))
			align = wrapAlign;
		int startY = r.y;
		switch(align) {
		case ALIGN_LEFTCENTER:   case ALIGN_CENTERCENTER:  
		case ALIGN_RIGHTCENTER:  case ALIGN_JUSTIFYCENTER:   
			// For example, r.height 50 and dim.height 20 give an offset of 15. Bottom alignment
			// would give 30, and the top alignments keep r.y.
			startY += (r.height - dim.height)/2;
			break;
		case ALIGN_LEFTBOTTOM:  case ALIGN_CENTERBOTTOM:  
		case ALIGN_RIGHTBOTTOM: case ALIGN_JUSTIFYBOTTOM:   
			startY += (r.height - dim.height);
			break;
		}
		int ascent   = fm.getMaxAscent();
		int lspacing = ascent+fm.getLeading()+fm.getMaxDescent()+marginY;
		g2.setColor(c);
		// Drawing stops once the line's top reaches the rectangle's bottom edge, even if lines
		// remain. Lines below are not drawn at all, rather than clipped.
		for(int i=0; (i<v.size()) && (startY<r.y+r.height); i++) {
			// A line whose baseline lies at or above y 0 is skipped, but still advances startY so
			// the lines after it keep their positions.
			if(startY+ascent <= 0) {
				startY+=lspacing;
				continue;
			}
			String curstr = (String) v.elementAt(i);
			if(curstr.length() <= 0) {
				startY+=lspacing;
				continue;
			}
			int curstred = fm.stringWidth(curstr);
			int startX = r.x;
			switch (align) {
			case ALIGN_CENTERTOP:
			case ALIGN_CENTERCENTER:
			case ALIGN_CENTERBOTTOM:
				startX += (r.width - curstred)/2;
				break;
			case ALIGN_RIGHTTOP:
			case ALIGN_RIGHTCENTER:
			case ALIGN_RIGHTBOTTOM:
				// Right alignment leaves one pixel spare at the right edge. The justify alignments
				// (10 to 12) fall through and keep r.x.
				startX += (r.width - curstred)-1;
				break;
			}
			// Justification applies only to the justify alignments when there is more than one
			// line. Lines made only of spaces and newlines are left as they are.
			if (v.size() > 1 && align > ALIGN_RIGHTBOTTOM) {
				boolean justify = true;
				char[] ch = curstr.toCharArray();
				for (int j=0; justify && j<ch.length; j++)
					justify &= (ch[j]==' ' || ch[j]=='\n'); 
				if (!justify) {
					while (curstr.length()>0 && curstr.charAt(curstr.length()-1) == ' ')
						curstr = curstr.substring(0, curstr.length()-1);
					while (curstr.length()>0 && curstr.charAt(0) == ' ')
						curstr = curstr.substring(1);
					curstred = fm.stringWidth(curstr);
					// A line is stretched only if it contains a space that is not at either end.
					if((curstr.indexOf(' ')>0) && (curstr.indexOf(' ')<curstr.length()-1)) {
						// adjustJustifyString is called with the number of spaces that would fill
						// the gap. For example, r.width 200, a line width of 170 and a space width
						// of 5 give 6. The loop repeats until the line is within one space of the
						// full width, so it relies on each call widening the string.
						int w = r.width-fm.charWidth(' ');
						while((curstred = fm.stringWidth(curstr))<w)
							curstr=Painter.adjustJustifyString(curstr,(r.width-curstred)/fm.charWidth(' '));
					}
				}
			}
			if (g2 instanceof PrinterGraphics) {
				g2.drawString(curstr, startX, startY+ascent);
			} else {
				AttributedString asc = new AttributedString(curstr);
				asc.addAttribute(TextAttribute.FONT, f);
				asc.addAttribute(TextAttribute.FAMILY, f.getFontName());
				asc.addAttribute(TextAttribute.SIZE, new Float(f.getSize2D()));
				int style = f.getStyle();
				if ((style & Font.BOLD) != 0) 
					asc.addAttribute(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
				if ((style & Font.ITALIC) != 0) 
					asc.addAttribute(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
				g2.drawString(asc.getIterator(), startX, startY+ascent);
			}
			// One pixel of line thickness per 10 points of font size, with bold counting 2 extra
			// points and a minimum of 1. Size 12 bold gives 14/10 = 1, and size 24 gives 2.
			int lineThickness = Math.max((f.getSize()+(f.isBold()? 2:0))/10, 1);
			if (underline)
				g2.fillRect(startX, startY+ascent+2,  curstred, lineThickness);
			if (strikeout)
				g2.fillRect(startX, startY+ascent-fm.getAscent()/2+1, curstred, lineThickness);
			startY += lspacing;
		}
		g2.setRenderingHints(hints);
	}

}
