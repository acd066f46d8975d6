/*
 * Holds one parsed text line and returns its slots by 1-based column, as JDBC getters do. Each
 * getter casts first; a failed cast lands in the catch, which parses the slot as a string and
 * writes the typed value back over it. getDate parses with table.format.
 */
package com.mirevo.jdbc.txt;

import java.math.BigDecimal;
import java.sql.Date;
import java.text.ParseException;

/**
	The data in the cursor is exposed as a RecordResult object.
	String values are converted to the requested type on first access and cached.
*/
public class RecordResult {
	
	Object[] objs;
	TableResult table;
	
	public RecordResult(Object[] objs, TableResult table){
		this.objs = objs;
		this.table = table;
	}
	
	/**
	 * A slot holding a non-numeric string throws NumberFormatException from the catch.
	 */
	public int getInt(int col){
		try{
			return ((Integer)objs[col-1]).intValue();
		}catch(Exception e){
			objs[col-1] = new Integer((String)objs[col-1]);
			return ((Integer)objs[col-1]).intValue();
		}
	}
	
	public Date getDate(int col) throws ParseException{
		try{
			// A null slot casts to null and is returned without parsing.
			return (Date)objs[col-1];
		}catch(Exception e){
			objs[col-1] = new Date(table.format.parse((String)objs[col-1]).getTime());
			return (Date)objs[col-1];
		}
	}
	
	public String getString(int col){
		return (String)objs[col-1];
	}
	
	public boolean getBoolean(int col){
		try{
			return ((Boolean)objs[col-1]).booleanValue();
		}catch(Exception e){
			// new Boolean(String) gives true only for "true" in any case; "yes" or "1" give false,
			// never an exception.
			objs[col-1] = new Boolean((String)objs[col-1]);
			return ((Boolean)objs[col-1]).booleanValue();
		}
	}
	
	public byte getByte(int col){
		try{
			return ((Byte)objs[col-1]).byteValue();
		}catch(Exception e){
			objs[col-1] = new Byte((String)objs[col-1]);
			return ((Byte)objs[col-1]).byteValue();
		}
	}
	
	public float getFloat(int col){
		try{
			return ((Float)objs[col-1]).floatValue();
		}catch(Exception e){
			objs[col-1] = new Float((String)objs[col-1]);
			return ((Float)objs[col-1]).floatValue();
		}
	}
	
	public long getLong(int col){
		try{
			return ((Long)objs[col-1]).longValue();
		}catch(Exception e){
			objs[col-1] = new Long((String)objs[col-1]);
			return ((Long)objs[col-1]).longValue();
		}
	}
	
	public BigDecimal getBigDecimal(int col, int scale){
		try{
			// Once cached, the BigDecimal keeps the scale of the first call; later scale arguments
			// are ignored.
			return (BigDecimal)objs[col-1];
		}catch(Exception e){
			BigDecimal b = new BigDecimal((String)objs[col-1]);
			// setScale returns a new BigDecimal, so b takes the result; a scale that needs
			// rounding throws ArithmeticException.
			b = b.setScale(scale);
			objs[col-1] = b;
			return (BigDecimal)objs[col-1];
		}
	}
	
	public short getShort(int col){
		try{
			return ((Short)objs[col-1]).shortValue();
		}catch(Exception e){
			objs[col-1] = new Short((String)objs[col-1]);
			return ((Short)objs[col-1]).shortValue();
		}
	}
	
	public double getDouble(int col){
		try{
			return ((Double)objs[col-1]).doubleValue();
		}catch(Exception e){
			objs[col-1] = new Double((String)objs[col-1]);
			return ((Double)objs[col-1]).doubleValue();
		}
	}
}
