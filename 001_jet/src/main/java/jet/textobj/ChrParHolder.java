/*
 * Lays out a holder that is one character wide with the width of a space and draws no glyph. When
 * selected it paints only its background in the mark color, and it places the caret at its left
 * edge. moveCaretToPoint climbs to the paragraph holder and counts characters through its lines
 * and tabs to fill in the caret's line and position before locating it.
 */
package jet.textobj;

import java.awt.Color;
import java.awt.Font;

class ChrParHolder extends TextHolder
{
	void locateCaret(Caret c) 
	{
		int lftX = x;
		int ansX = lftX;
		int topY = y + baseLine - mtrc.maxAscent;
		int botY = y + baseLine + mtrc.maxDescent - 1;

		if ((mtrc.font.getStyle() & Font.ITALIC) != 0) 
		{
			// Italic fonts move the caret right by a quarter of the height, at least 1 pixel. For
			// example, a height of 16 gives 4.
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

		// When selected, the background becomes the mark color. If the background already is the
		// mark color, its complement is used so the selection still shows.
		if (inMark) 
		{
			if (Holder.markBkground.equals(bkground)) 
			{
				bkground = Holder.getComplementaryColor(bkground);
			} 
			else 
			{
				bkground = Holder.markBkground;
			}
			if (bkground.equals(Holder.getComplementaryColor(cf))) 
			{
				cf = Holder.getComplementaryColor(bkground);
			}
		}
		drawBkground(g, bkground, x, y, width, height);
	}
	
	public boolean moveCaretToPoint(int x, int y, Caret caret) 
	{
		if (!getBounds().contains(x, y)) 
		{
			return false;
		}
		// Three levels up is the paragraph holder, and caret.para is its index within its parent.
		Holder par = (ParaHolder) getParent().getParent().getParent();

		caret.para = par.getParent().indexOf(par);

		boolean get = false;

		par = (LineHolder) par.getHead();
		caret.hldrLine = 0;  //from zero
		// hldrLine counts the lines before this holder's line. hldrPos is reset on each line and
		// adds up the chrSize of the holders before this one.
		for (; par != null; par = (LineHolder) par.getNext()) 
		{
			caret.hldrPos = 0;
			TabHolder tab;

			for (tab = (TabHolder) par.getHead(); !get && tab != null; tab = (TabHolder) tab.getNext()) 
			{
				TextHolder tx;

				for (tx = (TextHolder) tab.getHead(); tx != null; tx = (TextHolder) tx.getNext()) 
				{
					if (tx == this) 
					{
						caret.mapHolderToRtf();
						get = true;
						break;
					}
					caret.hldrPos += tx.chrSize;
				}
			}
			if (get) 
			{
				break;
			}
			caret.hldrLine++;
		}
		// A point inside this holder's bounds must lead back to it; otherwise this is treated as
		// an error.
		if (!get) 
		{
			throw new RuntimeException(getClass().getName() + " not found");
		}
		locateCaret(caret);
		return true;
	}
	
	public void doLayout() 
	{
		hasWidth = true;
		width = mtrc.charWidth(' ');
		height = Math.max(height, mtrc.height);
		endState = 3;
		layoutOk = true;
		// The holder always counts as exactly one character.
		chrSize = 1;
	}	
}
