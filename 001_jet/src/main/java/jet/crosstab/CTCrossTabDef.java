package jet.crosstab;

import jet.util.DbDatasourceable;

/**
 * 交叉表定义接口
 */

public interface CTCrossTabDef{
   /**
    * 聚合表达式“在分组中计算”常量
    * */
   public final static int AGGREGATING_WHEN_GROUPING = 0;
   /**
    * 聚合表达式“在分组后计算”常量
    * */
   public final static int AGGREGATING_AFTER_GROUPING = 1;

   /**
    * 取得已分组列头定义(行向量, 无分组为空(length = 0) )
    * @return 已分组列头定义
    * */
   public CTHdrDef[] getColDefs();
   /**
    * 取得已分组行头定义(行向量, 无分组为空(length = 0))
    * @return 已分组行头定义
    * */
   public CTHdrDef[] getRowDefs();
   /**
    * 取得聚合定义(行向量, 无聚合定义为空(length = 0))
    * @return 聚合定义
    * */
   public CTAggDef[] getAggDefs();
   /**
    * 取得聚合运算执行器定义
    * @return 聚合表达式执行器
    * */
   public CTAggregater getAggregater();

   /**
    * Should return AGGREGATING_WHEN_GROUPING or AGGREGATING_AFTER_GROUPING; with any other value
    * the builder computes no aggregates.
    */
   public int whenAggregate();
   /**
    * 取得列总计描述
    * @return 列总计描述
    * */
   public Object getXTotalDesc();
   /**
    * 取得行总计描述
    * @return 行总计描述
    * */
   public Object getYTotalDesc();
   /**
    * 取得交叉表数据源
    * @return 数据源
    * @see jet.crosstab.CTCrossTab
    * */
   public DbDatasourceable getDataSrc();
}
