package jet.crosstab;

/**
 * 交叉表聚合定义
 */
public interface CTAggDef {
   /** 聚合结果能否由部分结果合并得到 */
   public boolean isDistributive();
}
