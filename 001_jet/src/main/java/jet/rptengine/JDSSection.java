/*
 * Splits a report section result across pages, vertically in split and horizontally in hsplit,
 * building one new section per page that holds the children placed on that page. The first call
 * records the start page and copies the children into a pending list. Each later call resumes from
 * the end offset saved by the last non-calc-only call, and placed children leave the pending list.
 * In split, splittable children are split recursively and their page parts are added to the
 * section's part. The class also collects objects that may be suppressed, tests page-formula
 * control of visibility, and compares sections by template position.
 */
package jet.rptengine;

import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.formula.JetRptFormula;
import jet.report.JRObjectTemplate;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptSection;

class JDSSection extends DSSection implements SplittableDSComponent {
    boolean hasOnNewPage = false;
    boolean bCalculated = false;
    Vector maySuppressedObjs;

    /**
     * Page number of the first split, or -1 while the section has not been split;
     * getSplittedComponentInPage uses it to index splittedParts.
     */
    private int startPage = -1;
    /**
     * Section-local offset where the last committed page part ended, or -1 before any committed
     * split; hsplit stores its horizontal end in this same field.
     */
    private int endYOfLastPage = -1;
    /**
     * One head section per page, at index pageNo - startPage.
     */
    private Vector splittedParts = null;
    /**
     * Children not yet fully placed; cloned from getChildren on the first split and shrunk only by
     * non-calc-only passes.
     */
    private Vector unSplitChildren = null;

    /**
     * Returns the section itself before any split, otherwise the part recorded for pageNo, which
     * must lie within the recorded pages or elementAt throws.
     */
    public JRVisiableResult getSplittedComponentInPage(int pageNo) {
        if (startPage == -1)
            return this;
        else
            return (JRVisiableResult) splittedParts.elementAt(pageNo -
                    startPage);
    }

    /**
     * The list is created on first use, so maySuppressedObjs returns null until something is
     * added.
     */
    public void addMaySuppressedObj(JRObjectResult obj) {
        if (maySuppressedObjs == null)
            maySuppressedObjs = new Vector();
        maySuppressedObjs.addElement(obj);
    }

    /**
     * Returns true only when the section's invisible or suppressed property is driven by a formula
     * whose name matches, ignoring case, a page-level formula registered under this section's
     * template in pageFormays.
     */
    public final boolean isControlByPage(Hashtable pageFormays) {

        if (pageFormays == null)
            return false;
        JetRptSection rptTemp = (JetRptSection) this.getTemplate();
        Vector pageLacalFmlys = (Vector) pageFormays.get(rptTemp);
        if (pageLacalFmlys == null) // 没有页面级公式
            return false;
        // getChangeByObject is read as the name of the formula controlling each property; null
        // means that property is not formula-driven.
        String invisibleName = (String) rptTemp.invisible.getChangeByObject();
        String suppressName = (String) rptTemp.suppressed.getChangeByObject();
        if ((invisibleName == null) && (suppressName == null))
            return false;
        if (invisibleName != null && pageLacalFmlys != null) {
            for (int i = 0; i < pageLacalFmlys.size(); i++) {
                if (((JetRptFormula) pageLacalFmlys.elementAt(i)).name.get()
                        .equalsIgnoreCase(invisibleName)) {
                    return true;
                }
            }
        }

        if (suppressName != null && pageLacalFmlys != null) {
            for (int i = 0; i < pageLacalFmlys.size(); i++) {
                if (((JetRptFormula) pageLacalFmlys.elementAt(i)).name.get()
                        .equalsIgnoreCase(suppressName)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    public void setCalculated(boolean flag) {
        bCalculated = flag;
    }

    public Vector maySuppressedObjs() {
        return maySuppressedObjs;
    }

    public void clearMaySuppressedObjs() {
        maySuppressedObjs = null;
    }

    public boolean isCalculated() {
        return bCalculated;
    }

    /**
     * Builds this section's part for pageNo using up to splitHeight of the remaining height and
     * returns the section-local offset where it ends. With bCalcOnly the measuring runs and the
     * part is still recorded, but children are neither added nor removed and endYOfLastPage stays
     * unchanged, so the next call starts from the same offset.
     */
    public int split(int pageNo, int splitHeight, boolean bCalcOnly) throws UserException {
        // The head copies template, data position and group keys so it renders as this section; x
        // and width are copied because a vertical split keeps the horizontal extent.
        JDSSection head = new JDSSection();
        head.setTemplate(getTemplate());
        head.setTemplateIndex((short) ((JRObjectTemplate) getTemplate()).getTemplateIndex());
        head.setDataStream(getDataStream());
        head.setRecordIndex(getRecordIndex());
        head.groupValue = groupValue;
        head.groupLevel = groupLevel;

        head.setX(getX());
        head.setWidth(getWidth());

        // A saved offset of -1 means the first page: record startPage, begin at 0, give the head
        // the section's own y and take a fresh copy of the children as pending.
        int startY = endYOfLastPage;
        if (startY == -1) {
            startPage = pageNo;
            startY = 0;

            head.setY(getY());
            splittedParts = new Vector();
            unSplitChildren = (Vector) getChildren().clone();
        }
        head.setStartYPos(startY);

        // Example: startY 0 and splitHeight 100 give a first candidate splitY of 100, which the
        // loops below may lower or raise.
        int splitY = startY + splitHeight;
        int totalHeight = getHeight();
        boolean bSplit = false;

        // Pass 1 only settles splitY and the section height, with child splits run calc-only; pass
        // 2 uses the settled splitY to place children and compute totalHeight.
        for (int pass = 1; pass <= 2; pass++) {
            // Iterates over a copy because pass 2 removes placed children from unSplitChildren.
            Vector comps = (Vector) unSplitChildren.clone();

            for (int counter = 0, n = comps.size(); counter < n; counter++) {
                JRVisiableResult c = (JRVisiableResult) comps.elementAt(counter);

                Rectangle bounds = c.getUnitBounds();
                // Children starting at or below the split line wait for a later page.
                if (bounds.y >= splitY)
                    continue;
                // Splittable children are handled by the second loop.
                if (c instanceof SplittableDSComponent)
                    continue;

                // A child ending by splitY fits. In pass 2 it is added directly when it starts
                // within this part, or as a DSReference when it started above startY, and it
                // leaves the pending list.
                if (bounds.y + bounds.height <= splitY) {
                    if (pass == 2) {
                        if (!bCalcOnly) {
                            if (bounds.y >= startY)
                                head.add(c);
                            else {
                                DSReference ref = new DSReference();
                                ref.setRefData(c);
                                head.add(ref);
                            }
                            unSplitChildren.removeElement(c);
                        }
                        totalHeight = Math.max(totalHeight, bounds.y +
                                bounds.height);
                    }
                    continue;
                }

                // A crossing child that starts inside this part moves wholly to the next page by
                // lowering splitY to its top: with splitY 100, a child at y 80 of height 40 sets
                // splitY to 80. A crossing child starting at or above startY cannot move, so pass
                // 2 adds it (as a reference if it started earlier) and it stays pending.
                if (bounds.y > startY) {
                    splitY = Math.min(splitY, bounds.y);
                    bSplit = true;
                } else if (pass == 2) {
                    if (!bCalcOnly) {
                        if (bounds.y == startY)
                            head.add(c);
                        else {
                            DSReference ref = new DSReference();
                            ref.setRefData(c);
                            head.add(ref);
                        }
                    }
                }
            }

            // Splittable children still pending are split here; those starting at or below splitY
            // wait for a later page.
            Vector splittableComps = (Vector) unSplitChildren.clone();

            for (int counter = 0, n = splittableComps.size();
                    counter < n; counter++) {
                JRVisiableResult c = (JRVisiableResult) splittableComps.elementAt(counter);
                if (c.getY() >= splitY)
                    continue;
                if (!(c instanceof SplittableDSComponent))
                    continue;
                SplittableDSComponent sc = (SplittableDSComponent) c;
                // A child with a saved end offset was split on an earlier page and continues here
                // even if it now fits.
                boolean spiltInHead = sc.getEndYOfLastPage() == -1 ? false : true;
                int endY = 0;

                // Available height is measured from the child's top, or from this part's start
                // when it continues. The child returns an offset in its own coordinates, so adding
                // c.getY() gives section coordinates. A failure resets startPage before
                // rethrowing.
                if (c.getY() + c.getHeight() > splitY || spiltInHead) {
                    try {
                        endY = c.getY() +
                                Math.max(0, sc.split(pageNo,
                                splitY - (spiltInHead ? startY : c.getY()),
                                pass == 1 || bCalcOnly));
                                
                    } catch (UserException e) {
                        startPage = -1;
                        throw e;
                    }
                    if (pass == 1) { // Check if [c] has extended total Section's Height
                        // Example for a fresh child: section height 200 and a child at y 50 of
                        // height 300 give extendedHeight 150, so the section grows to 350. A
                        // continuing child compares the remaining heights of child and section
                        // instead.
                        int extendedHeight = 0;

                        if (spiltInHead) {
                            extendedHeight = c.getHeight() -
                                    sc.getEndYOfLastPage() -
                                    (getHeight() - endYOfLastPage);
                        } else {
                            extendedHeight =
                                    c.getY() + c.getHeight() - getHeight();
                        }
                        if (extendedHeight > 0) {
                            setHeight(getHeight() + extendedHeight);
                            totalHeight = getHeight();
                        }
                    }

                    // If the child still runs past the split line (a crosstab is judged against
                    // its own end endY), splitY follows the child's end. It is raised to that end
                    // when bSplit is already set, and set to it otherwise. For a continuing child
                    // the end is the section's previous end plus the height the child used on this
                    // page.
                    if (c instanceof JDSCrossTab &&
                            c.getY() + c.getHeight() > endY ||
                            !(c instanceof JDSCrossTab) &&
                            c.getY() + c.getHeight() > splitY) {
                        if (bSplit) {
                            if (spiltInHead) {
                                splitY = Math.max(splitY,
                                        endYOfLastPage + (endY - c.getY() -
                                        sc.getEndYOfLastPage()));
                            } else {
                                splitY = Math.max(splitY, endY);
                            }
                        } else {
                            if (spiltInHead) {
                                splitY = endYOfLastPage + (endY - c.getY() -
                                        sc.getEndYOfLastPage());
                            } else {
                                splitY = endY;
                            }
                            bSplit = true;
                        }
                    }
                    // totalHeight must cover the continuing child's end on this page.
                    if (pass == 2)
                        totalHeight = Math.max(totalHeight,
                                endYOfLastPage + (endY - c.getY() -
                                sc.getEndYOfLastPage()));
                }

                // A child that ends within the split is finished and leaves the pending list. Its
                // part for this page is added either way, so an unfinished child resumes from its
                // own saved offset.
                if (pass == 2) {
                    if (c instanceof JDSCrossTab &&
                            c.getY() + c.getHeight() <= endY ||
                            !(c instanceof JDSCrossTab) &&
                            c.getY() + c.getHeight() <= splitY) {
                        totalHeight = Math.max(totalHeight,
                                c.getY() + c.getHeight());
                        if (!bCalcOnly)
                            unSplitChildren.removeElement(sc);
                    }

                    if (!bCalcOnly) { // change sc with corresponding split part
                        head.add(sc.getSplittedComponentInPage(pageNo));
                    }
                }
            }
        }

        // The split never passes the content: splitY is clamped to totalHeight.
        splitY = Math.min(splitY, totalHeight);
        // An offset unchanged since an earlier part means no progress on this page, so a user
        // exception naming the section label and page is thrown.
        if (head.getStartYPos() == splitY && splittedParts.size() > 0) {
            throw new UserException(JResource.getMessage("ENG_SEC_ERR",
                    new Object[]{getPropertyByName("Label").toString(),
                        new Integer(pageNo)}));
        }
        // The part height counts one unit more than the span from its start to splitY.
        head.setHeight(splitY - head.getStartYPos() + 1);

        // A calc-only call followed by a real call for the same page replaces that page's entry
        // instead of appending a second one.
        if (splittedParts.size() == pageNo - startPage + 1)
            splittedParts.setElementAt(head, pageNo - startPage);
        else
            splittedParts.addElement(head);

        // Only a real split advances the resume offset.
        if (!bCalcOnly)
            endYOfLastPage = splitY;

        return splitY;
    }

    /**
     * Horizontal form of split with the same two-pass placement on x and width. Splittable
     * children are skipped and stay pending, and no extra unit is added to the part width.
     */
    public int hsplit(int pageNo, int splitWidth, boolean bCalcOnly) throws UserException {
        JDSSection head = new JDSSection();
        head.setTemplate(getTemplate());
        head.setTemplateIndex((short) ((JRObjectTemplate) getTemplate()).getTemplateIndex());
        head.setDataStream(getDataStream());
        head.setRecordIndex(getRecordIndex());
        head.groupValue = groupValue;
        head.groupLevel = groupLevel;

        head.setY(getY());
        head.setHeight(getHeight());

        // endYOfLastPage holds the last horizontal end here.
        int startX = endYOfLastPage;
        if (startX == -1) {
            startPage = pageNo;
            startX = 0;

            head.setX(getX());
            splittedParts = new Vector();
            unSplitChildren = (Vector) getChildren().clone();
        }
        head.setStartXPos(startX);

        int splitX = startX + splitWidth;
        int totalWidth = getWidth();

        for (int pass = 1; pass <= 2; pass++) {
            Vector comps = (Vector) unSplitChildren.clone();

            for (int counter = 0, n = comps.size(); counter < n; counter++) {
                JRVisiableResult c = (JRVisiableResult) comps.elementAt(counter);

                Rectangle bounds = c.getUnitBounds();
                if (bounds.x >= splitX)
                    continue;
                if (c instanceof SplittableDSComponent)
                    continue;

                if (bounds.x + bounds.width <= splitX) {
                    if (pass == 2) {
                        if (!bCalcOnly) {
                            if (bounds.x >= startX)
                                head.add(c);
                            else {
                                DSReference ref = new DSReference();
                                ref.setRefData(c);
                                head.add(ref);
                            }
                            unSplitChildren.removeElement(c);
                        }
                        totalWidth = Math.max(totalWidth, bounds.x +
                                bounds.width);
                    }
                    continue;
                }

                // Crossing children that start right of startX pull splitX back to their left
                // edge; those at or left of startX are placed in pass 2 and stay pending.
                if (bounds.x > startX) {
                    splitX = Math.min(splitX, bounds.x);
                } else if (pass == 2) {
                    if (!bCalcOnly) {
                        if (bounds.x == startX)
                            head.add(c);
                        else {
                            DSReference ref = new DSReference();
                            ref.setRefData(c);
                            head.add(ref);
                        }
                    }
                }
            }
        }

        // As in split, the end is clamped to the content width, and no progress after an earlier
        // part raises ENG_SEC_ERR.
        splitX = Math.min(splitX, totalWidth);
        if (head.getStartXPos() == splitX && splittedParts.size() > 0) {
            throw new UserException(JResource.getMessage("ENG_SEC_ERR",
                    new Object[]{getPropertyByName("Label").toString(),
                        new Integer(pageNo)}));
        }
        head.setWidth(splitX - head.getStartXPos() );

        if (splittedParts.size() == pageNo - startPage + 1)
            splittedParts.setElementAt(head, pageNo - startPage);
        else
            splittedParts.addElement(head);

        if (!bCalcOnly)
            endYOfLastPage = splitX;

        return splitX;
    }

    /**
     * Sections with the same template are siblings, and templates under different parents never
     * are. Under a shared parent, different object types are siblings unless only the other one is
     * the detail panel: true when this section is the detail panel or neither is. The same type
     * with a different template gives false.
     */
    public boolean isSibling(JDSSection Section) {
        boolean bReturn = false;
        if (Section == null)
            bReturn = false;
        else {
            JetRptSection c1 = (JetRptSection) getTemplate();
            JetRptSection c2 = (JetRptSection) Section.getTemplate();
            if (c1 == c2) {
                bReturn = true;

            } else {
                if (c1.getParent() != c2.getParent()) {
                    bReturn = false;
                } else if (c1.getObjectType() != c2.getObjectType()) { // same level, different kinds
                    if (!(c1.getObjectType() == DSTemplatible.DETAIL_PANEL || // detail Section
                            c2.getObjectType() == DSTemplatible.DETAIL_PANEL) // detail Section
                            ) {
                        bReturn = true;
                    } else if (c1.getObjectType() == DSTemplatible.DETAIL_PANEL) {
                        bReturn = true;
                    }
                }
            }
        }
        return bReturn;
    }

    public int getEndYOfLastPage() {
        return endYOfLastPage;
    }

    /**
     * The clone gets the flags and the same maySuppressedObjs Vector object. The private split
     * state (start page, offsets, parts, pending children) is not copied, so the clone starts
     * unsplit.
     */
    public JDSSection dup(JDSSection clone) {
        super.dup(clone);

        clone.hasOnNewPage = this.hasOnNewPage;
        clone.bCalculated = this.bCalculated;
        clone.maySuppressedObjs = this.maySuppressedObjs;

        return clone;
    }

    /**
     * Every candidate whose Suppressed property is true is removed from this section's children,
     * then the list is emptied and dropped. A dup clone sharing the Vector sees it emptied too.
     */
    public void suppressObjs() {
        if (maySuppressedObjs != null) {
            for (int i = 0; i < maySuppressedObjs.size(); i++) {
                JRObjectResult obj = (JRObjectResult) maySuppressedObjs.elementAt(i);
                if (((JetBoolean) obj.getPropertyByName(
                        "Suppressed")).get()) {
                    remove(obj);
                }
            }

            maySuppressedObjs.removeAllElements();
            maySuppressedObjs = null;
        }
    }

    /**
     * Walks up from the parent of the container holding this section's template and returns true
     * when any ancestor is the container of the given section's template. The immediate container
     * is never compared, so two sections in the same container give false; null gives false.
     */
    public boolean isDescendant(JDSSection Section) {
        boolean ret = false;
        if (Section == null) {
            ret = false;
        } else {
            JetRptSection thisRptSection = (JetRptSection) this.getTemplate();
            JetRptSection root = (JetRptSection) Section.getTemplate();

            JetRptBreakContainer self = (JetRptBreakContainer) thisRptSection.getParent();
            JetRptBreakContainer rootCon = (JetRptBreakContainer) root.getParent();
            while (self.getParent() != null) {
                self = (JetRptBreakContainer) self.getParent();
                ret = self == rootCon;
                if (ret) {
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * The record index comes from dataRecord, which must not be null.
     */
    public void setTemplate(JRObjectTemplate template, Record dataRecord) {
        super.setTemplate(template);
        setRecordIndex(dataRecord.getRecordIndex());
    }

    /**
     * The clone is built by dup, so split state is not carried over.
     */
    public Object clone() {
        return dup(new JDSSection());
    }

}
