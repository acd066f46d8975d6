package toolkit.db.sql;

/**
 * An aggregate: COUNT(*) or COUNT, SUM, AVG, MIN, MAX of an expression (maybe DISTINCT).
 */
public class SetFunction {
	public String name;
	public boolean distinct = false;
	/** null for COUNT(*) */
	public ValueExpression arg = null;

	public String toString() {
		// A null arg prints as "*", so COUNT(*) comes back out as it was written.
		return name + "(" + (distinct ? "DISTINCT " : "") + (arg == null ? "*" : arg.toString()) + ")";
	}
}
