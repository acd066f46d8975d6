/*
 * Serializes a barcode field's own database value after the inherited field properties, and
 * returns it from getValue in place of the inherited value when one is set. The value is written
 * as a null flag, then the SQL type, the byte length and the text in the column's encoding.
 * readDbValue rebuilds a value from that layout, and propLength must count the same bytes so the
 * length and the written data stay in step. setValue stores a clone, so later changes to the
 * caller's object do not reach the field.
 */
package jet.datastream;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.connect.DbColDesc;
import jet.connect.DbValue;

public class DSBarcode extends DSDBField
{
	/**
	 * Barcode value of its own; while it is null, getValue falls back to the inherited value.
	 */
	DbValue value;
	protected void readProperties(DataInput in, DSDataStreamable doc) throws IOException
	{
		super.readProperties(in,doc);
		value = readDbValue(in);
	}

	protected void writeProperties(DataOutput out) throws IOException
	{
		super.writeProperties(out);
		writeDbValue(out,value);
	}

	/**
	 * Counts what writeDbValue writes: the null flag, then for a value its type, byte length and
	 * encoded text.
	 */
	protected int propLength()
	{
		// The 1 is the null flag, and the 8 below covers the type int and the length int; e.g. a
		// value whose text encodes to 12 bytes adds 1 + 8 + 12 = 21.
		int len = super.propLength() + 1;
		if(value != null && !value.isNull())
		{
			try
			{
				len += 8 + value.toString().getBytes(value.getColDesc().getEncodingName()).length;
			}
			catch(IOException e)
			{
			}
		}
		return len;
	}

	public void setValue(DbValue value)
	{
		// Null is stored as is; any other value is kept as a clone.
		this.value = value==null ? value : (DbValue) value.clone();
	}

	public DbValue getValue()
	{
		if(value != null)
		{
			return value;
		}
		else
		{
			return super.getValue();
		}
	}

	public DSBarcode dup(DSBarcode barcode)
	{
		new Exception().printStackTrace();
		super.dup(barcode);
		barcode.setValue(value);
		return barcode;
	}

	static DbValue readDbValue(DataInput in) throws IOException
	{
		boolean isNull = in.readBoolean();
		DbValue v = null;
		if(!isNull)
		{
			int type = in.readInt();
			// The column descriptor is rebuilt from the stored SQL type alone, and its encoding
			// name is used to decode the bytes into text.
			DbColDesc cd = new DbColDesc(null,type,0,0,2);
			int len = in.readInt();
			byte [] data = readBytes(in,len);
			String str = new String(data,cd.getEncodingName());
			v = DbValue.makeDbValue(cd);

			// decimal values may carry a leading '$'
			if(cd.getSqlType() == java.sql.Types.DECIMAL)
			{
				if(str.charAt(0) == '$')
					str = str.substring(1);
			}
			v.setValue(str);
		}
		return v;
	}

	private static byte [] readBytes(DataInput in, int len) throws IOException
	{
		// Negative lengths are rejected, and bytes are copied in chunks of at most 8192, so the
		// buffer grows with the data actually read rather than being sized from the length taken
		// off the stream.
		if(len < 0)
			throw new IOException("Invalid value length: " + len);
		int chunkSize = Math.min(len, 8192);
		ByteArrayOutputStream buf = new ByteArrayOutputStream(chunkSize);
		byte [] chunk = new byte[chunkSize];
		int remaining = len;
		while(remaining > 0)
		{
			int n = Math.min(remaining, chunk.length);
			in.readFully(chunk,0,n);
			buf.write(chunk,0,n);
			remaining -= n;
		}
		return buf.toByteArray();
	}

	static void writeDbValue(DataOutput out,DbValue v) throws IOException
	{
		// A missing value and a DbValue that reports null are written the same way, as a lone true
		// flag.
		boolean isNull = (v == null) ? true : v.isNull();
		out.writeBoolean(isNull);
		if(!isNull)
		{
			out.writeInt(v.getSqlType());
			byte [] data = v.toString().getBytes(v.getColDesc().getEncodingName());
			int len = data.length;
			out.writeInt(len);
			out.write(data,0,len);
		}
	}

	public Object clone()
	{
		new Exception().printStackTrace();
		return this.dup(new DSBarcode());
	}
}
