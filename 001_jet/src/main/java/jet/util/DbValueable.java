package jet.util;

/**
 * A database value that can be copied and compared.
 */
public interface DbValueable {
	/**
	 * Redeclared public so callers can copy a value through this interface.
	 */
	public Object clone();

	public int compareTo(DbValueable value);
}
