/*
 * Computes an average by dividing the sum result by the count result of its helper aggregations.
 */
package jet.formula;

import java.math.BigDecimal;

import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;

public class Average extends CompondAggregation {

    public Average(){}

    public Average(AggDesc desc){
        super(desc);
    }

    /**
     * Uses mapCode's order, usedAggs[1] count and usedAggs[2] sum; a currency sum is divided as
     * BigDecimal with rounding mode 5 (ROUND_HALF_DOWN) at the sum's scale, else as double by the
     * long count. If that throws ArithmeticException, r comes back with bNull not cleared.
     */
    DbValue calculate() {
        DbValue r = null;
        try {
            if(usedAggs[2].agg.isCurrency()){
                r = DataTypeDef.makeData(DataType.CURRENCY);
                ((fCurrency)r).value = ((fCurrency)usedAggs[2].agg).value.divide(new BigDecimal(((DbNumber)usedAggs[1].agg).doubleValue()), 5);
            } else {
                r = DataTypeDef.makeData(DataType.NUMBER);
                ((DbDouble)r).value = ((DbNumber)usedAggs[2].agg).doubleValue() / ((DbNumber)usedAggs[1].agg).longValue();
            }
            r.bNull = false;
        } catch (ArithmeticException ex) {
        }
        return r;
    }

}
