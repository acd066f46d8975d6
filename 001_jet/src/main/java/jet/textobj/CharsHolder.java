package jet.textobj;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;

import jet.util.Assertion;

//- holder for a run of characters
public class CharsHolder extends TextHolder { 
	
	//- simple & direct way to wrap words by record the position-where-to-wrap
	int wrapPos = -1;
	int wrapWidth;

	public void wrapBySpace() {
		if (wrapPos == -1) return;
		// Cuts the holder back to the last recorded space; -1 means no space was found during
		// layout.
		chrSize = wrapPos - startPos;
		this.width = wrapWidth;
	}
	
	//--- paint character between start and end position
	public void paintBetween(int start, int len, ExtGraphics g) {
		//- draw characters
		g.setFont(mtrc.font);
		Obj chrsobj = (Obj) ((DLLBufable)chr).getHead();
		char[] buf = chrsobj.getCharsValue("chars").getMainBuf();
		//- get chraters that belong to this holder
		char[] text = new char[chrSize];
		System.arraycopy(buf, startPos, text, 0, chrSize);
		//- convert to capitals
		if (chr.hasValue("chrfmt.caps") && chr.getBooleanValue("chrfmt.caps")) {
			for (int i=0; i<text.length; i++) {
				text[i] = Character.toUpperCase(text[i]);
			}
		}
		int x = this.x;
		//- baseline
		int y = this.y + this.baseLine;
		if (inMark == false) {
			x += mtrc.charsWidth(text, 0, start);
			String str = new String(text, start, len);
			paintString(x, y, str, g, false);
			return;
		}
		//- offset to start
		if (start > 0) {
			x += mtrc.charsWidth(text, 0, start);
		}
		//- position in holder
		int mStartIter = start;
		int mEndIter = start + len - 1;
		//- position in mark
		int mStartFix = this.markStartPos - this.startPos;
		int mEndFix = mStartFix + this.markSize - 1;
		// The painted span is split into streaks that alternate between outside and inside the
		// mark; mStartFix and mEndFix are offsets from the holder start, with inclusive ends.
		boolean inMarkSection = (mStartFix <= mStartIter && mStartIter <= mEndFix);
		//- find a streak of characters that all belong to the same mark-ness
		int crc = mStartIter; 
		int len2 = 0;
		while (true) {
			//- char range of this streak
			if (inMarkSection) {
				len2 = Math.min(mEndFix, mEndIter); // in mark
			} else {
				if (crc < mStartFix) {
					// Stops one char before the mark so the next streak starts exactly at
					// mStartFix.
					len2 = Math.min(mStartFix - 1, mEndIter); // out of mark
				} else {
					len2 = mEndIter;
				}
			}
			x = paintString(x, y, new String(text, crc, len2 - crc + 1), g, inMarkSection);
			if (len2 == mEndIter) break;
			crc = len2 + 1;
			inMarkSection = !inMarkSection;
		}
	}

	//- locate caret within a characters-holder
	void locateCaret(Caret caret) {
		// A caret at the head of a holder that is not a line head belongs at the end of the
		// previous holder.
		if (caret.isHolderHead(this) && !caret.isLineHead()) {
			TextHolder hldr = getPrevText();
			hldr.locateCaret(caret);
			return;
		}
		Obj chrsobj = (Obj) ((DLLBufable)chr).getHead();
		char[] buf = chrsobj.getCharsValue("chars").getMainBuf();
		//get chraters that belong to this holder
		char[] text;
		if (caret.isHolderTail(this)) {
			text = new char[chrSize];
		} else {
			// Only the characters left of the caret are measured to get its x offset.
			text = new char[caret.getRightCharPointTemp().getObjPos() - startPos];
		}
		System.arraycopy(buf, startPos, text, 0, text.length);
		//- convert to capitals
		if (chr.hasValue("chrfmt.caps") && chr.getBooleanValue("chrfmt.caps")) {
			for (int i=0; i<text.length; i++) {
				text[i] = Character.toUpperCase(text[i]);
			}
		}
		int caretX = x + mtrc.charsWidth(text, 0, text.length);
		int caretX1 = caretX;
		int caretY0 = y + baseLine - mtrc.maxAscent;
		int caretY1 = y + baseLine + mtrc.maxDescent - 1;
		//- trick to calculate italic caret's position
		if ((mtrc.font.getStyle() & Font.ITALIC) != 0) {
			// For italic fonts the top of the caret leans right by a quarter of the line height,
			// at least 1 pixel.
			caretX += Math.max(1, mtrc.height/4);
		}
		//- set caret's position
		caret.setPos(caretX, caretY0, caretX1, caretY1);
	}
	
	//- paint this holder
	public void paint(ExtGraphics g) {
		paintBetween(0, chrSize, g);
	}
	
	//- get the right caret position given a mouse point
	public boolean moveCaretToPoint(int px, int py, Caret caret) {
		Rectangle rc = getBounds();
		if (rc.contains(px, py) == false) return false;
		Obj chrsobj = (Obj) ((DLLBufable)chr).getHead();
		char[] buf = chrsobj.getCharsValue("chars").getMainBuf();
		//- get chraters that belong to this holder
		char[] text;
		text = new char[chrSize];
		System.arraycopy(buf, startPos, text, 0, text.length);
		//- convert to capitals
		if (chr.hasValue("chrfmt.caps") && chr.getBooleanValue("chrfmt.caps")) {
			for (int i=0; i<text.length; i++) {
				text[i] = Character.toUpperCase(text[i]);
			}
		}
		int start = rc.x, mid;
		for (mid=0; mid<text.length; mid++) {
			// The caret goes before a character when the point is left of its midpoint, e.g.
			// widths 8, px at rc.x+3 gives mid 0.
			if (start + mtrc.charWidth(text[mid])/2 > px) break;
			start += mtrc.charWidth(text[mid]);
		}
		//- locate almost exact parag
		ParaHolder rhdr = (ParaHolder) getParent().getParent().getParent();
		caret.para = rhdr.getParent().indexOf(rhdr); 
		//- locate almost exact line
		LineHolder lhdr = (LineHolder) rhdr.getHead();
		caret.hldrLine = 0;
		while (lhdr != null) {
			caret.hldrPos = 0;
			//- locate almost exact tab
			TabHolder thdr = (TabHolder) lhdr.getHead();
			while (thdr != null) {
				TextHolder txthdr = (TextHolder) thdr.getHead();
				while (txthdr != null) {
					if (txthdr == this) {
						// hldrPos counts characters from the line start, summed over the earlier
						// holders in tab order.
						caret.hldrPos += mid;
						caret.mapHolderToRtf();
						locateCaret(caret);
						return true;
					}
					caret.hldrPos += txthdr.chrSize;
					txthdr = (TextHolder) txthdr.getNext();
				}
				thdr = (TabHolder) thdr.getNext();
			}
			caret.hldrLine += 1;
			lhdr = (LineHolder) lhdr.getNext();
		}
		//- do not suppose to go here
		throw new Assertion("CharsHolder not found");
	}
	
	//--- paint a string at (px, py) 'with a lot of attributes'
	private int paintString(int px, int py, String str, ExtGraphics g, boolean inSelect) {
		Color cf = mtrc.getColor(chr.getIntValue("chrfmt.cf"));
		boolean ul = chr.hasValue("chrfmt.ul") && chr.getBooleanValue("chrfmt.ul");
		boolean strike = chr.hasValue("chrfmt.strike") && chr.getBooleanValue("chrfmt.strike");
		int strWidth = mtrc.stringWidth(str);

		//- background color
		Color cb = null;
		if (chr.hasValue("chrfmt.cb"))
			cb = mtrc.getColor(chr.getIntValue("chrfmt.cb"));
		if (cb == null) cb = norBkground;
		//- reverse color
		if (inSelect) {
			// Selected text uses the mark background, or its complement when the run already has
			// that background, so the selection stays visible.
			if (markBkground.equals(cb))
				cb = getComplementaryColor(cb);
			else
				cb = Holder.markBkground;
			cf = getComplementaryColor(cf);
			// Guards against text and background ending up the same color after both are inverted.
			if (cb.equals(cf))
				cf = getComplementaryColor(cb);
		}
		drawBkground(g, cb, px, y, strWidth, height);
		g.setColor(cf);
		g.drawString(str, px, py);
		if (ul) {
			int xpos = py;
			for (int i=0; i<this.underlineWidth; i++) {
				g.drawLine(px, xpos+i, px+strWidth, xpos+i);
			}
		}
		int thickness = getStrikelineWidth();
		int offset = thickness/2;
		if (strike) {
			int linePos = getStrikeline();
			for (int i=-offset; i<thickness-offset; i++) {
				g.drawLine(px, linePos+i, px+strWidth, linePos+i);
			}
		}
		return px + strWidth;
	}
	
	public void doLayout() {
		wrapPos = -1;
		chrSize = chr.getTextSize() - startPos;
		Obj chrsobj = (Obj) ((DLLBufable)chr).getHead();
		char[] buf = chrsobj.getCharsValue("chars").getMainBuf();
		//- get chraters that belong to this holder
		char[] text = new char[chrSize];
		System.arraycopy(buf, startPos, text, 0, chrSize);
		//- convert to capitals
		if (chr.hasValue("chrfmt.caps") && chr.getBooleanValue("chrfmt.caps")) {
			for (int i=0; i<text.length; i++) {
				text[i] = Character.toUpperCase(text[i]);
			}
		}
		endState = 0;
		if (this.height < mtrc.height) this.height = mtrc.height;
		int chrPos = 0;
		int ww = 0;
		for (chrPos=0; chrPos<text.length; chrPos++) {
			int wl = mtrc.charsWidth(text, 0, chrPos+1);
			// Stops at the first character whose cumulative width reaches the holder's width;
			// endState records why layout stopped.
			if (wl >= this.width) {
				endState = 4;
				break;
			}
			if (this.embedFrames != null) {
				if ((endFrame=getIntersectFrame(this.x, this.y, wl, this.height, embedFrames)) != null) {
					endState = 5;
				}
			}
			//- wrap line by words: anything is separated by a space, counted in a word  
			if (isSpace(text[chrPos])) {
				if (wrapState == 1) {
					wrapState = 2;
					// wrapPos records the first space after a word and wrapWidth the width before
					// it, for wrapBySpace().
					wrapPos = startPos + chrPos;
					wrapWidth = ww;
				}
			} else {
				if (wrapState == 2 || wrapState == 0) {
					wrapState = 1;
				}
			}
			ww = wl;
		}
		if (chrPos >= text.length) {
			endState = 9;
		}
		chrSize = chrPos;
		this.width = ww;
		// layoutOk is false when no character fit.
		layoutOk = getEndPos() - startPos > 0;
	}
}
