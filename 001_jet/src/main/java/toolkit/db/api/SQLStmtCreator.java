package toolkit.db.api;

/**
 * A user class, named in the connection of a catalog, that writes the SQL statement of a query
 * from its QueryInfo.
 */
public abstract class SQLStmtCreator {
    /**
     * Returns the SQL text for the given query.
     */
    public abstract String getSQLStmt(QueryInfo queryInfo);
}
