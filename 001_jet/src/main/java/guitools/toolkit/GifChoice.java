/*
 * Shows the currently selected GifItem on an embedded GifTextButton and paints a drop-down arrow
 * strip DOWNWIDTH pixels wide at the right edge. Releasing the mouse while the control is drawn
 * pressed discards any previous GifList, builds a fresh one from items and places it below or
 * above the control. When the list reports an item event, itemStateChanged selects the matching
 * item, hides the list and forwards the event to itemListener. The action, method, object,
 * arguments, prompt and microHelp settings are passed through to the button, so activating the
 * button uses the selected item's action command.
 */
package guitools.toolkit;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.SystemColor;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

/** A three-D looking choice widget. It is similar to Choice, except that each item in it can
	 be an icon, text or both icon and text.
*/
public class GifChoice extends Container implements ItemListener, ActionTrigger {
/**
 * Master ordered list of items. The drop list is rebuilt from it each time it opens, and
 * add/remove keep any existing drop list in the same order.
 */
Vector items = new Vector();
GifList dropList;
/**
 * Fills the control except for the arrow strip: layoutContainer gives it the full height and the
 * width minus DOWNWIDTH.
 */
GifTextButton button = new GifTextButton();
GifItem selectedItem;
boolean    pressedState;
/**
    @serial
*/
boolean mouseDown;
/**
    @serial
*/
Vector currentListeners = new Vector();
/**
 * Pixels reserved for the arrow. It is added to the preferred width and subtracted from the button
 * width, so both stay in step.
 */
public  static final    int     DOWNWIDTH = 13;
ItemListener itemListener;

/**
 * Mouse listeners go on both the button and the container, so clicks on the label area and on the
 * arrow strip both reach them.
 */
public synchronized void removeMouseListener(MouseListener ml) {
	button.removeMouseListener(ml);
	super.removeMouseListener(ml);
}

/**
 * In the shown code this is registered only on dropList. If the selected item reports DESELECTED,
 * a different item is chosen: index 0 falls back to the last item, any other index to index 0.
 * With 3 items, deselecting index 1 selects 0 and deselecting index 0 selects 2.
 */
public void itemStateChanged(ItemEvent e) {
	GifItem gi = (GifItem) e.getItemSelectable();
	int index = items.indexOf(gi);
	if (gi ==selectedItem &&
     e.getStateChange() == ItemEvent.DESELECTED) {
        select(index == 0 ? items.size() - 1 : 0);
    } else {
    	select(index);
    }
	dropList.setVisible(false);
	if (itemListener != null) {
		itemListener.itemStateChanged(e);
	}
}

/**
 * Index -1 means append at the end.
 */
public void add(GifItem gi) {
	add(gi, -1);
}

/**
 * dropList gets the same index first, so its order matches items. Only when nothing is selected
 * does this call select(0), which picks index 0 and not necessarily the new item.
 */
public void add(GifItem gi, int index) {
    if (dropList != null) {
        dropList.add(gi, index);
    }
    if (index == -1) {
        items.addElement(gi);
    } else {
        items.insertElementAt(gi, index);
    }
	if (selectedItem == null) {
        select(0);
    }
}

public synchronized GifItem getSelectedItem() {
	return selectedItem;
}

public GifChoice() {
	super();
	setLayout(new LayoutManager() {
		public Dimension minimumLayoutSize(Container c) {
			return preferredLayoutSize(c);
		}

		public void removeLayoutComponent(Component comp) {
		}

		// Takes the largest item size (image plus label if labels are visible, spacing 5, edge 3),
		// so the width does not change with the selection. Items 40 and 60 wide give 60 + 13 = 73.
		public Dimension preferredLayoutSize(Container parent) {
		  	Dimension d = new Dimension();
          boolean isLabelVisible = button.isLabelVisible();
		  	for (int i = 0; i < items.size(); ++i) {
				GifItem gi = (GifItem) items.elementAt(i);
				Dimension buttonSize = GifControl.computeSize(gi.images, isLabelVisible ?
            	                                                gi.getLabel() : null,
										                   button.getFont(), 5, 3);
				d.width = Math.max(d.width, buttonSize.width);
				d.height = Math.max(d.height, buttonSize.height);
        	}
        	d.width += DOWNWIDTH;
        	return d;
		}

		public void layoutContainer(Container parent) {
			Dimension d = parent.getSize();
			d.width -= DOWNWIDTH;
			button.setSize(d);
		}

		public void addLayoutComponent(String name, Component comp) {
		}
	});
    enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
	add(button);
}

public GifChoice(Object obj, Object[] args) {
    this();
    button.setObject(obj);
    button.setArguments(args);
}

/**
 * Copies the selected item into the button before the peer is created, as select does but without
 * touching dropList or relaying out.
 */
public void addNotify()
{
  if(selectedItem != null) {
      button.setImages(selectedItem.images);
      button.setLabel(selectedItem.getLabel());
      button.actionCommand = selectedItem.getActionCommand();
      button.prompt = selectedItem.prompt;
      button.microHelp = selectedItem.microHelp;
  }
  super.addNotify();
}

public void paint(Graphics g)
{
	Dimension d = getSize();
	if (d.width > 0 && d.height > 0) {
		// The arrow sits a quarter of the way down, and right is where the strip starts. It moves
		// one pixel right when pressed. Width 100 gives right 88, and an unpressed triangle with x
		// 90 to 97 and apex at 93.
		final int top = d.height >> 2;
		final int right =d.width - DOWNWIDTH + 1;
	   Polygon down=new Polygon();
      down.addPoint(right + (pressedState ? 3 : 2), top + 4);
      down.addPoint(right + (pressedState ? 10 : 9), top + 4);
      down.addPoint(right + (pressedState ? 6 : 5), top + 8);
      g.setColor(SystemColor.control);
      g.fillRect(1, 1, d.width, d.height);
      --d.width;
      --d.height;
      g.setColor(isEnabled() ? SystemColor.textText : SystemColor.textInactiveText);
      g.fillPolygon(down);
      // The bevel is drawn only around the arrow strip. Its light and dark edges swap when
      // pressed, for a sunken look.
      g.setColor(pressedState ? SystemColor.controlDkShadow :
		                            SystemColor.controlLtHighlight);
      g.drawLine(right, 0, d.width - 1, 0);
      g.drawLine(right, 1, right, d.height - 1);
      g.setColor(pressedState ? SystemColor.controlLtHighlight :
		                            SystemColor.controlDkShadow);
      g.drawLine(right, d.height, d.width, d.height);
      g.drawLine(d.width, 0, d.width, d.height - 1);
	}
	super.paint(g);
}

protected void processMouseEvent(MouseEvent e) {
	if (isEnabled() && !e.isMetaDown() && !e.isAltDown()) {
  		switch(e.getID()) {
     	  	case MouseEvent.MOUSE_PRESSED:
				 mouseDown = true;
    		   	 pressed(mouseDown);
	         	 break;
       		case MouseEvent.MOUSE_RELEASED:
				 mouseDown = false;
    		   	 // The list opens only if the control is still drawn pressed. Leaving the control
    		   	 // or dragging outside the strip clears that state and cancels the opening.
    		   	 if (pressedState) {
    		   		 pressed(mouseDown);
             		if (items.size() > 0) {
                    // The old list is emptied, disposed and detached from its parent before a new
                    // one replaces it.
                    if (dropList != null) {
                        dropList.removeAll();
						dropList.dispose();
			            Container parent = dropList.getParent();
                        parent.remove(dropList);
                    }
                    dropList = GifList.getGifList(this);
                    dropList.pack();
                    dropList.setFont(getFont());
                    // The list's group gets the same Vector object, so listeners added later
                    // through addCurrentListener reach an open list too.
                    dropList.group.currentListeners = currentListeners;
                    dropList.addItemListener(this);
                    for(int i = 0; i < items.size(); ++i) {
						GifItem gi = (GifItem) items.elementAt(i);
							dropList.add(gi);
        			}
                // Falls back to the first item when nothing is selected, for example after the
                // selected item was removed.
                selectedItem = selectedItem != null ? selectedItem :
				                        (GifItem) items.elementAt(0);
                    dropList.select(selectedItem);
                    select(selectedItem);
                    Point p = getLocationOnScreen();
                    Dimension d = getSize();
                    Dimension lp = dropList.getPreferredSize();
			           Dimension screen = Unit.screenSize();
                    // Clamps x to the screen. With screen width 1024, p.x 1000 and list width 80,
                    // x becomes 944. A negative x becomes 0.
                    p.x = p.x < 0 ? 0 :
                              (p.x + lp.width > screen.width ?
                               screen.width - lp.width :
                               p.x);
                    // In the upper half of the screen the list opens just below the control,
                    // otherwise directly above it.
                    p.y = p.y < screen.height / 2 ? p.y + d.height :
						                     p.y - lp.height;
                    dropList.setLocation(p);
                    dropList.setVisible(true);
                	}
        		}
              	break;
        	case MouseEvent.MOUSE_ENTERED:
				pressed(mouseDown);
				break;
         case MouseEvent.MOUSE_EXITED:
         	pressed(false);
         	break;
		}
	}
	super.processMouseEvent(e);
}

public synchronized void addMouseListener(MouseListener ml) {
	button.addMouseListener(ml);
	super.addMouseListener(ml);
}

public synchronized void removeMouseMotionListener(MouseMotionListener mml) {
	button.removeMouseMotionListener(mml);
	super.removeMouseMotionListener(mml);
}

public synchronized void removeActionListener(ActionListener l) {
	button.removeActionListener(l);
}

protected void pressed(boolean pr) {
	if (pressedState != pr) {
		pressedState = pr;
		Dimension d = getSize();
		// Repaints only the arrow strip, starting one pixel inside it and one pixel wider, since
		// only that area depends on pressedState.
		repaint(d.width - DOWNWIDTH + 1, 0, DOWNWIDTH + 1, d.height);
	}
}

/**
 * index must lie within items. elementAt throws on -1, which select(GifItem) passes for an unknown
 * item. The relayout is needed because the new image or label may change the button's size.
 */
public synchronized void select(int index){
	selectedItem = (GifItem) items.elementAt(index);
	button.setImages(selectedItem.images);
	button.setLabel(selectedItem.getLabel());
	button.actionCommand = selectedItem.getActionCommand();
    	button.prompt = selectedItem.prompt;
	button.microHelp = selectedItem.microHelp;
	if (dropList != null) {
		dropList.select(index);
	}
    	invalidate();
    	validate();
}

public void select(GifItem gi) {
	select(items.indexOf(gi));
}

public int indexOf(GifItem gi) {
	return items.indexOf(gi);
}

public int getItemCount() {
	return items.size();
}

public void setMethod(Method method) {
	button.setMethod(method);
}

public void setObject(Object obj) {
	button.setObject(obj);
}

protected void processMouseMotionEvent(MouseEvent e) {
	if (isEnabled() && !e.isMetaDown() && !e.isAltDown()) {
    	if (e.getID() == MouseEvent.MOUSE_DRAGGED) {
    		int x = e.getX();
    		int y = e.getY();
      	Dimension d = getSize();
    		// A drag counts as pressed only while strictly inside the arrow strip, whereas a mouse
    		// press anywhere in the control sets pressed.
    		pressed(x > d.width - DOWNWIDTH + 1 && x < d.width && y > 0 && y < d.height);
    	}
	}
	super.processMouseMotionEvent(e);
}

public synchronized void addActionListener(ActionListener l) {
	button.addActionListener(l);
}

public void setPrompt(String prompt) {
	button.setPrompt(prompt);
}

public String getPrompt() {
	return button.getPrompt();
}

public void addItemListener(ItemListener l) {
    itemListener = AWTEventMulticaster.add(itemListener, l);
}

/**
 * Stored in the Vector shared with each drop list's group.
 */
public void addCurrentListener(CurrentListener cl) {
    currentListeners.addElement(cl);
}

public void setArguments(Object [] args) {
	button.setArguments(args);
}

public Object[] getArguments() {
	return button.getArguments();
}

/**
 * Scans from the end, so the last item with this label wins. Returns -1 if none matches.
 */
public int indexOfByLabel(String label) {
    for (int i = items.size() - 1; i >= 0; --i) {
        if(((GifItem) items.elementAt(i)).label.equals(label)) {
            return i;
        }
    }
    return -1;
}

public void removeItemListener(ItemListener listener) {
    itemListener = AWTEventMulticaster.remove(itemListener, listener);
}

public void removeCurrentListener(CurrentListener listener) {
    currentListeners.removeElement(listener);
}

public void setEnabled(boolean enabled) {
	button.setEnabled(enabled);
	super.setEnabled(enabled);
}

protected String paramString() {
    String str = super.paramString();
    str += ",current=" + getSelectedItem();
    return str;
}

public void setMicroHelp(String microHelp) {
	button.setMicroHelp(microHelp);
}

public String getMicroHelp() {
	return button.getMicroHelp();
}

/**
 * Removing the selected item sets selectedItem to null without choosing another. The button keeps
 * its last image and label until a later select.
 */
public void remove(GifItem item) {
    if (dropList != null) {
        dropList.remove(item);
    }
    items.removeElement(item);
    if (item == selectedItem) {
		selectedItem = null;
	}
}

public boolean isLabelVisible() {
	return button.isLabelVisible();
}

/**
 * Positions out of range are ignored. The selection is cleared before removal because the index no
 * longer refers to it afterwards.
 */
public void remove(int pos) {
    if (pos < 0 || pos >= items.size()) return;
    if (items.elementAt(pos) == selectedItem) {
        selectedItem = null;
	}
    items.removeElementAt(pos);
    if (dropList != null) {
        dropList.remove(pos);
    }
}

/**
 * Clears the selection without changing the button's displayed content.
 */
public void removeAll() {
    if (dropList != null) {
        dropList.removeAll();
    }
    items.removeAllElements();
	selectedItem = null;
}

/**
 * True only while a drop list exists and is visible.
 */
public boolean isDropDown() {
    return dropList != null && dropList.isVisible();
}

public java.lang.Object invoke() throws
   IllegalAccessException, IllegalArgumentException, InvocationTargetException {
	return button.invoke();
}

/**
 * Returns -1 when nothing is selected.
 */
public int getSelectedIndex() {
	if (selectedItem == null) return -1;
	return items.indexOf(selectedItem);
}

/**
 * Relays out only when showing. Otherwise the next layout picks up the new preferred size.
 */
public void setLabelVisible(boolean state) {
	if (state != button.isLabelVisible()) {
        button.setLabelVisible(state);
		if (isShowing()) {
			invalidate();
			validate();
		}
	}
}

public GifItem getItem(int index) {
	return (GifItem) items.elementAt(index);
}

/**
 * Matches by gifName and scans from the end, so the last match is returned. Returns -1 if none
 * matches.
 */
public int indexOfByName(String gifName) {
    for (int i = items.size() - 1; i >= 0; --i) {
        if(((GifItem) items.elementAt(i)).gifName.equals(gifName)) {
            return i;
        }
    }
    return -1;
}
}
