/*
 * Keeps the font and color tables of one RTF destination in two AtomTables that mirror its fonttbl
 * and colortbl, and hands out cached ChrMtrc objects for character formats. The constructor loads
 * both tables from the destination and makes sure "deff" names a loaded font. getColorIndex and
 * getFontNum look a value up, and when it is missing they append a new entry to the RTF table and
 * to the atom table together, so the two stay in step. getChrMtrc turns a chrfmt into a font
 * number, style mask and point size, and builds metrics once for each such combination.
 */
package jet.textobj;

import java.awt.Color;
import java.awt.Toolkit;
import java.util.Enumeration;

import jet.util.AtomTable;
import jet.util.FontSets;
import jet.util.IntKeyHashtable;

public class ChrMtrcTmpl 
{
	/* Color and font sets.
	 */
	AtomTable colordefs = new AtomTable();
	/**
	 * Maps each font number "f" to its fontinfo object.
	 */
	AtomTable fontdefs = new AtomTable();
	/**
	 * defsize is the point size used when a format gives no "fs" or an "fs" of zero.
	 */
	int defsize, defstyle;

	public final Color getColor(int c) 
	{
		return (Color) colordefs.getName(c);
	}
	public int getColorIndex(Color c) 
	{
		int i = colordefs.getAtom(c);
		// -1 means the color is not yet known. It then gets the next free atom, and a matching
		// colordef is appended to the RTF colortbl.
		if (i == -1) 
		{
			i = colordefs.getNextAvailableAtom();
			Obj colordef = ObjTmpl.makeInst("colordef");

			colordef.setIntValue("red", c.getRed());
			colordef.setIntValue("green", c.getGreen());
			colordef.setIntValue("blue", c.getBlue());
			((Vect) rtf.getObjValue("colortbl")).addProp(colordef);
			colordefs.addAtom(i, c);
		}
		return i;
	}
	public String mapFontinfoToAwtName(Obj fontinfo) 
	{
		return fontinfo.getCharsValue("fontname").toString();
	}
	public String getFontName(int fontNum) 
	{
		return mapFontinfoToAwtName((Obj) fontdefs.getName(fontNum));
	}
	/* Get fontnum or insert a fontInfo to font table(of RTF); 
	 */
	public int getFontNum(String fontname, int fontfamily) 
	{
		// Linear scan that compares names case-insensitively, so "Arial" and "ARIAL" share one
		// font number.
		for (Enumeration e = fontdefs.names(); e.hasMoreElements();) 
		{
			Obj fontinfo = (Obj) e.nextElement();

			if (fontname.equalsIgnoreCase(fontinfo.getCharsValue("fontname").toString())) 
			{
				int fontNum = fontdefs.getAtom(fontinfo);

				return fontNum;
			}
		}
		// No match was found, so the new entry's "f" is set to the same number it is stored under
		// in fontdefs.
		int fontNum = fontdefs.getNextAvailableAtom();
		Obj fontinfo = ObjTmpl.makeInst("fontinfo");

		fontinfo.setIntValue("f", fontNum);
		fontinfo.setCharsValue("fontname", fontname);
		fontinfo.setIntValue("fontfamily", fontfamily);
		rtf.getObjValue("fonttbl").addProp(fontinfo);
		fontdefs.addAtom(fontNum, fontinfo);
		return fontNum;
	}
	RtfDest rtf;

	public ChrMtrcTmpl(int fontmask, int fontsize, RtfDest rd) 
	{
		rtf = rd;
		Vect fonttbl = (Vect) rtf.getObjValue("fonttbl");
		Vect colortbl = (Vect) rtf.getObjValue("colortbl");

		defstyle = fontmask;
		defsize = fontsize;

		if (fonttbl != null) 
		{
			for (int i = 0; i < fonttbl.size(); i++) 
			{
				Obj fontdef = fonttbl.getSubProp(i);
				int f = fontdef.getIntValue("f");

				fontdefs.addAtom(f, fontdef);
			}
		}
		// If deff names no loaded font, the first name from FontSets.getAllFonts is registered
		// with family 8 and becomes the default.
		int deff = rd.getIntValue("deff");

		if (fontdefs.getName(deff) == null)
		{
			rd.setIntValue("deff", getFontNum(awtFontNames[0], 8));
		}
		// Atoms are positions in colortbl, so a "cf" of 0 selects the first color entry.
		colordefs = new AtomTable();
		for (int i = 0; i < colortbl.size(); i++)
		{
			Obj obj = colortbl.getSubProp(i);

			colordefs.addAtom(i, new Color(obj.getIntValue("red"), obj.getIntValue("green"), obj.getIntValue("blue")));
		}
	}

	public ChrMtrc getChrMtrc(Obj chrfmt) 
	{
		// A format without "f" falls back to the document default font.
		int family = chrfmt.hasValue("f") ? chrfmt.getIntValue("f") : rtf.getIntValue("deff");
		String fontname = getFontName(family);
		int fontmask = 0;

		// Bold adds 1 and italic adds 2, so the mask is 0 to 3. These are the values of Font.BOLD
		// and Font.ITALIC, and ChrMtrc passes the mask on as the font style.
		if (chrfmt.hasValue("b") && chrfmt.getBooleanValue("b")) 
		{
			fontmask++;
		}
		if (chrfmt.hasValue("i") && chrfmt.getBooleanValue("i")) 
		{
			fontmask += 2;
		}
		// RTF "fs" is in half-points, so 24 gives 12 points.
		int fontsize = chrfmt.hasValue("fs") ? (chrfmt.getIntValue("fs") / 2) : defsize;

		if (fontsize == 0) 
		{
			fontsize = defsize;
		}
		// Packs size, family and mask into one cache key. For example, size 12, family 3 and bold
		// italic give 786432 + 12 + 3 = 786447. The key uses the point size from before the screen
		// conversion.
		int key = (fontsize << 16) + (family << 2) + fontmask;

		// Points times 20 gives twips, which are then converted to screen pixels.
		fontsize = Holder.twipToScreen(fontsize * 20);

		ChrMtrc c = (ChrMtrc) chrMtrcs.get(key);

		if (c == null) 
		{
			c = new ChrMtrc(this, fontname, fontmask, fontsize, 0, tkit);
			chrMtrcs.put(key, c);
		}
		return c;
	}

	/**
	 * Cache of metrics by packed key; the shown code never removes entries.
	 */
	IntKeyHashtable chrMtrcs = new IntKeyHashtable(20);
	static Toolkit tkit = Toolkit.getDefaultToolkit();
	static String awtFontNames[] = FontSets.getAllFonts();
}
