/*
 * Resolves a font through FontSets and copies its metrics into public fields, so layout code can
 * read ascent, descent and height without asking AWT again. The constructor takes metrics from one
 * of two sources. A JFont supplies its own JFontMetrics, and any other font is measured through
 * the shared static Window. The width methods repeat the same instanceof test, so each instance
 * uses only the metrics object the constructor set. Colors are looked up through the owning
 * template.
 */
package jet.textobj;

import com.mirevo.awt.JFont;
import com.mirevo.awt.JFontEnv;
import com.mirevo.awt.JFontMetrics;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;

import jet.util.FontSets;

/**
 * <code>ChrMtrc</code> wraps font metrics.
 *
 */
public class ChrMtrc 
{
	private FontMetrics fontMetrics;
	private JFontMetrics jfontMetrics;
	public Font font;
	public String fontname;
	public int fontsize;
	public int fontstyle;
	
	// Font Metrics 
	public int leading;
	public int ascent;
	public int descent;
	public int maxAscent;
	public int maxDescent;
	public int maxAdvance;
	public int height;

	/**
	 * Template that created this object; getColor delegates to it.
	 */
	public ChrMtrcTmpl mtrcTmpl;
	public ChrMtrc(ChrMtrcTmpl t, String fontname, int fontstyle, int fontsize, int lnFnt, Toolkit tk)
	{
		mtrcTmpl = t;
		this.fontname = fontname;
		this.fontsize = fontsize;
		this.fontstyle = fontstyle;
		font = FontSets.getFont(fontname, fontstyle, fontsize);
		// The JFont branch never touches the AWT Window, so such fonts can be measured without
		// going through a component.
		if (font instanceof JFont)
		{
			jfontMetrics = (JFontMetrics) ((JFont) font).getFontMetrics((JFontEnv) font);
			leading = jfontMetrics.getLeading();
			ascent = jfontMetrics.getAscent();
			descent = jfontMetrics.getDescent();
			maxAscent = jfontMetrics.getMaxAscent();
			maxDescent = jfontMetrics.getMaxDescent();
			maxAdvance = jfontMetrics.getMaxAdvance();
		}
		else
		{
			fontMetrics = window.getFontMetrics(font);
			leading = fontMetrics.getLeading();
			ascent = fontMetrics.getAscent();
			descent = fontMetrics.getDescent();
			maxAscent = fontMetrics.getMaxAscent();
			maxDescent = fontMetrics.getMaxDescent();
			maxAdvance = fontMetrics.getMaxAdvance();
		}
		// Height is built from the maximum ascent and descent and leaves out leading. For example,
		// maxAscent 12 and maxDescent 3 give a height of 15.
		height = maxAscent + maxDescent;
	}

	/**
	 * The index is an atom in the template's color table, not an RGB value.
	 */
	public final Color getColor(int c) 
	{
		return mtrcTmpl.getColor(c);
	}

	public int stringWidth(String s) 
	{
		if (font instanceof JFont)
			return jfontMetrics.stringWidth(s);
		else
			return fontMetrics.stringWidth(s);
	}

	public int charsWidth(char[] data, int off, int len) 
	{
		if (font instanceof JFont)
			return jfontMetrics.charsWidth(data, off, len);
		else
			return fontMetrics.charsWidth(data, off, len);
	}
	public int charWidth(int c) 
	{
		if (font instanceof JFont)
			return jfontMetrics.charWidth(c);
		else
			return fontMetrics.charWidth(c);
	}
	public int charWidth(char c) 
	{
		if (font instanceof JFont)
			return jfontMetrics.charWidth(c);
		else
			return fontMetrics.charWidth(c);
	}
	
	/**
	 * Created once when the class loads and shared by every instance, because
	 * Component.getFontMetrics needs a component to call.
	 */
	static final Window window = new Window(new Frame());
}
