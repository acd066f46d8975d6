package jet.formula;

import jet.connect.DbValue;

/** Gives the aggregate values (sums, counts ...) a compiled formula reads through its agg field. */
public interface AggObject {
	public DbValue getAggValue(AggDesc desc);
}
