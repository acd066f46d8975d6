/*
 * Declares reset, two aggregate overloads taking a whole record or a value array, getResults and
 * clone.
 */
package jet.crosstab;

import jet.util.DbRecordable;
import jet.util.DbValueable;

/**
 * 交叉表聚合运算执行器
 */
public interface CTAggregater {
   public void reset();
   public void aggregate(DbRecordable record);
   public void aggregate(DbValueable[] values);
   public DbValueable[] getResults();
   public Object clone();
}
