package guitools;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * A base class for Buttons that implements the pressed/toggled/enabled states and hides/shows the border according to this states.
 * If the property borderPainted is set to false, the button paint no border.
 *
 */
public class AbstractButton extends GuiComponent implements MouseListener {

	private boolean bEnabled = true, paintBorder = true;

	private boolean bToggled;

	boolean bPressed;

	private String command = null;

	private ActionListener actionListener = null;

	public void setActionCommand(String actionCommand) {
		command = actionCommand;
	}

	public String getActionCommand() {
		return command;
	}

	/**
	  * Constructs a new button.
	  */
	public AbstractButton() {
		addMouseListener(this);
	}

	/**
	  *  This method is called to change the current state of the button to pressed. This is allways called when the user presses the  mouse button atop the button.
	  *
	  * @param evt An AWT event
	  * @see java.awt.Component#processMouseEvent
	  */
	public void mousePressed(MouseEvent evt) {
		if (bEnabled) {
			// bPressed records that the press began here; bToggled is the visual state that
			// follows the cursor in and out while the button is held.
			bPressed = true;
			setToggled(true);
		}
	}

	/**
	  *  This method is called to change the current state of the button to released. If the user releases the mouse button atop the button, the button calls method <dfn>actionPerformed</dfn> of all registered ActionListeners.
	  *
	  * @param evt An AWT event
	  * @see java.awt.Component#processMouseEvent
	  * @see guitools.AbstractButton#addActionListener
	  * @see guitools.AbstractButton#removeActionListener
	  */
	public void mouseReleased(MouseEvent evt) {
		// Only a press that started on this button counts, so a drag that begins elsewhere and is
		// released here never fires an action.
		if (bPressed) {
			bPressed = false;
			setToggled(false);
			// Enabled is re-checked here because a press can begin while enabled and the button
			// can be disabled before release; setEnabled(false) also clears bPressed, so that case
			// mostly exits at the outer check.
			if (bEnabled && actionListener != null) {
				// The action fires only when the release point lies inside the button; dragging
				// off and releasing cancels the click, but pressed and toggled are still reset
				// above.
				if (contains(evt.getPoint()))
					actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command));
			}
		}
	}

	/**
	  * This is a virtual method - To be implemented by derived classes: paints the button.
	  *
	  * @param g Graphics object for Canvas
	  */
	protected void paintInterior(Graphics g) {
	}

	/**
	  * Removes specified action listener so that it will not receive action events from this button any more.
	  *
	  * @param listener A action listener object
	  */
	public synchronized void removeActionListener(ActionListener listener) {
		actionListener = AWTEventMulticaster.remove(actionListener, listener);
	}

	/**
	  * This method is called when the GUI component needs to be painted.
	  *
	  * @param g The offscreen image's graphics context.
	  * @see guitools.GuiComponent#paint
	  */
	public final void paint(Graphics g) {
		// The background is filled first, then subclasses paint their content, then the border
		// goes on top so the content can never cover it.
		Dimension d = getSize();
		g.setColor(getBackground());
		g.fillRect(0, 0, d.width, d.height);
		paintInterior(g);
		paintBorder(g);
	}

	/**
	  * A mouse event handler. If the user moves the mouse atop the button while pressing the mouse button,
	  * the button show the state "pressed".
	  *
	  * @param e It contains information about the current state of the mouse.
	  * @see java.awt.Component#processMouseEvent
	  */
	public void mouseEntered(MouseEvent e) {
		// Re-entering while still held restores the pressed look; bPressed stays true throughout
		// the drag, so only the toggled look changes.
		if (bEnabled && bPressed) {
			setToggled(true);
		}
	}

	/**
	  * A mouse event handler. If the user moves the mouse away from the button while pressing the mouse button, the button shows the state "unpressed".
	  *
	  * @param e It contains information about the current state of the mouse.
	  */
	public void mouseExited(MouseEvent e) {
		if (bEnabled && bPressed) {
			setToggled(false);
		}
	}

	/**
	  * Adds the specified action listener  to receive events from this button.
	  *
	  * @param listener A action listener object
	  */
	public synchronized void addActionListener(ActionListener listener) {
		// AWTEventMulticaster chains listeners into one reference; with a single listener it holds
		// that listener itself, and removing the last one leaves null.
		actionListener = AWTEventMulticaster.add(actionListener, listener);
	}

	/**
	  * Draws the border of the button.
	  *
	  * @param g The offscreen image's graphics context
	  */
	protected void paintBorder(Graphics g) {
		Dimension d = getSize();
		Color c = getBackground();
		if (paintBorder) {
			g.setColor(c.brighter());
			// When toggled, the light and dark edges are swapped so the button looks sunken; when
			// not toggled, light top-left and dark bottom-right make it look raised.
			if (bToggled) {
				g.drawLine(d.width - 1, 1, d.width - 1, d.height - 1);
				g.drawLine(1, d.height - 1, d.width - 1, d.height - 1);
			} else {
				g.drawLine(0, 0, 0, d.height - 2);
				g.drawLine(0, 0, d.width - 2, 0);
			}
			// The dark lines are drawn after the light ones and share the corner pixels, so the
			// dark colour wins where they overlap.
			g.setColor(c.darker());
			if (bToggled) {
				g.drawLine(0, 0, 0, d.height - 1);
				g.drawLine(0, 0, d.width - 1, 0);
			} else {
				g.drawLine(d.width - 1, 0, d.width - 1, d.height - 1);
				g.drawLine(0, d.height - 1, d.width - 1, d.height - 1);
			}
		}
	}

	/**
	  *  The component will not react to events anymore if the state of the button is set to "disabled".
	  *
	  * @param enabled This flag specifies the new state of the button.
	  */
	public void setEnabled(boolean enabled) {
		if (bEnabled != enabled) {
			bEnabled = enabled;
			// Disabling drops any press in progress, so a later release fires nothing and the
			// button stops looking pressed.
			if (!enabled) {
				bPressed = false;
				bToggled = false;
			}
			repaint();
		}
	}

	/**
	  * Returns whether the button is enabled or not.
	  *
	  * @return the <dfn>bEnabled</dfn> property value.
	  */
	public boolean isEnabled() {
		return bEnabled;
	}

	/**
	  * Sets the property <dfn>paintBorder</dfn>, if specified flag is true, the button will paint it's frame.
	  *
	  * @param b The new value of the property <dfn>paintBorder</dfn>
	  * @see guitools.AbstractButton#isBorderPainted
	  */
	public void setBorderPainted(boolean b) {
		if (paintBorder != b) {
			paintBorder = b;
			repaint();
		}
	}

	/**
	  * Changes the current toggled state of the button.
	  *
	  * @see guitools.AbstractButton#isToggled
	  * @param toggled If this flag is true the button show the state "toggled".
	  */
	public void setToggled(boolean toggled) {
		// Repaints only on a real change, so repeated enter and exit events with the same state
		// cost nothing.
		if (bToggled != toggled) {
			bToggled = toggled;
			repaint();
		}
	}

	/**
	  * Returns whether button is toggled or not. It is enabled while and only while the mouse button is pressed and the cursor is inside the button.
	  *
	  * @return the <dfn>bToggled</dfn> property value.
	  * @see guitools.AbstractButton#mousePressed
	  * @see guitools.AbstractButton#mouseEntered
	  * @see guitools.AbstractButton#mouseExited
	  */
	public boolean isToggled() {
		return bToggled;
	}

	public boolean isFocusTraversable() {
		return true;
	}

	/**
	  * Returns whether button is pressed or not. It is enabled while and only while the mouse button, pressed atop the button, is held down.
	  *
	  * @return the <dfn>bPressed</dfn> property value.
	  * @see guitools.AbstractButton#mousePressed
	  * @see guitools.AbstractButton#mouseReleased
	  */
	public boolean isPressed() {
		return bPressed;
	}

	/**
	  * Returns whether the button is drawing the border of the button or not.
	  * @return the value of the property <dfn>paintBorder</dfn>
	  * @see guitools.AbstractButton#setBorderPainted
	  */
	public boolean isBorderPainted() {
		return paintBorder;
	}
	
	public void mouseClicked(MouseEvent event) {
	}

}
