package guitools.toolkit;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** A three-D looking button that shows an image.
*/
public class GifButton extends GifControl implements ActionTrigger, Runnable {
/** The method called when the button is activated
	 @serial
*/
protected Method method;
/** The object the method is called on.
	 @serial
*/
protected Object obj;
/** The arguments passed to method. The first element is set to the ActionEvent
	 being processed by processActionEvent().
	 @serial
*/
protected Object [] args;

/** The prompt text
	 @serial
*/
String prompt;
/** The microHelp text
	 @serial
*/
String microHelp;

transient ActionListener actionListener;

/** Used to run Actions in threads other than from event dispatching routine
	 @serial
*/
ActionEvent pendingEvent;

/** Call the method with the specified args. method and obj must
    have been specified before (with the constructor or the set
    methods)
    @exception IllegalAccessException  if the method is not accessible.
    @exception IllegalArgumentException if method is an instance method and obj isn't
	 an instance of the class that declares method.
    @exception InvocationTargetException if the underlying method throws an exception.
    Use getTargetException() to get the exception.
*/
public java.lang.Object invoke() throws
   IllegalAccessException, IllegalArgumentException, InvocationTargetException {
	// Passes args as-is; unlike processActionEvent, args[0] is not overwritten with an event here.
	return method.invoke(obj, args);
}

/**
 * Action events are handled here before the superclass sees them, so the reflective method and
 * listeners run even though ACTION_EVENT_MASK is never enabled.
 */
protected void processEvent(AWTEvent e) {
    if (e instanceof ActionEvent) {
        processActionEvent((ActionEvent)e);
    }
    super.processEvent(e);
}

public GifButton() {
	this("");
}

public GifButton(String gifName) {
	super(gifName);
	// Without these masks processMouseEvent and processMouseMotionEvent are not called unless a
	// mouse listener is registered.
	enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
}

public GifButton(String gifName, Object obj, Object[] args, String microHelp,
                                         String prompt) {
    this(gifName);
    this.obj = obj;
    this.args = args;
    this.prompt = prompt;
    this.microHelp = microHelp;
}

/** Creates a GifButton with an image label. */
public GifButton(Image image) {
    super(image);
    enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
}

public GifButton(Image image, Object obj, Object[] args, String microHelp,
                                                   String prompt) {
    this(image);
    this.obj = obj;
    this.args = args;
    this.prompt = prompt;
    this.microHelp = microHelp;
}

public void paint(Graphics g) {
	Dimension d = getSize();
	if (d.width > 0 && d.height > 0) {
    	g.setColor(SystemColor.control);
    	// Starts at 1 so the bevel lines drawn afterwards over the edges are not painted over.
    	g.fillRect(1, 1, d.width - 1, d.height - 1);
    	if (images != null && images[0] != null) {
			final int height = images[0].getHeight(this);
       	// The image sits 3 pixels from the left and is centred vertically; when pressed it shifts
       	// by one pixel right and down to look pushed in.
       	drawImage(g, 3 + (showPressed ? 1 : 0),
						 (d.height - height) / 2  + (showPressed ? 1 : 0));
      }
      // Width and height become the last pixel index, e.g. a 20x10 button draws its bottom edge at
      // y=9.
      --d.width;
      --d.height;
    	// Light top-left and dark bottom-right make it look raised; the colours swap while
    	// pressed.
    	g.setColor(showPressed ? SystemColor.controlDkShadow :
		                            SystemColor.controlLtHighlight);
      g.drawLine(0, 0, d.width - 1, 0);
      g.drawLine(0, 1, 0, d.height - 1);
      g.setColor(showPressed ? SystemColor.controlLtHighlight :
		                            SystemColor.controlDkShadow);
      g.drawLine(0, d.height, d.width, d.height);
      g.drawLine(d.width, 0, d.width, d.height - 1);
	}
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
    		   	// The action fires only if the release happens while the button still shows
    		   	// pressed, so dragging off before release cancels it.
    		   	if (showPressed) {
    		   		pressed(mouseDown);
        			processEvent(new ActionEvent(this,
								     			     ActionEvent.ACTION_PERFORMED,
								                        actionCommand,
								                        e.getModifiers()));
				}
              	break;
        	case MouseEvent.MOUSE_ENTERED:
				// Re-entering with the button held restores the pressed look; entering without it
				// keeps it raised.
				pressed(mouseDown);
				break;
         case MouseEvent.MOUSE_EXITED:
         	pressed(false);
         	break;
		}
	}
	super.processMouseEvent(e);
}

protected void pressed(boolean pr) {
	if (showPressed != pr) {
  		showPressed = pr;
     	repaint();
  	}
}

public synchronized void removeActionListener(ActionListener l) {
	actionListener = AWTEventMulticaster.remove(actionListener, l);
}

public void setMethod(Method method) {
	this.method = method;
}

/**
 * The reflective call runs only when method, obj and args are all set; args must have at least one
 * slot because slot 0 is overwritten with the event. Failures are logged, not thrown, and
 * listeners still run.
 */
protected void processActionEvent(ActionEvent e) {
	if (method != null && obj != null && args != null) {
        args[0] = e;
		try {
        	method.invoke(obj, args);
		} catch (IllegalAccessException iae) {
            		JDebug.WARNING(iae);
		} catch (IllegalArgumentException iare) {
			JDebug.WARNING(iare);
		} catch (InvocationTargetException ite) {
			JDebug.WARNING(ite.getTargetException());
		}
	}
	if (actionListener != null) {
		actionListener.actionPerformed(e);
	}
}

protected void processMouseMotionEvent(MouseEvent e) {
	if (isEnabled() && !e.isMetaDown() && !e.isAltDown()) {
    	if (e.getID() == MouseEvent.MOUSE_DRAGGED) {
    		int x = e.getX();
    		int y = e.getY();
      	Dimension d = getSize();
    		// Strict bounds mean a drag onto the outer edge pixels counts as outside.
    		pressed(x > 0 && x < d.width && y > 0 && y < d.height);
    	}
	}
	super.processMouseMotionEvent(e);
}


public synchronized void addActionListener(ActionListener l) {
	actionListener = AWTEventMulticaster.add(actionListener, l);
}

public void setPrompt(String prompt) {
	this.prompt = prompt;
}

public String getPrompt() {
	return prompt;
}

public void setArguments(Object [] args) {
	this.args = args;
}

public Object[] getArguments() {
	return args;
}

/**
 * Runs the stored pendingEvent, so pendingEvent must be set before this runs on another thread.
 */
public void run() {
    processActionEvent(pendingEvent);
}

public void setMicroHelp(String microHelp) {
	this.microHelp = microHelp;
}

public String getMicroHelp() {
	return microHelp;
}

public void setObject(Object obj) {
	this.obj = obj;
}
}
