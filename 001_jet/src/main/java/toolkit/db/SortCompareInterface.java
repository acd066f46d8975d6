package toolkit.db;

/**
 * The order MiniSort sorts by.
 */
public interface SortCompareInterface {
    /**
     * True when obj1 belongs before obj2.
     */
    public boolean isExchangeSortOrder(Object obj1, Object obj2);
}
