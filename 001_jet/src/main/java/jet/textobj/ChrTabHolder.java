/*
 * Lays out a tab character. doLayout decides whether the tab reaches the end of its line, and
 * paint fills the background and draws leader characters across the width. locateCaret puts the
 * caret at the holder's left edge, or at its right edge when the caret sits at the holder's tail.
 */
package jet.textobj;

import java.awt.Color;
import java.awt.Font;

import jet.util.ObjBuf;

/**
 * <code>ChrTabHolder</code>
 *
 */
public class ChrTabHolder extends TextHolder 
{
	void locateCaret(Caret c) 
	{
		// At the tail the caret sits on the last pixel column of the tab.
		int lftX = c.isHolderTail(this) ? this.x + this.width - 1 : this.x;
		int ansX = lftX;
		int topY = this.y + this.baseLine - mtrc.maxAscent;
		int botY = this.y + this.baseLine + mtrc.maxDescent - 1;

		if ((mtrc.font.getStyle() & Font.ITALIC) != 0) 
		{
			lftX += Math.max(1, mtrc.height / 4);
		}
		c.setPos(lftX, topY, ansX, botY);
	}

	public void paint(ExtGraphics g) 
	{
		Color cf = mtrc.getColor(chr.getIntValue("chrfmt.cf"));
		Color cb = null;

		if (chr.hasValue("chrfmt.cb")) 
		{
			cb = mtrc.getColor(chr.getIntValue("chrfmt.cb"));
		}
		Color bkground = cb != null ? cb : norBkground;

		if (inMark) 
		{
			if (markBkground.equals(bkground)) 
			{
				bkground = Holder.getComplementaryColor(bkground);
			} 
			else 
			{
				bkground = markBkground;
			}
			// When marked, the text color is complemented. It is complemented again from the
			// background if the two would otherwise match.
			cf = Holder.getComplementaryColor(cf);
			if (bkground.equals(cf)) 
			{
				cf = Holder.getComplementaryColor(bkground);
			}
		}
		drawBkground(g, bkground, this.x, this.y, this.width, this.height);
	    g.setFont(mtrc.font);
	    g.getFontMetrics();
		g.setColor(cf);
		g.drawString(getPrintText(), this.x, this.y + this.baseLine);
	}

	public String getPrintText() 
	{
		String tmp = new String("");
		String pl = getLeaderString();

		if (pl == null || pl.length() == 0)
			pl = " ";
		int leaderWidth = mtrc.stringWidth(pl);

		// The leader is repeated (width + 1) / leaderWidth times. For example, a width of 39 and a
		// "." 4 pixels wide give 10 copies.
		for (int i = 0; i < (this.width + 1) / leaderWidth; i++)
		{
			tmp += pl;
		}
		return tmp;
	}

	public String getLeaderString() 
	{
		String s = "";

		// Leader codes 1, 2, 3 and 5 give dot, hyphen, underscore and equals. Any other code gives
		// an empty string, which getPrintText turns into a space.
		switch (tabLeader) 
		{
			case 1:
				s = ".";
				break;
			case 2:
				s = "-";
				break;
			case 3:
				s = "_";
				break;
			case 5:
				s = "=";
				break;
		}
		return s;
	}

	public void doLayout() 
	{
		hasWidth = true;
		this.height = Math.max(this.height, mtrc.height);
		// The width is kept only when the tab runs to the line end (endState 4); otherwise it is
		// set to 0.
		endState = reachLineEnd() ? 4 : 12;
		if (endState != 4)
		{
			this.width = 0;
		}
		chrSize = 1;
		this.layoutOk = true;
	}

	int tabLeader = 0;

	private boolean reachLineEnd() 
	{
		TabHolder tab = (TabHolder) getParent();
		Obj par = tab.startLoc.getPar();
		Obj docobj = par.getOwner().getOwner();
		int deftab;

		if (docobj.hasValue("docfmt.deftab")) 
		{
			deftab = Holder.twipToScreen(docobj.getIntValue("docfmt.deftab"));
		} 
		else 
		{
			// With no document default, stops fall every 720 twips.
			deftab = Holder.twipToScreen(720);
		}
		int leftmargin = Holder.twipToScreen(docobj.getIntValue("docfmt.margl"));
		ObjVect tabdefs = (ObjVect) par.getObjValue("parfmt.tabdefs");
		ObjBuf tabv = tabdefs.getSubObjs();

		// If any tab stop lies at or past x, measured from the left margin, the tab does not reach
		// the line end.
		for (int i = 0; i < tabv.size(); i++)
		{
			Obj o = (Obj) (tabv.objAt(i));
			int tabstyle = o.getFlagValue("tabstyle");

			tabstyle = Holder.twipToScreen(tabstyle);
			if (leftmargin + tabstyle >= this.x) 
			{
				return false;
			}
		}
	    // Next default stop after x. For example, x 100, deftab 48 and margin 60 give 3 × 48 + 60
	    // = 204, and if that is left of the line's right edge the result is false.
	    int xni = ((this.x / deftab) + 1) *deftab +leftmargin;
		LineHolder line = (LineHolder) tab.getParent();

		if (xni < line.x + line.width) 
		{
			return false;
		}
		return true;
	}



}
