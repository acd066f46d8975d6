/*
 * Holds a nullable SQL TIME as the millisecond value inherited from DbDateTime, read from a
 * ResultSet or from hh:mm:ss text and handed out as java.sql.Time.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Date;

public class DbTime extends DbDateTime
{
	public void set(ResultSet rs, int col) throws SQLException {
		
		Date dd = rs.getTime(col);
		// A null Time object marks SQL NULL, and value keeps its previous content then.
		if(dd != null){
			value = dd.getTime();
			bNull = rs.wasNull();
		}
		else bNull = true;
	}

	public void set(DbValue v)
	{
		value = ((DbTime)v).value;
		bNull = ((DbTime)v).bNull;
	}

	public void setValue(String v)
	{
		// Time.valueOf accepts only hh:mm:ss and throws IllegalArgumentException otherwise.
		value = Time.valueOf(v).getTime();
		bNull = false;
	}
		
	public String toString() { 
		
		if(bNull) return "NULL"; 
		else return getTime().toString(); 
	}

	public DbTime() {
	
		super();
	}

	public DbTime(Time dd) {

		super();
		value = dd.getTime();
		bNull = false;
	}

	public DbTime(DbColDesc cd) {

		super(cd);
	}

	public Time getTime() {
	
		// A new Time is built on each call from the stored milliseconds.
		return new Time(value);
	}
	
	public void setTime(Time dd)
	{
		value = dd.getTime();
		bNull = false;
	}

	public Object clone() {


		DbTime date = new DbTime(desc);

		date.bNull = bNull;
		date.value = value;

		return date;
	}
}
