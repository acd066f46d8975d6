/*
 * Keeps one string column as an array of rows and spills it to and from a DataOutput or DataInput
 * as fixed-width records. Each record is a 4-byte length followed by exactly precision bytes. Text
 * is encoded in UTF-8 when the column's encoding name is exactly "UTF8", and in ISO-8859-1
 * otherwise.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DbStringColumnBuffer extends DbColumnBuffer
{
	String[]	buffer;
	byte[]		blank = null;
	boolean		isutf8 = false;


	public DbStringColumnBuffer(DbColDesc coldesc, int initialSize)
	{
        super(coldesc, initialSize);
		buffer = new String[initialSize];
		if ( coldesc.getEncodingName().equals("UTF8") )
			isutf8 = true;
		// Zero-filled pad sized to the column precision; its length also caps how many characters
		// updateCell keeps.
		blank = new byte[coldesc.getPrecision()];
	}

	protected void writeValueToFile(DataOutput dos) throws IOException
	{
		int leng = coldesc.getPrecision();
		for ( int i = 0; i < buffer.length; i++ )
		{
			if ( isNull ( i ) )
			{
				dos.writeInt(0);
				dos.write(blank);
				continue;
			}
			// A null string in a non-null row is written as an empty value of length 0.
			if ( buffer[i] == null )
				buffer[i] = "";
			byte[]	bb;
			try	{
				if (isutf8)
					bb = buffer[i].getBytes("UTF8");
				else
					bb = buffer[i].getBytes("8859_1");
			} catch (Exception e) {
				bb = new byte[0];
			}
			// Short values are padded so every record has the same size: with precision 5, "ab"
			// writes length 2, the two bytes, then 3 zero bytes. Longer byte arrays are cut to
			// precision bytes.
			if ( bb.length < leng )
			{
				dos.writeInt(bb.length);
				dos.write(bb);
				dos.write(blank, 0, leng-bb.length);
			}
			else
			{
				dos.writeInt(leng);
				dos.write(bb, 0, leng);
			}
		}
	}

public String[] getBuffer()
{
 return buffer;
}

    public void updateCell(int row, DbValue value)
    {
        buffer[row] = ((DbChar)value).get();
        // Truncation here counts characters, not encoded bytes, so a UTF-8 value may still be cut
        // again when written.
        if ( buffer[row] != null && buffer[row].length() > blank.length )
            buffer[row] = buffer[row].substring ( 0, blank.length );
    }

    public void refreshFromCell(int row, DbValue value)
    {
        ((DbChar)value).set ( buffer[row] );
    }

    public void clearMem()
    {
        super.clearMem();
        buffer = null;
        blank = null;
    }

    protected void readValueFromFile ( DataInput dis ) throws IOException
    {
        int leng = coldesc.getPrecision();
        int len;
        byte[]  bb = new byte[leng];

        for ( int i = 0; i < buffer.length; i++ )
        {
            len = dis.readInt();
            // The record is read in full even for null rows, which keeps the stream aligned with
            // the one record per row that writeValueToFile wrote.
            dis.readFully(bb);
            if ( isNull ( i ) || len == 0 ){
                buffer[i] = "";
            }
            else if (isutf8)
                buffer[i] = new String(bb, 0, len, "UTF8");
            else
                buffer[i] = new String(bb, 0, len, "8859_1");
        }
    }
}
