package jet.report.html;

import java.util.Vector;

/**
 * The file names of the pages an export has written, in order. After update(i) the next page
 * added replaces entry i (a page written again); refresh() ends that.
 */
class PageList extends Vector {
    private int replace = -1;
    String lastPage;

    /**
     * Stays in force for every add until refresh(), so several adds overwrite the same entry.
     */
    void update(int index) {
        replace = index;
    }

    void refresh() {
        replace = -1;
    }

    public synchronized boolean add(Object name) {
        // An index past the end is ignored, and the name is appended.
        if (replace >= 0 && replace < size()) {
            setElementAt(name, replace);
            return true;
        }
        return super.add(name);
    }

    void setLastPage(Object page) {
        // String.valueOf turns a null page into the string "null".
        lastPage = String.valueOf(page);
    }
}
