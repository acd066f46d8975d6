// Stand-in for the SanFrancisco business-object framework (com.ibm.sf.gf), which no registry
// serves: a small local version with only the members the report data source calls.
package com.ibm.sf.gf;

/** A collection of business objects, held in a list. */
public class CommonCollectionIteration extends Base {
    protected final java.util.List elements = new java.util.ArrayList();

    public void add(Object o) {
        elements.add(o);
    }

    public Iterator createIterator() throws GFException {
        return new Iterator(elements);
    }
}
