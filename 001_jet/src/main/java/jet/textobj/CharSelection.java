/*
 * Tracks a range of characters between two Crack positions, kept so that startLoc lies before
 * endLoc, and keeps the holders' mark flags and the screen in step with it. Judging by the
 * ordering code, a compLoc result of 0 means "lies before" and 2 means "the same spot". The
 * originator calls initialize() to fix orgLoc, then update() as it moves, which grows, shrinks or
 * flips the range. setFlag() records marked spans in each TextHolder, and page.paintBetween()
 * repaints them. cancel() clears the marks, getCopy() builds a CharBlock, and remove() unlinks the
 * covered leaves and merges the two edge paragraphs.
 */
package jet.textobj;

import guitools.toolkit.JDebug;

//- invalid is used to indicate null selection
class CharSelection {
	
	//- built by buildBlock()
	CharBlock block = null;
	
	//- char data
	int type;
	String propName;
	String propValue;
	
	Crack startLoc;
	Crack endLoc;
	
	//- selection originate
	private Crack orgLoc;
	private Crack lastLoc;
	
	/**
	 * Starts true: a bare selection has no range until update() or a two-point constructor sets
	 * one.
	 */
	boolean invalid = true;
	
	private TextobjHolder owner;
	
	/**
	* set the owner TextobjHolder object
	*/
	public void setOwner(TextobjHolder owner) { this.owner = owner; }
	
	/**
	 * Readable values for the toRight argument of adjustForField().
	 */
	private boolean TORIGHT = true, TOLEFT = false;

	Crack getPrevLoc() { return new Crack(startLoc); }
	ParObj getPrevPar() { return (ParObj) startLoc.getParObj().getPrev(); }

	void initialize(Crack originLoc) {
		// orgLoc, startLoc and lastLoc share one copy of the origin, so later code that reassigns
		// startLoc must make a new Crack rather than move it; update() and cancel() read orgLoc,
		// so this must run before them.
		orgLoc = startLoc = new Crack(originLoc);
		lastLoc = orgLoc;
		invalid = true;
	}
	
	public String toString() {
		return "Selection: valid?" + !invalid + ", startLoc:" + startLoc + " endLoc:" + endLoc; 
	}
	
	
	//----------------------------------------------------------------------------------------
	
	public CharSelection(TextobjHolder textWnd) {
		owner = textWnd;
	}
	
	//- create with known start-point and end-point
	public CharSelection(TextobjHolder h, Crack pnt1, Crack pnt2) {
		owner = h;
		// Orders the points so startLoc is the earlier one; any other compLoc result swaps them.
		if (pnt1.compLoc(pnt2) == 0) {
			startLoc = new Crack(pnt1);
			endLoc = new Crack(pnt2);
		} else {
			startLoc = new Crack(pnt2);
			endLoc = new Crack(pnt1);
		}
		invalid = false;
	}

	public CharSelection(Crack startPoint, Crack endPoint, int type) {
		// With one point missing, startLoc takes the other and endLoc stays null.
		if (endPoint == null || startPoint == null) {
			if (startPoint != null) {
				startLoc = new Crack(startPoint);
			} else if (endPoint != null) {
				startLoc = new Crack(endPoint);
			}
			owner = startLoc.owner;
			endLoc = null;
		} else {
			owner = startPoint.owner;
			if (startPoint.compLoc(endPoint) == 0) {
				startLoc = new Crack(startPoint);
				endLoc = new Crack(endPoint);
			} else {
				startLoc = new Crack(endPoint);
				endLoc = new Crack(startPoint);
			}
		}
		invalid = false;
		this.type = type;
	}
	
	/**
	* helper function that sets the mark flags of all character between two crack points
	* 
	* @param pnt1  a crack point specify the other end of the selection
	* @param pnt2  a crack point specify one end of the selection
	* @param flag  true, to set mark flag; false, reset mark flag
	*/
	void setFlag(Crack pnt1, Crack pnt2, boolean flag) { 
		//- get right char-point of the end point
		Crack iter = pnt2;
		// bckFast is the character just right of the end point; with none, nothing is marked.
		CharPoint bckFast = iter.getRightCharPointTemp();
		if (bckFast == null) return;

		TextHolder hdr = pnt1.getRightHolder();
		while (hdr != null) {
			//- starting-pos within this holder
			int xpos = (hdr == pnt1.getRightHolder())? pnt1.getRightCharPointTemp().getObjPos() : hdr.startPos;
			//- size need to be marked in this holder
			int chrs;
			if (hdr == pnt2.getRightHolder()) {
				// An end character at the holder's start means nothing in this holder is covered;
				// otherwise marking stops at that character or at the holder end.
				if (bckFast.getObjPos() == hdr.startPos) break;
				if (bckFast.getObjPos() < hdr.getEndPos())
					chrs = bckFast.getObjPos() - xpos;
				else
					chrs = hdr.getEndPos() - xpos;
			} else {
				// Counts to the holder end, e.g. chrSize 10, startPos 20, xpos 23 gives 7.
				chrs = hdr.chrSize - (xpos - hdr.startPos);
			}
			//- flag holder
			if (flag) {
				// Merges the new span with the existing mark, e.g. mark at 5 of size 3 plus xpos
				// 8, chrs 4 gives 3 + (12 - 8) = 7, covering 5 to 11; the result is clamped to
				// chrSize.
				if (hdr.inMark) { 
					if (xpos < hdr.markStartPos) {
						hdr.markSize += hdr.markStartPos - xpos;
						hdr.markStartPos = xpos;
					} else if (xpos == hdr.markStartPos) {
						hdr.markSize += chrs;
					} else {
						hdr.markSize += xpos + chrs - (hdr.markStartPos + hdr.markSize);
					}
					if (hdr.markSize > hdr.chrSize) hdr.markSize = hdr.chrSize;
				} else {
					hdr.markStartPos = xpos;
					hdr.markSize = chrs;
				}
				hdr.inMark = true;
			} else {
				if (hdr.inMark) {
					// A cleared span covering the whole mark unmarks the holder, one covering its
					// front or back trims it, and one strictly inside leaves it as is.
					if (xpos <= hdr.markStartPos && xpos+chrs >= hdr.markStartPos+hdr.markSize) {
						hdr.inMark = false;
					} else if (xpos <= hdr.markStartPos && xpos+chrs < hdr.markStartPos+hdr.markSize) {
						hdr.markSize = hdr.markStartPos + hdr.markSize - (xpos+chrs);
						hdr.markStartPos = xpos + chrs;
					} else if (xpos >= hdr.markStartPos && xpos+chrs >= hdr.markStartPos+hdr.markSize) {
						hdr.markSize = xpos - hdr.markStartPos;
					}
				}
			}
			
			// pnt2's holder ends the walk; a null next holder also ends it.
			if (hdr == pnt2.getRightHolder()) break;
			hdr = hdr.getNextText();
		}
	}

	/**
	 * With both ends set, the range widens to whole fields (start to the field head, end to the
	 * field tail); with one end, that end moves in the toRight direction. It returns true when
	 * something moved, so callers also move the caret.
	 */
	private boolean adjustForField(boolean adjusteStartLoc, boolean adjusteEndLoc, boolean toRight) {
		boolean adjusted = false;
		if (adjusteStartLoc && adjusteEndLoc) {
			if (startLoc.insideField()) {
				startLoc.moveToFieldHead();
				adjusted = true;
			}
			if (endLoc.insideField()) {
				endLoc.moveToFieldTail();
				adjusted = true;
			}
		} else if (adjusteStartLoc) {
			if (!startLoc.insideField()) return false;
			adjusted = true;
			if (toRight)
				startLoc.moveToFieldTail();
			else
				startLoc.moveToFieldHead();
		} else if (adjusteEndLoc) {
			if (!endLoc.insideField()) return false;
			adjusted = true;
			if (toRight)
				endLoc.moveToFieldTail();
			else
				endLoc.moveToFieldHead();
		}
		return adjusted;
	}	
	
	//----------------------------------------------------------------------------------------

	boolean deleteMark() { remove(); invalid = true; return true; }
	
	public boolean splitOnEdge() {
		// Splits runs so that the range edges fall on object boundaries, which remove() needs
		// because it unlinks whole leaves: after the end's left character when more text follows,
		// and before the start's right character.
		boolean splited = false;
		CharPoint chrp1 = endLoc.getLeftCharPointTemp();
		if (chrp1 == null) return false;
		Obj chrobj = chrp1.getObj();
		if (chrobj instanceof ChrObj) {
			ChrObj  atomobj = (ChrObj) chrobj;
			if (atomobj.getHead() instanceof CharsObj) {
				if (((CharsObj)atomobj.getHead()).getTextSize() > chrp1.getObjPos()) {
					atomobj.split(chrp1.getObjPos()+1);
					splited = true;
				}
			}
		}
		CharPoint chrp2 = startLoc.getRightCharPointTemp();
		if (chrp2 == null) return false;
		chrobj = chrp2.getObj();
		if (chrobj instanceof ChrObj) {
			ChrObj  atomobj = (ChrObj) chrobj;
			atomobj.split(chrp2.getObjPos());
			splited = true;
		}
		return splited; 
	}

	//- selection originator calls this method to inform us a position change
	void update(Crack loc, boolean noInField) {
		//- root page
		PageHolder page = orgLoc.getPage();
		// The first update after initialize() ignores a loc equal to the origin; otherwise it
		// orders the two points, snaps them out of fields, then marks and repaints.
		if (invalid) {
			//- not interest this new loc
			if (loc.compLoc(orgLoc) == 2) return;
			invalid = false;
			if (loc.compLoc(orgLoc) == 0) {
				startLoc = new Crack(loc);
				endLoc = new Crack(orgLoc);
				if (adjustForField(true, true, TOLEFT))
					if (loc instanceof Caret) ((Caret) loc).moveTo(startLoc);
				lastLoc = startLoc;
			} else {
				startLoc = new Crack(orgLoc);
				endLoc = new Crack(loc);
				if (adjustForField(true, true, TORIGHT))
					if (loc instanceof Caret) ((Caret) loc).moveTo(endLoc);
				lastLoc = endLoc;
			}
			//- modify selected zone
			setFlag(startLoc, endLoc, true);
			//- the region between the two location need re-paint
			page.paintBetween(startLoc, endLoc);
			return;
		}
		// No move since the last update: nothing to do.
		if (loc.compLoc(lastLoc) == 2) return;
		//- collided with selection originator?
		if (loc.compLoc(orgLoc) == 2) {
			this.cancel();
			if (loc instanceof Caret)
				((Caret) loc).moveTo(orgLoc);
			return;
		}
		// loc is now before startLoc; if start is the moving edge, only the new part is marked,
		// else the range flips around the origin and is re-marked whole.
		if (loc.compLoc(startLoc) == 0) {
			//- roll back ?
			if (lastLoc.compLoc(startLoc) == 2) {
				Crack tmpLoc = startLoc;
				startLoc = new Crack(loc);
				if (adjustForField(true, false, TOLEFT))
					if (loc instanceof Caret) (((Caret) loc)).moveTo(startLoc);				
				setFlag(startLoc, tmpLoc, true);
				page.paintBetween(startLoc, tmpLoc);
			} else {
				setFlag(startLoc, endLoc, false);
				page.paintBetween(startLoc, endLoc);
				endLoc = startLoc;
				startLoc = new Crack(loc);
				if (adjustForField(true, false, TOLEFT))
					if (loc instanceof Caret) (((Caret) loc)).moveTo(startLoc);				
				setFlag(startLoc, endLoc, true);
				page.paintBetween(startLoc, endLoc);
			}
			lastLoc = startLoc;
		} 
		else if (loc.compLoc(endLoc) == 0) {
			//- roll back ?
			if (lastLoc.compLoc(startLoc) == 2) {
				//- no field crossing ?
				if (noInField && loc.insideField() && loc.getLeftCharPointTemp().getObj().getFldOwner() == startLoc.getRightCharPointTemp().getObj().getFldOwner()) {
					// With noInField, a move that stays in the field the start borders is ignored,
					// so the edge does not stop inside a field.
					return;
				}
				// The start moves right within the range, so only the span it left is unmarked.
				Crack tmpLoc = startLoc;
				startLoc = new Crack(loc);
				if (adjustForField(true, false, TORIGHT))
					if (loc instanceof Caret) (((Caret) loc)).moveTo(startLoc);				
				setFlag(tmpLoc, startLoc, false);
				page.paintBetween(tmpLoc, startLoc);
				lastLoc = startLoc;
			} else {
				//- no field crossing ?
				if (noInField && loc.insideField() && loc.getRightCharPointTemp().getObj().getFldOwner() == endLoc.getLeftCharPointTemp().getObj().getFldOwner()) {
					return;
				}				
				// The end moves left within the range; the span from the new end to the old one is
				// unmarked.
				Crack tmpLoc = new Crack(endLoc);
				endLoc = new Crack(loc);
				if (adjustForField(false, true, TOLEFT))
					if (loc instanceof Caret) (((Caret) loc)).moveTo(endLoc);				
				setFlag(endLoc, tmpLoc, false);
				page.paintBetween(endLoc, tmpLoc);
				lastLoc = endLoc;
			}
		} 
		else {
			//- roll back ?
			if (lastLoc.compLoc(startLoc) == 2) {
				// loc passed endLoc while start was the moving edge: the range flips, so the old
				// end becomes the start.
				setFlag(startLoc, endLoc, false);
				page.paintBetween(startLoc, endLoc);
				startLoc = endLoc;
				endLoc = new Crack(loc);
				if (adjustForField(false, true, TORIGHT))
					if (loc instanceof Caret) (((Caret) loc)).moveTo(endLoc);				
				setFlag(startLoc, endLoc, true);
				page.paintBetween(startLoc, endLoc);
			} else {
				// The end moves right; only the newly covered span is marked.
				Crack tmpLoc = endLoc;
				endLoc = new Crack(loc);
				if (adjustForField(false, true, TORIGHT))
					if (loc instanceof Caret) (((Caret) loc)).moveTo(endLoc);				
				setFlag(tmpLoc, endLoc, true);
				page.paintBetween(tmpLoc, endLoc);
			}
			lastLoc = endLoc;
		}
		// After field snapping the ends can meet; the selection is then dropped and the caret goes
		// back to the origin.
		if (startLoc.compLoc(endLoc) == 2) {
			this.cancel();
			if (loc instanceof Caret)
				((Caret) loc).moveTo(orgLoc);
			return;
		}
	}

	void relocate() {
		if (invalid) return;
		// Recomputes holder positions from the document positions, e.g. after layout, then snaps
		// the end out of a field and re-marks.
		startLoc.mapRtfToHolder();
		endLoc.mapRtfToHolder();
		if (endLoc.insideField())
			endLoc.moveToFieldTail();
		
		setFlag(startLoc, endLoc, true);
	}

	CharPoint getBlockTail() {
		// Reads the shared clipboard block, not this selection.
		CharBlock blck = TextobjHolder.clipboard; 
		return blck.objTail;
	}
	
	//- true when the selection is valid and start lies before end
	boolean isMarking() {
		if (invalid) return false;
		if (startLoc.compLoc(endLoc) == 0) return true;
		return false;
	}
	
	//- copy to internal clip-board
	CharBlock getCopy() {
		// Gives null unless a non-empty range is marked.
		if (!isMarking()) return null;
		CharBlock cpbrd = new CharBlock(this);
		cpbrd.build(this);
		return cpbrd;
	}

	public void dump() { JDebug.INFO("" + this); }
	
	ParObj getNextPar() { return (ParObj) endLoc.getParObj().getNext(); }
	
	void buildBlock() { block = new CharBlock(this); }

	//- clear the selection
	void cancel() {
		if (invalid) return;
		// Marks are cleared and repainted before invalid is set, because the range is still needed
		// for both.
		setFlag(startLoc, endLoc, false);
		orgLoc.getPage().paintBetween(startLoc, endLoc);
		invalid = true;
	}
	
	Crack getNextLoc() { 
		return new Crack(endLoc); 
	}
	
	//- remove marked characters
	void remove() {
		//- split run on edge
		splitOnEdge();
		ParObj head = startLoc.getParObj();
		// The tail paragraph holds the last removed character; if that character is a paragraph
		// leaf, the next paragraph is the merge target instead.
		ParObj tail = endLoc.getPrevChar().getParObj();
		CharPoint chrp = endLoc.getLeftCharPointTemp();
		if (chrp == null) return;
		if (Obj.isPar(chrp.getObj()))
			tail = (ParObj) tail.getNext(); 
		// Every leaf from start's right character through end's left character is unlinked, along
		// with any field destination it belongs to.
		Obj leaf = startLoc.getRightCharPointTemp().getObj();
		Obj lastLeaf = chrp.getObj(); 
		while (true) {
			// The next leaf is read before unlinking, because removal detaches leaf from the list.
			Obj nextLeaf = leaf.getNextLeaf();
			FieldDest ddest = leaf.getFldOwner();
			//- remove from doubly-linked list
			((ParObj) leaf.getOwner()).remove(leaf, true);
			//- delete field dest
			if (ddest != null) owner.rtf.removeFieldDest(ddest);
			//- end of selection
			if (leaf == lastLeaf) break;
			//- advance
			leaf = nextLeaf;
		}
		// No merge when the head paragraph is emptied, has no tail, or is the tail.
		if (head.isEmpty()) return;
		if (tail == null) return;
		if (head == tail) return;
		//- move the remaining contents of the head paragraph into the tail paragraph
		for (int i=head.size()-1; i>=0; i--) {
			// Walking from the last index and always inserting at the tail's head keeps the
			// original order.
			Obj obj = (Obj) head.texts.objAt(i);
			tail.insert(obj, tail.getHead());
		}
		((DLLBufable) head.getOwner()).remove(head, true);
	}
}
