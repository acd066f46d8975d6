// Stand-in for the SanFrancisco business-object beans (com.ibm.sf.beans.base), which no registry
// serves: a small local version with only the members the report data source calls.
package com.ibm.sf.beans.base;

import com.ibm.sf.gf.SFException;

/**
 * A bean over a business object or a collection of them (mode tells which); getNext moves a
 * collection bean to its next element and returns it, or null at the end.
 */
public class BusinessObjectBean {
    public static final int SINGLE_BUSINESS_OBJECT_MODE = 0;
    public static final int OWNED_BUSINESS_OBJECT_MODE = 1;
    public static final int COLLECTION_MODE = 2;
    public static final int OWNED_COLLECTION_MODE = 3;
    public static final int CONTROLLER_MODE = 4;

    private final int mode;
    private final java.util.Iterator elements;

    public BusinessObjectBean(int mode, java.util.Collection elements) {
        this.mode = mode;
        this.elements = elements == null ? null : elements.iterator();
    }

    public int getMode() {
        return mode;
    }

    public Object getNext() throws SFException {
        return elements != null && elements.hasNext() ? elements.next() : null;
    }
}
