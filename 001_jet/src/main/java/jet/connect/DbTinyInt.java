/*
 * Holds a nullable SQL TINYINT as an unsigned value from 0 to 255 in an int, masking the signed
 * bytes that JDBC and byteValue return. It offers the numeric conversions, ordering and equality
 * shared by the DbValue family.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DbTinyInt extends DbNumber
{

	public int value;
	
	public int get() {

		return value;
	}
	
	public void set(byte vv)
	{
		// The mask reads the byte as unsigned: -1 becomes 255 and -128 becomes 128.
		value = vv & 0xFF;
		bNull = false;
	}

	public void set(ResultSet rs, int col) throws SQLException {

		// getByte yields 0 for SQL NULL, so wasNull is read after it to tell a zero from a null.
		value = rs.getByte(col);
		value &= 0xFF;
		bNull = rs.wasNull();
	}

	public int intValue() {

		return value;
	}
	
	public String toString() { 
		
		if(bNull) return "NULL"; 
		else return String.valueOf(value); 
	}

	public DbTinyInt() {
	
		super();
	}

	public DbTinyInt(DbColDesc cd) {

		super(cd);
	}

	public double doubleValue() {

		return value;
	}
	
	public void set(DbValue v)
	{
		value = ((DbTinyInt)v).value;
		bNull = ((DbTinyInt)v).bNull;
	}

	public void setValue(DbNumber v)
	{
		if ( v instanceof DbTinyInt )
		{
			set ( v );
		}
		else
		{
			bNull = v.bNull;
			// Values from other types go through byteValue, which is signed, so the result is
			// masked to read it as unsigned.
			if( !bNull )
				value = v.byteValue() & 0xFF;
		}
	}
			
	public void setValue(String v)
	{
		// Text from -128 to 255 is accepted and stored as unsigned, as set from a ResultSet yields.
		int i = Integer.parseInt ( v );
		// For example, "-1" stores 255 and "200" stores 200. "256" or "-129" throws
		// NumberFormatException and leaves the value unchanged.
		if ( i < Byte.MIN_VALUE || i > 255 ) throw new NumberFormatException ( v );
		value = i & 0xFF;
		bNull = false;
	}

	public int compareTo(DbValue v) {

		DbTinyInt dv = (DbTinyInt)v;

		// Nulls sort first: null vs 3 gives -1 and 3 vs null gives 1.
		if ( dv.bNull )
		{
			if(bNull)
				return 0;
			else
				return 1;
		}
		if ( bNull )
		{
			if ( dv.bNull )
				return 0;
			else
				return -1;
		}

		if (value == dv.value) return 0;
		if (value < dv.value) return -1;
	
		return 1;
	}

	public float floatValue() {

		return value;
	}

	public long longValue() {

		return value;
	}

	public boolean equals(DbValue v) {

		DbTinyInt dv = (DbTinyInt)v;
		if(dv.bNull != bNull) return false;
		if(bNull) return true;
		if(value != dv.value) return false;

		return true;
	}

	public Object clone() {

		DbTinyInt d = new DbTinyInt(desc);

		d.bNull = bNull;
		d.value = value;

		return d;
	}

	public byte byteValue() {

		// Casting back gives a signed byte, so 200 becomes -56.
		return (byte)value;
	}

	public short shortValue() {

		return (short)value;
	}
}
