/*
 * Base for pieces of laid-out text. Each covers chrSize positions of character object chr,
 * starting at startPos, and carries font metrics, a baseline and an underline width.
 * moveCaretToPoint turns a point into the paragraph index, line index and position by walking
 * paragraph, line, tab and segment holders. getNextText and getPrevText step across tab
 * boundaries, and findTabdef maps a tab character to the index of the tab stop it reaches.
 */
package jet.textobj;

import jet.util.ObjBuf;

public abstract class TextHolder extends Holder {
    public Obj chr;
    public int startPos;
    public int chrSize;
    int        markStartPos;
    int        markSize;

    ChrMtrc mtrc = null;
    DLLBuf  embedFrames = null;
    Holder  endFrame = null;
    int     baseLine = 0;
    int     underlineWidth = 0;
    int     wrapState = 0;

    void stretchHeight(int h, int bl) {
        height = h;
        baseLine = bl;
    }

    public final int getChrSize() {
        return chrSize;
    }

    abstract void locateCaret(Caret loc);
    
    public void paintBetween(int start, int size, ExtGraphics g) {
        paint(g);
    }

    /**
     * One pixel per 25 units of font size, rounded up: size 12 gives 1 and size 30 gives 2.
     */
    public int getStrikelineWidth() {
        return (mtrc.fontsize + 24) / 25;
    }

    public int getBaseline() {
        return baseLine;
    }

    /**
     * Centres the strike line on the glyph box and raises it by fontsize/50, rounded up. For
     * example, y=0, baseline 10, descent 3, height 14 and size 24 give 6.
     */
    public int getStrikeline() {
        return y
            + baseLine
            + mtrc.maxDescent
            - mtrc.height / 2
            - (mtrc.fontsize + 24) / 50;
    }

    /**
     * Expects the parent chain tab, line, paragraph. The position is one plus the chrSize of every
     * segment before this one in its line; for example, segments of 3 and 4 in front give 8. It
     * throws if this holder is not found in its own paragraph. A click in the left half of the
     * holder moves the caret back one crack before locateCaret places it.
     */
    public boolean moveCaretToPoint(final int x, final int y, Caret caret) {
        if (!getBounds().contains(x, y)) return false;

        ParaHolder p =
            (ParaHolder) getParent().getParent().getParent();
        caret.para = p.getParent().indexOf(p);

        boolean hasMoved = false;
        caret.hldrLine = 0;
        for (LineHolder line = (LineHolder)p.getHead(); line != null; line = (LineHolder)line.getNext()) {
            caret.hldrPos = 0;
            for (TabHolder tab = (TabHolder)line.getHead(); !hasMoved && tab != null; tab = (TabHolder)tab.getNext()) {
                for (TextHolder seg = (TextHolder)tab.getHead(); seg != null; seg = (TextHolder)seg.getNext()) {
                    if (seg == this) {
                        caret.hldrPos++;
                        caret.mapHolderToRtf();
                        hasMoved = true;
                        break;
                    }
                    caret.hldrPos += seg.chrSize;
                }
            }
            if (hasMoved)
                break;
            caret.hldrLine++;
        }
        if (!hasMoved) {
            throw new RuntimeException(
                this.getClass().getName() + " not found");
        }
        if (x < this.x + (width / 2)) {
            caret.moveToPrevCrack();
        }
        this.locateCaret(caret);
        return true;
    }

    public void paint(ExtGraphics g) {}

    /**
     * Exclusive end, e.g. startPos 5 and chrSize 3 give 8.
     */
    public final int getEndPos()                { 
        return startPos + chrSize;
    }
    /**
     * Inclusive last position, e.g. start 2 and size 3 give 4.
     */
    public final int getMarkEndPos()            { 
        return markStartPos + markSize - 1;
    }

    public String toString() {
    	return super.toString()+", Loc:"+chr+",{"+startPos+","+chrSize+"}";
    }

    public int getUnderlineWidth() {
        return underlineWidth;
    }

    public final int getStartPos() {
        return startPos;
    }


    /**
     * Gets the tab stop number from Tab.
     * Calculates the tab stop number of the tab holder beside the
     * current position.
     * @param chr the char object
     * @param holder the textobj holder
     * @return the stop number of current tab, -1 not exist
     */
    static int findTabdef(Obj chr, TextobjHolder holder) {
        // Reaches the document through the paragraph and section owners to read the left margin.
        // Each tab stop's tabstyle value plus that margin is divided by twipFactor to give a pixel
        // position.
        Obj pa = chr.getOwner();
        Obj sec = pa.getOwner();
        Obj doc = sec.getOwner();
        int margLeft = doc.getIntValue("docfmt.margl");

        ObjVect tabdefsVect = (ObjVect)pa.getObjValue("parfmt.tabdefs");
        ObjBuf _tabdefsVect = tabdefsVect.getSubObjs();         
        int tabZ[] = new int[_tabdefsVect.size()]; // in twip

        for (int i = 0; i < _tabdefsVect.size(); i++) {
            int tp = 
                ((Obj)_tabdefsVect.objAt(i)).getFlagValue("tabstyle");
            tabZ[i] = (margLeft + tp)/twipFactor;
        }
            
        Crack crack = new Crack(holder);
        // A tab character is found at position 0, and any other character at its last position.
        if (Obj.isTab(chr))
            crack.moveTo(chr, 0);
        else
            crack.moveTo(chr, chr.getTextSize() - 1);
            
        TabHolder tab = (TabHolder)crack.getLine().getTail();
        TextHolder seg = (TextHolder)tab.getTail();

        int ptr = 0, w = 0;
        boolean f = false;
        // Walks text holders rightward from the crack up to the line's last segment. At the first
        // tab holder it returns the index of the first stop lying to the right of that holder's x,
        // or -1 if there is none.
        for (TextHolder h = crack.getRightHolder(); h != null; h = h.getNextText()) {
            if (h instanceof ChrTabHolder) {
                if (tabZ.length == 0)
                    return -1;
                do {
                    w = h.x;
                    if (w < tabZ[ptr]) {
                        f = true;
                        break;
                    }
                    else
                        ptr++;
                }
                while (ptr < tabZ.length);
                if (f)
                    return ptr;
                else
                    return -1;
            }
            if (h == seg)
                break;
        }
        return -1;
    }

    /**
     * Gets the next TextHolder in a Line
     * @return null not found
     */
    TextHolder getNextText() {
        // Uses the next sibling if there is one. Otherwise it climbs until an ancestor has a next
        // sibling, then follows head children down to a leaf; it returns null once there is no
        // parent left.
        Holder hold = this;
        if (hold.getNext() != null)
            return (TextHolder)hold.getNext();
        do {
            hold = hold.getParent();
            if (hold == null)
                return null;
        }
        while (hold.getNext() == null);
        hold = (Holder)hold.getNext();
        while (hold.getHead() != null) {
            hold = (Holder)hold.getHead();
        }
        return (TextHolder)hold;
    }

    /**
     * Gets the previous TextHolder in a Line
     * @return null not found
     */
    TextHolder getPrevText() {
        // Mirrors getNextText, using the previous sibling and then descending through tail
        // children.
        Holder hold = this;
        if (!hold.isHead())
            return (TextHolder)hold.getPrev();
        do {
            hold = hold.getParent();
            if (hold == null)
                return null;
        }
        while (hold.getPrev() == null);
        hold = (Holder)hold.getPrev();
        while (hold.getTail() != null) {
            hold = (Holder)hold.getTail();
        }
        return (TextHolder)hold;
    }

    /**
     * Only the plain space counts; tabs and other whitespace return false.
     */
    final boolean isSpace(char c) {
        switch (c) {
                case ' ' :
                    break;
                default :
                    return false;
            }
            return true;
        }

    
}
