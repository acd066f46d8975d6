package guitools.list;

/**
 * Told by a SingleColList when its selection or its current item changes.
 */
public interface SingleColListActionListener {
    void selectionChanged(SingleColList list);

    /**
     * Called with the item that was current before and the one that is current now.
     */
    void currentChanged(SingleColList list, SingleColListItem oldItem, SingleColListItem newItem);
}
