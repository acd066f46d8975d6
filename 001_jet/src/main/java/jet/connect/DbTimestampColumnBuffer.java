/*
 * Extends the long column buffer with a parallel array of nanoseconds. Each row keeps its
 * millisecond value in the inherited buffer and its fraction here, indexed by the same row number.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DbTimestampColumnBuffer extends DbLongColumnBuffer
{
	int[] nanos;

	public DbTimestampColumnBuffer(DbColDesc coldesc, int initialSize)
	{
        super(coldesc, initialSize);
		nanos = new int[initialSize];
	}

protected void writeValueToFile(DataOutput dos) throws IOException
{
 int i;

 // File layout is all of the parent's data first, then one int of nanos per row. readValueFromFile
 // reads in the same order, so the two methods must change together.
 super.writeValueToFile(dos);
 for ( i = 0; i < nanos.length; i++ )
 {
  dos.writeInt(nanos[i]);
 }
}
    public void updateCell(int row, DbValue value)
    {
        buffer[row] = ((DbTimestamp)value).get();
        nanos[row] = ((DbTimestamp)value).getNanos();
    }

public int[] getNanos()
{
 return nanos;
}

    /**
     * Nanos are applied after the long is restored, so the cell ends up with its stored fraction.
     */
    public void refreshFromCell(int row, DbValue value)
    {
        ((DbTimestamp)value).set ( buffer[row] );
        ((DbTimestamp)value).setNanos( nanos[row] );
    }

    public void clearMem()
    {
        super.clearMem();
        nanos = null;
    }

    protected void readValueFromFile ( DataInput dis ) throws IOException
    {
        super.readValueFromFile(dis);
        int i;

        for ( i = 0; i < nanos.length; i++ )
        {
            nanos[i] = dis.readInt();
        }
    }
}
