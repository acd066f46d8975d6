/*
 * Lays out one page of RTF content as a column of ParaHolder children and paints it. doLayout
 * rebuilds every paragraph of the first section and then applies vertical alignment. relayout
 * rebuilds only a range and records startPara, endPara and moveHeight. paint uses those three to
 * repaint just the changed span through fastPaint, otherwise it repaints everything. setRtf must
 * supply the document tree before any layout.
 */
package jet.textobj;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

public class PageHolder extends Holder
{
	Obj startSect;
	Obj startPar;
	Obj startChr;
	Obj startPos;

	Obj endSect;
	Obj endPar;
	Obj endChr;
	Obj endPos;

	DLLBuf embedFrames = new DLLBuf();
	Obj rtf;
	Obj doc;
	Obj docfmt;
	Obj sec;
	Obj secfmt;

	ParaHolder startPara = null;
	ParaHolder endPara = null;
	int moveHeight = 0;
	int clearHeight = 0;
	int iViewBottom = 0;
	Rectangle rectView;
	CharPoint viewTop;
	CharPoint viewBottom;
	public Rectangle outerBounds = null;
	public int offx;
	public int offy;

	public void setViewBottom(int iBottom)
	{
		// Moving the view bottom up, e.g. from 500 to 420, leaves clearHeight 80 so fastPaint can
		// blank that strip; moving it down resets clearHeight to 0.
		if (iBottom < iViewBottom)
			clearHeight = iViewBottom - iBottom;
		else
			clearHeight = 0;
		iViewBottom = iBottom;
	}

	public void paintBetween(Crack begnCrk, Crack endCrk)
	{
		// Paints only the characters between the two cracks, holder by holder, and asks the owner
		// to repaint each touched holder's area shifted back by offx/offy. Nothing happens while
		// painting is locked or no graphics is available.
		if (getTextobjHolder().lockPaint)
			return;

		CharPoint cp1 = begnCrk.getRightCharPointSafe();
		CharPoint cp2 = endCrk.getRightCharPointTemp();
		TextHolder h1 = begnCrk.getRightHolder();
		TextHolder h2 = endCrk.getRightHolder();
		TextHolder hi = h1;
		Graphics str = getTextobjHolder().getOwner().getGraphics();
		if (str == null) return;
		str.setClip(getTextobjHolder().validRect());
		ExtGraphics exg = new ExtGraphics(str, getBufGraphics(), offx, offy);
		for (; hi != null; hi = hi.getNextText())
		{
			int offset;
			if (hi == h1)
				offset = cp1.getObjPos() - hi.startPos;
			else
				offset = 0;

			int count;
			// On the last holder the count stops at the end crack, capped by the holder's end.
			// Example: startPos 10, offset 2, end at 15 gives count 3. An end crack exactly at the
			// holder's start paints nothing there.
			if (hi == h2)
			{
				if (cp2.getObjPos() == hi.startPos)
					break;
				else if (cp2.getObjPos() < hi.getEndPos())
					count = cp2.getObjPos() - (hi.startPos + offset); 
				else
					count = hi.getEndPos() - (hi.startPos + offset);
			}
			else
				count = hi.chrSize - offset;

			if (count > 0)
			{
				hi.paintBetween(offset, count, exg);
				// included borders
				Rectangle r = hi.getBounds();
				getTextobjHolder().getOwner().repaintImage(r.x-offx, r.y-offy, r.width, r.height);
			}
			if (hi == h2) break;
		}
		exg.dispose();
		getTextobjHolder().getOwner().repaintImage();
	}

	public void paint(ExtGraphics str)
	{
		// A pending partial repaint is skipped when the document is vertically centred (txtvalign
		// 2), since vertAlign moves every paragraph. The markers are cleared in both cases.
		if (this.startPara != null)
		{
			Obj docfmt = ((Obj)(((DLLBufable)rtf).getHead())).getObjValue("docfmt");
			if (docfmt.hasValue("txtvalign")
				&& docfmt.getIntValue("txtvalign") == 2)
			{
				this.startPara = this.endPara = null;
			}
			else
			{
				fastPaint(str); 
				this.startPara = this.endPara = null;
				return;
			}
		}
		Rectangle r = getTextobjHolder().getBounds();
		drawBkground(str, norBkground,
			r.x, r.y+offy, r.width, r.height);
		super.paint(str);
	}

	public boolean moveCaretToPoint(int x, int y, Caret ca)
	{
		// The point is clamped into the page, then into the span from the first to the last
		// paragraph. The caret then goes to the first paragraph whose bottom reaches y, with
		// ca.para counting the paragraphs passed.
		Rectangle r = getBounds();
		if (y < r.y)
		{
			x = r.x;
			y = r.y;
		}
		if (y > r.y + r.height)
		{
			x = r.x + r.width-1;
			y = r.y + r.height-1;
		}
		if (x < r.x)
		{
			x = r.x;
		}
		if (x > r.x + r.width)
		{
			x = r.x + r.width;
		}
		Holder ph;

		ph = (Holder)(this.children.getHead());
		if (ph != null)
		{
			r = ph.getBounds();
			if (y < r.y)
			{
				y = r.y;
			}
		}

		ph = (Holder)(this.children.getTail());
		if (ph != null)
		{
			r = ph.getBounds();
			if (y > r.y + r.height)
			{
				x = r.x + r.width-1;
				y = r.y + r.height-1;
			}
		}

		ca.para = 0;
		ph = (Holder)(this.children.getHead());
		while (ph != null)
		{
			r = ph.getBounds();
			if (r.y + r.height >= y)
			{
				ph.moveCaretToPoint(x, y, ca);
				return true;
			}
			ph = (Holder)(ph.getNext());
			ca.para++;
		}
		ca.moveToPageEnd();
		return false;
	}

	public void setRtf(Obj rtf)
	{
		this.rtf = rtf;
		Holder.versionConvert((RtfDest)rtf);
	}

	/**
	 * Adds the right and bottom document margins, converted from twips, to the last paragraph's
	 * bottom-right corner; null when no paragraph is laid out.
	 */
	public Dimension getContentSize()
	{
		ParaHolder ph = (ParaHolder)(getTail());
		if (ph == null) return null;

		int x = ph.x + ph.width;
		int y = ph.y + ph.height;

		Obj doc = (Obj)(((DLLBufable)rtf).getHead());
		Obj doc_fmt = doc.getObjValue("docfmt");
		x +=  Holder.twipToScreen(doc_fmt.getIntValue("margr"));
		y +=  Holder.twipToScreen(doc_fmt.getIntValue("margb"));
		return new Dimension(x,y);
	}

	// pageholder have set x,y,width,height
	private void vertAlign()
	{
		// The reference area is the TextobjHolder's valid rect, else outerBounds minus the
		// margins, else the page's own bounds.
		Obj doc = (Obj)(((DLLBufable)rtf).getHead());
		Obj doc_fmt = doc.getObjValue("docfmt");
		if (!doc_fmt.hasValue("txtvalign"))
			return;
		Rectangle r = null;
		if (getTextobjHolder() != null)
			r = getTextobjHolder().validRect();
		else if (outerBounds != null)
		{
			r = new Rectangle(outerBounds);
			r.y = Holder.twipToScreen(doc_fmt.getIntValue("margt"));
			r.x = Holder.twipToScreen(doc_fmt.getIntValue("margl"));
			r.width -= r.x + Holder.twipToScreen(doc_fmt.getIntValue("margr"));
			r.height -= r.y +  Holder.twipToScreen(doc_fmt.getIntValue("margb"));

			if (r.y == 0)
			{
				r.y = 1;
				r.height -= 1;
			}
			if (r.x == 0)
			{
				r.x = 1;
				r.width -= 1;
			}
		}
		else
			r = getBounds();

		int start = ((ParaHolder)(getHead())).y;
		int height = ((ParaHolder)(getTail())).y + ((ParaHolder)(getTail())).height - start;
		// Content that fills the area stays in place. Example: area height 400, content 300 and
		// txtvalign 2 give offset 50, so paragraphs restack back to back from r.y+50. With value 1
		// the offset is 100, and values 0 and 3 leave the paragraphs unchanged.
		if (height >= r.height) return;
		int iType = doc_fmt.getIntValue("txtvalign");
		int offset=0;
		switch (iType)
		{
		case 0:
		case 3:
			return;

		case 1:
			offset = r.height - height;
			break;

		case 2:
			offset = (r.height - height) / 2;
			break;

		default:
			throw new RuntimeException("valign="+iType);
		}
		int said=0;
		said = r.y + offset;
		ParaHolder ph = (ParaHolder)(getHead());
		while (ph != null)
		{
			ph.moveTo(ph.x, said);
			said += ph.height;
			ph = (ParaHolder)(ph.getNext());
		}
	}

	public void doLayout()
	{
		// endState records why layout stopped: 31 for no usable width, 2 for keyword id 833, a
		// child's 7 or 31, or 1 when the section runs out.
		viewBottom = null;
		viewTop = null;
		this.startPara = this.endPara = null;

		removeAll();
		embedFrames.removeAll();

		this.doc = (Obj)(((DLLBufable)rtf).getHead());
		this.docfmt = doc.getObjValue("docfmt");
		this.sec = (Obj)(((DLLBufable)(doc)).getHead());
		this.secfmt = sec.getObjValue("secfmt");

		this.norBkground = null;
		if (getParent() != null)
			this.norBkground = ((TextobjHolder)getParent()).getBackground();

		setInsets(
			 Holder.twipToScreen(docfmt.getIntValue("margt"))
			,Holder.twipToScreen(docfmt.getIntValue("margl"))
			,Holder.twipToScreen(docfmt.getIntValue("margb"))
			,Holder.twipToScreen(docfmt.getIntValue("margr")));

		this.curParx = x + left;
		this.curPary = y + top;
		this.curParw = width - left - right;
		this.curParh = height - top - bottom; 
		this.rectView = new Rectangle(curParx, curPary, curParw, curParh);

		if (this.curParw <= 0)
		{
			this.endState = 31;
			this.layoutOk = false;
			return;
		}

		Obj sec = (Obj)(((DLLBufable)(this.sec)).getHead());
		this.endState = 0;

		while (sec != null)
		{
			if (sec.isObj("kwd"))
			{
				switch (((KwdObj)sec).getKwdId())
				{
				case 833	:
					this.endState = 2;
					break;
				}
				if (this.endState != 0) break;
			}
			if (sec.isObj("par"))
			{
				Obj par = sec;
				Obj parfmt = par.getObjValue("parfmt");

				ParaHolder ph = new ParaHolder();
				ph.setParent(this);
				ph.mtrcTmpl = mtrcTmpl;

				// Frames queued in unresolveFrames are handed to this paragraph as hanging frames,
				// and the queue is emptied.
				for (int i=0; i<unresolveFrames.size(); i++)
				{
					DblLinkable oh = (DblLinkable)(unresolveFrames.objAt(i));
					ph.hangedFrames.add(oh);
				}
				unresolveFrames.removeAll();


				ph.setBounds(this.curParx, this.curPary, this.curParw, this.curParh);
				ph.par = par;
				ph.startLoc = new CharPoint((Obj)(((DLLBufable)par).getHead()), 0, 
					(TextobjHolder)getParent());
				ph.embedFrames = this.embedFrames;
				ph.norBkground = this.norBkground;

				ph.doLayout();
				if (!ph.layoutOk)
				{
					this.removeAll();
					this.layoutOk = false;
					return;
				}

				// Each paragraph uses up its height, so the next one starts directly below it.
				// Paragraphs with no lines are not kept.
				this.curPary += ph.height;
				this.curParh -= ph.height;
				switch (ph.endState)
				{
				case 7	:
				case 31	:
					this.endState = ph.endState;
					break;
				}
				if (ph.hasChildren()) add(ph);

				if (this.endState != 0) break;
			}
			sec = (Obj)(sec.getNext());
		}
		// reached the end of the section
		if (sec == null)
			this.endState = 1;
		// vertAlign reads the head and tail paragraphs, so it runs only when at least one
		// paragraph exists.
		layoutOk = hasChildren();
		if (layoutOk)
			vertAlign();
	}

	public void relayout(
		 Crack begnCrk
		,Crack endCrk
		,ParObj begnPar
		,ParObj endPar)
	{
		// Rebuilds the paragraphs after begnPar (or from the section's first) up to, but not
		// including, endPar. These replace the holders from the begin crack's paragraph to the one
		// after the end crack's paragraph.
		Obj para;
		if (begnPar == null)
			para = (ParObj)(begnCrk.getSecObj().getHead());
		else
			para = (ParObj)(begnPar.getNext());

		Obj par3 = endPar;

		Holder ph1 = begnCrk.getPara();

		ParaHolder ph2 = null;
		if (endCrk != null)
			ph2 = (ParaHolder)(endCrk.getPara().getNext());
		else
			ph2 = (ParaHolder)(ph1.getNext());

		Holder hold = ph1;
		while (hold != null)
		{
			Holder arch = (ParaHolder)(hold.getNext());
			children.remove(hold);
			hold = arch;
			if (hold == ph2) break;
		}

		this.curParx = left;
		this.curParw = width - left - right;
		this.curParh = height - top - bottom; 

		if (begnCrk.getParObj() == null) // this crack is before the parobj
			this.curPary = top;
		else this.curPary = ph1.y;

		this.endPara = ph2;
		ParaHolder ph;
		// When nothing needs layout, a zero-height holder at ph1's old top stands in so moveHeight
		// can still be computed.
		if (para == par3 && para != null)	// no paragraph need relayout
		{
			ph = new ParaHolder();
			ph.y = ph1.y;
			ph.height = 0;
			if (this.endPara == null)
				this.startPara = (ParaHolder)(this.getTail());
			else this.startPara = (ParaHolder)(this.endPara.getPrev());
		}
		else
		{
			ph = null;
			do
			{
				ph = new ParaHolder();
				ph.setParent(this);
				ph.mtrcTmpl = this.mtrcTmpl;
				ph.setBounds(curParx, curPary, curParw, curParh);
				ph.par = para;
				ph.startLoc = new CharPoint((Obj)(((DLLBufable)para).getHead()), 0,
					(TextobjHolder)getParent());
				ph.embedFrames = this.embedFrames;
				ph.norBkground = this.norBkground;

				ph.doLayout();
				if (!ph.layoutOk)
				{
					this.removeAll();
					this.layoutOk = false;
					return;
				}

				if (this.endPara == null)
					add(ph);
				else this.children.insert(ph, this.endPara);
				if (this.startPara == null)
					this.startPara = ph;

				this.curPary += ph.height;
				this.curParh -= ph.height;
				para = (Obj)(para.getNext());
				if (para == null && par3 != null)
					throw new RuntimeException("");
			}
			while (para != par3);
		}

		this.layoutOk = this.hasChildren();
		if (this.layoutOk)
		{
		if (this.endPara == null)
		{
			this.moveHeight = 0;
		}
		else
		{
			// moveHeight is the gap between the last rebuilt paragraph's bottom and endPara's
			// current top. Example: growing by one 20-pixel line adds 20 to the y of every
			// following paragraph, line, tab holder and text holder, and to picture positions.
			this.moveHeight = ph.y + ph.height - this.endPara.y;
			if (this.moveHeight != 0)
			{
				// shift all following paragraphs and their contents
				ParaHolder ph6 = this.endPara;
				while (ph6 != null)
				{
					LineHolder lh = (LineHolder)(ph6.getHead());
					while (lh != null)
					{
						TabHolder th = (TabHolder)(lh.getHead());
						while (th != null)
						{
							TextHolder th6 = (TextHolder)(th.getHead());
							while (th6 != null)
							{
								th6.y += this.moveHeight;
								if (th6 instanceof PictHolder)
								{
									((PictHolder)th6).picty += this.moveHeight;
								}
								th6 = (TextHolder)(th6.getNext());
							}
							th.y += this.moveHeight;
							th = (TabHolder)(th.getNext());
						}
						lh.y += this.moveHeight;
						lh = (LineHolder)(lh.getNext());
					}
					ph6.y += this.moveHeight;
					ph6 = (ParaHolder)(ph6.getNext());
				}
			}
		}
		this.vertAlign();
		}
	}

	DLLBuf unresolveFrames = new DLLBuf();

	int curParx;
	int curPary;
	int curParw;
	int curParh;

	/**
	 * Repaints what relayout changed: first the shifted paragraphs from endPara down to the
	 * visible bottom, then the rebuilt span from startPara up to endPara.
	 */
	private void fastPaint(ExtGraphics str)
	{
		Rectangle r = new Rectangle(getTextobjHolder().validRect());
		Rectangle fastPaintedRect = new Rectangle(r);
		fastPaintedRect.height = 0;

		if (this.moveHeight != 0)
		{
			int iBottom = r.y + r.height + offy;
			ParaHolder ph = this.endPara;
			if (this.endPara != null)
			{
				fastPaintedRect.y = this.endPara.y;
				while (ph != null)
				{
					int height = ph.height;
					// When content moved up, a paragraph's old extent was larger by -moveHeight,
					// so that amount is included in the bottom test.
					if (this.moveHeight < 0)
						height += -this.moveHeight;
					if ((ph.y + height) > iBottom)
						break;	// then don't draw this para
					ph.paint(str);
					fastPaintedRect.height += ph.height;
					ph = (ParaHolder)(ph.getNext());
				}
			}

			// Paragraphs that start above the bottom are still painted but are not counted into
			// fastPaintedRect.
			if (ph != null)	// from endph to viewbottom
			{
				while (ph != null)
				{
					if (ph.y >= iBottom)
						break;
					ph.paint(str);
					ph = (ParaHolder)(ph.getNext());
				}
			}
		}

		// paint from beginph to endph
		ParaHolder ph = this.startPara;
		while (ph != this.endPara)
		{
			ph.paint(str);
			ph = (ParaHolder)(ph.getNext());
		}

		// clear bottom rect on move up case
		if (clearHeight > 0)
		{
			// Blanks the strip vacated by the view bottom moving up, starting at the new bottom.
			drawBkground(str, norBkground,
				fastPaintedRect.x, iViewBottom+offy,
				fastPaintedRect.width, clearHeight);
		}
	}
}
