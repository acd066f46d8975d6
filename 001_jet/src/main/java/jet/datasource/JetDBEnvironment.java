package jet.datasource;

/**
 * The database environment of a Queriable.
 */
public class JetDBEnvironment {
}
