/*
 * Keeps the running largest non-null value of one field across records and converts it to the
 * formula's data type on request.
 */
package jet.formula;

import java.math.BigDecimal;

import jet.connect.DbBigInt;
import jet.connect.DbChar;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.connect.Record;

class Maximum extends Aggregation {

	/**
	 * On the first record agg is null, so the NullPointerException path fetches the cell by field
	 * name, seeds agg with a copy and caches the column index for direct reads later; a record
	 * without that column is skipped.
	 */
	public void exec(Record rec) {
		DbValue cell = null;
		
		try {
			cell = rec.getCell(agg.getColDesc());
		} catch ( NullPointerException npe) {
			cell = rec.getCell(desc.fieldname);
			if (agg == null) agg = (DbValue)cell.clone();
			agg.getColDesc().setColIndex(cell.getColDesc().getColIndex());
		} catch ( ArrayIndexOutOfBoundsException oob) {
			return;
		}
		
		if (cell.bNull)
			return;
		if (agg.compareTo(cell) < 0)
			agg.set(cell);

	}
	
	/**
	 * Rebuilds the maximum as a value of the matching formula type, e.g. type 1 as a long and type
	 * 3 as a BigDecimal parsed from its text, then replaces agg with it.
	 */
	public DbValue getValue() {
		int fmltype = DataTypeDef.SqlToFml(agg.getSqlType(), agg.isCurrency());
		DbValue rtn = DataTypeDef.makeData(fmltype);
		rtn.bNull = agg.bNull;
		if (!rtn.bNull) {
			switch (fmltype) {
			case 1: ((DbBigInt)rtn).value = ((DbNumber)agg).longValue(); break;
			case 2: ((DbDouble)rtn).value = ((DbNumber)agg).doubleValue(); break;
			case 3: ((fCurrency)rtn).value = new BigDecimal(agg.toString()); break;
			case 5: ((DbChar)rtn).value = agg.toString(); break;
			default: rtn.set(agg);
			}
		}
		agg =rtn;
		return agg;
	}

	Maximum() {
		
	}

	Maximum(AggDesc aggdesc) {
		super(aggdesc);
	}

}
