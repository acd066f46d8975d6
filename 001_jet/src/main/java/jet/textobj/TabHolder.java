/*
 * Lays out one run of a text line from character objects. doLayout starts at startLoc, which must
 * be set first, and builds a holder for each character object. It places them left to right and
 * stops on the first nonzero end state, recording in endLoc where layout stopped. While doing so
 * it remembers the last child at which the line may be broken (textCanWrapped) and grows height
 * and baseLine to fit the tallest child. wrapBySpace, run after doLayout, cuts the children back
 * to that break point and moves endLoc to match. A successful layout ends by giving each group of
 * adjacent underlined text holders a shared underline thickness.
 */
package jet.textobj;

import guitools.toolkit.JDebug;

import java.awt.Rectangle;

import jet.util.Assertion;
import jet.util.IntVector;

/**
 * TabHolder class holds the objects which are inside of a tab
 *
 */
public class TabHolder extends Holder {
    CharPoint startLoc;     // first char in the holder
    CharPoint endLoc;       // the last char has been displayed
    /**
     * Handed unchanged to every child holder built by doLayout.
     */
    DLLBuf    embedFrames;  // the frames in this tab
    /**
     * Copied from a child whose layout ended with state 5.
     */
    Holder    endFrame;
    /**
     * Given to each child, and raised when a child taller than this holder is added.
     */
    int       baseLine;
    /**
     * Carried from each accepted CharsHolder to the next child; reset to 0 by a picture or tab
     * holder.
     */
    int       wrapState;
    /**
     * Last accepted child at which the line may break; cleared at the start of doLayout.
     */
    TextHolder textCanWrapped;
    /**
     * Set when a child taller than this holder was added, so the holder's height was raised.
     */
    boolean   needStretchHeight;

    /**
     * Acts only when the break point is a picture, tab or chars holder. It drops every child after
     * the break point, subtracting each one's width. A chars holder is asked to wrap itself at a
     * space. Any other break point just sends endLoc to the start of the next character object.
     */
    void wrapBySpace() {
        if (textCanWrapped instanceof PictHolder
            || textCanWrapped instanceof ChrTabHolder
            || textCanWrapped instanceof CharsHolder) {
            while (getTail() != textCanWrapped) {
                Holder h = (Holder) getTail();
                width -= h.width;
                remove(h);
            }
            if (textCanWrapped instanceof CharsHolder) {
                int saveWidth = textCanWrapped.width;
                ((CharsHolder) textCanWrapped).wrapBySpace();
                // Width shrinks by what the chars holder lost, e.g. a holder going from 80 to 50
                // pixels wide cuts this holder's width by 30.
                width -= saveWidth - textCanWrapped.width;
                // A size of zero means the whole holder wrapped away, so it is removed and layout
                // is taken to end after the preceding holder.
                if (textCanWrapped.chrSize == 0) {
                    TextHolder last =
                        ((TextHolder) textCanWrapped.getPrev());
                    textCanWrapped.getParent().remove(textCanWrapped);
                    endLoc.set(last.chr, last.getEndPos());
                }
                else
                    endLoc.set(
                        textCanWrapped.chr,
                        textCanWrapped.getEndPos());
                // See if the char has been wrapped
                Obj chrObj = endLoc.getObj();
                // If the stopping point is inside a text character object, what follows is laid
                // out as ChrSpaceHolder pieces placed from the current right edge.
                if (chrObj.isObj("chr")) {
                    if (((Obj) (((DLLBufable) chrObj).getHead()))
                        .isObj("chars")) {
                        int x0 = x + width;
                        int y0 = y;
                        int width0 = 0;
                        int height0 = height;

                        Obj chr = chrObj;
                        int startPos = endLoc.getObjPos();
                        // Each piece lays out from startPos and is added only if accepted. Moving
                        // on to the next character object, from position 0, happens only while the
                        // piece's end state is 9 and the tail object has not been reached.
                        while (true) {
                            ChrSpaceHolder csh =
                                new ChrSpaceHolder();
                            csh.setBounds(x0, y0, width0, height0);
                            csh.chr = chr;
                            csh.baseLine = baseLine;
                            csh.startPos = startPos;
                            csh.mtrc =
                                mtrcTmpl.getChrMtrc(
                                    chr.getObjValue("chrfmt"));
                            csh.norBkground = norBkground;
                            csh.doLayout();

                            if (csh.layoutOk) {
                                add(csh);
                                x0 += csh.width;
                            }
                            if (csh.endState != 9) {
                                endLoc.set(
                                    csh.chr,
                                    csh.getEndPos());
                                break;
                            }
                            //Can we put next chr in this cur line
                            if (chr.isTail())
                                break;
                            chr = (Obj) chr.getNext();
                            startPos = 0;
                        }
                    }
                }
            }
            else
                endLoc.set(
                    (Obj) textCanWrapped.chr.getNext(),
                    0);
        }
    }


    /** 
     * Paint this holder
     */
    public void paint(ExtGraphics g) {
        super.paint(g);
    }

    /**
     * Clamps a point past the right edge of the last tab in the line to the rightmost pixel, so a
     * click beyond the line end still lands here. For example, bounds x=100 and width=50 turn
     * x=170 into 149. The children are then asked in order, and the first that takes the caret
     * wins.
     */
    public boolean moveCaretToPoint(final int x1, final int y1, Caret caret) {
        Rectangle r = getBounds();
        int x2 = x1;
        if (isTail()) {
            if (x1 >= (r.x + r.width)) {
                x2 = r.x + r.width - 1;
            }
        }
        // Only the horizontal range is tested here; the vertical test is left to the children.
        if ((x2 < r.x) || (x2 >= r.x + r.width))
            return false;
        for (Holder d = (Holder)children.getHead(); d != null; d = (Holder)d.getNext()) {
            if (d.moveCaretToPoint(x2, y1, caret))
                return true;
        }
        return false;
    }
    
    /**
     * Walks the children in groups of consecutive underlined CharsHolders and sets underlineWidth
     * to 0 on every holder skipped before a group. A group's width is the sum of its distinct font
     * sizes divided by 12 times the number of distinct sizes, with a floor of 1. For example,
     * sizes 24, 24 and 36 give (24+36)/(12*2) = 2.
     */
    private void calcUnderlineWidth() {
        final int width = 12;
        IntVector fsVec = new IntVector();
        int avg = 0;
        TextHolder h1 = (TextHolder) getHead(), h3;
        while (h1 != null) {
            h3 = h1;
            if (!(h1 instanceof CharsHolder
                && h1.chr.hasValue("chrfmt.ul")
                && h1.chr.getBooleanValue("chrfmt.ul"))) {
                // skip to the next underlined holder
                while (h3 != null) {
                    if (h3 instanceof CharsHolder) {
                        if (h3.chr.hasValue("chrfmt.ul")
                            && h3.chr.getBooleanValue("chrfmt.ul")) {
                            h1 = h3;
                            break;
                        }
                    }
                    h3.underlineWidth = 0;
                    h3 = (TextHolder)h3.getNext();
                }
                if (h3 == null)
                    break;
            }
            fsVec.removeAllElements();
            h3 = h1;
            avg = 0;
            while (h3 != null) {
                if (h3 instanceof CharsHolder) {
                    if (h3.chr.hasValue("chrfmt.ul")
                        && h3.chr.getBooleanValue("chrfmt.ul")) {
                        // Each font size is counted once, so repeats do not weight the average.
                        if (fsVec.isEmpty() || !fsVec.contains(h3.mtrc.fontsize)) {
                            fsVec.addElement(h3.mtrc.fontsize);
                            avg += h3.mtrc.fontsize;
                        }
                        h3 = (TextHolder) h3.getNext();
                        continue;
                    }
                }
                break;
            }
            avg /= (width * fsVec.size());
            // Fonts smaller than 12 give 0 here, which is raised to 1 so the underline stays
            // visible.
            if (avg == 0) avg++;
            h3 = h1;
            while (h3 != null) {
                if (h3 instanceof CharsHolder) {
                    if (h3.chr.hasValue("chrfmt.ul")
                        && h3.chr.getBooleanValue("chrfmt.ul")) {
                        h3.underlineWidth = avg;
                        h3 = (TextHolder) h3.getNext();
                        continue;
                    }
                }
                break;
            }
            // Resumes at the first holder after the group, which is not underlined or is null.
            h1 = h3;
        }
    }

    // for test time  debug
    public void dump(int l) {
        // Prints bounds indented four spaces per level, then recurses into the children one level
        // deeper.
        String s = "";
        for (int i = 0; i < l; i++)
            s += "    ";
        s += this + " (" + x + "," + y + "," + width + "," + height + ")";
        JDebug.INFO(s);
        for (int i = 0; i < children.size(); i++)
            ((Holder) children.objAt(i)).dump(l + 1);
    }

    /**
     * Rebuilds all children from startLoc. Each new holder gets the space still free on the right
     * (x0, width0), the current baseline and the current wrapState. Layout stops on the first
     * nonzero end state, whether set here or taken from a child.
     */
    public void doLayout() {
        removeAll();
        needStretchHeight = false;
        wrapState = 0;
        textCanWrapped = null;

        ChrMtrc newMtrc = null;
        Obj curPos = startLoc.getObj();
        int startPos = startLoc.getObjPos();
        int x0 = x;
        int y0 = y;
        int width0 = width;
        int height0 = height;
        endState = 0;

        while (true) {
            // Running off the end of the character objects ends layout with state 3.
            if (curPos == null) {
                endState = 3;
                break;
            }
            Obj cpc = null;
            TextHolder th = null;
            KwdObj kwd = null;
            // Keywords with ids 630 and 895 become ChrParHolder and ChrTabHolder. Id 833 sets end
            // state 2, which stops layout before any holder is built.
            if (curPos.isObj("kwd")) {
                kwd = (KwdObj) curPos;
                cpc = curPos;
                switch (kwd.getKwdId()) {
                    case 630 :
                        th = new ChrParHolder();
                        th.setParent(this);
                        newMtrc =
                            mtrcTmpl.getChrMtrc(
                                kwd.getObjValue("chrfmt"));
                        break;
                    case 895 :
                        th = new ChrTabHolder();
                        th.setParent(this);
                        newMtrc =
                            mtrcTmpl.getChrMtrc(
                                kwd.getObjValue("chrfmt"));
                        break;
                    case 833 :
                        endState = 2;
                }
            }
            else {
                cpc = curPos;
                Obj head = (Obj) (((DLLBufable) cpc).getHead());

                // Field character objects get no holder; layout moves on to the next object from
                // position 0.
                if (head.isObj("field")) {
                    // the field obj shouldn't be layout
                    curPos = (Obj) curPos.getNext();
                    startPos = 0;
                    continue;
                }
                // The first child decides the holder type: chars content gets a CharsHolder and
                // pict content a PictHolder.
                if (head.isObj("chars"))
                    th = new CharsHolder();
                else if (head.isObj("pict"))
                    th = new PictHolder();
                else
                    Assertion.WARNING(
                        "Unknown contents in chrobj:" + head.getName());

                th.setParent(this);
                newMtrc =
                    mtrcTmpl.getChrMtrc(cpc.getObjValue("chrfmt"));
            }
            if (endState != 0)
                break;

            th.setBounds(x0, y0, width0, height0);
            th.chr = cpc;
            th.startPos = startPos;
            th.embedFrames = embedFrames;
            th.baseLine = baseLine;
            th.mtrc = newMtrc;
            th.wrapState = wrapState;
            th.norBkground = norBkground;
            th.doLayout();

            // Only accepted children are added and move the layout position forward.
            if (th.layoutOk) {
                add(th);
                if (th instanceof CharsHolder) {
                    // A CharsHolder becomes the break point only when it reports a positive
                    // wrapState and a wrap position of 0 or more. A picture or tab holder always
                    // becomes the break point.
                    wrapState = th.wrapState;
                    if (wrapState > 0
                        && ((CharsHolder) th).wrapPos > -1)
                        textCanWrapped = th;
                }
                else
                    if (th instanceof PictHolder
                        || th instanceof ChrTabHolder) {
                        textCanWrapped = th;
                        wrapState = 0;
                    }
                // A taller child raises this holder's height. Text-like holders set the baseline
                // to their font's max ascent. Other holders push it down by the height difference
                // minus one, e.g. height 20, picture height 30 and baseline 15 give baseline 24.
                if (th.height > height) {
                    needStretchHeight = true;
                    if (th instanceof CharsHolder
                        || th instanceof ChrTabHolder
                        || th instanceof ChrSpaceHolder
                        || th instanceof ChrParHolder)
                        baseLine = th.mtrc.maxAscent;
                    else                
                        baseLine += th.height - height - 1;
                    height = th.height;
                }
                // Children without width do not advance x0.
                if (th.hasWidth) {
                    x0 += th.width;
                    width0 -= th.width;
                }
                startPos = 0;
                // A CharsHolder that stopped before the end of its text keeps the same character
                // object and resumes at its end position. For example, a text size of 10 and a
                // holder covering 0 to 6 give startPos 6. Anything else moves to the next object.
                if (th instanceof CharsHolder) {
                    Obj head = (Obj) (((DLLBufable) th.chr).getHead());
                    if (((CharsObj) head).getTextSize() == th.getEndPos())
                        curPos = (Obj) curPos.getNext();
                    else
                        startPos = th.getEndPos();
                }
                else
                    curPos = (Obj) curPos.getNext();
                if (endState != 0)
                    break;
            }
            // The child's end state decides what happens next. States 3, 4 and 12 are copied, and
            // 5 also copies the child's endFrame. State 9 continues unless the child was rejected,
            // which ends with 4. Any other state only logs a warning and continues.
            switch (th.endState) {
                case 3 :
                case 4 :
                case 12 :
                    endState = th.endState;
                    break;
                case 5 :
                    endFrame = th.endFrame;
                    endState = th.endState;
                    break;
                case 9 :
                    if (!th.layoutOk) {
                        endState = 4;
                    }
                    break;
                default :
                    Assertion.WARNING("unknown end state");
                    break;
            }
            if (endState != 0)
                break;
        }
        // Width becomes the total width of the children that advanced x0. endLoc is tied to the
        // ancestor four levels up, taken as the TextobjHolder.
        width = x0 - x;
        endLoc =
            new CharPoint(
                curPos,
                startPos,
                (TextobjHolder) (getParent().getParent().getParent()
                    .getParent()));
        // Layout succeeds only if at least one child was added, and underline widths are worked
        // out only then.
        layoutOk = hasChildren();
        if (layoutOk) {
            calcUnderlineWidth();
        }
    }
}
