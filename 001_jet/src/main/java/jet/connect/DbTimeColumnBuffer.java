/*
 * Stores a time column in the long array inherited from DbLongColumnBuffer, moving each cell to
 * and from a DbTime through its long get and set.
 */
package jet.connect;

public class DbTimeColumnBuffer extends DbLongColumnBuffer
{
	public DbTimeColumnBuffer(DbColDesc coldesc, int initialSize)
	{
        super(coldesc, initialSize);
	}

    public void updateCell(int row, DbValue value)
    {
        buffer[row] = ((DbTime)value).get();
    }

    public void refreshFromCell(int row, DbValue value)
    {
        ((DbTime)value).set ( buffer[row] );
    }
}
