/*
 * Lays out and paints one line of a paragraph as a row of TabHolder segments. doLayout reads the
 * text from startLoc and creates a segment at the current x with the width still free. When a
 * segment cannot fit, it wraps or drops the last segment; a segment ending in a tab character sets
 * where the next one goes, using a stop from the paragraph's tab definitions or the default
 * interval; a taller segment stretches the earlier ones. Tab state in fields carries from one
 * segment to the next within one layout. startLoc, bounds, baseLine, embedFrames, mtrcTmpl and
 * norBkground must be set before doLayout, which sets endLoc, width, height and layoutOk.
 */
package jet.textobj;

import java.awt.Rectangle;

import jet.util.ObjBuf;

public class LineHolder extends Holder {
	/**
	 * Text position where the line begins; doLayout reads it but does not change it.
	 */
	CharPoint startLoc;
	/**
	 * Set by doLayout to the text position where reading stopped.
	 */
	CharPoint endLoc;

	DLLBuf embedFrames;
	Holder endFrame;
	/**
	 * Handed to each new segment, and replaced by the baseline of a segment that needs a taller
	 * line.
	 */
	int baseLine;
	
	boolean startWord;
	TabHolder lastWordTab;

	/**
	 * Default tab interval in screen units; 720 twips is half an inch, and doLayout reloads it
	 * from the document format.
	 */
	int deftab = twipToScreen(720);
	DLLBuf tabs;
	int curTabPos;
	int curTabStyle, curTabAlign;
	ObjBuf tabdefs;
	/**
	 * Index into tabdefs of the next stop to test; it only grows during one layout, so stops are
	 * used from left to right.
	 */
	int tabIndex;
	int curTabLeader;
	/**
	 * Segment whose trailing tab character waits for the next segment, so its width can be set
	 * once that segment's alignment is known.
	 */
	Holder prevTab;
	
	/**
	 * Fills the strip from the text object's left edge to the line and from the line's end to two
	 * units short of the text object's width, then paints the segments.
	 */
	public void paint(ExtGraphics grfx) {
		Rectangle r = getTextobjHolder().getBounds();
		drawBkground(grfx, norBkground, 1, y, x - 1 + 2, height);
		
		drawBkground(grfx, norBkground, x + width, y, r.width - 2 - x
				- width, height);
		super.paint(grfx);
	}

	/**
	 * A point below the line is refused; one left or right of it is pulled inside. The first
	 * segment that accepts the point wins; if none does, the caret goes to the line end and false
	 * is returned.
	 */
	public boolean moveCaretToPoint(int px, int py, Caret caret) {
		Rectangle rect = getBounds();

		if (py > rect.y + rect.height)
			return false;

		if (px < rect.x)
			px = rect.x;
		if (px > rect.x + rect.width)
			px = rect.x + rect.width - 1;

		Holder hd = (Holder) children.getHead();
		caret.hldrPos = 0;
		while (hd != null) {
			if (hd.moveCaretToPoint(px, py, caret)) {
				return true;
			}
			hd = (Holder) hd.getNext();
		}
		caret.moveToLineEnd();
		return false;
	}

	private boolean isNumber(char c) {
		if (c >= '0' && c <= '9')
			return true;
		else
			return false;
	}

	/**
	 * True only when the whole line, shifted by the text object's vertical scroll offset, lies
	 * inside the valid rectangle.
	 */
	public boolean isVisible() {
		ParaHolder par = (ParaHolder) getParent();
		PageHolder page = (PageHolder) par.getParent();
		TextobjHolder textobj = (TextobjHolder) page.getParent();
		Rectangle rect = textobj.validRect();
		if (y - textobj.offy >= rect.y
				&& y + height - textobj.offy <= rect.y + rect.height)
			return true;
		else
			return false;
	}

	public void doLayout() {
		removeAll();
		// With no width nothing can be placed, so layoutOk false tells the caller the line is
		// empty.
		if (width <= 0) {
			layoutOk = false;
			return;
		}

		startWord = false;
		lastWordTab = null;

		Obj par = (Obj) startLoc.getPar();
		Obj doc = par.getOwner().getOwner();
		if (doc.hasValue("docfmt.deftab")) {
			deftab = twipToScreen(doc.getIntValue("docfmt.deftab"));
		} else
			deftab = twipToScreen(720);
		
		int margl = twipToScreen(doc.getIntValue("docfmt.margl"));

		tabdefs = ((ObjVect) par.getObjValue("parfmt.tabdefs")).getSubObjs();
		curTabPos = -1;
		curTabStyle = 1;
		curTabLeader = 0;
		curTabAlign = 0;

		Obj obj = startLoc.getObj();
		int objPos = startLoc.getObjPos();
		int xx = x;
		int yy = y;
		int w = width;
		int h = 0;
		tabIndex = 0;
		boolean tabPending = false;

		PageHolder page = (PageHolder)getParent().getParent();
		page.getInsets();
		
		// endState stays 0 while segments keep coming; any other value ends the loop and records
		// why the line stopped.
		endState = 0;
		do {

			if (obj == null) {
				endState = 3;
				break;
			}

				TabHolder tab = new TabHolder();
				tab.setParent(this);
				tab.setBounds(xx, yy, w, h);
				tab.startLoc = new CharPoint(obj, objPos, 
						(TextobjHolder)getParent().getParent().getParent());
				tab.baseLine = baseLine;
				tab.embedFrames = this.embedFrames;
				tab.mtrcTmpl = mtrcTmpl;
				tab.norBkground = norBkground;

				tab.doLayout();

				// Only an accepted segment moves x and the text position on.
				if (tab.layoutOk) {
					add(tab);
					
					xx += tab.width;
					w -= tab.width;

					obj = tab.endLoc.getObj();
					objPos = tab.endLoc.getObjPos();
				}
				// A taller segment sets the line height; above the height the line was given, the
				// line is emptied with state 7. Otherwise segments up to x0 (the first embedded
				// frame crossing the line, else the current x) take the new height and baseline.
				if (tab.needStretchHeight) {
					h = tab.height;
					baseLine = tab.baseLine;
					if (h > height) {
						endState = 7;
						removeAll();
						break;
					} 
					else {
						Holder frame = getIntersectFrame(x, y, xx, h, embedFrames);
						int x0;
						if (frame == null) {
							x0 = xx;
						} else {
							x0 = frame.x;
						}

						for (int i = 0; i < children.size(); i++) {
							TabHolder tabx = (TabHolder) children.objAt(i);
							if (tabx.x > x0)
								break;
							tabx.height = h;
							tabx.baseLine = baseLine;
							for (int j = 0; j < tabx.children.size(); j++) {
								TextHolder hldr = (TextHolder) tabx.children.objAt(j);
								hldr.stretchHeight(h, baseLine);
							}
						}
					}
				}

				// States 4 and 5: the last kept segment is cut at a space when it can wrap,
				// freeing width; otherwise, unless it is the first segment, it is removed and
				// reading resumes after the segment before it.
				switch (tab.endState) {
				case 4:
				case 5:
					TabHolder lastHldr = (TabHolder) getTail();
					if (lastHldr != null) {
						if (lastHldr.textCanWrapped != null) {
							int oldWidth = lastHldr.width;
							lastHldr.wrapBySpace();
							w += oldWidth - lastHldr.width;
							obj = lastHldr.endLoc.getObj();
							objPos = lastHldr.endLoc.getObjPos();
						} else {
							if (lastHldr.isHead() == false) {
								w += lastHldr.width;
								remove(lastHldr);
								lastHldr = (TabHolder) getTail();
								obj = lastHldr.endLoc.getObj();
								objPos = lastHldr.endLoc.getObjPos();
								tabPending = false;
							}
						}
					} else {
						tabPending = false;
					}
				}

				// This segment follows a tab, so its x comes from that tab's stop and alignment: 0
				// starts at the stop, 1 ends at it, 2 centres on it, 3 puts its decimal point on
				// it.
				if (tabPending
						&& prevTab.getTail() != null) {
					ChrTabHolder lastChar = (ChrTabHolder) prevTab.getTail();
					int limit = prevTab.x + prevTab.width - lastChar.width;

					switch (curTabStyle) {
					case 1:
					case 2: {
						switch (curTabAlign) {
						case 0:
							break;
						case 1:
							curTabPos -= tab.width;
							break;
						case 2:
							curTabPos -= tab.width / 2;
							break;
						case 3: {
							if (tab.getHead() instanceof CharsHolder) {
								CharsHolder charshd = (CharsHolder) tab.getHead();
								char[] mainBuf = ((Obj) ((DLLBufable)charshd.chr).getHead())
								.getCharsValue("chars").getMainBuf();
								char[] charBuf = new char[((TextHolder) ((CharsHolder) tab
										.getHead())).chrSize];
								System
										.arraycopy(mainBuf, 0, charBuf, 0,
												charshd.chrSize);
								// Skip to the first digit or point, then past digits and commas
								// followed by a digit; for "$1,234.50" i stops at 6, so the width
								// of "$1,234" is subtracted.
								int i = 0;
								while (i < charBuf.length) {
									if (isNumber(charBuf[i])
											|| charBuf[i] == '.') {
										break;
									}
									i++;
								}
								while (i < charBuf.length) {
									if (isNumber(charBuf[i]))
										;
									else if ((charBuf[i] == ',')
											&& (i + 1 < charBuf.length)
											&& (isNumber(charBuf[i + 1])))
										;
									else {
										break;
									}
									i++;
								}
								curTabPos -= charshd.mtrc
										.charsWidth(charBuf, 0, i);
							}
							break;
						}
						default:
							throw new RuntimeException();
						}
						// The segment may not start before the tab character's own start, nor past
						// two units short of the page's right edge.
						if (curTabPos < limit) {
							curTabPos = limit;
						}
						int limit2 = page.x + page.width - 2;
						if (curTabPos > limit2) {
							curTabPos = limit2;
						}
						// The tab character grows to span from its start to the stop, plus one:
						// prevTab at x 100, width 40, tab character 10 gives limit 130, and a stop
						// at 200 makes the character 71 wide and prevTab 101.
						tab.moveTo(curTabPos, tab.y);
						prevTab.width -= lastChar.width;
						lastChar.width = (curTabPos - (prevTab.x + prevTab.width)) + 1;
						prevTab.width += lastChar.width;
						lastChar.tabLeader = curTabLeader;

						xx = tab.x + tab.width;
						w = width - xx;
						break;
					}
					default:
						throw new RuntimeException();
					}
				}

				// States 2 to 5 end the line with the segment's state; 5 also keeps the segment's
				// end frame before falling through.
				switch (tab.endState) {
				case 5:
					endFrame = tab.endFrame;
				case 2:
				case 3:
				case 4:
					endState = tab.endState;
					break;
				}

				if (endState == 0 && (tab.getTail() != null)
						&& (tab.getTail() instanceof ChrTabHolder)) {

						tabPending = true;
						prevTab = tab;

						curTabPos = -1;
						ChrTabHolder tabChr = (ChrTabHolder) tab.getTail();
						int xxx = tab.x + tab.width;
						curTabLeader = 0;

						// find the first defined tab stop past the current position
						if (tabdefs != null) {
							while (true) {
								if (tabIndex == tabdefs.size()) {
									curTabPos = -1;
									break;
								}
								Obj tabdef = (Obj) tabdefs.objAt(tabIndex++);
								curTabPos = twipToScreen(tabdef.getFlagValue("tabstyle")) + margl;
								// The first defined stop right of the segment's end is taken with
								// its style, alignment and leader.
								if (curTabPos > xxx) {
									curTabStyle = tabdef
											.getIntValue("tabstyle");
									curTabAlign = 0;
									if (tabdef.hasValue("tabkind")) {
										curTabAlign = tabdef
												.getIntValue("tabkind");
									}
									if (tabdef.hasValue("tablead")) {
										curTabLeader = tabdef
												.getIntValue("tablead");
									}
									tabChr.tabLeader = curTabLeader;
									break;	
								}
							}
						}
						// With no defined stop left, the next multiple of deftab past the segment
						// end is used, offset by the left margin and capped at the line's right
						// edge: deftab 48 and an end at 130 give 144 plus the margin.
						if (curTabPos == -1) {
							curTabStyle = 1;
							curTabAlign = 0;
							curTabPos = ((tab.x + tab.width) / deftab + 1) * deftab + margl;
							if (curTabPos > x + width)
								curTabPos = (x + width);
						}

						tabChr = (ChrTabHolder) tab.getTail();
						tabChr.width = curTabPos - xxx;
						tab.width += tabChr.width;
						// Width for the next segment: right of the stop for left and decimal
						// stops, right of the tab's start for right stops; for centred stops,
						// twice the room right of the stop when that is less than the gap the tab
						// spans.
						switch (curTabAlign) {
						case 0:
						case 3:
							w = width - (curTabPos - x);
							break;
						case 1:
							w = width - xxx;
							break;
						case 2:
							if (width - (curTabPos - x) < curTabPos - xxx) {
								w = (width - (curTabPos - x)) * 2;
							} else {
								w = width - xxx;
							}
							break;
						}
				} else {
					tabPending = false;
					prevTab = null;
				}

		} while (endState == 0);

		// The next line can start where this one stopped reading.
		endLoc = new CharPoint(obj, objPos,
				(TextobjHolder) getParent().getParent().getParent());
		// The line keeps bounds only if some segment was kept; width shrinks to the last segment's
		// end and height becomes h, the last stretched height.
		layoutOk = hasChildren();
		if (layoutOk) {
			TabHolder lastHldr = (TabHolder) getTail();
			width = lastHldr.x + lastHldr.width - x;
			height = h;

			PageHolder pageHolder = getPageHolder();
			// The first line laid out while viewTop is unset sets it; each line ending above the
			// view's bottom replaces viewBottom, so the last such line holds it.
			if (pageHolder.viewTop == null)
				pageHolder.viewTop = new CharPoint(startLoc.getObj(),	0,
						(TextobjHolder) getParent().getParent().getParent());
			
			if (y + height < pageHolder.rectView.y + pageHolder.rectView.height) {
				pageHolder.viewBottom = new CharPoint(((TabHolder) getTail()).endLoc.getObj(),objPos,
					(TextobjHolder) getParent().getParent().getParent());
			}
		}
	}
}
