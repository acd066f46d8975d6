package guitools.psql;

/**
 * The row of a condition panel whose expression an ExpressionDialog edits.
 */
public interface StatusListener {
}
