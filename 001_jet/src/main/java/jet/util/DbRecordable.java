package jet.util;

/**
 * A record whose values are read by field name.
 */
public interface DbRecordable {
	public DbValueable getValue(String fieldName);
}
