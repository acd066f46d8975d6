package guitools.toolkit;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Component;
import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

/**
 * GifGroup provides the functionality used for a
 * set of GifItem objects to co-ordinate
 * with each other so that, in single selection mode,
 * selecting one turns off the others.  This provides
 * the layout independent radio button functionality.
 * 
 */
public class GifGroup
	implements MouseListener, MouseMotionListener,
	ItemSelectable, ListTrigger
{
	/**
	 * Items in list order; an item's position here is the index stored in selectedIndexes and
	 * passed to select, deselect and setCurrent.
	 */
	Vector itemList = new Vector();
	boolean multipleMode;
	/**
	 * Indexes into itemList, no duplicates. In single mode the length is 0 or 1, and an empty
	 * array means nothing is selected. In multiple mode indexes are kept in the order they were
	 * selected, not in list order.
	 */
	int[] selectedIndexes = new int[0];
	// The current item, ie. just below the mouse.

	GifItem currentItem;
	transient ItemListener itemListener;
	Vector currentListeners = new Vector();
	// Used to indicate that the mouse is pressed.
	boolean pressed;
	/**
	 * Only ItemEvents are handled; any other event passed here is dropped.
	 */
	protected void processEvent(AWTEvent e) {
		if (e instanceof ItemEvent) {
			processItemEvent((ItemEvent)e);
			return;
		}
	}
	/**
	 * Coordinates are in the items' parent space, because getBounds is relative to the parent. The
	 * first visible item in list order wins, and null is returned when no item contains the point.
	 */
	GifItem itemAt(int x, int y) {
		for (int i=0; i < itemList.size(); i++) {
			GifItem item = (GifItem) itemList.elementAt(i);
			Rectangle r = item.getBounds();
			if (item.isVisible() && r.contains(x, y))
				return item;
		}
		return null;
	}
   /**
    * Implements the MouseListener interface.
    */
   public void mouseReleased(MouseEvent evt) {
	   // Disabled items and meta or alt presses are ignored, so only the plain button toggles
	   // selection.
	   if (!evt.getComponent().isEnabled() ||
			   (evt.isMetaDown() || evt.isAltDown()))
			return;
		// handle 'currentItem'
		pressed = false;
		if (currentItem != null) {
		   // Toggles only when the item is drawn pressed, that is, the press began on it or a drag
		   // moved onto it. A release elsewhere changes nothing.
		   if (currentItem.showPressed) {
		   currentItem.pressed(pressed);
		   // check state and set selection
		   if (currentItem.state)
			   deselect(currentItem);
		   else
			   select(currentItem);
		   // generate ItemEvent
		   ItemEvent ie = new ItemEvent(currentItem,
				   ItemEvent.ITEM_FIRST,
				   currentItem.getActionCommand(),
				   currentItem.state
				   ? ItemEvent.SELECTED
					   : ItemEvent.DESELECTED);
		   // The item's own handling runs first, then the group's item listeners.
		   processEvent(ie);
		   }
		}
	}
	/**
	 * Adds the specified item to the group.
	 * @param item - the item to be added.
	 */
	public void add(Object item) {
		add((GifItem)item);
	}

	
	public GifItem getSelectedItem() {
		// Null unless exactly one item is selected.
		int index = getSelectedIndex();
		return (index >= 0 && index < itemList.size()) ?
			(GifItem)itemList.elementAt(index) : null;
		}

	/**
	 * Adds the specified item to the group.
	 * @param item - the item to be added.
	 */
	public void add(GifItem item) {
		// The group listens to the item's mouse events so it can track the current item and the
		// press state.
		itemList.addElement(item);
		item.addMouseListener(this);
		item.addMouseMotionListener(this);
	}
	/** Return the number of items in group. */
	public int items() {
		return itemList.size();
	}
	/** Selected the specified item */
	public synchronized void select(int index) {
		// An out-of-range index of -1 clears every selection; any other out-of-range value is
		// ignored. Because select(GifItem) passes indexOf, an item not in the group also clears
		// the selection.
		if (index < 0 || index >= itemList.size()) {
			if (index == -1) {
				if (multipleMode) {
					for (int i=selectedIndexes.length-1;i>=0;i--) {
						int select = selectedIndexes[i];
						GifItem item = (GifItem)itemList.elementAt(select);
						item.setState(false);
					}
				} else {
				
				if (selectedIndexes.length == 1) {
					GifItem item = (GifItem)itemList.elementAt(
						selectedIndexes[0]);
					item.setState(false);
				}
				}
				selectedIndexes = new int[0];
			}
			return;
		}
		// Multiple mode appends the new index, so a repeated select is a no-op. For example, [3]
		// then select(1) gives [3, 1].
		if (multipleMode) {
			// check to see if item is already selected
			for (int i=selectedIndexes.length-1;i>=0;i--) {
				if (selectedIndexes[i] == index) {
					// nothing to do
					return;
				}
			}
		// extend selected items
			int[] newIndexes = new int[selectedIndexes.length+1];
			System.arraycopy(selectedIndexes, 0, newIndexes, 0, selectedIndexes.length);
			newIndexes[selectedIndexes.length] = index;
			selectedIndexes = newIndexes;
		} else {
				
			// if single mode only allow one to be selected at a time.
			if (selectedIndexes.length == 1) {
				if (selectedIndexes[0] == index) {
					// trying to select already selected.
					return;
				}
				GifItem item = (GifItem)itemList.elementAt(selectedIndexes[0]);
				item.setState(false);
			} else {
				// there must be 0 selected. 
				selectedIndexes = new int[1];
			}
			selectedIndexes[0] = index;
		}

		if (index >= 0 && index < itemList.size()) {
			GifItem item = (GifItem)itemList.elementAt(index);
			item.setState(true);
		}
	}
	/** Select the item with the specified action command. */
	public void select(String item) {
		// Searches from the end, so when several items share an action command the last one is
		// chosen. Nothing happens when none matches.
		for (int i=itemList.size()-1;i>=0;i--) {
			if (((GifItem)itemList.elementAt(i)).getActionCommand().equals(item)) {
				select(i);
				break;
			}
		}
	}
	/**
	 * Selects the given item.
	 * @param item The item to be selected.
	 */
	public void select(GifItem item) {
		select(itemList.indexOf(item));
	}
	/**
	 * Returns the number of items in this group.
	 */
	public int getItemCount() {
		return itemList.size();
	}
	public void mouseEntered(MouseEvent e) {
	}
	/** Implements the <CODE>MouseListener</CODE> interface. */
	public void mouseExited(MouseEvent e) {
		// handle 'currentItem'
		if (!e.getComponent().isEnabled() ||
			(e.isMetaDown() || e.isAltDown()))
			 return;
		// Leaving an item clears the current item and notifies the current listeners.
		setCurrent(-1);
	}
	/**
	 * Return whether the specified index is currently selected.
	 * @param index Integer index of item to check.
	 */
	public boolean isIndexSelected(int index) {
		for (int i=selectedIndexes.length-1;i>=0;i--) {
			if (selectedIndexes[i] == index)
				return true;
		}
		return false;
	}
	/** Returns the indexes of currently selected items. */
	public int[] getSelectedIndexes() {
		// Returns the group's own array rather than a copy; writing into it changes the selection
		// without updating item states.
		return selectedIndexes;
	}
	/**
	 * Adds the specified item listener to receive item events
	 * from this group.
	 *
	 * @param 	l the item listener
	 */
	public synchronized void addItemListener(ItemListener l) {
		itemListener = AWTEventMulticaster.add(itemListener, l);
	}
	/**
	 * Adds the specified current listener to be told when
	 * the current item of this group changes.
	 *
	 * @param 	l the current listener
	 */
	public void addCurrentListener(CurrentListener l) {
		currentListeners.addElement(l);
	}
	/**
	 * Does nothing; the group keeps no arguments.
	 */
	public void setArguments(Object[] o) {
	}
	/**
	 * Always returns null; the group keeps no arguments.
	 */
	public Object[] getArguments() {
		return null;
	}
	/**
	 * Return true if this group allows multiple items to be
	 * selected.
	 */
	public boolean isMultipleMode() {
		return multipleMode;
	}
	/**
	 * Does nothing; the group keeps no micro help.
	 */
	public void setMicroHelp(String s) { }
	/**
	 * Always returns null; the group keeps no micro help.
	 */
	public String getMicroHelp() {
		return null;
	}
	/**
	 * Removes the specified item from this group.
	 *
	 * @param 	o the item to remove
	 * @see #insert
	 */
	public void remove(Object o) {
		remove((GifItem)o);
	}
	/**
	 * Removes the item at position <code>position</code>
	 * from the group. Items at a greater index
	 * are shifted down by one to fill the hole in the list.
	 *
	 * @param	position	the position of the item
	 * @see 	#add
	 * @see 	#getItemCount
	 */
	public void remove(int position) {
		// Deselecting first resets the item's state while the index still refers to it.
		deselect(position);
		// remove the listeners
		GifItem r = (GifItem)itemList.elementAt(position);
      	r.removeMouseListener(this);
		r.removeMouseMotionListener(this);
		itemList.removeElementAt(position);
		shiftSelection(position+1, -1);
	}
	/** Adds delta to every selected index that is at least from. */
	private synchronized void shiftSelection(int from, int delta) {
		int[] newIndexes = new int[selectedIndexes.length];
		for (int i=selectedIndexes.length-1;i>=0;i--)
			newIndexes[i] = selectedIndexes[i] >= from ? selectedIndexes[i] + delta : selectedIndexes[i];
		selectedIndexes = newIndexes;
	}
	/**
	 * Removes the specified item from this group.
	 *
	 * @param	item the item to remove
	 * @see 	#add
	 * @see 	#getItemCount
	 * @see 	#remove(int)
	 */
	public void remove(GifItem item) {
		deselect(item);
		int index = itemList.indexOf(item);
		itemList.removeElement(item);
		if (index >= 0)
			shiftSelection(index+1, -1);
		item.removeMouseListener(this);
		item.removeMouseMotionListener(this);
	}
	/** Remove all items. */
	public void removeAll() {
		for (int i=itemList.size()-1;i>=0;i--) {
			GifItem r = (GifItem)itemList.elementAt(i);
      		r.removeMouseListener(this);
			r.removeMouseMotionListener(this);
		}
		selectedIndexes = new int[0];
		itemList.removeAllElements();
	}
	public Object[] getSelectedObjects() {
		return getSelectedItems();
	}
	/** Deselect the item at the specified index. */
	public synchronized void deselect(int index) {
		// Removes the first match and keeps the order of the rest; for example, [2, 5, 7] with
		// deselect(5) gives [2, 7]. An index that is not selected, including -1, changes nothing.
		for (int i=selectedIndexes.length-1;i>=0;i--) {
			if (selectedIndexes[i] == index) {
			int[] newIndexes = new int[selectedIndexes.length-1];
			System.arraycopy(selectedIndexes, 0, newIndexes, 0, i);
			System.arraycopy(selectedIndexes, i+1, newIndexes, i, selectedIndexes.length-(i+1));
			selectedIndexes = newIndexes;
			// setState(false) on item.
			if (index >= 0 && index < itemList.size()) {
				GifItem item = (GifItem)itemList.elementAt(index);
				item.setState(false);
			}
			return;
			}
		}
	}
	/** If no single one is selected returns -1. */
	public int getSelectedIndex() {
		// Also -1 when several items are selected in multiple mode.
		return (selectedIndexes.length == 1) ? selectedIndexes[0] : -1;
	}
	/** Deselect the item with the specified action command. */
	public void deselect(String item) {
		for (int i=itemList.size()-1;i>=0;i--) {
			if (((GifItem)itemList.elementAt(i)).getActionCommand().equals(item)) {
				deselect(i);
				break;
			}
		}
		}
	/** Does nothing and returns null. */
	public Object invoke()
		throws IllegalAccessException, IllegalArgumentException, InvocationTargetException
	{
		return null;
	}
	/** De-select the item */
	public void deselect(GifItem item) {
		deselect(itemList.indexOf(item));
		}
   /**	Return the specified item. */
	public GifItem get(int index) {
		return (GifItem)itemList.elementAt(index);
		}
   /**
    * Implements the MouseListener interface.
    */
   public void mouseClicked(MouseEvent evt) {
		}
   /**
    * Implements the MouseListener interface.
    */
   public void mousePressed(MouseEvent evt) {
	   if (!evt.getComponent().isEnabled() ||
			   (evt.isMetaDown() || evt.isAltDown()))
			return;
		// Kept so mouseDragged can hand the pressed look to whichever item the drag reaches.
		pressed = true;
		// Handle 'currentItem' so that items can track when the mouse button is down.
		if (currentItem != null) {
			currentItem.pressed(pressed);
			}
		}

	public void mouseDragged(MouseEvent e) {
		if (!e.getComponent().isEnabled() ||
			(e.isMetaDown() || e.isAltDown()))
			return;
	   
	   // During a drag, events keep coming from the item where the press began. Adding that item's
	   // location converts the point to parent coordinates for itemAt.
	   Point originPt = e.getComponent().getLocation();
		GifItem candidate = itemAt(originPt.x + e.getX(), originPt.y + e.getY());
		// Dragging over empty space keeps the last current item.
		if (candidate != null && candidate != currentItem) {
			// becoming the current item.
			setCurrent(itemList.indexOf(candidate));
			currentItem.pressed(pressed);
		}
	}
	/**
	 * Returns the enabled state of the first item.
	 * Used to support the enable/disable functionality..
	 */
	public boolean isEnabled() {
		// Only the first item is consulted, and false is returned for an empty group. Items must
		// implement ActionTrigger for the cast to work.
		return itemList.size() > 0 ?
			((ActionTrigger)itemList.elementAt(0)).isEnabled() :
			false;
	}
	/**
	 * Creates a GifGroup with a single selection model.
	 */
	public GifGroup() {
		this(false);
	}
	public void mouseMoved(MouseEvent evt) {
		if (!evt.getComponent().isEnabled())
			return;
	   
		Component comp = evt.getComponent();
		if (comp instanceof GifItem) {
			// The item under the mouse becomes the current item.
			GifItem item = (GifItem)comp;
			if (item == currentItem)
				// have already treated
				return;
			// An item not in the group gives index -1, which clears the current item.
			setCurrent(itemList.indexOf(item));
		}
	}
	/**
	 * Creates a GifGroup that allows multiple selected
	 * items if 'multipleMode' is true.
	 */
	public GifGroup(boolean multipleMode) {
		this.multipleMode = multipleMode;
		}
	/** Returns a string representation of this Group's values.. */
	public String toString() {
		return getClass().getName() + "[selectedItem=" + selectedIndexes + "]";
	}
	/**
	 * Inserts the item into this group at the specified position.
	 * Existing items at an index greater than or equal to 
	 * <code>index</code> are shifted up by one to accommodate
	 * the new item.
	 *
	 * @param 	item the item to be inserted
	 * @param 	index 	the position at which the item should be inserted
	 * @see 	#add
	 * @see 	#getItemCount
	 */
	public void insert(Object item, int index) {
		insert((GifItem)item, index);
	}
	/**
	 * Inserts the item into this group at the specified position.
	 * Existing items at an index greater than or equal to 
	 * <code>index</code> are shifted up by one to accommodate
	 * the new item.
	 *
	 * @param 	item the item to be inserted
	 * @param 	index 	the position at which the item should be inserted
	 * @see 	#add
	 * @see 	#getItemCount
	 */
	public void insert(GifItem item, int index) {
		itemList.insertElementAt(item, index);
		shiftSelection(index, 1);
		item.addMouseListener(this);
		item.addMouseMotionListener(this);
	}
	/** Does nothing. */
	public void setMethod(Method mthd) {
	}
	/** Set the multiple mode for this group. */
	public synchronized void setMultipleMode(boolean multipleMode) {
		// Switching from multiple to single mode keeps selectedIndexes[0], the earliest selection.
		// The loop walks down from the end, so each deselect shrinks the array past positions not
		// yet visited; for example, [4, 1, 6] becomes [4].
		if (this.multipleMode == multipleMode)
			return;
		if (this.multipleMode) {
			// multiple to single mode so deselect all but the first selected item if any.
			for (int i=selectedIndexes.length-1; i > 0; i--) {
				deselect(selectedIndexes[i]);
			}
		}
    	this.multipleMode = multipleMode;
	}
	/**
	 * Removes the specified item listener so that it no longer 
	 * receives item events from this group.
	 *
	 * @param 	l	the item listener
	 */
	public synchronized void removeItemListener(ItemListener l) {
		itemListener = AWTEventMulticaster.remove(itemListener, l);
	}
	/**
	 * Removes the specified current listener so that it no longer 
	 * receives current item changes from this group.
	 *
	 * @param 	l	the current listener
	 */
	public void removeCurrentListener(CurrentListener l) {
		currentListeners.removeElement(l);
	}
	/**
	 * Does nothing; the group keeps no prompt.
	 */
	public void setPrompt(String s) { }
	/**
	 * Always returns null; the group keeps no prompt.
	 */
	public String getPrompt() {
		return null;
	}
	/**
	 * -1 clears the current item, other out-of-range indexes are ignored, and the same index is a
	 * no-op. The old item is told false before the new one is told true. Listeners are called from
	 * the most recently added backwards.
	 */
	public void setCurrent(int index) {
		int itemCount = itemList.size();
		int currentIndex = currentItem == null ? -1 : itemList.indexOf(currentItem);
		if (index == currentIndex ||
			index < -1 || index >= itemCount)
			return;
		// Clear the previous current item.
		int currentListenersCount = currentListeners.size();
		if (currentItem != null) {
			currentItem.setCurrent(false);
			for (int i=currentListenersCount-1; i >= 0; i--) {
				((CurrentListener)currentListeners.elementAt(i)).currentState(false, currentItem);
			}
			currentItem = null;
		}
		if (index != -1) {
			// Position is over a new item, mark as current.
			currentItem = (GifItem)itemList.elementAt(index);
			currentItem.setCurrent(true);
			for (int i=currentListenersCount-1; i >= 0; i--) {
				((CurrentListener)currentListeners.elementAt(i)).currentState(true, currentItem);
			}
		}
	}
	public void setEnabled(boolean enable) {
		for (int i=itemList.size()-1; i >= 0; i--) {
			((ActionTrigger)itemList.elementAt(i)).setEnabled(enable);
		}
	}
	/**
	 * Requires a current item; both callers check for it before sending the event.
	 */
	protected void processItemEvent(ItemEvent e) {
		currentItem.processEvent(e);
		if (itemListener != null)
			itemListener.itemStateChanged(e);
	}
	/**
	 * The result follows selection order, matching selectedIndexes.
	 */
	public GifItem[] getSelectedItems() {
		GifItem[] items = new GifItem[selectedIndexes.length];
		for (int i=0;i < selectedIndexes.length;i++)
			items[i] = (GifItem)itemList.elementAt(selectedIndexes[i]);
		return items;
	}

	/** Does nothing. */
	public void setObject(Object obj) {
	}
}
