/*
 * Computes the population variance (Σx² − (Σx/n)·Σx)/n as a double from the count, sum and sum of
 * squares in usedAggs[1], [2] and [3]; values 2 and 4 give (20 − 18)/2 = 1.
 */
package jet.formula;

import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;

class PopulationVariance extends CompondAggregation {

	public PopulationVariance() {
	}

	public PopulationVariance(AggDesc desc) {
		super(desc);
	}

	DbValue calculate() {
		DbValue rslt = DataTypeDef.makeData(2);
		try {
			double sum_x2 = ((DbNumber)usedAggs[3].agg).doubleValue();
			double sum_x = ((DbNumber)usedAggs[2].agg).doubleValue();
			long count = ((DbNumber)usedAggs[1].agg).longValue();
			((DbDouble)rslt).set( (sum_x2-(sum_x/count)*sum_x )/count );
		} catch (ArithmeticException div0) {
		}
		return rslt;
	}

}
