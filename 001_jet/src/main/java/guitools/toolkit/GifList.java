package guitools.toolkit;

import guitools.UIResource;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.ItemSelectable;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import jet.Env;

/**
 * A popup window of GifItems whose selection and current item are kept by a GifGroup. It hides
 * itself on focus loss or deactivation.
 */
public class GifList
	extends Window
	implements ItemSelectable
{
	public static final int MARGIN = 12;
	boolean ignoreFocusLoss;
	GifGroup group;
	/**
	 * On Solaris, every list is owned by one shared frame, shown off screen at class load.
	 */
	static Frame solarisFrame = null;
	static {
		if (Env.isSolaris) {
			solarisFrame = new Frame();
			solarisFrame.setLocation(-1000, -1000);
			solarisFrame.pack();
			solarisFrame.setVisible(true);
		}
	}
	public static GifList getGifList(Component scope) {
		return getGifList(scope, false);
	}
	
	public static GifList getGifList(Component scope, boolean multipleMode) {
		// use a dialog as owner if possible
		Frame frame = UIResource.getFrame(scope);
		Dialog dialog = UIResource.getDialog(scope);
		// A dialog owner is preferred. If the runtime lacks the window constructor taking a
		// Dialog, the frame is used instead.
		if (dialog != null) {
			try {
				return new GifList(dialog, multipleMode);
			} catch (NoSuchMethodError e) {
				return new GifList(frame, multipleMode);
			}
		}
		return new GifList(frame, multipleMode);
	}
	/**
	 * Every child must be a GifItem. Index -1 appends and any other index inserts, so the group's
	 * order always matches the component order.
	 */
	protected void addImpl(Component comp, Object constraints, int index) {
		if (index == -1) {
			group.add((GifItem)comp);
		} else {
			group.insert((GifItem)comp, index);
		}
		super.addImpl(comp, constraints, index);
	}
	protected void processFocusEvent(FocusEvent e) {
		if (e.getID() == FocusEvent.FOCUS_LOST) {
			// The first focus loss after showing is ignored; any later one hides the list.
			if (ignoreFocusLoss) {
				// Ignore the first focus loss after being shown.
				ignoreFocusLoss = false;
			} else {
				setVisible(false);
			}
		}
		super.processFocusEvent(e);
	}

	public GifItem getSelectedItem() {
		return group.getSelectedItem();
	}

	public void select(int index) {
		group.select(index);
	}
	public void select(GifItem item) {
		group.select(item);
	}
	/**
	 * Matches by identity and returns -1 when the list is empty or the object is absent.
	 */
	public int indexOf(Object obj) {
		int count = getComponentCount();
		if (count > 0) {
			Component[] c = getComponents();
			for (int i = count - 1; i >= 0; i--) {
				if (c[i] == obj) {
					return i;
				}
			}
			return -1;
		} else {
			return -1;
		}
	}
   /**
    * Resizes the window and takes the focus when it is shown.
    */
	protected void processComponentEvent(ComponentEvent e) {
		if (e.getID() == ComponentEvent.COMPONENT_SHOWN) {
			// A press left over from before the list was shown must not carry into it.
			group.pressed = false;
			// Set before requestFocus, so the focus change that follows does not hide the list
			// straight away.
			ignoreFocusLoss = true;
			// Size the window to its contents before it takes the focus.
			setSize(getPreferredSize());
			requestFocus();
		}
		super.processComponentEvent(e);
	}
	public boolean isIndexSelected(int index) {
		return group.isIndexSelected(index);
	}
	protected void processKeyEvent(KeyEvent e) {
		if (e.getID() == KeyEvent.KEY_PRESSED) {
			switch (e.getKeyCode()) {
				case KeyEvent.VK_ENTER:
				case KeyEvent.VK_SPACE:
					// Enter and Space toggle the current item and send the same ItemEvent that a
					// mouse release would.
					if (group.currentItem != null) {
						if (group.currentItem.state == true) {
							deselect(group.currentItem);
						} else {
							select(group.currentItem);
						}
					group.processEvent(new ItemEvent(group.currentItem,
								ItemEvent.ITEM_FIRST,
								group.currentItem.getActionCommand(),
								group.currentItem.state ? ItemEvent.SELECTED
								 : ItemEvent.DESELECTED));
					}
					break;
				case KeyEvent.VK_DOWN:
					{
				// move down the list
					int maxIndex = group.itemList.size()-1;
					// With no current item, Down picks the last item; at the last item it stays
					// there. The current item is switched directly here, not through the group's
					// setCurrent.
					int itemIndex = group.currentItem == null ? maxIndex : group.itemList.indexOf(group.currentItem);
					GifItem item = (GifItem)(itemIndex == maxIndex ? group.itemList.elementAt(itemIndex) :
						group.itemList.elementAt(itemIndex+=1));
					if (group.currentItem != item) {
						if (group.currentItem != null)
							group.currentItem.setCurrent(false);
						item.setCurrent(true);
						group.currentItem = item;
						}
					break;
				}
				case KeyEvent.VK_UP:
					{
				// move up the list
					int itemIndex = group.currentItem == null ? 0 : group.itemList.indexOf(group.currentItem);
					GifItem item = (GifItem)(itemIndex > 0 ? group.itemList.elementAt(itemIndex-=1) :
						group.itemList.elementAt(0));
					if (group.currentItem != item) {
						if (group.currentItem != null)
							group.currentItem.setCurrent(false);
						item.setCurrent(true);
						group.currentItem = item;
						}
					break;
				}
			}
		}
		super.processKeyEvent(e);
	}
	/**
	 * Return the selected indices.
	 * However the selected items don't have to be visible.
	 */
	public int[] getSelectedIndexes() {
	    return group.getSelectedIndexes();
	}
	/**
	 * Adds the specified item listener to recieve item events
	 * from this list.
	 *
	 * @param 	l the item listener
	 */
	public synchronized void addItemListener(ItemListener l) {
	    group.addItemListener(l);
	}
    /**
     * Adds the specified current listener so that it
     * is told when the current item of this list changes.
     *
     * @param 	l	the current listener
     */
	public void addCurrentListener(CurrentListener l) {
	    group.addCurrentListener(l);
	}
	/**
	 * Return true if this list allows multiple items to be
	 * selected.
	 */
	public boolean isMultipleMode() {
	    return group.isMultipleMode();
	}


    /**
     * Removes the item at the specified position from this list. 
     * @param       index   the position of the item
     */
	public void remove(int index) {
	    // The group is updated first; both use the same index because their orders match.
	    group.remove(index);
	    super.remove(index);
	}
    /**
     * Removes the specified item from this list. 
     * @param       component   the item to remove
     */
	public void remove(Component component) {
	    int index = indexOf(component);
	    if (index >= 0) {
	        remove(index);
	    }
	}
	public void removeAll() {
	    group.removeAll();
	    super.removeAll();
	}

	public Object[] getSelectedObjects() {
	    return group.getSelectedObjects();
	}
	public void deselect(int index) {
	    group.deselect(index);
	}
	public void deselect(GifItem item) {
	    group.deselect(item);
	}
	public GifList(Frame frame) {
		this(frame, false);
	}
	public GifList(Frame frame, boolean multipleMode) {
		// On Solaris the frame argument is ignored in favour of the shared frame.
		super(Env.isSolaris ? solarisFrame : frame);
		initialize(multipleMode);
	}
	public GifList(Dialog dialog) {
		this(dialog, false);
	}
	public GifList(Dialog dialog, boolean multipleMode) {
		super(dialog);
		initialize(multipleMode);
	}

	public void paint(Graphics g) {
		Dimension d = getSize();
		if (d.width > 0 && d.height > 0) {
			// Lines are drawn within width-1 and height-1, and the shadow and highlight pairs form
			// a two-pixel bevel.
			d.width--; d.height--;
			g.setColor(SystemColor.controlShadow);
			g.drawLine(0,0,d.width-1,0);
			g.drawLine(0,1,0,d.height-1);
			g.setColor(SystemColor.controlLtHighlight);
			g.drawLine(1,1,d.width-2,1);
			g.drawLine(1,2,1,d.height-2);
			g.setColor(SystemColor.controlShadow);
			g.drawLine(1, d.height-1, d.width, d.height-1);
			g.drawLine(d.width-1, 1, d.width-1, d.height-2);
			g.setColor(SystemColor.controlDkShadow);
			g.drawLine(d.width, 0, d.width, d.height-2);
			g.drawLine(0, d.height, d.width, d.height);
		}
		super.paint(g);
	}

	protected void processWindowEvent(WindowEvent e) {
		// Deactivation also hides the list.
		super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_DEACTIVATED) {
			// hide when the window is deactivated.
        	setVisible(false);
		}
	}

	public void setMultipleMode(boolean multipleMode) {
		group.setMultipleMode(multipleMode);
	}
    /**
     * Removes the specified item listener so that it no longer 
     * receives item events from this <code>List</code>.
     * @param 	l	the item listener
     */
    public synchronized void removeItemListener(ItemListener l) {
		group.removeItemListener(l);
    }
	public int getSelectedIndex() {
		return group.getSelectedIndex();
	}
    /**
     * Removes the specified current listener so that it no longer 
     * receives current events from this <code>List</code>.
     * @param 	l	the current listener
     */
	public void removeCurrentListener(CurrentListener l) {
		group.removeCurrentListener(l);
	}
   /**
    * Each visible child is also resized to its preferred height, keeping its width. The result is
    * the widest child plus MARGIN and the summed heights plus MARGIN; for example, children of
    * 100x20 and 80x20 give 112x52. With no visible children, the result is 162 wide and ten bar
    * heights plus MARGIN tall.
    */
   public Dimension getPreferredSize() {
		int count = getComponentCount();
		int width = 0, height = 0;
		if (count > 0) {
			Component[] c = getComponents();
			for (int i = count - 1; i >= 0; i--) {
				Component comp = c[i];
				if (comp != null && comp.isVisible()) {
					Dimension d = comp.getPreferredSize();
					comp.setSize(comp.getSize().width, d.height);
					width = d.width > width ? d.width : width;
					height += d.height;
				}
			}
		}
		width += (width == 0 ? 162 : MARGIN);
		height += (height == 0 ? Unit.barHeight() * 10 + MARGIN : MARGIN);
		return new Dimension(width, height);
   	}
	void initialize(boolean multipleMode) {
		setBackground(SystemColor.control);
		setLayout(new GifListLayout());
	  	// These masks let the process overrides above receive key, window, focus and component
	  	// events.
	  	enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.WINDOW_EVENT_MASK
			| AWTEvent.FOCUS_EVENT_MASK
			| AWTEvent.COMPONENT_EVENT_MASK);
		// The group exists only after this call, and addImpl needs it, so no item can be added
		// before initialize runs.
		group  = new GifGroup(multipleMode);
	}
	public GifItem[] getSelectedItems() {
		return group.getSelectedItems();
	}

}
