package jet.util;

/**
 * An element compared by QuickSorter.
 */
public interface QuickSortableNode {
	/**
	 * @return less than 0, 0 or greater than 0 as this is less than, equal to or greater than node
	 */
	public int compareTo(QuickSortableNode node);
}
