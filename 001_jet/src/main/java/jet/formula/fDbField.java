/*
 * Copies one named field's value out of a Record into a holder whose type the constructor picks
 * from a DataType code. getDBField reads by the cached column index first. When that throws, it
 * resolves the name through the formula currently executing, copies the cell and caches its column
 * index for later calls. The same holder object is returned on every call and overwritten by the
 * next.
 */
package jet.formula;

import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.connect.Record;

public class fDbField
{
	private String fieldname = "";
	private int index = -1;
	private DbValue curvalue = null;

	public fDbField(String fld, int type) 
	{
		fieldname = fld;
		
		// create the value holder for the field's data type
		switch( type ) 
		{
			// A code matching no case leaves curvalue null.
			case DataType.INTEGER:
				curvalue = new DbBigInt();
			break;
			case DataType.NUMBER:
				curvalue = new DbDouble();
			break;
			case DataType.CURRENCY:
				curvalue = new fCurrency();
			break;
			case DataType.BOOLEAN:
				curvalue = new DbBit();
			break;
			case DataType.STRING:
				curvalue = new DbChar();
			break;
			case DataType.DATE:
				curvalue = new DbDate();
			break;
			case DataType.TIME:
				curvalue = new DbTime();
			break;

			case DataType.DATETIME:
				curvalue = new DbTimestamp();
			break;
			case DataType.BINARY:
				curvalue = new DbBinary();
			break;
			case DataType.TEXT:
				curvalue = new fText();
			break;
			case DataType.IMAGE:
				curvalue = new fImage();
		};
		
	}
	
	public Object clone() 
	{
		return null;
	}
	
	public DbValue getDBField(Record rec, JavaFormula e) 
	{
		try 
		{
			// use the cached column index first
			DbValue cell = rec.getCell( index );
			
			// Decimal cells go through fCurrency when that is the holder; any other holder makes
			// the cast fail and the value is copied as a plain number.
			if ( cell instanceof DbDecimal) {
				try {
					((fCurrency) curvalue).set(((DbDecimal) cell).get());
					// Only the decimal's value reaches set, so the cell's null flag is copied
					// separately.
					if (cell.bNull)
						((fCurrency) curvalue).bNull = true;					
				} catch (ClassCastException ce) {
					((DbNumber) curvalue).setValue((DbNumber) cell);
				}
			} else
				if (cell instanceof DbNumber)
					((DbNumber) curvalue).setValue((DbNumber) cell);
				else
					curvalue.set(cell);
		} 
		catch (Exception myException) 
		{
			// look the field up by name and remember its column index
			DbValue cell = rec.getCell(e.getCurrentExecutingFormula().getRealDbFieldName(fieldname));
			if ( cell instanceof DbDecimal) 
			{
				try 
					{
						((fCurrency) curvalue).set(((DbDecimal) cell).get());
						if (cell.bNull)
							((fCurrency) curvalue).bNull = true;					
					} 
					catch (ClassCastException ce) 
					{
						((DbNumber) curvalue).setValue((DbNumber) cell);
					}
			} 
			else
				if (cell instanceof DbNumber)
					((DbNumber) curvalue).setValue((DbNumber) cell);
				else
					curvalue.set(cell);
			
			// Caching the descriptor's column index sends the next call down the indexed path;
			// index starts at -1.
			curvalue.setColDesc( cell.getColDesc() );
			index = curvalue.getColDesc().getColIndex();
		}
		
	    return curvalue;
	}

}
