package jet.connect;

/**
 * Builds the parts of a statement that come from the joins of a query.
 */
public interface JoinsIntf {
    /**
     * Each method returns a piece of statement text built from the joins.
     */
    public String getSelectedColumns();

    public String getJoinedTables();

    public String getNon_JoinedTables();

    public String getSelfJoinConditions();
}
