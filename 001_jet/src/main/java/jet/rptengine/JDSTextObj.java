/*
 * Splits a text object result across pages line by line, building one new text object per page
 * from the lines and embedded pictures that fit. Pictures given to add are also kept in a pending
 * list, so the split can place them or split them on their own. The line cursors and the saved end
 * offset carry state from one page call to the next.
 */
package jet.rptengine;

import java.awt.Rectangle;
import java.util.Vector;

import jet.JResource;
import jet.datastream.DSField;
import jet.datastream.DSPicture;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;

public class JDSTextObj extends DSTextObj implements SplittableDSComponent {
    /**
     * Pending embedded pictures; entries leave when a non-calc-only split places them.
     */
    Vector pictures = null;

    private int startPage = -1;
    private int endYOfLastPage = -1;
    /**
     * Next line to examine; this also advances during calc-only calls.
     */
    private int currentLine = 0;
    /**
     * First line of the current page's part; only non-calc-only calls update it.
     */
    private int lastCurrentLine = 0;
    private Vector splittedParts = null;

    public JRVisiableResult getSplittedComponentInPage(int pageNo) {
        if (startPage == -1)
            return this;
        else
            return (JRVisiableResult) splittedParts.elementAt(pageNo -
                    startPage);
    }

    public void add(JRObjectResult result) {
        super.add(result);
        if (result instanceof JDSPicture) {
            if (pictures == null)
                pictures = new Vector();
            pictures.addElement(result);
        }
    }

    /**
     * Returns the text-local offset where this page's part ends.
     */
    public int split(int pageNo, int splitHeight, boolean bCalcOnly) throws UserException {
        JDSTextObj head = new JDSTextObj();
        head.setTemplate(getTemplate());
        head.setTemplateIndex((short) ((JRObjectTemplate) getTemplate()).getTemplateIndex());
        // The head's line numbering starts at the first line of this page's part.
        head.setStartLine(lastCurrentLine);

        int startY = endYOfLastPage;
        int endY = 0;
        if (startY == -1) {
            head.setY(getY());

            startPage = pageNo;
            startY = 0;

            splittedParts = new Vector();
        }
        head.setStartYPos(startY);

        Vector lines = getLines();

        int splitY = 0;

        // The line walk runs only when the remaining height exceeds the space; otherwise the else
        // branch takes the whole rest.
        if (getHeight() - startY > splitHeight) {
            splitY = startY + splitHeight;
            endY = startY;
            while (currentLine < lines.size()) {
                Vector line = (Vector) lines.elementAt(currentLine);

                int maxTop = -1;
                int minBottom = 0;

                boolean bSplitInsideLine = false;

                // A line's top is its smallest field y and its bottom the largest field bottom; a
                // bottom at or past splitY means the line does not fit. Example: start 0, space
                // 100, bottoms 30 and 60, then a line from 62 to 105: splitY drops to 62 and endY
                // stays 60.
                for (int i = 0; i < line.size(); i++) {
                    DSField field = (DSField) line.elementAt(i);

                    Rectangle bounds = field.getUnitBounds();
                    maxTop = maxTop == -1 ? bounds.y : Math.min(maxTop,
                            bounds.y);
                    minBottom = Math.max(minBottom, bounds.y + bounds.height);

                    bSplitInsideLine |= minBottom >= splitY;
                }

                if (bSplitInsideLine) {
                    splitY = Math.min(maxTop, splitY);
                    break;
                } else { // totally contained in current page.
                    // endY tracks the bottom of the last line that fitted.
                    endY = minBottom;

                    if (!bCalcOnly) {
                        for (int i = 0; i < line.size(); i++)
                            head.add((DSField) line.elementAt(i));
                    }
                }

                currentLine++;
            }

            // Add [pictures] to this splitted TextObj
            if (pictures != null && pictures.size() > 0) {
                // Iterates over a copy because placed pictures are removed from the pending list.
                Vector pics = (Vector) pictures.clone();
                for (int counter = 0; counter < pics.size(); counter++) {
                    JDSPicture pic = (JDSPicture) pics.elementAt(
                            counter);
                    boolean bSplittedInPrePage = pic.getEndYOfLastPage() ==
                            -1 ? false : true;

                    Rectangle bounds = pic.getUnitBounds();
                    // A picture ending above splitY belongs to this page: it leaves the pending
                    // list and, if it continued from an earlier page, is split again first.
                    if (bounds.y + bounds.height < splitY) {
                        if (!bCalcOnly) { // Movement cannot be done in Calc mode
                            pictures.removeElement(pic);
                            // add to head
                            if (bSplittedInPrePage)
                                pic.split(pageNo,
                                        splitY - (bSplittedInPrePage ?
                                        endY :
                                        bounds.y),
                                        bCalcOnly);
                            head.add(pic.getSplittedComponentInPage(pageNo));
                        }
                    } else {
                        // A crossing picture that starts at this part's start, or continues, is
                        // split to fit; any other crossing picture moves to the next page by
                        // lowering splitY to its top.
                        if (bounds.y == head.getStartYPos() ||
                                bSplittedInPrePage) { // added into current page
                            if (!bCalcOnly) { // Movement cannot be done in Calc mode
                                pic.split(pageNo,
                                        splitY - endY -
                                        (bSplittedInPrePage ?
                                        0 : bounds.y),
                                        bCalcOnly);
                                head.add(pic.getSplittedComponentInPage(pageNo));
                            }
                        } else {
                            // NO Need to further split or do any thing with this pagePic
                            splitY = bounds.y;
                        }
                    }
                }
            }

            // An unfinished part means more pages follow.
            head.setFinish(false);
            head.setHeight(splitY - head.getStartYPos());
        } else { // To the end of TextObj
            // A real call adds every remaining line and pending picture. The part height is the
            // remainder, and splitY becomes the full height.
            if (!bCalcOnly) {
                while (currentLine < lines.size()) {
                    Vector line = (Vector) lines.elementAt(currentLine);
                    for (int i = 0; i < line.size(); i++) {
                        head.add((DSField) line.elementAt(i));
                    }
                    currentLine++;
                }

                // Add all rest pics
                if (pictures != null && pictures.size() > 0) {
                    for (int i = 0; i < pictures.size(); i++) {
                        head.add((DSPicture) pictures.elementAt(i));
                    }
                }
            }

            head.setFinish(true);
            head.setHeight(getHeight() - startY);
            splitY = getHeight();
        }

        if (!bCalcOnly) {
            // When no line was added, for example because a calc-only call already moved
            // currentLine past them, the lines from lastCurrentLine up to currentLine are added
            // here.
            if (head.getLines().size() == 0) {
                while (lastCurrentLine < currentLine) {
                    Vector line = (Vector) lines.elementAt(lastCurrentLine);
                    for (int i = 0; i < line.size(); i++)
                        head.add((DSField) line.elementAt(i));
                    lastCurrentLine++;
                }
            } else {
                lastCurrentLine = currentLine;
            }
        }

        // A zero-height part would make no progress, so a user exception with the current line and
        // page is thrown.
        if (head.getHeight() == 0) {
            throw new UserException(JResource.getMessage("ENG_USER_EXP_TEXTOBJ",
                    new Object[]{new Integer(currentLine),
                        new Integer(pageNo)}));
        }

        // A repeated call for the same page replaces that page's part instead of appending.
        if (splittedParts.size() == pageNo - startPage + 1)
            splittedParts.setElementAt(head, pageNo - startPage);
        else
            splittedParts.addElement(head);

        if (!bCalcOnly)
            endYOfLastPage = splitY;

        return splitY;
    }

    public int getEndYOfLastPage() {
        return endYOfLastPage;
    }

    /**
     * The clone copies the cursors and offsets and gets new Vectors of pictures and parts that
     * hold the same objects.
     */
    public JDSTextObj dup(JDSTextObj clone) {
        super.dup(clone);

        clone.pictures = this.pictures == null ? null : (Vector) this.pictures.clone();

        clone.startPage = this.startPage;
        clone.endYOfLastPage = this.endYOfLastPage;

        clone.currentLine = this.currentLine;
        clone.lastCurrentLine = this.lastCurrentLine;

        clone.splittedParts = this.splittedParts == null ? null : (Vector) this.splittedParts.clone();

        return clone;
    }

    public Object clone() {
        return dup(new JDSTextObj());
    }

}
