/*
 * Accumulates the sum of squares of a numeric field as a double, skipping null values; 3 and −4
 * add up to 25.
 */
package jet.formula;

import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.connect.Record;

class SQRSUM extends Aggregation {

	public void exec(Record rec) {
		DbValue fld;
		
		try {
			fld = rec.getCell(agg.getColDesc());
		} catch (Exception npe) {
			// When the cached column descriptor cannot be used, the cell is found by field name
			// and its index is cached in agg.
			fld = rec.getCell(desc.fieldname);
			agg.getColDesc().setColIndex( fld.getColDesc().getColIndex() );
		} 	
					
		if (fld.bNull)	return;

		double val = ((DbNumber)fld).doubleValue();
		((DbDouble)agg).value+=val*val;
	}

	public SQRSUM () {}

	public SQRSUM (AggDesc desc) {
		super(desc);
		// The accumulator is a non-null double from construction, so a group with no non-null
		// values still yields a non-null result.
		agg = DataTypeDef.makeData(2);
		agg.bNull = false;
	}
}
