/*
 * Lays out a run of consecutive spaces in a chars run, beginning at startPos. doLayout scans
 * forward while isSpace holds and gives each character one space width. paintBetween fills the
 * background, splitting it into unmarked and marked parts when a selection covers the holder.
 * locateCaret puts the caret after the character to its left.
 */
package jet.textobj;

import java.awt.Color;
import java.awt.Font;

import jet.util.CharBuf;

/**
 * <code>ChrSpaceHolder</code>
 *
 */
public class ChrSpaceHolder extends TextHolder 
{
	/**
	 * left and chrCnt are character offsets within this holder, and every character is drawn one
	 * space width wide.
	 */
	public void paintBetween(int left, int chrCnt, ExtGraphics g) 
	{
		Color bkground = null;

		if (chr.hasValue("chrfmt.cb")) 
		{
			bkground = mtrc.getColor(chr.getIntValue("chrfmt.cb"));
		}
		if (bkground == null) 
		{
			bkground = norBkground;
		}

		int wdt = mtrc.charWidth(' ');

		if (inMark) 
		{
			// Start of the selection, relative to this holder.
			int markposBegin = markStartPos - startPos;
			int markposCount = this.markSize;

			// The marked span grows by one character when the holder has characters past the end
			// of the selection.
			if (chrSize > markposBegin + this.markSize) 
			{
				markposCount++;
			}

			// Fills the unmarked part before the mark, then the mark, then the part after it. For
			// example, with left 0, chrCnt 5, start 2, markSize 1 and chrSize 5, the count becomes
			// 2, so 0 to 2 is plain, 2 to 4 is marked and 4 to 5 is plain.
			int xniBegin = left < markposBegin ? left : -1;
			int xniEnd = left + chrCnt <= markposBegin ? left + chrCnt : markposBegin;

			if (xniBegin != -1 && xniEnd != -1) 
			{
				g.setColor(bkground);
				g.fillRect(this.x + xniBegin * wdt, this.y, (xniEnd - xniBegin)* wdt, this.height);
			}
			if (left + chrCnt <= markposBegin) 
			{
				return;
			}

			int markBegin = left < markposBegin ? markposBegin : left;

			if (left >= (markposBegin + markposCount)) 
			{
				markBegin = -1;
			}

			int markEnd = left + chrCnt <= markposBegin + markposCount ? left + chrCnt : markposBegin + markposCount;

			if (markBegin != -1 && markEnd != -1) 
			{
				g.setColor(markBkground);
				g.fillRect(this.x + markBegin * wdt, this.y, (markEnd - markBegin)* wdt, this.height);
			}

			xniBegin = left < (markposBegin + markposCount) ? (markposBegin+ markposCount) : left;
			xniEnd = left + chrCnt > (markposBegin + markposCount) ? left + chrCnt : -1;
			if (xniBegin != -1 && xniEnd != -1) 
			{
				g.setColor(bkground);
				g.fillRect(this.x + xniBegin * wdt, this.y, (xniEnd - xniBegin)  * wdt, this.height);
			}
		} 
		else
		{
			drawBkground(g, bkground, this.x + left * wdt, this.y, chrCnt* wdt, this.height);
		}
	}
	
	void locateCaret(Caret caret) 
	{
		// x is one space width times the left character's position + 1 - startPos. For example,
		// startPos 3, position 4 and a width of 5 give x + 10.
		int left = this.x + mtrc.charWidth(' ') * (caret.getLeftCharPointTemp().getObjPos() + 1 - startPos);
		int borderLeft = left;
		int top = this.y + this.baseLine - mtrc.maxAscent;
		int borderBottom = this.y + this.baseLine + mtrc.maxDescent - 1;

		if ((mtrc.font.getStyle() & Font.ITALIC) != 0)
		{
			left = left + Math.max(1, mtrc.height / 4);
		}
		caret.setPos(left, top, borderLeft, borderBottom);
	}

	public void paint(ExtGraphics g) 
	{
		paintBetween(0, chrSize, g);
	}

	public void doLayout() 
	{
		int curPos = startPos;
		hasWidth = false;

		// Keyword runs and runs without chars take no width and report that layout failed.
		if (chr.isObj("kwd") || !((Obj) ((ChrObj) chr).getHead()).isObj("chars")) 
		{
			width = 0;
			endState = 10;
			layoutOk = false;
			return;
		}

		CharBuf content = ((Obj) ((DLLBufable) chr).getHead()).getCharsValue("chars");
		final int blknum = content.size();

		// Stops at the first non-space (endState 10) or at the end of the content (endState 9).
		while (curPos < blknum)
		{
			if (!isSpace(content.charAt(curPos))) 
			{
				endState = 10;
				break;
			}
			curPos++;
		}
		if (curPos >= blknum) 
		{
			endState = 9;
		}
		width = mtrc.charWidth(' ') * (curPos - startPos);
		height = Math.max(height, mtrc.height);
		chrSize = (curPos - startPos);
		// Layout succeeds only when the end position lies past startPos.
		layoutOk = (getEndPos() > startPos);
		return;
	}
}
