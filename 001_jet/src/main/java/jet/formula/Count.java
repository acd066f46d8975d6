/*
 * Counts records: each exec adds one to a DbBigInt made non-null at construction, whatever the
 * record holds.
 */
package jet.formula;

import jet.connect.DbBigInt;
import jet.connect.Record;

class Count extends Aggregation {

    public void exec(Record source){
        ((DbBigInt)agg).value++;
    }

    Count(){}

    Count(AggDesc desc){
        super(desc);
        agg = DataTypeDef.makeData(DataType.INTEGER);
        agg.bNull = false;
    }

}
