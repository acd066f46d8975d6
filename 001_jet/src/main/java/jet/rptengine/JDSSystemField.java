/*
 * Splits a system field result across pages by delegating each page's slice to a JDSFieldSplitter,
 * fetched with getSplitter on the first split unless setSplitter supplied one. Each call records
 * the slice for its page and, unless calc-only, advances the saved end offset.
 */
package jet.rptengine;

import java.util.Vector;

import jet.connect.DbValue;
import jet.datastream.DSSystemField;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;

class JDSSystemField extends DSSystemField implements SplittableDSField {
    JDSFieldSplitter splitter;

    private int startPage = -1;
    private int endYOfLastPage = -1;
    private Vector splittedParts = null;

    /**
     * Returns the field itself before any split or for a page beyond the recorded slices.
     */
    public JRVisiableResult getSplittedComponentInPage(int pageNo) {
        if (startPage == -1 || pageNo - startPage >= splittedParts.size())
            return this;
        else
            return (JRVisiableResult) splittedParts.elementAt(pageNo -
                    startPage);
    }

    JDSSystemField() {
        super();
    }

    JDSSystemField(DbValue value) {
        super(value);
    }

    /**
     * Returns the field-local end offset: the previous end (0 on the first page) plus the slice
     * height. Example: an end of 40 and a slice of 25 give 65.
     */
    public int split(int pageNo, int splitHeight, boolean bCalcOnly) throws UserException {
        if (splitter == null)
            splitter = JDSFieldSplitter.getSplitter(this);

        int startY = endYOfLastPage;
        int endY = 0;
        JRVisiableResult part;
        if (startY == -1) {
            startPage = pageNo;
            startY = 0;

            splittedParts = new Vector();

            part = splitter.split(startY, splitHeight, bCalcOnly);
            endY = startY + part.getHeight();
            if (!bCalcOnly)
                endYOfLastPage = endY;
        } else {
            part = splitter.split(startY, splitHeight, bCalcOnly);
            endY = startY + part.getHeight();
            if (!bCalcOnly)
                endYOfLastPage = endY;
        }

        // A repeated call for the same page replaces that page's slice instead of appending.
        if (splittedParts.size() == pageNo - startPage + 1)
            splittedParts.setElementAt(part, pageNo - startPage);
        else
            splittedParts.addElement(part);

        return endY;
    }

    public int getEndYOfLastPage() {
        return endYOfLastPage;
    }

    public void setSplitter(JDSFieldSplitter splitter) {
        this.splitter = splitter;
    }

    /**
     * The clone shares the splitter and copies the split state; the parts Vector is a new Vector
     * holding the same slice objects.
     */
    public JDSSystemField dup(JDSSystemField clone) {
        super.dup(clone);

        clone.splitter = this.splitter;

        clone.startPage = this.startPage;
        clone.endYOfLastPage = this.endYOfLastPage;

        clone.splittedParts = (this.splittedParts == null) ? null : (Vector) this.splittedParts.clone();

        return clone;
    }

    public Object clone() {
        return dup(new JDSSystemField());
    }

}
