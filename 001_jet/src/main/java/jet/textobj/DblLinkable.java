package jet.textobj;

/**
 * A node of a DblLinkedList: it keeps its own links to its neighbours. isHead / isTail are true
 * when the node has no previous / next neighbour.
 * @see DblLinkedList
 */
public interface DblLinkable {
	public DblLinkable getNext();
	public DblLinkable getPrev();
	/**
	 * Links are changed only through setNext and setPrev.
	 */
	public void setNext(DblLinkable next);
	public void setPrev(DblLinkable prev);
	/**
	 * isHead is true when the node has no previous neighbour, isTail when it has no next one.
	 */
	public boolean isHead();
	public boolean isTail();
}
