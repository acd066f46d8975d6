package jet.util;

/**
 * A sequence that QuickSorter sorts in place.
 */
public interface QuickSortableVector {
	public int size();

	public QuickSortableNode nodeAt(int index);

	/**
	 * After this call, nodeAt(i) and nodeAt(j) must have traded places.
	 */
	public void swap(int i, int j);

	/**
	 * called when the range [begin, end] is sorted, so that dependent data can follow.
	 */
	public boolean sortComplete(int begin, int end);
}
