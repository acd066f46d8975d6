package guitools.list;

import java.awt.event.MouseEvent;

/**
 * Told by a SingleColList about mouse events on its items (the item is null off the items).
 */
public interface SingleColListMouseListener {
    /**
     * Checks on item must allow for null, since presses off the items are reported too.
     */
    void mousePressed(SingleColList list, SingleColListItem item, MouseEvent evt);

    void mouseReleased(SingleColList list, SingleColListItem item, MouseEvent evt);

    void mouseClicked(SingleColList list, SingleColListItem item, MouseEvent evt);
}
