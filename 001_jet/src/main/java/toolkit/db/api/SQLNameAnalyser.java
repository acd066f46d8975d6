package toolkit.db.api;

/**
 * A user class, named in the connection of a catalog, that maps the table and column names of a
 * query (in the SQLMapInfo it is given) to the names the database uses.
 */
public abstract class SQLNameAnalyser {
    /**
     * Fills info in place; params are the parameters of the query.
     */
    public abstract void getSQLMapInfo(SQLMapInfo info, ParameterInfo[] params);
}
