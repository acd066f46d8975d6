/*
 * Static AWT drawing helpers for text, patterned lines, boxes, rounded boxes, ovals, arcs,
 * bordered frames with shadows, hatch fills and image overlays. Each public draw method checks
 * JavaEnv.is2D(g) and hands the call to Painter2D when it is true; otherwise a private method with
 * an "11" suffix draws with plain Graphics calls. Text methods also keep JFont fonts on the plain
 * path. Wrapped text goes from drawText11 to layoutText11, which splits at the break character and
 * breaks each piece with TextBreaker, filling a caller-supplied Vector with lines and returning
 * their size. The only shared state is the mutable WRAPCHAR default.
 */
package guitools;

import com.mirevo.awt.JFont;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.util.Vector;

import jet.util.JavaEnv;
import jet.util.TextBreaker;

public class Painter 
implements PainterConstants {

	/**
	 * Default break character for every layoutText and drawText overload that takes none. It is
	 * public and mutable, so changing it changes wrapping for all such callers.
	 */
	public static char WRAPCHAR = '\n';
	
    /**
     * Bit flags for drawLinePattern; HV_LINE is the OR of H_LINE and V_LINE, and each direction is
     * tested with a bitwise AND.
     */
    private static final int H_LINE = 1;
    private static final int V_LINE = 2;
    private static final int HV_LINE = 3;

	/**
	 * Passes the same value as the alternative alignment, so text that does not fit keeps its
	 * alignment.
	 */
	public static void drawText (Graphics g, Rectangle rect, int lineSpacing, String s, 
								Font font, Color color, boolean wrap, 
    							boolean underline, boolean strikeout, int alignment, char wrapchar) {
		
		drawText (g, rect, lineSpacing, s, font, color, wrap, underline, strikeout, alignment, alignment, wrapchar);
	}//drawText()

	    
	public static void drawText (Graphics g, Rectangle rect, int lineSpacing, String s, 
								Font font, Color color, boolean wrap, 
    							boolean underline, boolean strikeout, int alignment, int altAlignment, char wrapchar) {

		// JFont fonts always go to drawText11, which reads metrics from JFont.getFontMetrics();
		// any other font goes to Painter2D only when the Graphics supports 2D.
		if (!(font instanceof JFont) && JavaEnv.is2D(g)) {
			Painter2D.drawText (g, rect, lineSpacing, s, font, color, wrap, underline, strikeout, alignment, altAlignment, wrapchar);
		}
		else {
			drawText11 (g, rect, lineSpacing, s, font, color, wrap, underline, strikeout, alignment, altAlignment, wrapchar);
		}
	}//drawText()

	    
    /**
     * Empty text draws nothing, and a null text throws NullPointerException at length(). The 2D
     * test uses the font already set on g, not a parameter.
     */
    public static void drawText (Graphics g, String text, int x, int y) {
        if (text.length() > 0) {
			if (!(g.getFont() instanceof JFont) && JavaEnv.is2D(g)) {
	        	Painter2D.drawText (g, text, x, y);
			}
			else {
	            g.drawString (text, x, y);
			}
        }
    }//drawText() 

    
	/**
	 * Uses line spacing 0, WRAPCHAR as the break character and the same alignment for both
	 * alignment arguments.
	 */
	public static void drawText (Graphics g, Rectangle rect, String s, Font font, 
								Color color, boolean wrap, boolean underline, 
								boolean strikeout, int alignment) {

		drawText (g, rect, 0, s, font, color, wrap, underline, strikeout, alignment, alignment, WRAPCHAR);
	}//drawText() 


	public static void drawText (Graphics g, Rectangle rect, String s, Font font, 
								Color color, boolean wrap, boolean underline, 
								boolean strikeout, int alignment, char wrapchar) {

		drawText (g, rect, 0, s, font, color, wrap, underline, strikeout, alignment, alignment, wrapchar);
	}//drawText() 


	public static void drawText (Graphics g, Rectangle rect, int lineSpacing, String s, 
								Font font, Color color, boolean wrap, 
    							boolean underline, boolean strikeout, int alignment) {

		drawText (g, rect, lineSpacing, s, font, color, wrap, underline, strikeout, alignment, alignment, WRAPCHAR);
	}//drawText() 


    /**
     * A null colour is ignored on the plain path; on the 2D path the outcome depends on Painter2D.
     */
    public static void drawLine (Graphics g, int x0, int y0, int x1, int y1, Color c, int w, int pattern) {

		if (JavaEnv.is2D(g)) {
			Painter2D.drawLine (g, x0, y0, x1, y1, c, w, pattern);
		}
		else {
			drawLine11 (g, x0, y0, x1, y1, c, w, pattern);
		}
    }//drawLine()
    
    
	/**
	 * Fills rect with parallel "/" diagonals spaced step pixels apart, in three phases. Lines
	 * first run from the top edge to the left edge, then across the rect to the opposite edge,
	 * then from the right edge to the bottom. Worked case: rect 0,0,10x4 with step 2 gives
	 * (2,0)-(0,2), then (4,0)-(0,4), (6,0)-(2,4) and (8,0)-(4,4), then (10,0)-(6,4), (10,2)-(8,4)
	 * and the point (10,4).
	 */
	private static void drawSlashPattern (Graphics g, Rectangle rect, int step) {
        int x0 = rect.x, x;
        int y0 = rect.y, y;
        int x1 = rect.width+x0;
        int y1 = rect.height+y0;
        int bottomX, rightY;
        
        x = x0;
        y = y0;
        // Plots the single top-left corner pixel, which no diagonal covers.
        g.drawLine (x, y, x, y);
        // Wide rects reach the left edge's bottom first, so the middle phase spans top to bottom;
        // tall rects reach the top edge's right end first, so the middle phase spans left to
        // right.
        if (rect.width > rect.height) {
	        while (y+step < y1) {
	            g.drawLine (x+step, y0, x0, y+step);
	            x += step;
	            y += step;
	        }
	        // bottomX is where the next diagonal meets the bottom edge. It carries on from the
	        // last corner line so that spacing stays at step: in the 10x4 example it is 2+2-4 = 0.
	        bottomX = y+step-y1+x0;
	        
	        while (x+step < x1) {
	            g.drawLine (x+step, y0, bottomX, y1);
	            x += step;
	            bottomX += step;
	        }

	        // rightY is where the next diagonal meets the right edge. In the 10x4 example x ends
	        // at 8, so rightY = 8+2-10 = 0.
	        rightY = x+step-x1+y0;
	        while (rightY <= y1) {
	            g.drawLine (x1, rightY, bottomX, y1);
	            rightY += step;
	            bottomX += step;
	        }
        }
        else {
	        // Tall case: the first phase stops at the right edge and the middle lines run from the
	        // right edge to the left edge.
	        while (x+step < x1) {
	            g.drawLine (x+step, y0, x0, y+step);
	            x += step;
	            y += step;
	        }
	        
	        rightY = x+step-x1+y0;
	        while (y+step < y1) {
	            g.drawLine (x1, rightY, x0, y+step);
	            y += step;
	            rightY += step;
	        }
	        
	        // The final phase lines run from the right edge to the bottom edge until bottomX
	        // passes x1.
	        bottomX = y+step-y1+x0;
	        while (bottomX <= x1) {
	            g.drawLine (x1, rightY, bottomX, y1);
	            bottomX += step;
	            rightY += step;
            }
        }
    }//drawSlashPattern() 


	/**
	 * Lays out and draws text inside rect. Vertical placement comes from the alignment group,
	 * horizontal from the left, center or right group; justify alignments keep the left x and pad
	 * lines with spaces. Lines are stacked fm.getHeight()+spacing apart.
	 */
	private static void drawText11 (Graphics g, Rectangle rect, int lineSpacing, String s, 
								Font font, Color color, boolean wrap, 
    							boolean underline, boolean strikeout, int alignment, int altAlignment, char wrapchar) {

		// A null or empty string, or a null colour, draws nothing.
		if (s != null && s.length() > 0 && color != null) {
			// Negative line spacing is treated as 0.
			int spacing = (lineSpacing > 0 ? lineSpacing : 0);
			// The font is set before asking g for metrics, so g.getFontMetrics() matches the font
			// being drawn.
			g.setFont (font);
			FontMetrics fm = (font instanceof JFont ? ((JFont)font).getFontMetrics() : g.getFontMetrics());
			Vector lines = new Vector();
			Dimension size;
			// Wrapped text is split into lines by layoutText, which also returns the block size.
			// Unwrapped text is one line after tab and carriage-return cleanup, with height
			// ascent+descent and no leading.
			if (wrap) {
				size = layoutText (lines, s, spacing, rect.width, font, wrapchar);
			}
			else {
				String line = adjustString (s);
				lines.addElement (line);
				size = new Dimension (fm.stringWidth (line), fm.getAscent()+fm.getDescent());
			}
			// fall back to the alternative alignment when the text does not fit
			if (size.width > rect.width || size.height > rect.height) alignment = altAlignment;

			// Top alignments match no case and keep y at rect.y. Worked case: rect.height 50 and
			// size.height 20 give a center offset of 15 and a bottom offset of 30.
			int y = rect.y;
			switch (alignment) {
				case ALIGN_LEFTCENTER:
				case ALIGN_CENTERCENTER:
				case ALIGN_RIGHTCENTER:
				case ALIGN_JUSTIFYCENTER:
					y += (rect.height-size.height)/2;
					break;
				case ALIGN_LEFTBOTTOM:
				case ALIGN_CENTERBOTTOM:
				case ALIGN_RIGHTBOTTOM:
				case ALIGN_JUSTIFYBOTTOM:
					y += rect.height-size.height;
					break;
			}

			int ascent = fm.getAscent();
			int lineHeight = fm.getHeight()+spacing;
			g.setColor (color);
			// Stops once a line's top reaches the rect's bottom; lines below that are never drawn.
			for (int n = 0; n < lines.size() && y < rect.y+rect.height; n++) {
				int baseline = y+ascent;
				// Lines whose baseline is at or above 0 are skipped, but y still advances at the
				// end of the loop.
				if (baseline > 0) {
					String line = (String)lines.elementAt (n);
					if (line.length() > 0) {
						int textWidth = fm.stringWidth (line);
						// Italic text is shifted one pixel right.
						int x = rect.x+(font.isItalic() ? 1 : 0);
						switch (alignment) {
							case ALIGN_CENTERTOP:
							case ALIGN_CENTERCENTER:
							case ALIGN_CENTERBOTTOM:
								x += (rect.width-textWidth)/2;
								break;
							case ALIGN_RIGHTTOP:
							case ALIGN_RIGHTCENTER:
							case ALIGN_RIGHTBOTTOM:
								// Together with the +1 at drawString, the right edge of the text
								// lands exactly on rect.x+rect.width.
								x += rect.width-textWidth-1;
								break;
						}
						// justified alignments stretch every non-blank line to the full width
						if (lines.size() > 1 && alignment > ALIGN_RIGHTBOTTOM) {
							boolean blank = true;
							char[] chars = line.toCharArray();
							for (int i = 0; blank && i < chars.length; i++) {
								blank &= (chars[i] == ' ' || chars[i] == '\n');
							}
							if (!blank) {
								while (line.length() > 0 && line.charAt (line.length()-1) == ' ') {
									line = line.substring (0, line.length()-1);
								}
								while (line.length() > 0 && line.charAt (0) == ' ') {
									line = line.substring (1);
								}
								textWidth = fm.stringWidth (line);
								int spaceIndex = line.indexOf (' ');
								// Padding is only done when there is a space between two non-space
								// characters after trimming.
								if (spaceIndex > 0 && spaceIndex < line.length()-1) {
									int spaceWidth = fm.charWidth (' ');
									// Each pass asks adjustJustifyString for as many extra spaces
									// as fit in the remaining width, and stops within one space
									// width of rect.width. The loop condition makes the quotient
									// at least 1. Worked case: width 100, text 80 and space 4
									// insert (100-80)/4 = 5 spaces, giving 100, which ends the
									// loop.
									while ((textWidth = fm.stringWidth (line)) < rect.width-spaceWidth) {
										line = adjustJustifyString (line, (rect.width-textWidth)/spaceWidth);
									}
								}
							}
						}
						// The last loop test above has left textWidth equal to the width of the
						// padded line, and the underline and strikeout below use that width.
						g.drawString (line, x+1, baseline);
						// Rule thickness is a tenth of the point size, counting bold as two points
						// more, and never less than 1. Worked case: 12pt plain gives 1; 18pt bold
						// gives 20/10 = 2.
						int thickness = Math.max ((font.getSize()+(font.isBold() ? 2 : 0))/10, 1);
						// The rule is two pixels wider than the text, covering the one-pixel shift
						// of the drawn string.
						textWidth += 2;
						if (underline) {
							// The underline sits 2 pixels below the baseline unless that would
							// cross the rect's bottom; then it is drawn against the bottom edge.
							if (baseline+2+thickness <= rect.height+rect.y) {
								g.fillRect (x, baseline+2, textWidth, thickness);
							}
							else {
								g.fillRect (x, rect.height+rect.y-thickness, textWidth, thickness);
							}
						}
						if (strikeout) {
							// The strikeout sits about half the ascent above the baseline.
							g.fillRect (x, baseline-fm.getAscent()/2+1, textWidth, thickness);
						}
					}
				}
				// This equals y+lineHeight, so each line's top is one line height below the
				// previous one.
				y = baseline+(lineHeight-ascent);
			}
		}
	}//drawText11()


    /**
     * True for whitespace, dash, closing and other punctuation, and paragraph separators. The
     * FontMetrics lineBreaker keeps these at the end of the current line instead of starting the
     * next line with them.
     */
    private static boolean canNotBeginChar (char ch) {
        int chType = Character.getType (ch);
        
        return (Character.isWhitespace (ch) || 
                chType == Character.DASH_PUNCTUATION ||
                chType == Character.END_PUNCTUATION ||
                chType == Character.OTHER_PUNCTUATION ||
                chType == Character.PARAGRAPH_SEPARATOR);
    }//canNotBeginChar() 


    /**
     * Inserts the whole ch array before each of the first len positions, which must be ascending
     * indices into the original str. offs adds the length already inserted so later positions
     * still point at their original characters. Worked case: "a b c" with pos {1,3}, two spaces
     * and len 2 gives "a   b   c".
     */
    private static String insertChar (String str, int[]pos, char[] ch, int len) {
    	int offs = 0;
    	StringBuffer sb = new StringBuffer (str);
    	
		for (int i = 0; i < len; i++) {
        	sb.insert (pos[i]+offs, ch);
        	offs += ch.length;
	    }
	    return sb.toString();
    }//insertChar()
   
   
    /**
     * Removes every '\r' and turns every '\t' into four spaces; strings with neither are returned
     * unchanged. Worked case: "a\tb\r\n" becomes "a    b\n".
     */
    public static String adjustString (String s) {
    	if (s.indexOf ('\t') >= 0 || s.indexOf ('\r') >= 0) {
	    	StringBuffer sb = new StringBuffer (s.length());
	    	int pos;
        
	    	// Carriage returns are removed in a first pass, before tabs are expanded.
	    	while ((pos = s.indexOf ('\r')) >= 0) {
	    		sb.append (s.substring (0, pos));
	    		s = s.substring (pos+1);
    		}
    		sb.append (s);
    		s = sb.toString();
    		sb.setLength (0);

        	while ((pos = s.indexOf ('\t')) >= 0) {
        		sb.append (s.substring (0, pos)+"    ");
        		s = s.substring (pos+1);
        	}
        	sb.append (s);
        	s = sb.toString();
        	sb.setLength (0);
        }
        return s;
    }//adjustString()


    /**
     * A line may break after whitespace, a paragraph separator or any character strictly between
     * 0x4E00 and 0x9FFF, Unicode's CJK unified ideographs block with both bounds excluded.
     */
    private static boolean isBreakChar (char ch) {
        int chType = Character.getType (ch);
        
        return (Character.isWhitespace (ch) || 
                chType == Character.PARAGRAPH_SEPARATOR ||
                (ch > 0x4E00 && ch < 0x9FFF));
    }//isBreakChar() 


    /**
     * Fills the box, then frames it. The frame is skipped for NONE_LINE, a null frame colour or a
     * frame colour equal to the fill. Any pattern not listed in the switch, such as DOUBLE_LINE,
     * draws no frame here.
     */
    private static void drawBox11 (Graphics g, int x, int y,
    									int w, int h, Color fillC, 
    									Color frameC, int lineW, int pattern) {
	    int x0, y0;
	    	    
        if (fillC != null) {
            g.setColor (fillC);
            g.fillRect (x, y, w, h);
        }
        if (pattern != NONE_LINE && frameC != null && !frameC.equals (fillC)) {
            g.setColor (frameC);
            int dash = 10;
            int gap = 5;
            switch (pattern) {
	            case SOLID_LINE:
	                // Solid frames are lineW nested one-pixel rectangles, each inset one more
	                // pixel on every side.
	                for (int i = 0; i < lineW; i++) {
	                    g.drawRect (x+i, y+i, w-1-2*i, h-1-2*i);
	                }
	                break;
	            // Dashes are 10 pixels long with 5-pixel gaps, laid from the top-left corner along
	            // all four edges and lineW thick.
	            case DASHED_LINE:
	            	x0 = 0;
	            	while (x0 < w) {
		                g.fillRect (x+x0, y, dash, lineW);
		                g.fillRect (x+x0, y+h-lineW, dash, lineW);
	            		x0 += dash+gap;
	            	}
	            	y0 = 0;
	            	while (y0 < h) {
		                g.fillRect (x, y+y0, lineW, dash);
		                g.fillRect (x+w-lineW, y+y0, lineW, dash);
	            		y0 += dash+gap;
	            	}
	                break;
	            // Dots are lineW-square, so one dot repeats every lineW+5 pixels.
	            case DOTTED_LINE:
	            	x0 = 0;
	            	while (x0 < w) {
		                g.fillRect (x+x0, y, lineW, lineW);
		                g.fillRect (x+x0, y+h-lineW, lineW, lineW);
	            		x0 += gap+lineW;
	            	}
	            	y0 = 0;
	            	while (y0 < h) {
		                g.fillRect (x, y+y0, lineW, lineW);
		                g.fillRect (x+w-lineW, y+y0, lineW, lineW);
	            		y0 += gap+lineW;
	            	}
	                break;
	            case DASHDOT_LINE:
	            	// One period is a dash, a gap, a dot and a gap. With lineW 2 it is 10+10+2 =
	            	// 22 pixels: dash at 0..9, dot at 15..16, next dash at 22.
	            	final int step = dash+2*gap+lineW;
	            	x0 = 0;
	            	while (x0 < w) {
		                g.fillRect (x+x0, y, dash, lineW);											// left-hnd dash, top
		                g.fillRect (x+x0+dash+gap, y, lineW, lineW);								// dot, top
		                g.fillRect (x+x0, y+h-lineW, dash, lineW);									// left-hnd dash, bottom
		                g.fillRect (x+x0+dash+gap, y+h-lineW, lineW, lineW);						// dot, bottom
	            		x0 += step;
	            	}
	            	y0 = 0;
	            	while (y0 < h) {
		                g.fillRect (x, y+y0, lineW, dash);											// top dash, left-hnd
		                g.fillRect (x, y+y0+dash+gap, lineW, lineW);								// dot, left-hnd
		                g.fillRect (x+w-lineW, y+y0, lineW, dash);									// top dash, right-hnd
		                g.fillRect (x+w-lineW, y+y0+dash+gap, lineW, lineW);						// dot, right-hnd
	            		y0 += step;
	            	}
	                break;
            }
        }
    }//drawBox11() 
   

    /**
     * Plain-Graphics line of width w. Solid lines are w parallel one-pixel strokes. Patterned
     * lines are built from short segments stepped along the longer axis from the smaller
     * coordinate to the larger, with the cross offset scaled by the ratio of the two extents. A
     * null colour draws nothing.
     */
    private static void drawLine11 (Graphics g, int x0, int y0, int x1, int y1, Color c, int w, int pattern) {
        int dx;
        int dy;
        int pos, off0, off1;
        int sign0, sign1;
        int length;
        Shape oldClip;

        if (c == null) return;
        oldClip = g.getClip();
     	g.setColor (c);
    	// Extents count pixels inclusively, so each is at least 1.
    	dx = Math.abs (x0-x1)+1;
    	dy = Math.abs (y0-y1)+1;
    	// A mostly horizontal line whose height is within the stroke width is made exactly
    	// horizontal at y1, and likewise for vertical lines. Worked case: (0,0)-(100,2) with w 3
    	// gives dx 101 and dy 3, so it is drawn at y=2. When dx equals dy, neither snap applies.
    	if (dx > dy && dy <= w) {
    		y0 = y1;
    		dy = 0;
    	}
    	else if (dx < dy && dx <= w) {
    		x0 = x1;
    		dx = 0;
    	}
        // Offsets alternate around the centre line: stroke 1 is at 0, stroke 2 at +1, stroke 3 at
        // -1, stroke 4 at +2 and so on. A width of 4 covers -1..+2.
        if (pattern == SOLID_LINE) {
	     	for (int off = 1; off <= w; off++) {
	    		boolean even = (off%2 != 0 ? false : true);
	    		int val = off/2;
	    		if (dx > dy) g.drawLine (x0, y0+(even ? val:-val), x1, y1+(even ? val:-val));
	    		else g.drawLine (x0+(even ? val:-val), y0, x1+(even ? val:-val), y1);
	    	}
        }
        else {
	        int dash = 10;
	        int gap = 5;
	        boolean even;

	        pos = off0 = off1 = 0;
	        // sign0 is 1 when x runs left to right from the first point, and sign1 is 1 when y
	        // runs downward; they pick which end starts the segment loop and the sign of the cross
	        // offset.
	        sign0 = (x0 >= x1 ? 0:1);
	        sign1 = (y0 >= y1 ? 0:1);
	        switch (pattern) {
	        	case DASHED_LINE:
	        		// Dashes are 10 pixels with 5-pixel gaps, as in drawBox11.
	        		length = dash+gap;
			     	for (int off = 1; off <= w; off++) {
			    		even = (off%2 != 0 ? false : true);
			    		int val = off/2;
        	    		if (dx > dy) {
		    	    		pos = (sign0 != 0 ? x0:x1);
	    		        	for (; pos < (sign0 != 0 ? x1:x0); pos += length) {
	    		        		if (sign0 != 0) {
	    		        			// The divisor is always the larger extent, which is at least 1
	    		        			// after snapping, so no division by zero occurs. On a snapped
	    		        			// line the proportional term is 0 and every segment stays on
	    		        			// the line.
	    		        			off0 = y0+pos*dy/dx*(sign1 != 0 ? 1:-1);
	    		        			off1 = y0+(pos+dash)*dy/dx*(sign1 != 0 ? 1:-1);
	    		        		}
	    		        		else {
	    		        			off0 = y1+pos*dy/dx*(sign1 != 0 ? -1:1);
	    		        			off1 = y1+(pos+dash)*dy/dx*(sign1 != 0 ? -1:1);
	    		        		}
	    		        		g.drawLine (pos, off0+(even ? val:-val), pos+dash, off1+(even ? val:-val));
	    		        	}
	    		        }
	    		        else {
		    	    		pos = (sign1 != 0 ? y0:y1);
	    		        	for (; pos < (sign1 != 0 ? y1:y0); pos += length) {
	    		        		if (sign1 != 0) {
	    		        			off0 = x0+pos*dx/dy*(sign0 != 0 ? 1:-1);
	    		        			off1 = x0+(pos+dash)*dx/dy*(sign0 != 0 ? 1:-1);
	    		        		}
	    		        		else {
	    		        			off0 = x1+pos*dx/dy*(sign0 != 0 ? -1:1);
	    		        			off1 = x1+(pos+dash)*dx/dy*(sign0 != 0 ? -1:1);
	    		        		}
	    		        		g.drawLine (off0+(even ? val:-val), pos, off1+(even ? val:-val), pos+dash);
	    		        	}
	    		        }
		        	}
	        		break;
	        	case DOTTED_LINE:
	        		// Dots are w pixels long, repeating every w+5 pixels.
	        		length = w+gap;
			     	for (int off = 1; off <= w; off++) {
			    		even = (off%2 != 0 ? false : true);
			    		int val = off/2;
        	    		if (dx > dy) {
		    	    		pos = (sign0 != 0 ? x0:x1);
	    		        	for (; pos < (sign0 != 0 ? x1:x0); pos += length) {
	    		        		if (sign0 != 0) {
	    		        			off0 = y0+pos*dy/dx*(sign1 != 0 ? 1:-1);
	    		        			off1 = y0+(pos+w)*dy/dx*(sign1 != 0 ? 1:-1);
	    		        		}
	    		        		else {
	    		        			off0 = y1+pos*dy/dx*(sign1 != 0 ? -1:1);
	    		        			off1 = y1+(pos+w)*dy/dx*(sign1 != 0 ? -1:1);
	    		        		}
	    		        		g.drawLine (pos, off0+(even ? val:-val), pos+w, off1+(even ? val:-val));
	    		        	}
	    		        }
	    		        else {
		    	    		pos = (sign1 != 0 ? y0:y1);
	    		        	for (; pos < (sign1 != 0 ? y1:y0); pos += length) {
	    		        		if (sign1 != 0) {
	    		        			off0 = x0+pos*dx/dy*(sign0 != 0 ? 1:-1);
	    		        			off1 = x0+(pos+w)*dx/dy*(sign0 != 0 ? 1:-1);
	    		        		}
	    		        		else {
	    		        			off0 = x1+pos*dx/dy*(sign0 != 0 ? -1:1);
	    		        			off1 = x1+(pos+w)*dx/dy*(sign0 != 0 ? -1:1);
	    		        		}
	    		        		g.drawLine (off0+(even ? val:-val), pos, off1+(even ? val:-val), pos+w);
	    		        	}
	    		        }
		        	}
	        		break;
	        	case DASHDOT_LINE:
	        		// Each period draws a 10-pixel dash, then a w-pixel dot starting dash+gap
	        		// later; with w 2 the period is 22 pixels.
	        		length = dash+2*gap+w;
			     	for (int off = 1; off <= w; off++) {
			    		even = (off%2 != 0 ? false : true);
			    		int val = off/2;
        	    		if (dx > dy) {
		    	    		pos = (sign0 != 0 ? x0:x1);
		    	    		for (; pos < (sign0 != 0 ? x1:x0); pos += length) {
			    	    		if (sign0 != 0) {
			    	    			off0 = y0+pos*dy/dx*(sign1 != 0 ? 1:-1);
			    	    			off1 = y0+(pos+dash)*dy/dx*(sign1 != 0 ? 1:-1);
			    	    		}
			    	    		else {
			    	    			off0 = y1+pos*dy/dx*(sign1 != 0 ? -1:1);
			    	    			off1 = y1+(pos+dash)*dy/dx*(sign1 != 0 ? -1:1);
			    	    		}
			    	        	g.drawLine (pos, off0+(even ? val:-val), pos+dash, off1+(even ? val:-val));
			    	        	if (sign0 != 0) {
			    	    			off0 = y0+(pos+dash+gap)*dy/dx*(sign1 != 0 ? 1:-1);
			    	    			off1 = y0+(pos+dash+gap+w)*dy/dx*(sign1 != 0 ? 1:-1);
			    	    		}
			    	    		else {
			    	    			off0 = y1+(pos+dash+gap)*dy/dx*(sign1 != 0 ? -1:1);
			    	    			off1 = y1+(pos+dash+gap+w)*dy/dx*(sign1 != 0 ? -1:1);
			    	    		}
			    	        	g.drawLine (pos+dash+gap, off0+(even ? val:-val), pos+dash+gap+w, off1+(even ? val:-val));
			    	        }
		    	    	}
	    	    		else {
    						pos = (sign1 != 0 ? y0:y1);
    						for (; pos < (sign1 != 0 ? y1:y0); pos += length) {
			    	    		if (sign1 != 0) {
			    	    			off0 = x0+pos*dx/dy*(sign0 != 0 ? 1:-1);
			    	    			off1 = x0+(pos+dash)*dx/dy*(sign0 != 0 ? 1:-1);
			    	    		}
			    	    		else {
			    	    			off0 = x1+pos*dx/dy*(x1 < x0 ? 1:-1);
			    	    			off1 = x1+(pos+dash)*dx/dy*(x1 < x0 ? 1:-1);
			    	    		}
			    	        	g.drawLine (off0+(even ? val:-val), pos, off1+(even ? val:-val), pos+dash);
			    	    		if (sign1 != 0) {
			    	    			off0 = x0+(pos+dash+gap)*dx/dy*(sign0 != 0 ? 1:-1);
			    	    			off1 = x0+(pos+dash+gap+w)*dx/dy*(sign0 != 0 ? 1:-1);
			    	    		}
			    	    		else {
			    	    			off0 = x1+(pos+dash+gap)*dx/dy*(sign0 != 0 ? -1:1);
			    	    			off1 = x1+(pos+dash+gap+w)*dx/dy*(sign0 != 0 ? -1:1);
			    	    		}
			    	        	g.drawLine (off0+(even ? val:-val), pos+dash+gap, off1+(even ? val:-val), pos+dash+gap+w);
			    	        }
    		    		}
        		    }
        		    break;
        	}
        }
        g.setClip (oldClip);
    }//drawLine11()
    
	    
    /**
     * Splits s at breakC into pieces, breaks each piece to maxWidth, and appends the lines to v.
     * Lines are appended, not replaced, so the height counts any lines already in v; pass an empty
     * vector. If v is null a local vector is used and the lines are lost, though the size is still
     * computed. A null s returns (maxWidth, 0).
     */
    private static Dimension layoutText11 (Vector v, String s, int lineSpacing, int maxWidth, 
	    										    				Font font, char breakC) {

	    Dimension size = new Dimension (maxWidth, 0);
	    String sub;
	    Vector breaks;
	    // A printable break character stays at the end of its piece; a control character such as
	    // '\n' is dropped.
	    boolean addSeparator = !Character.isISOControl (breakC);

        if (s != null) {
        	    s = adjustString (s);
        	    breaks = new Vector();
        	    if (v == null) v = new Vector();

	            int index0 = -1;
	            // Worked case: "ab\n\ncd" gives the pieces "ab", "" and "cd". A trailing break
	            // adds no empty piece, because breakIndex then equals the length.
	            do {
	    	            int breakIndex = index0+1;
    	                index0 = s.indexOf (breakC, breakIndex);
        	            if (index0 >= 0) {
        	                if (addSeparator) breaks.addElement (s.substring (breakIndex, index0+1));
        	                else breaks.addElement (s.substring (breakIndex, index0));
        	            }
        	            else if (breakIndex != s.length()) breaks.addElement (s.substring (breakIndex));
    	            } while (index0 >= 0);

        	        FontMetrics fm;
				if (font instanceof JFont) fm = ((JFont)font).getFontMetrics();
				else fm =  Toolkit.getDefaultToolkit().getFontMetrics (font);
	                int textHeight = fm.getHeight()+(lineSpacing > 0 ? lineSpacing : 0);	                
	                int textWidth;
	                int width = 0;
	                    	
	                int nFrags = breaks.size();
	                for (int i = 0; i < nFrags; i++) {
	                    sub = (String)breaks.elementAt (i);
	                    Vector fragment = lineBreaker (sub, maxWidth, font);
	                    for (int j = 0; j < fragment.size(); j++) {
	                        sub = (String)fragment.elementAt (j);
        	                textWidth = fm.stringWidth (sub);
	                        // Lines wider than maxWidth, such as an unbreakable word, are still
	                        // added but do not widen the reported width.
	                        if (textWidth <= maxWidth) width = Math.max (textWidth, width);
	                        v.addElement (sub);
	                    }
	                }

	    		int nl = v.size();
	    		int dLead = fm.getLeading();
	    		// The height is line height times line count, less the spacing and leading, plus
	    		// twice the leading (or 4 when leading is under 1) for several lines. Worked case:
	    		// height 15, spacing 2, leading 1 and 3 lines give 17*3-2-1+2 = 50; one line gives
	    		// 14.
	    		size.height = textHeight*nl-lineSpacing-dLead+(nl > 1 ? (dLead < 1 ? 4:dLead*2):0);
	    		size.width = width;
        }
        return size;
    }//layoutText11()
    
    
	/**
	 * Returns the lines produced by TextBreaker.process() for the given text, font and width.
	 */
	public static Vector lineBreaker (String paragraph, int maxWidth, Font font) {
		TextBreaker tb = new TextBreaker();

	    tb.setText (paragraph);	    
		tb.setFont (font);
	    tb.setMaxWidth (maxWidth);
	    return tb.process();
	}//lineBreaker()	 
	    
	    
	/**
	 * Greedy word wrap measured with FontMetrics. A string of one character, or one that fits, is
	 * returned as a single line. Otherwise lines are cut one by one until the remainder fits or is
	 * one character long, and the remainder is added last.
	 */
	public static Vector lineBreaker (String s, int maxWidth, FontMetrics fm) {
        Vector v = new Vector();
        
        if (s.length() > 1 && fm.stringWidth (s) > maxWidth) {
            int[] width = fm.getWidths();
            int w = 0;
            // Sums getWidths(), the widths of the first 256 characters, and averages them to
            // estimate how many characters fit. Worked case: maxWidth 50 and average 10 give a
            // first guess of 5.
            for (int ind = 0; ind < width.length; ind++) w += width[ind];
            w /= 256;
            String subStr;
            int ind;
            int splitInd;

            // If the average width is 0, coef is infinite and its int cast is Integer.MAX_VALUE,
            // so the guess clamps to the whole string.
            double coef = (double)maxWidth/(double)w;
            int splitPos = (int)coef;
            do {
                int length = s.length();
                splitInd = (splitPos >= length ? length : splitPos);
                // The guess is moved up while the prefix is narrower than maxWidth, then back down
                // until it fits, giving the longest fitting prefix.
                while (fm.stringWidth (s.substring (0, splitInd)) < maxWidth && splitInd < length) {
                    splitInd++;
                }
                while (fm.stringWidth (s.substring (0, splitInd)) > maxWidth && splitInd > 0) {
                    --splitInd;
                }
                // Backs up to just after the last break character; if there is none, the hard cut
                // at the width limit stays.
                ind = splitInd;
		        while (ind > 0 && !isBreakChar (s.charAt (ind-1))) ind--;
        		splitInd = (ind == 0 ? splitInd:ind);

	            // characters that cannot begin a line stay on the current one while they fit
	            boolean canLeaveBreaker = true;
	            int end = splitInd;
	            int len = s.length();
	            // Whitespace may overhang maxWidth. A non-whitespace character that cannot begin a
	            // line and would overflow sets canLeaveBreaker to false.
	            while (end < len && canNotBeginChar (s.charAt (end))) {
	                end++;
	                if (fm.stringWidth (s.substring (0, end)) > maxWidth && 
	                    !Character.isWhitespace (s.charAt (end-1))) {
	                    end--;
	                    canLeaveBreaker = false;
	                    break;
	                }
	            }

	            // In that case the cut moves back to the last break character at or before
	            // splitInd, keeping the one-character offset used at 641. If there is none, the
	            // cut stays where it was.
	            if (!canLeaveBreaker) {
		            ind = splitInd;
		            while (ind > 0 && !isBreakChar (s.charAt (ind))) ind--;
        		    if (ind > 0) splitInd = ind;
	            }
	            else splitInd = end;
            
                // At least one character is taken per line so the loop always makes progress.
                if (splitInd == 0) splitInd = 1;
                subStr = s.substring (0, splitInd);
                v.addElement (subStr);
                s = s.substring (splitInd);
            } while (fm.stringWidth (s) > maxWidth && s.length() > 1);
            if (s.length() > 0) v.addElement (s);
        }
        else v.addElement (s);
        return v;
    }//lineBreaker() 


    public static void drawArc (Graphics g, int x, int y, int w, int h, Color fillC, Color lineC, int arcWidth, int pattern, int startAngle, int arcAngle) {
    	if (JavaEnv.is2D(g)) {
    		Painter2D.drawArc (g, x, y, w, h, fillC, lineC, arcWidth, pattern, startAngle, arcAngle);
    	}
    	else {
    		drawArc11 (g, x, y, w, h, fillC, lineC, arcWidth, pattern, startAngle, arcAngle);
    	}
    }//drawArc()    
    
    
	/**
	 * One shadow flag drives the bottom shadow, the right shadow and both shadow offsets.
	 */
	public static void drawBorder (Graphics g, Dimension size, Color fillC, Color lineC, 
									int lineW, int topPattern, int bottomPattern, int leftPattern, int rightPattern,
									boolean shadow, Color shadowColor, int shadowWidth) {

		drawBorder (g, size, fillC, lineC, lineW, topPattern, bottomPattern, leftPattern, rightPattern, 
    					shadow, shadow, shadow, shadow, shadowColor, shadowWidth);
	}//drawBorder() 


	/**
	 * Draws in local coordinates from (0,0) over size: fill, then each edge with its own pattern,
	 * then shadow strips on the bottom and right.
	 */
	public static void drawBorder (Graphics g, Dimension size, Color fillC, Color lineC, 
									int lineW, int topPattern, int bottomPattern, int leftPattern, int rightPattern,
									boolean bottomShadow, boolean rightShadow,
									boolean leftShadowExtension, boolean topShadowExtension, Color shadowColor, int shadowWidth) {
		
		int drawWidth = size.width;
		int drawHeight = size.height;
		
        // The drawable area shrinks by shadowWidth for each enabled shadow even when shadowColor
        // is null or shadowWidth is 0 and no shadow is painted.
        if (bottomShadow) drawHeight -= shadowWidth;
        if (rightShadow) drawWidth -= shadowWidth;
        
        if (fillC != null) {
        	g.setColor (fillC);
            g.fillRect (0, 0, drawWidth, drawHeight);
        }
        
        // pattern 0 draws no line, pattern 5 draws a double line
        if (lineW > 0 && lineC != null && !lineC.equals (fillC)) {
        	if (topPattern != NONE_LINE) {
        		if (topPattern == DOUBLE_LINE) {
        			// (lineW-1)/2 centres the stroke so that, with drawLine11's offsets, it lies
        			// flush with the top. Worked case: lineW 3 centres on row 1 covering rows
        			// 0..2, and lineW 4 centres on row 1 covering rows 0..3.
        			drawLine (g, 0, (lineW-1)/2, drawWidth-1, (lineW-1)/2, 
        						lineC, lineW, SOLID_LINE);
        			// The second line of a double edge is 2*lineW further in, leaving a gap of
        			// lineW. With lineW 2 it covers rows 4..5 and leaves rows 2..3 empty.
        			drawLine (g, 0, lineW*2+(lineW-1)/2, drawWidth-1, lineW*2+(lineW-1)/2, 
        						lineC, lineW, SOLID_LINE);
        		}
        		else {
        			drawLine (g, 0, (lineW-1)/2, drawWidth-1, (lineW-1)/2, 
        						lineC, lineW, topPattern);
        		}
        	}
        	if (bottomPattern != NONE_LINE) {
        		if (bottomPattern == DOUBLE_LINE) {
        			drawLine (g, 0, drawHeight-1-(lineW/2), drawWidth-1, drawHeight-1-(lineW/2), 
        						lineC, lineW, SOLID_LINE);
        			drawLine (g, 0, drawHeight-1-lineW*2-(lineW/2), drawWidth-1, drawHeight-1-lineW*2-(lineW/2), 
        						lineC, lineW, SOLID_LINE);
        		}
        		else {
	            	// drawHeight-1-lineW/2 mirrors the top formula so the stroke lies flush with
	            	// the last row. Worked case: lineW 4 centres on drawHeight-3 and covers the
	            	// last four rows.
	            	drawLine (g, 0, drawHeight-1-(lineW/2), drawWidth-1, drawHeight-1-(lineW/2), 
	            				lineC, lineW, bottomPattern);
	            }
            }
        	if (leftPattern != NONE_LINE) {
        		if (leftPattern == DOUBLE_LINE) {
           			drawLine (g, (lineW-1)/2, 0, (lineW-1)/2, drawHeight-1, 
            					lineC, lineW, SOLID_LINE);
           			drawLine (g, lineW*2+(lineW-1)/2, 0, lineW*2+(lineW-1)/2, drawHeight-1, 
        						lineC, lineW, SOLID_LINE);
        		}
        		else {
	            	drawLine (g, (lineW-1)/2, 0, (lineW-1)/2, drawHeight-1, 
	            				lineC, lineW, leftPattern);
	            }
            }
        	if (rightPattern != NONE_LINE) {
        		if (rightPattern == DOUBLE_LINE) {
        			drawLine (g, drawWidth-1-(lineW/2), 0, drawWidth-1-(lineW/2), drawHeight-1, 
            					lineC, lineW, SOLID_LINE);
        			drawLine (g, drawWidth-1-lineW*2-(lineW/2), 0, drawWidth-1-lineW*2-(lineW/2), drawHeight-1, 
							lineC, lineW, SOLID_LINE);
        		}
        		else {
	            	drawLine (g, drawWidth-1-(lineW/2), 0, drawWidth-1-(lineW/2), drawHeight-1, 
	            				lineC, lineW, rightPattern);
	            }
            }
	    }//if (lineW > 0 && lineC != null..
		
		// The shadow strips lie outside the reduced area, along the full bottom and right of size,
		// and overlap at the bottom-right corner.
		if ((bottomShadow || rightShadow) && shadowColor != null && shadowWidth > 0) {
	        g.setColor (shadowColor);
            if (bottomShadow) {
                // When the flag is set, the bottom strip starts shadowWidth in from the left
                // instead of at 0; the right strip treats the top the same way.
                int offset = (leftShadowExtension ? shadowWidth:0);
                g.fillRect (offset, size.height-shadowWidth, 
                		    size.width-offset, shadowWidth);
            }
            
            if (rightShadow) {
                int offset = (topShadowExtension ? shadowWidth:0);
                g.fillRect (size.width-shadowWidth, offset, 
                	         shadowWidth, size.height-offset);
            }
	    }//if ((bottomShadow || rightShadow)..
	}//drawBorder() 
	
    
    public static void drawRoundBox (Graphics g, int x, int y, int w, int h,
    									Color fillC, Color frameC, int lineW, int pattern,
    									int roundPower) {
    	if (JavaEnv.is2D(g)) {
    		Painter2D.drawRoundBox (g, x, y, w, h, fillC, frameC, lineW, pattern, roundPower);
    	}
    	else {
    		drawRoundBox11 (g, x, y, w, h, fillC, frameC, lineW, pattern, roundPower);
    	}
    }//drawRoundBox() 
    
    
    /**
     * Sets lineC and fills rect with the chosen pattern. A null colour or an unknown pattern draws
     * nothing, and the colour stays set on g.
     */
    public static void drawPattern (Graphics g, Rectangle rect, Color lineC, int pattern) {
        if (lineC != null) {
	        g.setColor (lineC);
	        
		    switch (pattern) {
	            case PERCENT50_PATTERN:
	                drawSlashPattern (g, rect, 2);
	                break;
	            case HLINE_PATTERN:
	                drawLinePattern (g, rect, 6, H_LINE);
	                break;
	            case VLINE_PATTERN:
	                drawLinePattern (g, rect, 6, V_LINE);
	                break;
	            case HATCH_PATTERN:
	                drawLinePattern (g, rect, 6, HV_LINE);
	                break;
	            case SLASH_PATTERN:
	                drawSlashPattern (g, rect, 6);
	                break;
	        }
	    }//if (lineC != null..
	}//drawPattern() 


    /**
     * Returns a new image the size of img1 in which every pixel of img2's overlapping top-left
     * area with a non-zero alpha byte replaces img1's pixel outright, with no blending.
     */
    public static Image mergeImage (Image img1, Image img2) {
        // An empty anonymous Component serves as the ImageObserver for the size queries.
        final Component c = new Component() {};
        final int w1 = img1.getWidth (c);
        final int h1 = img1.getHeight (c);
        final int w2 = img2.getWidth (c);
        final int h2 = img2.getHeight (c);
        final int w0 = Math.min (w1, w2);
        final int h0 = Math.min (h1, h2);
        // Java zero-fills new arrays, so pixels not grabbed before an interruption stay 0; for
        // img2 that means alpha 0, and those pixels are skipped.
        int[] pixels = new int[w1*h1];
        int[] pixels02 = new int[w0*h0];
        
        try {
            PixelGrabber pg;
            pg = new PixelGrabber (img1, 0, 0, w1, h1, pixels, 0, w1);
            pg.grabPixels();
            pg = new PixelGrabber (img2, 0, 0, w0, h0, pixels02, 0, w0);
            pg.grabPixels();
        }
        catch (InterruptedException ie) {
        }
        
        // copy every non-transparent pixel of the second image over the first
        int alpha;
        for (int y = 0; y < h0; y++) {
            for (int x = 0; x < w0; x++) {
                // img2 was grabbed with row stride w0, img1 with stride w1, so the two arrays use
                // different indices for the same (x, y).
                int ind = y*w0+x;
                if (((alpha = pixels02[ind]) >> 24 & 255) != 0) pixels[y*w1+x] = alpha;
            }
        }
        return Toolkit.getDefaultToolkit().createImage (new MemoryImageSource (w1, h1, pixels, 0, w1));
    }//mergeImage()
	

    /**
     * Each layoutText overload fills the missing spacing with 0 and the missing break character
     * with WRAPCHAR, and all of them end in layoutText11.
     */
    public static Dimension layoutText (Vector v, String s, int maxWidth, Font font, char breakC) {    
    	return layoutText (v, s, 0, maxWidth, font, breakC);
    }//layoutText()
    
    
	public static Dimension layoutText (Vector v, String s, int maxWidth, Font font) {
		return layoutText (v, s, 0, maxWidth, font, WRAPCHAR);		
	}//layoutText() 

	public static Dimension layoutText (Vector v, String s, int lineSpacing, int maxWidth, Font font) {
		return layoutText (v, s, lineSpacing, maxWidth, font, WRAPCHAR);
	}//layoutText()


	public static Dimension layoutText (Vector v, String s, int lineSpacing, int maxWidth, Font font, char breakC) {    
		return layoutText11 (v, s, lineSpacing, maxWidth, font, breakC);
    }//layoutText()
    
	
    public static void drawOval (Graphics g, int x, int y, int w, int h, Color fillC, Color frameC, int lineW, int pattern) {
    	if (JavaEnv.is2D(g)) {
    		Painter2D.drawOval (g, x, y, w, h, fillC, frameC, lineW, pattern);
    	}
    	else {
    		drawOval11 (g, x, y, w, h, fillC, frameC, lineW, pattern);
    	}
    }//drawOval()
    
    
	/**
	 * Widens s by freeSpace spaces spread over its existing spaces. A freeSpace of 0 or less
	 * returns s unchanged. drawText11 calls this only for lines with a space between words.
	 */
	public static String adjustJustifyString (String s, int freeSpace) {
    	if (freeSpace > 0) {
    		char[] chars = s.toCharArray();
    		Vector indexVec = new Vector();
    		for (int i = 0; i < chars.length; i++) {
    			if (chars[i] == ' ')
    				indexVec.addElement (new Integer (i));
    		}
    		
	        int[] firstIndices = new int[indexVec.size()];
    		// With one space, all the extra spaces go into that gap. Worked case: "ab cd" with
    		// freeSpace 3 gives "ab    cd".
    		if (indexVec.size() == 1) {
    			int index = s.indexOf (' ');
    			StringBuffer sb = new StringBuffer (s);
    			for (int i = 0; i < freeSpace; i++) {
    		        sb.insert (index++, ' ');
    			}
    			s = sb.toString();
    		}
    		else {
	    		for (int i = 0; i < indexVec.size(); i++) {
	    			firstIndices[i] =  ((Integer)indexVec.elementAt (i)).intValue();
	    		}
    		
	    		// With more spaces needed than gaps, each gap first gets freeSpace/n spaces, and
	    		// then the first freeSpace%n gaps get one more. Worked case: "a b c d" with
	    		// freeSpace 7 gets 2 per gap, then 1 at the first gap: "a    b   c   d".
	    		if (firstIndices.length < freeSpace) {
	                int ost = freeSpace%firstIndices.length;
	                int times = freeSpace/firstIndices.length;
	                char[] bl = new char[times];
	                for (int i = 0; i < times; i++)
	                    bl[i] = ' ';
	                s = insertChar (s, firstIndices, bl, firstIndices.length);
	                if (ost > 0) {
	                	// Shifts each index by the spaces already inserted before it, so the
	                	// second insertChar pass hits the same gaps.
	                	for (int i = 0; i < firstIndices.length; i++)
	                		firstIndices[i] += i*times;
	                	char[] bl2 = new char[1];
	                    bl2[0] = ' ';
	                    s = insertChar (s, firstIndices, bl2, ost);
	                }
			    }
			    else if (firstIndices.length >= freeSpace) {
			        // With at least as many gaps as spaces needed, one space goes into each of the
			        // first freeSpace gaps, leaving later gaps unchanged.
			        char[] bl = new char[1];
			        bl[0] = ' ';
			        s = insertChar (s, firstIndices, bl, freeSpace);
			    }
		    }
	    }
    	return s;
    }//adjustJustifyString()
    
    
    /**
     * Fills the arc sector, then draws arcW concentric outlines, each inset one more pixel; the
     * outline is skipped for NONE_LINE, a null line colour or a line colour equal to the fill.
     */
    private static void drawArc11 (Graphics g, int x, int y, int w, int h, Color fillC, Color lineC, int arcW, int pattern, int angleS, int sweepAngle) {
        if (fillC != null) {
            g.setColor (fillC);
            g.fillArc (x, y, w, h, angleS, sweepAngle);
        }
        
        if (pattern != NONE_LINE && lineC != null && !lineC.equals (fillC)) {
	        g.setColor (lineC);
            for (int i = 0; i < arcW; i++) {
            	g.drawArc (x+i, y+i, w-2*i-1, h-2*i-1, angleS, sweepAngle);
	        }
	    }
    }//drawArc11() 
 
 
    /**
     * Same fill-then-inset-outlines scheme as drawArc11, applied to a full oval lineW pixels
     * thick.
     */
    private static void drawOval11 (Graphics g, int x, int y, int w, int h, Color fillC, Color frameC, int lineW, int pattern) {
        if (fillC != null) {
            g.setColor (fillC);
            g.fillOval (x, y, w, h);
        }
        
        if (pattern != NONE_LINE && frameC != null && !frameC.equals (fillC)) {
	        g.setColor (frameC);
            for (int i = 0; i < lineW; i++) {
            	g.drawOval (x+i, y+i, w-2*i-1, h-2*i-1);
	        }
	    }
    }//drawOval11()


    /**
     * Fills a rounded rectangle, then draws lineW inset outlines. Each outline's corner arc
     * shrinks by one per ring so the rings stay concentric at the corners.
     */
    private static void drawRoundBox11 (Graphics g, int x, int y, int w, int h,
    									Color fillC, Color frameC, int lineW, int pattern,
    									int roundPower) {
        if (fillC != null) {
            g.setColor (fillC);
            g.fillRoundRect (x, y, w, h, roundPower, roundPower);
        }
        
        if (pattern != NONE_LINE && frameC != null && !frameC.equals (fillC)) {
	        g.setColor (frameC);
            for (int i = 0; i < lineW; i++) {
                g.drawRoundRect (x+i, y+i, w-2*i-1, h-1-2*i, roundPower-i, roundPower-i);
            }
	    }
    }//drawRoundBox11() 
    
    
	/**
	 * Draws horizontal and/or vertical lines step pixels apart, the first one step-1 pixels in
	 * from the top or left edge. Worked case: y=0, height 12 and step 6 give lines at rows 5 and
	 * 11; 17 is past bottom+1.
	 */
	private static void drawLinePattern (Graphics g, Rectangle rect, int step, int direction_mask) {
		int left = rect.x;
		int right = rect.x + rect.width;
		int top = rect.y;
		int bottom = rect.y + rect.height;

		if ((direction_mask & H_LINE) != 0) {
			for (int y = top+step-1; y < bottom+1; y+=step) {
				g.drawLine (left, y, right, y);
			}
		}

		if ((direction_mask & V_LINE) != 0) {
			for (int x = left+step-1; x < right+1; x+=step) {
				g.drawLine (x, top, x, bottom);
			}
		}
	}//drawLinePattern() 


    /**
     * On the plain path the frame is inset from (x, y, w, h) as drawBox11 describes.
     */
    public static void drawBox (Graphics g, int x, int y, int w, int h, 
    								Color fillC, Color frameC, int lineW, int pattern) {
    	if (JavaEnv.is2D(g)) {
    		Painter2D.drawBox (g, x, y, w, h, fillC, frameC, lineW, pattern);    		
    	}
    	else {
    		drawBox11 (g, x, y, w, h, fillC, frameC, lineW, pattern);
    	}
    }//drawBox() 

}//class Painter
