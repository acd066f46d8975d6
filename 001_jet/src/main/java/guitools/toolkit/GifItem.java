package guitools.toolkit;

import guitools.Painter;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.ItemSelectable;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * This class is almost identical to the GifControl,
 * only the properties for the transaction/item group
 * have been added, in particular the invoke method,
 * including fields to support optional bean mode, ie.
 * the inclusion of the method and required referenced objects
 * and argument list of the method to be called.
 *
 */
public class GifItem extends GifControl
	implements ItemSelectable, StateTrigger {
    /**
     * Border styles accepted by drawBorder.
     */
    public static final int NORMAL    =  0;
    public static final int RAISED    =  1;
    public static final int SUNK      =  2;
	boolean state;
	String label;
	transient ItemListener itemListener;
	/** The method called by invoke() and on item events. */
	protected Method method;
	/**
	 * The object on which the method is invoked.
	 */
	protected Object obj;
	/**
	 * If the trigger calls a function, the list of arguments.
	 */
	protected Object[] args;
	/**
	 * Holds the prompt, ie. status bar text.
	 */
	String prompt;
	/**
	 * Holds the short help text.
	 */
	String microHelp;
    /**
     * Background for a selected item that is neither under the mouse nor pressed.
     */
    public static final Color taggleColor = new Color(224,224,224);
/** Allow the user to set the state. */
   public void setState(boolean set) {
   	// Repaints only when the state actually changes.
   	if( state!=set ) {
   		state = set;
   		repaint();
      	}
   	}
	
   /**	Returns the state of the item. */
	public boolean getState() {
   	return state;
   	}
	public String getActionCommand() {
		// Falls back to the label when no action command is set.
		return actionCommand==null ? label : actionCommand;
   	}
	/**
	 * Processes events occurring on this item. Currently, this method supports two types of events:
	 *  Events that are instances of ItemEvent are sent to the method processItemEvent.
	 *  All other events are sent to the superclass's processEvent method.
	 * @param e - the event.
	 */
	protected void processEvent(AWTEvent e) {
		if (e instanceof ItemEvent) {
			processItemEvent((ItemEvent)e);
			return;
		}
		// default imp.
		super.processEvent(e);
	}
  /**	Set whether note that the item is in a pressed state by
  	 * changing the drawing colour. */
	protected void pressed(boolean add) {
   	// Pressing also sets mouseDown; releasing leaves mouseDown as it was, so the hover look stays.
   	if (showPressed != add) {
			showPressed = add;
			mouseDown = showPressed ? true : mouseDown;
   		repaint();
      }
	}
   /**
    * Draws straight onto the component outside paint, so the next repaint replaces it. Nothing is
    * drawn while getGraphics is null. The Graphics is obtained here, so it is disposed here.
    */
   void drawBorder(int b) {
      Graphics g = getGraphics();
      if (g != null) {
      try {
         Dimension d = getSize();
      	// drawRect covers width+1 pixels; for a 40x20 item, the rectangle 0,0,39,19 stays inside
      	// it.
      	d.width--;d.height--;
         g.setColor(SystemColor.control);
      switch (b) {
      case NORMAL:
         g.drawRect(0,0,d.width,d.height);
         break;
      default:
         g.draw3DRect(0,0,d.width,d.height,b==RAISED);
			break;
			}
      } finally {
      	g.dispose();
		}
		}
	}

	/**
	 * Adds the specified item listener to receive item events from
	 * this item.
	 *
	 * @param 	l the item listener
	 */
	public synchronized void addItemListener(ItemListener l) {
		itemListener = AWTEventMulticaster.add(itemListener, l);
	}

	/**
	 * Programmatically optionally specify an object or search array relating to
	 * the in use Trigger.
	 */
	public void setArguments(Object[] o) {
		args = o;
	}

	/**
	 * Return the object or search arrays
	 * relating to the trigger.
	 */
	public Object[] getArguments() {
		return args;
	}
	/**
	 * Programmatically optionally specify any short help string
	 * to be displayed
	 * and cleared by the Control.
	 */
	public void setMicroHelp(String s) {
		microHelp = s;
	}


	/**
	 * Return any short help displayed or cleared by
	 * the Control when the mouse pointer enters the Control area.
	 */
	public String getMicroHelp() {
		return microHelp;
	}

	public Object[] getSelectedObjects() {
		// An item that is not selected has no selected objects.
		if (state == false) {
			return null;
		}
		GifItem[] items = new GifItem[1];
		items[0] = this;
		return items;
	}
	/**
	 * Invoke the method designated in this
	 * control including passing any designated
	 * search tree arrays.<p>
	 *
	 * Returns the return value of the invoked method.
	 */
	public Object invoke()
		throws IllegalAccessException, IllegalArgumentException, InvocationTargetException
	{
		// method is set only through setMethod; none of the constructors supply it.
		return method.invoke(obj, args);
	}
	public GifItem() {
		this("");
	}
	public GifItem(String imageString) {
		this(imageString, "");
	}
	public GifItem(String imageString, String label) {
		super(imageString);
   	// generic construction
   	this.label = label;
		// Specify that this object will receive item events.
		enableEvents(AWTEvent.ITEM_EVENT_MASK);
	}
	public GifItem(String imageString, Object obj, Object[] args,
		String microHelp, String prompt) {
			this(imageString, "",
				obj, args, microHelp, prompt);
		}
	/** Creates a group control item with the specified image and label. */
	public GifItem(String imageString, String label,
		Object obj, Object[] args,
		String microHelp, String prompt) {
		this(imageString, label);
		this.obj = obj;
		this.args = args;
		this.prompt = prompt;
		this.microHelp = microHelp;
		// NOTE: method can not be passed.
	}
	public GifItem(Image image) {
		this(image, "");
	}
	/** Creates a group control item with the specified image. */
	public GifItem(Image image, String label) {
		super(image);
   	// generic construction
   	this.label = label;
		// Specify that this object will receive item events.
		enableEvents(AWTEvent.ITEM_EVENT_MASK);
	}
	public GifItem(Image image,
		Object obj, Object[] args,
		String microHelp, String prompt) {
			this(image, "",
				obj, args, microHelp, prompt);
		}
	/** Creates a group control item with the specified image and label. */
	public GifItem(Image image, String label,
		Object obj, Object[] args,
		String microHelp, String prompt) {
		this(image, label);
		this.obj = obj;
		this.args = args;
		this.prompt = prompt;
		this.microHelp = microHelp;
		// NOTE: method can not be passed.
	}
	public void paint(Graphics g) {
		Dimension d = getSize();
		if (d.width > 0 && d.height > 0) {
			// backgound colouring
			g.setColor((state && !mouseDown && !showPressed) ? taggleColor : SystemColor.control);
			// Starts at 1,1 so the top and left border lines are left alone.
			g.fillRect(1, 1, d.width-1, d.height-1);
			// text and images drawing.
			drawImage(g, 3+(showPressed ? 1 : 0), 3+(showPressed ? 1 : 0));
			// label if included
			if (label != null) {
				// The label starts after the first image plus a 10-pixel gap. For example, a
				// 16-pixel image on an item that is not pressed gives 3+16+10 = 29.
				int xStartPos = 3 + (showPressed ? 1 : 0) + (images != null ? (images[0].getWidth(this)+10) : 0);
				Painter.drawText(g, new Rectangle(xStartPos, 3, d.width - xStartPos - 10 - 1, d.height - 6 - 1),
					label, getFont(), isEnabled() ? getForeground() : SystemColor.inactiveCaption,
					false, false, false, 4);
				}
			// foreground
			if (showPressed || mouseDown || state) {
				// fake 3dbook effect
				d.width--; d.height--;
				g.setColor(SystemColor.control);
				// Raised when only hovered, sunk when pressed or selected.
				g.draw3DRect(0,0,d.width,d.height,!(showPressed || state));
				// A selected item not under the mouse gets extra bottom and right lines to look
				// lifted.
				if (!showPressed && !mouseDown) {
					// needed to get the effect of rising above the the panel panes under a book.
				g.drawLine(1, d.height-1, d.width-1, d.height-1);
				g.drawLine(d.width-1,1, d.width-1, d.height-2);
				}
			}
		}
	}
	public void setMethod(Method m) {
		method = m;
	}
	/**
	 * Removes the specified item listener so it no longer receives
	 * item events from this item.
	 * 
	 *
	 * @param 	l the item listener
	 */
	public synchronized void removeItemListener(ItemListener l) {
		itemListener = AWTEventMulticaster.remove(itemListener, l);
	}

	/**
	 * Programmatically optionally specify any string
	 * to be displayed in some display region such as the
	 * micro help or status bar the next time the user
	 * focus is passed to this Trigger.
	 */
	public void setPrompt(String msg) {
		prompt = msg;
	}
	/**
	 * Return any string displayed in some
	 * display region such as the micro help or
	 * status bar when this Trigger is picked up.
	 */
	public String getPrompt() {
		return prompt;
	}
   public Dimension getPreferredSize() {
      return computeSize(images, label, getFont(),
				10, 3);
   	}
	protected void processItemEvent(ItemEvent e) {
      if( method!=null && obj!=null && args!=null ) {
			// The event overwrites args[0], so args needs at least one slot. setArguments stores
			// the caller's array itself, so the caller sees this write.
			args[0] = e;
			// Reflection failures are logged rather than thrown, so item listeners still run.
			try {
				method.invoke(obj, args);
				}
			catch (IllegalAccessException ex) {
				JDebug.WARNING(ex);
				}
			catch (IllegalArgumentException ex) {
				JDebug.WARNING(ex);
				}
			catch (InvocationTargetException ex) {
				// Logs the exception thrown by the invoked method rather than its wrapper.
				JDebug.WARNING(ex.getTargetException());
				}
			}
		if (itemListener != null)
			itemListener.itemStateChanged(e);
		}
	void setCurrent(boolean add) {
   	if( mouseDown != add ) {
			mouseDown = add;
			// Leaving an item also drops the pressed look. An unselected item only needs its
			// border redrawn; a selected item's background depends on mouseDown, so it repaints
			// fully.
			showPressed = add ? showPressed : false;
			if (state == false)
				drawBorder(add ? (showPressed ? SUNK : RAISED) : NORMAL);
			else
				repaint();
   		}
	}
	/**
	* Sets the label for this item to the specified label. 
	* @param    label   the new label, or <code>null</code> for no label.
	* @see      java.awt.Button#getLabel
	*/
	public synchronized void setLabel(String label) {
		// A null current label always repaints; otherwise the label repaints only when it changes.
		if (this.label == null) {
			this.label = label;
			repaint();
		} else if (label == null || !label.equals(this.label)) {
			this.label = label;
			repaint();
		}
	}
	/**
	* Gets the label for this item.
	* @return     the text label for this item.
	* @see        java.awt.Button#setLabel
	*/
	public String getLabel() {
		return label;
	}
	/** Sets the object on which the method is invoked. */
	public void setObject(Object obj) {
		this.obj = obj;
	}
}
