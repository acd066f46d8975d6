package jet.crosstab;

/**
 * 交叉表行头/列头分组定义
 */
public interface CTHdrDef {
   /** 分组列名 */
   public String getFldName();
   /** 排序列名 (null: 分组列) */
   public String getSortFldName();
   /** 排序方式 (3: 不排序) */
   public int getOrder();
   /** 总计描述 */
   public Object getTotalDesc();
}
