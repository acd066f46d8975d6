package jet.util;

/**
 * A column that knows its index in the record.
 */
public interface ColumnIndexable {
	public int getColIndex();

	public void setColIndex(int colIndex);
}
