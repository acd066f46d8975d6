/*
 * Records editing actions as CharSelection entries and replays them for undo and redo. A caller
 * opens a group with setGroupOn and describes each change with a prepare method followed by
 * pushAction, or with pushPropChangeAction. It then closes the group with setGroupOff, which
 * pushes either one entry or a Vector of entries onto the undo stack. undo pops an entry onto the
 * redo stack and reverses its actions last to first, and redo moves it back and replays them first
 * to last. Each replay leaves fromLoc, toLoc, prevPar, nextPar and caretLoc describing the changed
 * range and the caret for the caller.
 */
package jet.textobj;

import java.util.Stack;
import java.util.Vector;

import jet.util.Assertion;
import jet.util.ObjBuf;

class UndoStack extends CircleStack {

    /**
     * Entries that were undone and not yet redone; emptied when a new group starts.
     */
    private Stack redoStack = new Stack();

    /**
     * Values of CharSelection.type.
     */
    final static int INSERT = 0;
    final static int DELETE = 1;
    final static int PROPCHANGE = 2;

    /**
     * Editor state that every action uses: the selection, the caret, the rtf root and the owner
     * that gets notified.
     */
    TextobjHolder owner;

    /**
     * Set by each undo or redo step to the affected range and the paragraphs just outside it.
     */
    Crack fromLoc, toLoc;
    ParObj prevPar, nextPar;
    /**
     * Where the caret should go after the last undo or redo step.
     */
    Crack caretLoc;

    /**
     * Actions of the open group; null outside a group.
     */
    Vector blkVect = null;
    /**
     * Action built by a prepare method, held until pushAction moves it into blkVect.
     */
    CharSelection blk;
    
    /**
     * A null blk, such as from prepareDeleteAction at a page tail, adds nothing.
     */
    void pushAction() {
        if (blk != null)
            blkVect.addElement(blk);
        blk = null;
    }

    void setOwner(TextobjHolder newOwner) {
        owner = newOwner;
    }
    /**
     * Writes blk.propValue into every object the recorded change touched, and an empty value
     * resets the property to its default instead. undo and redo first store the current value back
     * into blk, so this same method serves both directions. It also sets the refresh range and
     * caret location and notifies the owner.
     */
    private void undoPropChange(CharSelection blk) {
        if (blk.propName.startsWith("chrfmt") || blk.propName.startsWith("pict")) {
            Obj fo, lo, o;
	    
            blk.splitOnEdge();
            fo = blk.startLoc.getRightCharPointTemp().getObj();
            lo = blk.endLoc.getLeftCharPointTemp().getObj();
            
            for (o = fo; ; o = o.getNextLeaf()) {
                Obj fmt;
                int idx;
                
                // For "chrfmt." the format lives on each leaf; for "pict" it is the first child of
                // the leaf, and a keyword leaf (a tab), which has no children, stands for itself.
                if (blk.propName.startsWith("chrfmt.")) {
                    fmt = o.getObjValue("chrfmt");
                } else {
                    fmt = o instanceof DLLBufable ? (Obj)((DLLBufable)o).getHead() : o;
                }
                // The text after the first dot is the property name on the format object, so
                // "chrfmt.x" sets "x" on a format object that is a "chrfmt".
                idx = blk.propName.indexOf('.');
		
		String fmtName = blk.propName.substring(idx+1);
                // As in the change itself, leaves whose format object does not match the prefix
                // (the text around a picture) are left as they are.
                if (fmt.isObj(blk.propName.substring(0, idx))) {
                    if (blk.propValue.equals(""))
                        fmt.resetToDef(fmtName);
                    else
                        fmt.setPropValue(fmtName, blk.propValue, owner.rtf);
                }

                if (o == lo) break;
            }

            fromLoc = blk.startLoc;
            toLoc = blk.endLoc;
            prevPar = (ParObj)fromLoc.getParObj().getPrev();
            nextPar = (ParObj)toLoc.getParObj().getNext();
        } else if (blk.propName.startsWith("parfmt")) {
            ParObj first, last, par;

            first = blk.startLoc.getParObj();
            // The paragraph of the character before the end location is the last one changed.
            last = blk.endLoc.getPrevChar().getParObj();

            for (par = first; ; ) {
		if (blk.propValue.equals(""))
		    par.resetToDef(blk.propName);
		else 
		    par.setPropValue(blk.propName, blk.propValue, owner.rtf);

                if (par == last) break;
                par = (ParObj)par.getNext();
            }

            fromLoc = blk.startLoc;
            toLoc = blk.endLoc;
            prevPar = (ParObj)fromLoc.getParObj().getPrev();
            nextPar = (ParObj)toLoc.getParObj().getNext();
        } else if (blk.propName.startsWith("docfmt")) {
            Obj docObj;
	    
            docObj = blk.startLoc.getDocObj();
	    if (blk.propValue.equals(""))
		docObj.resetToDef(blk.propName);
	    else
		docObj.setPropValue(blk.propName, blk.propValue, owner.rtf);

            // Copies the restored value onto the document object under the caret as well.
            owner.caret.getDocObj().copyPropValue(docObj, blk.propName);
            fromLoc = null;
            toLoc = null;
            prevPar = null;
            nextPar = null;
        } else if (blk.propName.startsWith("deff")) {
            // The default font is recorded as its number.
            if (blk.propValue.equals(""))
                owner.rtf.resetToDef(blk.propName);
            else
                owner.rtf.setIntValue(blk.propName, Integer.parseInt(blk.propValue));
            fromLoc = null;
            toLoc = null;
            prevPar = null;
            nextPar = null;
        } else if (blk.propName.startsWith("tabdef")) {
            Obj po, fpo, lpo;
            Obj firstLeaf, lastLeaf;
            Obj o;
            int idx;
            int tabIdx;
            ObjBuf tabdefs;
            Obj tabdef;
            
            fpo = blk.startLoc.getParObj();
            lpo = blk.endLoc.getParObj();
            
            po = fpo;
            while (true) {
                if (po == fpo) {
                    firstLeaf = blk.startLoc.getRightCharPointTemp().getObj();
                } else {
                    firstLeaf = (Obj)((ParObj)po).getHead();
                }
                
                if (po != lpo) {
                    lastLeaf = (Obj)((ParObj)po).getTail();
                } else {
                    lastLeaf = blk.endLoc.getLeftCharPointTemp().getObj();
                }
                
                tabdefs = ((ObjVect)po.getObjValue("parfmt.tabdefs")).getSubObjs();
                // no tab definitions: nothing to restore and nothing to notify
                if (tabdefs.size() == 0) return;
                
                // findTabdef gives the tabdef index for the first leaf, or -1, in which case
                // counting starts at 0. Tabs then take tabdefs in turn, wrapping: with 3 tabdefs
                // and a start of 1, successive tabs use 1, 2, 0. A paragraph stops after as many
                // tabs as there are tabdefs.
                idx = TextHolder.findTabdef(firstLeaf, owner);
                
                if (idx != -1) {
                    tabIdx = idx;
                } else {
                    tabIdx = 0;
                }
                
                o = firstLeaf;
                idx = 0;
                while (true) {
                    if (Obj.isTab(o)) {
                        tabdef = (Obj)tabdefs.objAt((idx+tabIdx) % tabdefs.size());
                        // substring(7) drops the "tabdef." prefix.
                        if (blk.propValue.equals("")) 
			    tabdef.resetToDef(blk.propName.substring(7));
			else 
			    tabdef.setPropValue(blk.propName.substring(7), blk.propValue, owner.rtf);

			idx++;
			if (idx >= tabdefs.size())
			    break;
                    }
                    if (o == null || o == lastLeaf) break;
                    o = (Obj)o.getNext();
                }
                if (po == lpo) break;
                po = (Obj)po.getNext();
            }
            
            fromLoc = blk.startLoc;
            toLoc = blk.endLoc;
            prevPar = (ParObj)fpo.getPrev();
            nextPar = (ParObj)lpo.getNext();
            
        } else {
            Assertion.WARNING("unknown property "+blk.propName);
        }
        
        // The caret stays where it is; only its location is recorded.
        caretLoc = new Crack(owner.caret);
        if (blk != null)
            owner.getOwner().propChanged(blk.propName);
    }
    
    /**
     * Does nothing: nothing is returned or changed.
     */
    void getRefreshRange(Crack origFrom, Crack origTo,
                         ParObj origPrevPar, ParObj origNextPar) {
    }

    /**
     * Returns false when there is nothing to undo. Otherwise the entry moves to the redo stack and
     * its actions are reversed from last to first, which returns the text to its state before the
     * group's first action.
     */
    boolean undo() {
        if (empty()) return false;
        Object obj;
        Vector vec = null;
        CharSelection blk;
        int count, i;
        String propValue = null;
        
	obj = pop();
        redoStack.push(obj);
        
        if (obj instanceof CharSelection) {
            count = 1;
            blk = (CharSelection)obj;
        } else {
            vec = (Vector)obj;
            count = vec.size();
            blk = (CharSelection)vec.elementAt(count-1);
        }
        
        i = count-1;
        while (true) {
            propValue = null;
            // For a property change, the value now in place is read before the old one is
            // restored, and it is then saved in blk so a later redo writes it back.
            if (blk.type == PROPCHANGE) {
                Obj fmt = null;
		if (blk.propName.startsWith("chrfmt")) {
                    fmt = blk.startLoc.getRightCharPointTemp().getObj().getObjValue("chrfmt");
                } else if (blk.propName.startsWith("parfmt")) {
                    fmt = blk.startLoc.getParObj().getObjValue("parfmt");
                } else if (blk.propName.startsWith("docfmt")) {
                    fmt = blk.startLoc.getDocObj().getObjValue("docfmt");
                } else if (blk.propName.startsWith("tabdef")) {
                    ObjVect tabdefs = (ObjVect)blk.startLoc.getParObj().getObjValue("parfmt.tabdefs");
                    fmt = (Obj)tabdefs.getSubObjs().objAt(TextHolder.findTabdef(blk.startLoc.getRightCharPointTemp().getObj(), owner));
                } else if (blk.propName.startsWith("deff")) {
                    fmt = owner.rtf;
                } else if (blk.propName.startsWith("pict")) {
                    fmt = (Obj)((DLLBufable)blk.startLoc.getRightCharPointTemp().getObj()).getHead();
                }
                // The prefix up to the dot ("chrfmt.", "pict." ...) is dropped; the default font has
                // no prefix and is kept as its number, as it is recorded.
                propValue = fmt == owner.rtf ? fmt.getIntValue(blk.propName)+""
                        : fmt.getPropValue(blk.propName.substring(blk.propName.indexOf('.')+1), owner.rtf);
                if (propValue == null) propValue = "";
            }
            if (blk.type == INSERT) {
                // The inserted content is captured with buildBlock so a redo can paste it back.
                // The range and its neighbouring paragraphs are read before remove changes the
                // structure.
                owner.selection.cancel();
                blk.buildBlock();
                fromLoc = blk.startLoc;
                toLoc = blk.endLoc;
                prevPar = (ParObj)fromLoc.getParObj().getPrev();
                nextPar = (ParObj)toLoc.getParObj().getNext();
                blk.remove();
                caretLoc = new Crack(blk.startLoc);
            } else if (blk.type == DELETE) {
                // The block saved when the deletion was prepared is pasted at its start. The range
                // ends at the block's tail, and the caret goes there.
                owner.selection.cancel();
                fromLoc = blk.startLoc;
                prevPar = (ParObj)fromLoc.getParObj().getPrev();
                blk.block.pasteAt(blk.startLoc);
                toLoc = new Crack(fromLoc);
                toLoc.set(blk.block.objTail);
                nextPar = (ParObj)toLoc.getParObj().getNext();
                caretLoc = new Crack(toLoc);
            } else {
                undoPropChange(blk);
                blk.propValue = propValue;
            }
            // With a single entry, vec stays null and the loop ends here before vec is read.
            if (i == 0) break;
            i--;
            blk = (CharSelection)vec.elementAt(i);
        }
        return true;
    }
    
    /**
     * Mirror of undo: the entry returns to the undo stack and its actions are replayed first to
     * last. A DELETE is removed again and an INSERT is pasted again from its saved block.
     */
    boolean redo() {
        if (redoStack.empty()) return false;
        Object obj = null;
        Vector vec = null;
        CharSelection blk;
        int count, i;
        String propValue = null;
        
	obj = redoStack.pop();
        push(obj);
        
        if (obj instanceof CharSelection) {
            count = 1;
            blk = (CharSelection)obj;
        } else {
            vec = (Vector)obj;
            count = vec.size();
            blk = (CharSelection)vec.elementAt(0);
        }
        
        i = 0;
        while (true) {
            propValue = null;
            if (blk.type == PROPCHANGE) {
                Obj fmt = null;
                if (blk.propName.startsWith("chrfmt")) {
                    fmt = blk.startLoc.getRightCharPointTemp().getObj().getObjValue("chrfmt");
                } else if (blk.propName.startsWith("parfmt")) {
                    fmt = blk.startLoc.getParObj().getObjValue("parfmt");
                } else if (blk.propName.startsWith("docfmt")) {
                    fmt = blk.startLoc.getDocObj().getObjValue("docfmt");
                } else if (blk.propName.startsWith("tabdef")) {
                    ObjVect tabdefs = (ObjVect)blk.startLoc.getParObj().getObjValue("parfmt.tabdefs");
                    fmt = (Obj)tabdefs.getSubObjs().objAt(TextHolder.findTabdef(blk.startLoc.getRightCharPointTemp().getObj(), owner));
                } else if (blk.propName.startsWith("deff")) {
                    fmt = owner.rtf;
                } else if (blk.propName.startsWith("pict")) {
                    fmt = (Obj)((DLLBufable)blk.startLoc.getRightCharPointTemp().getObj()).getHead();
                }
                propValue = fmt == owner.rtf ? fmt.getIntValue(blk.propName)+""
                        : fmt.getPropValue(blk.propName.substring(blk.propName.indexOf('.')+1), owner.rtf);
                if (propValue == null) propValue = "";
            }
            if (blk.type == DELETE) {
                owner.selection.cancel();
                fromLoc = blk.startLoc;
                toLoc = blk.endLoc;
                // Without a recorded end, the range covers one character.
                if (toLoc == null) toLoc = fromLoc.getNextChar();
                prevPar = (ParObj)fromLoc.getParObj().getPrev();
                nextPar = (ParObj)toLoc.getParObj().getNext();
                blk.remove();
                caretLoc = new Crack(blk.startLoc);
            } else if (blk.type == INSERT) {
                owner.selection.cancel();
                fromLoc = blk.startLoc;
                prevPar = (ParObj)fromLoc.getParObj().getPrev();
                blk.block.pasteAt(blk.startLoc);
                toLoc = new Crack(fromLoc);
                toLoc.set(blk.block.objTail);
                nextPar = (ParObj)toLoc.getParObj().getNext();
                caretLoc = new Crack(toLoc);
            } else {
                undoPropChange(blk);
                blk.propValue = propValue;
            }
            if (i == (count-1)) break;
            i++;
            blk = (CharSelection)vec.elementAt(i);
        }
        // The owner is notified once, for the last action's property, when that action has one.
        if (blk != null && blk.propName != null)
            owner.getOwner().propChanged(blk.propName);

        return true;
    }
    
    public UndoStack() {
        // The base stack is given 300.
        super(300);
    }

    /**
     * Starts a new group; because a new edit is being recorded, anything that could have been
     * redone is dropped.
     */
    void setGroupOn() {
        blkVect = new Vector();
	redoStack.removeAllElements(); //invalidate Redo information
    }
    
    /**
     * Records a one-character insertion at from.
     */
    void prepareInsertAction(Crack from) {
        blk = new CharSelection(from, from.getNextChar(), INSERT);
    }
    
    void prepareInsertAction(Crack from, Crack to) {
        blk = new CharSelection(from, to, INSERT);
    }
    
    /**
     * At a page tail there is no next character to delete, so nothing is recorded. Otherwise the
     * content is captured now, before it is deleted, so undo can paste it back.
     */
    void prepareDeleteAction(Crack from) {
	if (from.isPageTail())
	    blk = null;
	else {
	    blk = new CharSelection(from, from.getNextChar(), DELETE);
	    blk.buildBlock();
	}
    }
    
    void prepareDeleteAction(Crack from, Crack to) {
        blk = new CharSelection(from, to, DELETE);
        blk.buildBlock();
    }

    /**
     * Records the current leader of each tabdef used by the marked tabs, as one PROPCHANGE per tab
     * that covers only that tab, offsets 0 to 1 in its leaf. Tabdefs are taken in turn from the
     * index findTabdef gives the first leaf, as in undoPropChange, so restoring follows the same
     * mapping. Without a marked selection, nothing is recorded.
     */
    private void processTabFmt() {
        ParObj po, fpo, lpo;
        Obj firstLeaf, lastLeaf;
        Obj o;
        int idx;
        int tabIdx;
        ObjBuf tabdefs;
        Obj tabdef;
        Crack start, end;
        CharSelection selection = owner.selection;
        
        if (!selection.isMarking()) return;
        
        fpo = selection.startLoc.getParObj();
        lpo = selection.endLoc.getParObj();
        
        po = fpo;
        while (true) {
            if (po == fpo) {
                firstLeaf = selection.startLoc.getRightCharPointTemp().getObj();
            } else {
                firstLeaf = (Obj)po.getHead();
            }
            
            if (po != lpo) {
                lastLeaf = (Obj)po.getTail();
            } else {
                lastLeaf = selection.endLoc.getLeftCharPointTemp().getObj();
            }
            
            tabdefs = ((ObjVect)po.getObjValue("parfmt.tabdefs")).getSubObjs();
            // A paragraph without tabdefs ends the whole scan, not just that paragraph.
            if (tabdefs.size() == 0) break;
            
            idx = TextHolder.findTabdef(firstLeaf, owner);
            
            if (idx != -1) {
                tabIdx = idx;
            } else {
                tabIdx = 0;
            }
            
            o = firstLeaf;
            idx = 0;
            while (true) {
                if (Obj.isTab(o)) {
                    tabdef = (Obj)tabdefs.objAt((idx+tabIdx) % tabdefs.size());
                    start = new Crack(owner);
                    start.moveTo(o, 0); 
                    end = new Crack(owner);
                    end.moveTo(o, 1);
                    blk = new CharSelection(start, end, PROPCHANGE);
                    blk.propValue = tabdef.getPropValue("tablead", owner.rtf);
                    if (blk.propValue == null) blk.propValue = "";
                    blk.propName = "tabdef.tablead";
                    blkVect.addElement(blk);
                    
                    idx++;
                    if (idx >= tabdefs.size())
                        break;
                }
                if (o == lastLeaf) break;
                o = (Obj)o.getNext();
            }
            if (po == lpo) break;
            po = (ParObj)po.getNext();
        }
    }
    
    /**
     * An empty group is not pushed, and blkVect is left as it is. Otherwise a single action is
     * pushed on its own and several are pushed as a Vector; the group then closes and the owner is
     * told an action was recorded.
     */
    void setGroupOff() {
        if (blkVect.size() == 0) {
            return;
        }
        else if (blkVect.size() == 1) {
            push(blkVect.elementAt(0));
        } else {
            push(blkVect);
        }
        blkVect = null;
        owner.getOwner().notifyAction();
    }

    Crack getCaretLoc() {
        return caretLoc;
    }
    
    /**
     * Records old paragraph values as runs of consecutive paragraphs that share a value, each
     * running from its first paragraph's page home to its last one's page end. With paragraphs
     * holding "a", "a", "b", two actions are recorded: the first two paragraphs with "a" and the
     * third with "b". With no marked selection, only the caret's paragraph is recorded.
     */
    private void processParFmt(String fmtName) {
        CharSelection selection;
        Crack from, to;

        if (!owner.selection.isMarking()) {
            Obj po = owner.caret.getParObj();
            blk = new CharSelection(owner.caret.getPageHome(), owner.caret.getPageEnd(), PROPCHANGE);
            Obj fmt = po.getObjValue("parfmt");
            blk.propValue = fmt.getPropValue(fmtName, owner.rtf);
            if (blk.propValue == null) blk.propValue = "";
            blk.propName = "parfmt."+fmtName;
            blkVect.addElement(blk);
            return;
        }
        selection = owner.selection;

        from = new Crack(selection.startLoc);
        
        to = null;
        Crack curFrom = from;
        String falc = null;

        Obj po = selection.startLoc.getParObj();
        while (true) {
            if (falc == null) {
                from = curFrom.getPageHome();
                falc = po.getObjValue("parfmt").getPropValue(fmtName, owner.rtf);
            } else if (!falc.equals(po.getObjValue("parfmt").getPropValue(fmtName, owner.rtf))) {
                blk = new CharSelection(from, to, PROPCHANGE);
                blk.propValue = falc;
                blk.propName = "parfmt."+fmtName;
                blkVect.addElement(blk);
                from = curFrom.getPageHome();
                po = curFrom.getParObj();
                falc = po.getObjValue("parfmt").getPropValue(fmtName, owner.rtf);
            }
            to = curFrom.getPageEnd();
            // The scan ends at the last paragraph or at the one holding the character before the
            // selection end.
            if (po.isTail()) break;
            if (po == selection.endLoc.getPrevChar().getParObj()) break;
            po = (ParObj)po.getNext();
            // Moves the working location to the next paragraph, in step with po.
            curFrom.para ++;
        }
        
        blk = new CharSelection(from, to, PROPCHANGE);
        blk.propValue = falc;
        if (blk.propValue == null) blk.propValue = "";
        blk.propName = "parfmt."+fmtName;
        blkVect.addElement(blk);
    }
    
    /**
     * Records old character or picture values over the marked leaves as runs of neighbouring
     * matching leaves with the same value. A run ends at the start of the leaf after its last
     * leaf, and the final run ends at the selection end. For example, leaves valued x, x, y give
     * one run of two leaves with x and one run of one leaf with y. Without a marked selection,
     * nothing is recorded.
     */
    private void processPictChrFmt(String fontFmt) {
        Obj prev, o;
        CharSelection selection;
        Obj fo, lo;
        String falc;
        Crack from;
        
        selection = owner.selection;
        if (!selection.isMarking()) return;
        
        from = new Crack(selection.startLoc);
        
        falc = null;
        prev = null;
	fo = selection.startLoc.getRightCharPointTemp().getObj();
	lo = selection.endLoc.getLeftCharPointTemp().getObj();

	o = fo;
        while (o != null) {
            Obj fontFmtObj;
            if (fontFmt.startsWith("chrfmt.")) {
		fontFmtObj = o.getObjValue("chrfmt");
            } else {
                fontFmtObj = o instanceof DLLBufable ? (Obj)((DLLBufable)o).getHead() : o;
            }
            int idx = fontFmt.indexOf('.');
            // Leaves whose format object does not match the prefix (text and keywords, for a
            // picture) are skipped.
            if (fontFmtObj.isObj(fontFmt.substring(0, idx))) {
                String fmtName = fontFmt.substring(idx+1);
                if (falc == null) {
                    // The first run starts at the first leaf that matches, such as the first
                    // picture after some text.
                    if (o != fo) from.moveTo(o, 0);
                    falc = fontFmtObj.getPropValue(fmtName, owner.rtf);
		}
                else if (!falc.equals(fontFmtObj.getPropValue(fmtName, owner.rtf))) {
                    Crack crk = new Crack(from.owner);
                    crk.moveTo(prev.getNextLeaf(), 0);
                    blk = new CharSelection(from, crk, PROPCHANGE);
                    blk.propValue = falc;
                    blk.propName = fontFmt;
                    blkVect.addElement(blk);
                    
                    from.moveTo(o, 0);
                    falc = fontFmtObj.getPropValue(fmtName, owner.rtf);
                }
            }
            if (o == lo) {
		if (falc != null) {
		    blk = new CharSelection(from, selection.endLoc, PROPCHANGE);
		    blk.propValue = falc;
		    blk.propName = fontFmt;
		    blkVect.addElement(blk);
		}
                return;
            }
            prev = o;
            o = o.getNextLeaf();
        }
    }
    
    /**
     * Chooses by prefix how to record the current value of fmtName before it changes. Records go
     * straight into blkVect, so this must be called while a group is open.
     */
    void pushPropChangeAction(String fmtName) {
        Obj fmt;
        
        if (fmtName.startsWith("chrfmt")) {
            processPictChrFmt(fmtName);
        } else if (fmtName.startsWith("parfmt")) {
            // substring(7) drops the "parfmt." prefix.
            processParFmt(fmtName.substring(7));
        } else if (fmtName.startsWith("docfmt")) {
            fmt = owner.caret.getDocObj().getObjValue("docfmt");
            // One action records the document-wide value, against the caret's paragraph range.
            blk = new CharSelection(owner.caret.getParaHome(), owner.caret.getParaEnd(), PROPCHANGE);
            blk.propValue = fmt.getPropValue(fmtName.substring(7), owner.rtf);
            blk.propName = fmtName;
            blkVect.addElement(blk);
        } else if (fmtName.equals("deff")) {
            // The default font is kept as its number written as text, which undoPropChange parses
            // back.
            int deffValue = owner.rtf.getIntValue("deff");
            blk = new CharSelection(owner.caret.getParaHome(), owner.caret.getParaEnd(), PROPCHANGE);
            blk.propValue = deffValue+"";
            blk.propName = fmtName;
            blkVect.addElement(blk);
        } else if (fmtName.startsWith("pict")) {
            processPictChrFmt(fmtName);
        } else if (fmtName.startsWith("tabdef")) {
            processTabFmt();
        } else {
            Assertion.WARNING("unknown property "+fmtName);
        }
    }
}
