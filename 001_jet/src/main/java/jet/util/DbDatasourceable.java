package jet.util;

/**
 * A source of records read one after the other.
 */
public interface DbDatasourceable {
	/**
	 * @return the next record, null after the last one
	 */
	public DbRecordable fetch();

	/**
	 * goes back before the first record.
	 */
	public void reset();
}
