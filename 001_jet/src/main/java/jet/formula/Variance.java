package jet.formula;

import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;

// Variance
//
// Aggregate Usage:
//
//   aggs [1]      COUNT                    count(
//   aggs [2]      SUM                      sum(
//   aggs [3]      SUMOFSQUARES             sumofsquares( )

class Variance extends CompondAggregation {

    public Variance() {}
    public Variance(AggDesc desc) { super(desc); }

    DbValue  calculate() {
    	
	    // create a DbValue object for the variance
	
	    DbValue vdata = DataTypeDef.makeData(2);
	
            try {
	
		// calculate the sum of squared deviations
	    
		double sm1 = ((DbNumber)usedAggs[3].agg).doubleValue();
		// The indices follow the aggs table above: 1 count, 2 sum, 3 sum of squares.
		double sm2 = ((DbNumber)usedAggs[2].agg).doubleValue();
		long  count = ((DbNumber)usedAggs[1].agg).longValue();
		// For the values 2, 4, 6 this gives 56 - 12/3*12 = 8, so the variance is 8/2 = 4.
		double result = sm1 - sm2/count*sm2;
				
		// sample variance, undefined for a single value
	
		if (count <= 1)
		    vdata.bNull = true;
		else
		    ((DbDouble) vdata).set(result/(count-1));
		
            } catch (ArithmeticException e) {}
	
	    return vdata;

    }
}
