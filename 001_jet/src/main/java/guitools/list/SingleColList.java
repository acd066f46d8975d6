/*
 * Keeps its items in a vector in display order, each row itemHeight pixels tall, and scrolls by
 * the pixel offsets offX and offY, which the scrollbars and keys change. Changes go through
 * changed(), which does nothing while the list is held; otherwise it recomputes which scrollbars
 * show, clamps the offsets and may repaint. paint draws only the rows inside the client area, and
 * repaintItem redraws one item or only drops its image when it cannot be seen. Mouse and key
 * events move the current item and the selection, pass the event on to the item, then tell the
 * list's listeners.
 */
package guitools.list;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

/**
 * A list of one column of <code>SingleColListItem</code>s, all of one height, with scrollbars,
 * a current (focused) item and single or multiple selection.
 * <p>
 * Items are painted through their own images (see SingleColListItem.paint). While the list is
 * held (<code>hold</code> / <code>restoreHold</code>, which nest) nothing is painted.
 * Selection and mouse listeners are called on the event thread.
 */
public class SingleColList extends Panel implements AdjustmentListener, MouseListener, KeyListener, FocusListener {
    /**
     * Thickness of each scrollbar; it is taken off the client size while that bar is shown.
     */
    private static final int SB = 16;

    private Vector items = new Vector();
    /**
     * Kept in the order items were selected, not list order; getFirstSelItem scans the list to
     * find the topmost one.
     */
    private Vector selItems = new Vector();
    /**
     * May be null; cleared when the current item is deleted.
     */
    private SingleColListItem current = null;
    private boolean multiSelect;
    private int itemHeight = 16;
    /**
     * Width of the widest item, used for the horizontal scrollbar; inserts only raise it, deletes
     * and width changes recompute it.
     */
    private int maxWidth = 0;
    /**
     * Scroll offsets in pixels; updateScrollbars keeps them between 0 and the content size less
     * the client size.
     */
    private int offX = 0, offY = 0;
    /**
     * Nesting depth of hold calls; painting and layout wait until it is back to 0.
     */
    private int holdCount = 0;
    private Vector actionListeners = new Vector();
    private Vector mouseListeners = new Vector();
    private Scrollbar vbar = new Scrollbar(Scrollbar.VERTICAL);
    private Scrollbar hbar = new Scrollbar(Scrollbar.HORIZONTAL);
    /**
     * Lets isFocused mark the current item only while the list itself has the focus.
     */
    private boolean focused = false;

    /**
     * @param multiSelect <code>true</code> lets more than one item be selected (Ctrl, Shift).
     */
    public SingleColList(boolean multiSelect) {
        this.multiSelect = multiSelect;
        setLayout(null);
        vbar.setVisible(false);
        hbar.setVisible(false);
        vbar.addAdjustmentListener(this);
        hbar.addAdjustmentListener(this);
        add(vbar);
        add(hbar);
        // The list listens to its own AWT events through Component's methods; the addMouseListener
        // and addKeyListener overloads below take the list's own listener types.
        super.addMouseListener(this);
        super.addKeyListener(this);
        super.addFocusListener(this);
    }

    public SingleColList() {
        this(false);
    }

    // ---- listeners

    public void addActionListener(SingleColListActionListener l) {
        // A listener that is already registered is not added twice.
        if (!actionListeners.contains(l)) actionListeners.addElement(l);
    }

    public void removeActionListener(SingleColListActionListener l) {
        actionListeners.removeElement(l);
    }

    public void addMouseListener(SingleColListMouseListener l) {
        if (!mouseListeners.contains(l)) mouseListeners.addElement(l);
    }

    public void removeMouseListener(SingleColListMouseListener l) {
        mouseListeners.removeElement(l);
    }

    private void fireSelChanged() {
        // Each wrapper's run is called directly in this loop, on the caller's thread, one listener
        // after another.
        for (int i = 0; i < actionListeners.size(); i++)
            new SelChangedThread(this, (SingleColListActionListener) actionListeners.elementAt(i)).run();
    }

    private void fireMouse(SingleColListItem item, MouseEvent evt, byte type) {
        for (int i = 0; i < mouseListeners.size(); i++)
            new MouseEventThread(this, item, evt, (SingleColListMouseListener) mouseListeners.elementAt(i), type).run();
    }

    // ---- items

    public int numberOfItems() {
        return items.size();
    }

    public SingleColListItem getItem(int i) {
        return (SingleColListItem) items.elementAt(i);
    }

    public int getItemIndex(SingleColListItem item) {
        return items.indexOf(item);
    }

    public void addItem(SingleColListItem item) {
        insertItemAt(item, -1);
    }

    public void addItems(Vector v) {
        insertItemsAt(v, -1);
    }

    /** Inserts the item before index; -1 (or an index past the end) appends. */
    public void insertItemAt(SingleColListItem item, int index) {
        insertItemsAt(new SingleColListItem[] {item}, index);
    }

    public void insertItemsAt(Vector v, int index) {
        SingleColListItem[] a = new SingleColListItem[v.size()];
        v.copyInto(a);
        insertItemsAt(a, index);
    }

    public void insertItemsAt(SingleColListItem[] a, int index) {
        // An index outside 0..size appends, so with 3 items an index of 7 becomes 3; the array's
        // items go in one after another in its order.
        if (index < 0 || index > items.size()) index = items.size();
        for (int i = 0; i < a.length; i++) {
            // Each item is tied to this list before it is placed.
            a[i].setList(this);
            items.insertElementAt(a[i], index + i);
            maxWidth = Math.max(maxWidth, a[i].getWidth());
        }
        changed(true);
    }

    public void delItem(SingleColListItem item, boolean repaint) {
        Vector v = new Vector(1);
        v.addElement(item);
        delItems(v, repaint);
    }

    /** Removes the items from the list; they keep their data and may be inserted again. */
    public void delItems(Vector v, boolean repaint) {
        delItems(v, repaint, false);
    }

    /** As delItems(v, repaint), and with clear set the items' references are cleared. */
    public void delItems(Vector v, boolean repaint, boolean clear) {
        // Deleting selItems itself would shrink the vector being looped over and skip elements, so
        // a copy is walked instead.
        if (v == selItems) v = (Vector) v.clone();
        boolean selChanged = false;
        for (int i = 0; i < v.size(); i++) {
            SingleColListItem item = (SingleColListItem) v.elementAt(i);
            // Items not in the list are skipped, so duplicates or items of other lists change
            // nothing.
            if (!items.removeElement(item)) continue;
            selChanged |= selItems.removeElement(item);
            // current is set straight to null, so currentChanged is not fired for it.
            if (item == current) current = null;
            // With clear set, the item's references are cleared; otherwise only its cached image
            // is dropped, so it can be inserted again.
            if (clear) item.clearReference();
            else item.removeImage();
        }
        // The width is recomputed from the remaining items; the selection listeners are told only
        // after the layout update.
        maxWidth = computeMaxWidth();
        changed(repaint);
        if (selChanged) fireSelChanged();
    }

    public void delAllItems(boolean repaint) {
        // A copy is passed because delItems removes from items while it loops.
        delItems((Vector) items.clone(), repaint, true);
    }

    // ---- geometry

    public int getItemHeight() {
        return itemHeight;
    }

    public void setItemHeight(int h) {
        itemHeight = h;
        // Cached images were made at the old height (see createItemImage), so every one is
        // dropped.
        for (int i = 0; i < items.size(); i++) getItem(i).removeImage();
        changed(true);
    }

    public int getMaxWidthOfItems() {
        return maxWidth;
    }

    private int computeMaxWidth() {
        int w = 0;
        for (int i = 0; i < items.size(); i++) w = Math.max(w, getItem(i).getWidth());
        return w;
    }

    /** Called by an item whose width changed; true when the widest width changed. */
    public boolean widthChanged(SingleColListItem item) {
        int old = maxWidth;
        maxWidth = computeMaxWidth();
        item.removeImage();
        changed(true);
        return old != maxWidth;
    }

    public Dimension getClientSize() {
        Dimension d = getSize();
        // The client area is the panel less any visible scrollbar.
        return new Dimension(d.width - (vbar.isVisible() ? SB : 0), d.height - (hbar.isVisible() ? SB : 0));
    }

    public int getClientWidth() {
        return getClientSize().width;
    }

    public int getOffX() {
        return offX;
    }

    public Point getItemLocation(SingleColListItem item) {
        // y is index * itemHeight - offY: with height 16, index 5 and offY 40 it is 40.
        return new Point(-offX, getItemIndex(item) * itemHeight - offY);
    }

    public Image createItemImage(SingleColListItem item) {
        // Both sizes are kept at least 1 pixel, so an empty item still gets an image.
        return createImage(Math.max(1, item.getStretchWidth()), Math.max(1, itemHeight));
    }

    public SingleColListItem getItemAt(int y) {
        // With offY 40 and height 16, y = 20 maps to row 60 / 16 = 3; a negative y or a row past
        // the end gives null.
        int i = (y + offY) / itemHeight;
        return (y < 0 || i >= items.size()) ? null : getItem(i);
    }

    public boolean isOnScreenInVertical(SingleColListItem item, boolean complete) {
        int y = getItemLocation(item).y, h = getClientSize().height;
        // complete asks for the whole row inside the client height, otherwise any overlap counts.
        return complete ? (y >= 0 && y + itemHeight <= h) : (y + itemHeight > 0 && y < h);
    }

    /** Scrolls vertically so that the item is shown. */
    public void scrollToScreen(SingleColListItem item) {
        int idx = getItemIndex(item);
        if (idx < 0) return;
        int top = idx * itemHeight, h = getClientSize().height;
        // Scrolls up until the row is at the top, or down until it is at the bottom: with client
        // height 100, height 16 and index 10, offY 0 becomes 176 - 100 = 76.
        if (top < offY) offY = top;
        else if (top + itemHeight > offY + h) offY = Math.max(0, top + itemHeight - h);
        changed(true);
    }

    /** Scrolls horizontally by dx pixels. */
    public void scrollInHonrizontal(int dx) {
        // Only the lower bound is kept here; updateScrollbars, reached through changed, caps it at
        // the right end unless the list is held.
        offX = Math.max(0, offX + dx);
        changed(true);
    }

    // ---- hold and paint

    public void hold() {
        holdCount++;
    }

    public void restoreHold() {
        // Only the outermost restoreHold repaints; a call that has no matching hold is ignored.
        if (holdCount > 0 && --holdCount == 0) changed(true);
    }

    public boolean isHold() {
        return holdCount > 0;
    }

    private void changed(boolean repaint) {
        // While held, scrollbars and offsets are left alone; the last restoreHold calls this again
        // with a repaint.
        if (holdCount > 0) return;
        updateScrollbars();
        if (repaint) repaint();
    }

    private void updateScrollbars() {
        Dimension d = getSize();
        int total = items.size() * itemHeight;
        // A horizontal bar takes SB pixels of height, so the vertical need is checked again. For a
        // 200x100 panel, six 16-pixel rows (96) and maxWidth 250: v is false, h is true, then 96 >
        // 84 turns v on.
        boolean v = total > d.height, h = maxWidth > d.width - (v ? SB : 0);
        v = total > d.height - (h ? SB : 0);
        int cw = d.width - (v ? SB : 0), ch = d.height - (h ? SB : 0);
        // With less content than the client height the offset clamps to 0.
        offY = Math.max(0, Math.min(offY, total - ch));
        offX = Math.max(0, Math.min(offX, maxWidth - cw));
        vbar.setVisible(v);
        hbar.setVisible(h);
        if (v) {
            vbar.setBounds(cw, 0, SB, ch);
            vbar.setValues(offY, ch, 0, total);
            vbar.setUnitIncrement(itemHeight);
            // One page is the client height less one row, but at least one row.
            vbar.setBlockIncrement(Math.max(itemHeight, ch - itemHeight));
        }
        if (h) {
            hbar.setBounds(0, ch, cw, SB);
            hbar.setValues(offX, cw, 0, maxWidth);
            hbar.setBlockIncrement(Math.max(1, cw));
        }
    }

    public void doLayout() {
        updateScrollbars();
    }

    public void update(Graphics g) {
        // AWT's default clearing is skipped because paint fills the background itself.
        paint(g);
    }

    public void paint(Graphics g) {
        Dimension d = getClientSize();
        g.setColor(getBackground());
        g.fillRect(0, 0, d.width, d.height);
        // While held, only the background is drawn.
        if (holdCount > 0) return;
        g.clipRect(0, 0, d.width, d.height);
        // With offY 40, client height 100 and height 16 the rows painted are 2 to 8, or fewer when
        // the list is shorter.
        int first = offY / itemHeight, last = Math.min(items.size() - 1, (offY + d.height) / itemHeight);
        // Each item draws itself at the place getItemLocation gives it.
        for (int i = Math.max(0, first); i <= last; i++) getItem(i).paint(g, null);
    }

    /** Redraws the item from a new image; an item off the screen only drops its image. */
    public void repaintItem(SingleColListItem item) {
        // Items that belong to another list are ignored.
        if (item.getList() != this) return;
        // An item that cannot be drawn now only loses its image, so the next paint rebuilds it.
        if (holdCount > 0 || !isShowing() || !isOnScreenInVertical(item, false)) {
            item.removeImage();
            return;
        }
        Graphics g = getGraphics();
        if (g == null) return;
        Dimension d = getClientSize();
        g.clipRect(0, 0, d.width, d.height);
        item.repaint(g, null);
        g.dispose();
    }

    public void repaintAllItems() {
        for (int i = 0; i < items.size(); i++) repaintItem(getItem(i));
    }

    // ---- selection and current item

    public boolean isSelected(SingleColListItem item) {
        return selItems.contains(item);
    }

    public boolean isFocused(SingleColListItem item) {
        return focused && item == current;
    }

    public Vector getSelItems() {
        return selItems;
    }

    public SingleColListItem getFirstSelItem() {
        for (int i = 0; i < items.size(); i++)
            if (selItems.contains(getItem(i))) return getItem(i);
        return null;
    }

    public SingleColListItem getCurrentItem() {
        return current;
    }

    /** Makes the item the current one and tells the listeners; false when refused. */
    public boolean setCurrent(SingleColListItem item) {
        // Every path here returns true; mousePressed and keyPressed still test the result.
        if (item == current) return true;
        SingleColListItem old = current;
        current = item;
        // Both the old and the new item are redrawn so the focus mark moves.
        if (old != null) repaintItem(old);
        if (item != null) repaintItem(item);
        for (int i = 0; i < actionListeners.size(); i++)
            ((SingleColListActionListener) actionListeners.elementAt(i)).currentChanged(this, old, item);
        return true;
    }

    /** Selects or deselects the item without telling the listeners; true when it changed. */
    public boolean _select(SingleColListItem item, boolean select) {
        // Returns false without change for a null item, for an item already in the asked state,
        // and when selecting an item whose selectable() is false.
        if (item == null || select == selItems.contains(item) || (select && !item.selectable())) return false;
        if (select) {
            // In single selection the others are dropped and redrawn before the new item is added.
            if (!multiSelect) {
                Vector old = (Vector) selItems.clone();
                selItems.removeAllElements();
                for (int i = 0; i < old.size(); i++) repaintItem((SingleColListItem) old.elementAt(i));
            }
            selItems.addElement(item);
        } else {
            selItems.removeElement(item);
        }
        repaintItem(item);
        return true;
    }

    public boolean selectItemWithoutEvent(SingleColListItem item, boolean select) {
        return _select(item, select);
    }

    public boolean selectItemWithoutEvent(int index, boolean select) {
        return index >= 0 && index < items.size() && _select(getItem(index), select);
    }

    public void selectItem(SingleColListItem item, boolean select) {
        if (_select(item, select)) fireSelChanged();
    }

    public void selectItem(int index, boolean select) {
        if (index >= 0 && index < items.size()) selectItem(getItem(index), select);
    }

    /** Selects only the item, makes it current and tells the listeners. */
    public void makeUniqueSelection(SingleColListItem item) {
        boolean changed = false;
        Vector old = (Vector) selItems.clone();
        // Every other item is deselected without events, then the item is selected and made
        // current; the listeners get one event at most.
        for (int i = 0; i < old.size(); i++)
            if (old.elementAt(i) != item) changed |= _select((SingleColListItem) old.elementAt(i), false);
        changed |= _select(item, true);
        setCurrent(item);
        if (changed) fireSelChanged();
    }

    // ---- AWT events

    public void adjustmentValueChanged(AdjustmentEvent e) {
        // The bar's value becomes the pixel offset directly, and the whole list is repainted.
        if (e.getSource() == vbar) offY = e.getValue();
        else offX = e.getValue();
        repaint();
    }

    public void mousePressed(MouseEvent e) {
        requestFocus();
        SingleColListItem item = getItemAt(e.getY());
        // A press right of the client width selects nothing.
        if (item != null && e.getX() < getClientWidth()) {
            if (!setCurrent(item)) return;
            if (multiSelect && e.isControlDown()) selectItem(item, !isSelected(item));
            else if (multiSelect && e.isShiftDown() && !selItems.isEmpty()) {
                // Shift selects from the topmost selected item to the clicked one, both included,
                // and deselects nothing: first selected 2 and click 5 select 2 to 5.
                int a = getItemIndex(getFirstSelItem()), b = getItemIndex(item);
                boolean changed = false;
                for (int i = Math.min(a, b); i <= Math.max(a, b); i++) changed |= _select(getItem(i), true);
                if (changed) fireSelChanged();
            } else makeUniqueSelection(item);
            Point p = getItemLocation(item);
            // The item gets coordinates relative to its own top left corner.
            if (item.eventEnabled(SingleColListItem.EVENT_MOUSE) && item.mousePressed(e, e.getX() - p.x, e.getY() - p.y))
                repaintItem(item);
        }
        // Mouse listeners are told even when no item was hit, with a null item.
        fireMouse(item, e, MouseEventThread.MOUSE_PRESS);
    }

    public void mouseReleased(MouseEvent e) {
        SingleColListItem item = getItemAt(e.getY());
        if (item != null) {
            Point p = getItemLocation(item);
            if (item.eventEnabled(SingleColListItem.EVENT_MOUSE) && item.mouseReleased(e, e.getX() - p.x, e.getY() - p.y))
                repaintItem(item);
        }
        fireMouse(item, e, MouseEventThread.MOUSE_UP);
    }

    public void mouseClicked(MouseEvent e) {
        SingleColListItem item = getItemAt(e.getY());
        if (item != null) {
            Point p = getItemLocation(item);
            if (item.eventEnabled(SingleColListItem.EVENT_MOUSE) && item.mouseClicked(e, e.getX() - p.x, e.getY() - p.y))
                repaintItem(item);
        }
        fireMouse(item, e, MouseEventThread.MOUSE_CLICK);
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void keyPressed(KeyEvent e) {
        // With no current item idx is -1, so Down goes to row 0.
        int idx = current == null ? -1 : getItemIndex(current), n = items.size(), to = idx;
        // A page is the number of whole rows in the client height, at least one: 100 / 16 gives 6.
        int page = Math.max(1, getClientSize().height / itemHeight);
        switch (e.getKeyCode()) {
            case KeyEvent.VK_UP: to = idx - 1; break;
            case KeyEvent.VK_DOWN: to = idx + 1; break;
            case KeyEvent.VK_PAGE_UP: to = idx - page; break;
            case KeyEvent.VK_PAGE_DOWN: to = idx + page; break;
            case KeyEvent.VK_HOME: to = 0; break;
            case KeyEvent.VK_END: to = n - 1; break;
            default:
                // Any other key goes to the current item, which is redrawn when it reports a
                // change.
                if (current != null && current.eventEnabled(SingleColListItem.EVENT_KEY) && current.keyPressed(e))
                    repaintItem(current);
                return;
        }
        if (n == 0) return;
        // Clamps the target into the list: from row 3, Page Up with a page of 6 gives 0.
        to = Math.max(0, Math.min(n - 1, to));
        if (to != idx) {
            SingleColListItem item = getItem(to);
            if (setCurrent(item)) {
                // The new current item is scrolled into view, then made the only selection.
                scrollToScreen(item);
                makeUniqueSelection(item);
            }
        }
    }

    public void keyReleased(KeyEvent e) {
        if (current != null && current.eventEnabled(SingleColListItem.EVENT_KEY) && current.keyReleased(e))
            repaintItem(current);
    }

    public void keyTyped(KeyEvent e) {
        if (current != null && current.eventEnabled(SingleColListItem.EVENT_KEY) && current.keyTyped(e))
            repaintItem(current);
    }

    public void focusGained(FocusEvent e) {
        focused = true;
        if (current != null) repaintItem(current);
    }

    public void focusLost(FocusEvent e) {
        focused = false;
        if (current != null) repaintItem(current);
    }

    /** Drops the items and listeners. */
    public void clearReference() {
        // Items are deleted with their references cleared and no repaint; both listener lists are
        // emptied.
        delAllItems(false);
        actionListeners.removeAllElements();
        mouseListeners.removeAllElements();
    }
}
