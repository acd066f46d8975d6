// Stand-in for the SanFrancisco business-object framework (com.ibm.sf.gf), which no registry
// serves: a small local version with only the members the report data source calls.
package com.ibm.sf.gf;

/**
 * A collection that can be queried. Only the empty query (all elements) is evaluated here; the
 * query language needs the server.
 */
public class QueryCollection extends CommonCollectionIteration {
    public Base queryElements(String query, String option, Object a, Object b, Object c, Object d, boolean bOrder)
            throws GFException {
        return queryElements(query, option, a, b, c, d, bOrder, null, null);
    }

    public Base queryElements(String query, String option, Object a, Object b, Object c, Object d, boolean bOrder,
            String[] names, Object[] values) throws GFException {
        if (query != null && query.trim().length() > 0)
            throw new GFException("Queries need the SanFrancisco server: " + query);
        CommonCollectionIteration r = new CommonCollectionIteration();
        r.elements.addAll(elements);
        return r;
    }
}
