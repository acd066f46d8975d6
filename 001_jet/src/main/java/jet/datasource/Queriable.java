package jet.datasource;

/**
 * A source the engine can query (a working set of a catalog).
 */
public interface Queriable {
}
