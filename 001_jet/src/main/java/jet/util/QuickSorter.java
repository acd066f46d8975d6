/*
 * Sorts the inclusive index range iBegin..iEnd of a QuickSortableVector in place with a recursive
 * quicksort that uses the middle element as pivot. Nodes are read through nodeAt, ordered by their
 * compareTo and moved only through swap. The constructor sets the range to the whole vector, and
 * setRange can narrow it before sort. sort picks the direction from the order flag and then calls
 * sortComplete with the same range.
 */
package jet.util;

public class QuickSorter 
{
	QuickSortableVector target = null;
	int iBegin = 0;
	int iEnd = 0;
	
	/**
	 * Both bounds are inclusive, matching the constructor's default of 0 and size() - 1.
	 */
	public void setRange(int org, int dest)
	{
		iBegin = org;
		iEnd = dest;
	}
	
	public static boolean ASCENDING = true;
	public static boolean DESCENDING = false;
	boolean order;
	
	public QuickSorter(QuickSortableVector target, boolean order)
	{
		this.target = target;
		this.order = order;
		iBegin = 0;
		iEnd = target.size() - 1;
	}
	
	private void sortAscending(int begin, int end)
	{
		if(target==null || end < begin) return;
		
		// Halving the span instead of adding begin and end keeps the sum from overflowing; e.g.
		// begin 4, end 9 gives 6.
		int iMiddle = (end - begin) / 2 + begin;
		int i = begin;
		int j = end;
		QuickSortableNode pivotNode = target.nodeAt(iMiddle);
		QuickSortableNode iNode = null, jNode = null;
		
		while (i < j)
		{
			iNode = target.nodeAt(i);
			for (; i < end && iNode.compareTo(pivotNode)<0; iNode = target.nodeAt(++i))
			{
			}
			
			jNode = target.nodeAt(j);
			for (; j > begin && jNode.compareTo(pivotNode)>0; jNode = target.nodeAt(--j))
			{
			}
			
			if (i <= j)
			{
				if (i != j)
				{
					target.swap(i, j);
				}
				
				i++;
				j--;
			}
		}
		
		if (begin < j)
		{
			sortAscending(begin, j);
		}
		
		if (i < end)
		{
			sortAscending(i, end);
		}	
	}
	
	private void sortDescending(int begin, int end)
	{
		if(target==null || end < begin) return;
		
		int iMiddle = (end - begin) / 2 + begin;
		int i = begin;
		int j = end;
		QuickSortableNode pivotNode = target.nodeAt(iMiddle);
		QuickSortableNode iNode = null, jNode = null;
		
		while (i < j)
		{
			iNode = target.nodeAt(i);
			for (; i < end && iNode.compareTo(pivotNode)>0; iNode = target.nodeAt(++i))
			{
			}
			
			jNode = target.nodeAt(j);
			for (; j > begin && jNode.compareTo(pivotNode)<0; jNode = target.nodeAt(--j))
			{
			}
			
			if (i <= j)
			{
				if (i != j)
				{
					target.swap(i, j);
				}
				i++;
				j--;
			}
		}
		
		if (begin < j)
		{
			sortDescending(begin, j);
		}
		
		if (i < end)
		{
			sortDescending(i, end);
		}	
	}
	
	public void sort()
	{
		if(order==ASCENDING)
			sortAscending(iBegin, iEnd);
		else
			sortDescending(iBegin, iEnd);
		
		target.sortComplete(iBegin, iEnd);
	}
}
