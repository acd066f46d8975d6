/*
 * Sums a field across records with an accumulator type chosen from the first record: long for type
 * 1, double for type 2 and BigDecimal for type 3, skipping null values.
 */
package jet.formula;

import java.math.BigDecimal;
import java.sql.Types;

import jet.connect.DbBigInt;
import jet.connect.DbColDesc;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.connect.Record;

class Summary extends Aggregation {

	public void exec(Record rec) {
		DbValue cell;
		// Local desc is the accumulator's column descriptor and hides the AggDesc field, reached
		// here as this.desc.
		DbColDesc desc;
		int type;
		
		try {
			desc = agg.getColDesc();
			type = DataTypeDef.SqlToFml(desc.getSqlType(), desc.isCurrency());
		} catch (NullPointerException npe) {
			cell = rec.getCell(this.desc.fieldname);
			if (this.desc.getSumSqlType() == Types.DECIMAL)
			    type = DataTypeDef.SqlToFml(cell.getSqlType(), true);
			else
			    type = DataTypeDef.SqlToFml(cell.getSqlType(), cell.isCurrency());
			agg = DataTypeDef.makeData(type);
			desc = agg.getColDesc();
			desc.setColIndex(cell.getColDesc().getColIndex());
			agg.bNull = false;
		}
		cell = rec.getCell(desc);
			
		if (cell.bNull) return;
		
		// Types other than 1, 2 and 3 add nothing.
		switch(type) {
		case 1: ((DbBigInt)agg).value += ((DbNumber)cell).longValue(); break;
		case 2: ((DbDouble)agg).value += ((DbNumber)cell).doubleValue(); break;
		case 3: 
			// A currency sum starts from zero; DbDecimal cells add exactly, others are parsed from
			// their text, falling back to their double value if the text is not a valid number.
			if (((fCurrency)agg).value == null) ((fCurrency)agg).value=new BigDecimal(0);
			if(cell instanceof DbDecimal)
			   ((fCurrency)agg).value = ((fCurrency)agg).value.add(((DbDecimal)cell).get());
			else {
				try {
					((fCurrency)agg).value = ((fCurrency)agg).value.add(new BigDecimal(cell.toString())); 
				} catch(java.lang.NumberFormatException nfe) {
					((fCurrency)agg).value = ((fCurrency)agg).value.add(
															 new BigDecimal(((DbNumber)cell).doubleValue())); 
				}
			}
		}
	}

	Summary () {}
	Summary (AggDesc desc) {
		super(desc);
	}

}
