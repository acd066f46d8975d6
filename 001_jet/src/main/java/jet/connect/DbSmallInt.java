/*
 * Holds one nullable SQL SMALLINT as a Java short plus the inherited null flag. It is filled from
 * a JDBC ResultSet, from another number or from text, and exposes the numeric conversions,
 * ordering and equality shared by the DbValue family.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DbSmallInt extends DbNumber
{
	public short value;
	
	public short get() {

		return value;
	}
	
	public void set(short vv)
	{
		value = vv;
		bNull = false;
	}
	
	public void set(ResultSet rs, int col) throws SQLException {

		value = rs.getShort(col);
		// getShort yields 0 for SQL NULL, so wasNull must be read right after it to tell a real
		// zero from a null.
		bNull = rs.wasNull();
	}

	public int intValue() {

		return value;
	}
	
	public String toString() { 
		
		if(bNull) return "NULL"; 
		else return String.valueOf(value); 
	}

	public DbSmallInt() {

		super();
	}

	public DbSmallInt(DbColDesc cd) {

		super(cd);
	}

	public double doubleValue() {

		return value;
	}

	public void set(DbValue v)
	{
		value = ((DbSmallInt)v).value;
		bNull = ((DbSmallInt)v).bNull;
	}

	public void setValue(DbNumber v)
	{
		// Other number types are narrowed through shortValue, and their value is copied only when
		// they are non-null.
		if ( v instanceof DbSmallInt )
		{
			set ( v );
		}
		else
		{
			bNull = v.bNull;
			if( !bNull )
				value = v.shortValue();
		}
	}
			
	public void setValue(String v)
	{
		// Short.parseShort throws NumberFormatException for text outside -32768 to 32767, leaving
		// the old value and null flag untouched.
		value = Short.parseShort ( v );
		bNull = false;
	}

	public int compareTo(DbValue v) {

		DbSmallInt dv = (DbSmallInt)v;

		// Null sorts before any value: null vs 5 gives -1, 5 vs null gives 1, and null vs null
		// gives 0.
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

		DbSmallInt dv = (DbSmallInt)v;
		if(dv.bNull != bNull) return false;
		if(bNull) return true;
		if(value != dv.value) return false;

		return true;
	}

	public Object clone() {

		DbSmallInt d = new DbSmallInt(desc);

		d.bNull = bNull;
		d.value = value;

		return d;
	}

	public byte byteValue() {

		return (byte)value;
	}

	public short shortValue() {

		return value;
	}
}
