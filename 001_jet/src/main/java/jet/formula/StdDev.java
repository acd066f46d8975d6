/*
 * Computes the sample standard deviation sqrt((Σx² − (Σx/n)·Σx)/(n − 1)) as a double from the
 * count, sum and sum of squares in usedAggs[1], [2] and [3].
 */
package jet.formula;

import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;

class StdDev extends CompondAggregation {

	public StdDev() {
	}

	public StdDev(AggDesc desc) {
		super(desc);
	}

	DbValue calculate() {
		DbValue rslt = DataTypeDef.makeData(2);
		try {
			double sum_x2 = ((DbNumber)usedAggs[3].agg).doubleValue();
			double sum_x = ((DbNumber)usedAggs[2].agg).doubleValue();
			long count = ((DbNumber)usedAggs[1].agg).longValue();
			double stddev = sum_x2 - (sum_x/count)*sum_x;
			// One value or fewer gives a null result; values 2 and 4 give sqrt(2/1) ≈ 1.414.
			if (count <= 1) rslt.bNull = true;
			else {
				stddev = Math.sqrt(stddev/((int)count-1));
				((DbDouble)rslt).set(stddev);
			}
		} catch (ArithmeticException div0) {
		}
		return rslt;
	}

}
