// Stand-in for the SanFrancisco business-object framework (com.ibm.sf.gf), which no registry
// serves: a small local version with only the members the report data source calls.
package com.ibm.sf.gf;

/** Iterates a collection of business objects. */
public class Iterator {
    private final java.util.Iterator it;

    public Iterator(java.util.Collection c) {
        it = c.iterator();
    }

    public boolean more() throws GFException {
        return it.hasNext();
    }

    public Object next() throws GFException {
        if (!it.hasNext())
            throw new GFException("No more elements");
        return it.next();
    }
}
