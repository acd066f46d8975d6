package jet.textobj;

/**
 * An object that keeps its children in a DLLBuf: reachable both as a linked list (getHead, then
 * getNext of each child) and by index (objAt).
 * @see DLLBuf
 */
public interface DLLBufable {
	/**
	 * Every change must keep the linked order and the index order the same.
	 */
	public void add(DblLinkable o);
	public void append(DblLinkable o);
	public void append(DblLinkable o, DblLinkable after);
	public void insert(DblLinkable o);
	public void insert(DblLinkable o, DblLinkable before);
	/**
	 * Places the node by position; the other insert forms place it by a neighbour.
	 */
	public void insert(DblLinkable o, int index);
	public void replace(DblLinkable o1, DblLinkable o2);
	public void remove(DblLinkable o);
	public void remove(DblLinkable o, boolean recursive);
	public void removeAll();
	/**
	 * Index-based access reads the same children that getHead and getNext walk.
	 */
	public Object objAt(int index);
	public int indexOf(Object o);
	public int indexOf(Object o, int from);
	public int size();
	public boolean isEmpty();
	public boolean isAdded();
	public DblLinkable getHead();
	public DblLinkable getTail();
	public void verify();
}
