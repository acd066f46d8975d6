/*
 * Holds one UNION branch of a query as plain state: the joined query's text, and a flag that
 * chooses UNION ALL over UNION. Both are read and set through getter and setter pairs.
 */
package toolkit.db;

import java.io.Serializable;

/**
 * A query joined to a query by UNION (or UNION ALL).
 */
public class PsqlUnion implements Serializable {
    private String unionQuery;
    private boolean unionAll;

    /**
     * Leaves the query null and the flag false.
     */
    public PsqlUnion() {
    }

    public PsqlUnion(String unionQuery, boolean unionAll) {
        this.unionQuery = unionQuery;
        this.unionAll = unionAll;
    }

    public String getUnionQuery() {
        return unionQuery;
    }

    public void setUnionQuery(String unionQuery) {
        this.unionQuery = unionQuery;
    }

    public boolean isUnionAll() {
        return unionAll;
    }

    public void setUnionAll(boolean unionAll) {
        this.unionAll = unionAll;
    }
}
