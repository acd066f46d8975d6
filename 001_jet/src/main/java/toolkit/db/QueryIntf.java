package toolkit.db;

import java.util.Vector;

/**
 * A query as the join builder sees it: its table links and its name qualification option.
 */
public interface QueryIntf {
    /**
     * Read as DbTools.getQualifyOptionStringFromInt reads it: 1 is two-part, 2 is three-part,
     * anything else unqualified.
     */
    public int getQlfOpt();

    public Vector getTableLinksVector();
}
