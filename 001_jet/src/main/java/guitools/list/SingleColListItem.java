package guitools.list;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * Abstract class to implement items for use with SingleColList.
 * <p>
 * A <code>SingleColListItem</code> is a item for use with <code>SingleColList</code>.
 * To create an items, a subclass of <code>SingleColListItem</code> has to implement
 * an own <code>drawItem</code> method.
 * <br>
 * To receive events for an drawn item, the custom item class has to implement
 * one or more of the methods
 * <dl>
 * <dd><code>mousePressed</code></dd>
 * <dd><code>mouseReleased</code></dd>
 * <dd><code>mouseClicked</code></dd>
 * <dd><code>keyPressed</code></dd>
 * <dd><code>keyReleased</code></dd>
 * <dd><code>keyTyped</code></dd>
 * </dl>
 * and enable the events to listen for by calling <code>enableEvent</code>.
 *
 * @see guitools.list.SingleColList
 */
public abstract class SingleColListItem {
    /**
     * The bit is set when the item is not selectable, so the default status 0 means selectable.
     */
    private static final int S_NOT_SELECTABLE = 0x0001;

    /** Mask to enable mouse events */
    protected static final int EVENT_MOUSE = 1;

    /** Mask to enable key events */
    protected static final int EVENT_KEY = 2;

    /** The <code>SingleColList</code> this item is added to */
    protected SingleColList list;

    private Object oData = null;
    private int iWidth = 0;
    private int iStatus = 0;
    private int eventMask = 0;
    protected Image image;
    private boolean stretch = false;

    /**
     * Sets the selectable status of this item.
     *
     * @param selectable set <code>true</code> to make this item selectable.
     */
    private void _setSelectable(boolean selectable) {

        // Clearing or setting only this bit leaves any other status bits untouched.
        if (selectable) {
            iStatus &= ~S_NOT_SELECTABLE;
        } else {
            iStatus |= S_NOT_SELECTABLE;
        }
    }

    /**
     * Removes the item image.
     */
    protected void removeImage() {

        if (image != null) {
            image.flush();
        }

        image = null;
    }

    /**
     * Is called when the mouse button was pressed over the item.
     *
     * @param evt the <code>MouseEvent</code> that holds additional informations.
     * @param x the horizontal position in relation to the topleft corner
     *              of the item.
     * @param y the vertical position in relation to the topleft corner
     *              of the item.
     * @return <code>true</code> to notify the SingItemList to repaint the item,
     *          otherwise <code>false</code>.
     */
    protected boolean mousePressed(MouseEvent evt, int x, int y) {
        return false;
    }

    /**
     * Is called when the mouse button was clicked over the item.
     * A mouse click happens when the mouse button was pressed and released
     * without moving the mouse cursor over the item.
     *
     * @param evt the <code>MouseEvent</code> that holds additional informations.
     * @param x the horizontal position in relation to the topleft corner
     *              of the item.
     * @param y the vertical position in relation to the topleft corner
     *              of the item.
     * @return <code>true</code> to notify the SingItemList to repaint the item,
     *          otherwise <code>false</code>.
     */
    protected boolean mouseClicked(MouseEvent evt, int x, int y) {
        return false;
    }

    /**
     * Draws this item on the <code>Graphics</code> object given.
     *
     * @param g the <code>Graphics</code> where to draw.
     */
    protected abstract void drawItem(Graphics g);

    /**
     * Creates a <code>SingleColListItem</code> with the given width.
     *
     * @param iWidth item width.
     */
    public SingleColListItem(int iWidth) {
        this.iWidth = iWidth;
    }

    /**
     * Creates a <code>SingleColListItem</code> with the given width
     *  and associated data object.
     *
     * @param iWidth item width.
     * @param oData the object to be associated with this item.
     */
    public SingleColListItem(int iWidth, Object oData) {
        this(iWidth);
        this.oData = oData;
    }

    /**
     * Tests if the item is selected.
     * @return <code>true</code> if the item is selected,
     *          <code>false</code> if not.
     */
    public boolean isSelected() {
        if (list != null) {
            return list.isSelected(this);
        }

        return false;
    }

    /**
     * Repaints this item on the <code>Graphics</code> where
     *  the item drawn before.
     *
     * @param g the <code>Graphics</code> where to draw.
     * @param r the <code>Rectangle</code> to paint.
     */
    protected void repaint(Graphics g, Rectangle r) {

        // The cached image is dropped so paint() has to build and draw a new one from drawItem.
        if (image != null) {
            image.flush();
        }

        image = null;

        paint(g, r);
    }

    /**
     * Is called when the mouse button was released over the item.
     *
     * @param evt the <code>MouseEvent</code> that holds additional informations.
     * @param x the horizontal position in relation to the topleft corner
     *              of the item.
     * @param y the vertical position in relation to the topleft corner
     *              of the item.
     * @return <code>true</code> to notify the SingItemList to repaint the item,
     *          otherwise <code>false</code>.
     */
    protected boolean mouseReleased(MouseEvent evt, int x, int y) {
        return false;
    }

    /**
     * Is called when a key pressed.
     *
     * @param evt the <code>KeyEvent</code> that holds additional informations.
     * @return <code>true</code> to notify the SingItemList to repaint the item,
     *          otherwise <code>false</code>.
     */
    protected boolean keyPressed(KeyEvent evt) {
        return false;
    }

    /**
     * Tests if the item is selectable.
     *
     * @return <code>true</code> if the item is selectable,
     *          <code>false</code> if not.
     */
    public boolean selectable() {
        if ((iStatus & S_NOT_SELECTABLE) != 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Is called when a key typed.
     *
     * @param evt the <code>KeyEvent</code> that holds additional informations.
     * @return <code>true</code> to notify the SingItemList to repaint the item,
     *          otherwise <code>false</code>.
     */
    protected boolean keyTyped(KeyEvent evt) {
        return false;
    }

    void paint(Graphics g, Rectangle r) {

        // Without a list there is no image factory or item location, so nothing is painted.
        if ((list == null) || (g == null)) {
            return;
        }

        // The image is built once and reused by later paints until repaint, removeImage or
        // clearReference drops it.
        if ((image == null)) {

            image = list.createItemImage(this);
            drawItem(image.getGraphics());
        }

        Rectangle r1;

        if (r != null) {
            r1 = r;
        } else {
            // A null rectangle means the whole item image, starting at its top left corner.
            r1 = new Rectangle(0, 0, image.getWidth(list), image.getHeight(list));
        }

        // An empty area would draw nothing, so the location lookup is skipped.
        if ((r1.width == 0) || (r1.height == 0)) {
            return;
        }

        Point itemLocation = list.getItemLocation(this);

        // The source area r1 is in item coordinates; adding the item location gives the matching
        // target area in the list; an item at (0, 40) with r1 at (5, 2) draws at (5, 42).
        itemLocation.x = itemLocation.x + r1.x;
        itemLocation.y = itemLocation.y + r1.y;

        // The source and target rectangles have the same size, so the part is copied without
        // scaling.
        g.drawImage(image, itemLocation.x, itemLocation.y, itemLocation.x + r1.width,
                    itemLocation.y + r1.height, r1.x, r1.y, r1.x + r1.width, r1.y + r1.height, list);

    }

    /**
     * Tells the list the item is a candidate for a stretch, IOW,
     *  if the maximum list width > item width, the item will be resized
     *  to the maximum width.
     *
     * @param stretch if set <code>true</code> the item is resized if possible.
     */
    public void setStretch(boolean stretch) {
        // The list repaints the item only when the flag really changes.
        if (this.stretch != stretch) {
            this.stretch = stretch;
            if (list != null) {
                list.repaintItem(this);
            }
        }
    }

    /**
     * Gets the <code>SingleColList</code> containing this item.
     *
     * @return the <code>SingleColList</code> with this item or
     *          <code>null</code> if this item in no list.
     */
    public SingleColList getList() {
        return list;
    }

    /**
     * Sets the the <code>SingleColList</code> this item is member of.
     *
     * @param list the <code>SingleColList</code>.
     * @see #clearReference
     */
    protected void setList(SingleColList list) {
        this.list = list;
    }

    /**
     * Returns the stretch status.
     *
     * @return <code>true</code> if this is a stretchable item,
     *          <code>false</code> if not.
     */
    public boolean isStretch() {
        return stretch;
    }

    /**
     * Associates an object to this item.
     *
     * @param oData the object to be associated with this item.
     *         Set it to <code>null</code> to remove the reference.
     */
    public void setData(Object oData) {
        this.oData = oData;
    }

    /**
     * Gets the object associated with this item
     *
     * @return an object associated with this item, or <code>null</code>
     *          if no object is associated to this item.
     */
    public Object getData() {
        return oData;
    }

    /**
     * Is called when a key released.
     *
     * @param evt the <code>KeyEvent</code> that holds additional informations.
     * @return <code>true</code> to notify the SingItemList to repaint the item,
     *          otherwise <code>false</code>.
     */
    protected boolean keyReleased(KeyEvent evt) {
        return false;
    }

    boolean eventEnabled(int eventType) {

        // An event type is enabled if any of its mask bits is set; EVENT_MOUSE and EVENT_KEY use
        // separate bits so both can be on at once.
        if ((eventMask & eventType) == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Gets the stretch width for this item. If the method
     * {@link #setStretch setStretch} not called or set to <code>false</code>,
     * or this item belongs to no <code>SingleColList</code>, the item width
     * is returned. Otherwise the larger of the list's client width and the
     * maximum width of all items is returned.
     *
     * @see #getWidth
     * @return the streched size.
     */
    public int getStretchWidth() {

        if ((list != null) && (stretch)) {
            // A stretched item never becomes narrower than the widest item or the visible list
            // width.
            return Math.max(list.getClientWidth(), list.getMaxWidthOfItems());
        } else {
            return getWidth();
        }
    }

    /**
     * Gets the height of this item.
     *
     * @return the item height. If this item is not linked to a list
     *          the Height is -1.
     */
    public int getHeight() {
        if (list != null) {
            return list.getItemHeight();
        } else {
            return -1;
        }
    }

    /**
     * Used by child classes to configure which events they'd like to listen to.
     */
    protected void enableEvent(int eventMask, boolean state) {

        // Only the bits in the given mask change, so enabling key events keeps mouse events as
        // they were.
        if (state) {
            this.eventMask |= eventMask;
        } else {
            this.eventMask &= ~eventMask;
        }
    }

    /**
     * Tests if the item has the focus.
     *
     * @return <code>true</code> if the item has the focus,
     *          otherwise <code>false</code>.
     */
    public boolean isFocused() {

        if (list != null) {
            return list.isFocused(this);
        } else {
            return false;
        }
    }

    /**
     * Gets the width of the item.
     *
     * @return the item width.
     * @see #getStretchWidth
     */
    public int getWidth() {
        return iWidth;
    }

    /**
     * Sets the width of the item.
     *
     * @param iWidth the new item width.
     * @return 0 - the width not changed,
     *          1 - the width changed, but the maximum widht
     *                  of all items not changed, otherwise 2.
     * @see #getWidth
     */
    public short setWidth(int iWidth) {

        short sRet = 0;

        // Setting the same width returns 0 and does not tell the list.
        if (this.iWidth != iWidth) {

            this.iWidth = iWidth;

            if (list != null) {
                // The list decides whether this change altered the widest item; that result picks
                // 2 over 1.
                if (list.widthChanged(this)) {
                    sRet = 2;
                } else {
                    sRet = 1;
                }
            } else {
                // With no list there is no maximum width to track, so a change always reports 1.
                sRet = 1;
            }
        }

        return sRet;
    }

    /**
     * Sets a selectable status for this item.
     *
     * @param selectable set <code>true</code> to make this item selectable.
     */
    public void setSelectable(boolean selectable) {

        // The item is deselected before it is marked not selectable, because the list may refuse
        // to change the selection of an item that is already not selectable.
        if (!selectable && (list != null)) {
            list._select(this, false);
        }

        _setSelectable(selectable);

        if (list != null) {
            list.repaintItem(this);
        }
    }

    /**
     * Clears the references to the <code>SingleColList</code> and
     *  the data object. Also flushes the image of this item.
     *
     * @see #setList
     */
    public void clearReference() {
        // After this the item reports no selection, focus or height until setList is called again.
        list = null;
        oData = null;

        if (image != null) {
            image.flush();
        }

        image = null;
    }

}

//--- end of source
