package guitools.toolkit;

import guitools.GuiComponent;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

/**
 * Button drawn from up to three images indexed by RAISED, SUNKEN and DISABLED, with an optional
 * centered label.
 */
public class ImgBtn extends GuiComponent {

	public static final int RAISED = 0;
	public static final int SUNKEN = 1;
	public static final int DISABLED = 2;
	public static final int IMAGECOUNT = 3;

	String label;
	String actionCommand;
	transient ActionListener actionListener;
	/**
	 * Never replaced, only filled, so getImages hands out the live array.
	 */
	Image[] images = new Image[IMAGECOUNT]; //initialized as null
	boolean armed, hovered;
	int state;

	protected void processEvent(AWTEvent e) {
		if (e instanceof ActionEvent) {
			processActionEvent((ActionEvent) e);
			return;
		}
		super.processEvent(e);
	}//end processEvent

	/**
	 * Sets the "command name" for the action event fired
	 * by this button. By default the action command is set
	 * to the label of the button.
	 *
	 * @param s  a String 
	 */
	public void setActionCommand(String s) {
		actionCommand = s;
	} //end setActionCommand

	/**
	 * Gets the action command for the action event fired
	 * by the button. By default the action command is
	 * the label of the button.
	 * 
	 * @return the action command for this button
	 */
	public String getActionCommand() {
		// A null command falls back to the label.
		return actionCommand == null ? label : actionCommand;
	} //end getActionCommand

	public ImgBtn() {
		this("");
	}//end constructor

	public ImgBtn(String str) {
		this(str, null);
	}

	public ImgBtn(Image[] btnImages) {
		this("", btnImages);
	}//end constructor

	public ImgBtn(String str, Image[] btnImages) {
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		label = str;
		if (btnImages != null) { //can be null
			for (int i = 0; i < btnImages.length; i++) {
				// More than IMAGECOUNT images throws ArrayIndexOutOfBoundsException.
				images[i] = btnImages[i];
			}
		}
	}//end constructor

	public void paint(Graphics g) {
		Dimension dim = getSize();
		if (dim.width <= 0 || dim.height <= 0) {
			return;
		}
		Image img = images[state];
		if (img != null) {
			g.drawImage(img, (dim.width - img.getWidth(this)) / 2,
					(dim.height - img.getHeight(this)) / 2, this);
		}
		if (label != null && label.length() > 0) {
			if (isEnabled()) {
				g.setColor(getForeground());
				g.setFont(getFont());
				FontMetrics fm = g.getFontMetrics();
				// The label moves 1px right and down while sunken.
				g.drawString(label, (dim.width - fm.stringWidth(label)) / 2
						+ (state == SUNKEN ? 1 : 0), (dim.height - fm.getHeight()) / 2
						+ fm.getAscent() + (state == SUNKEN ? 1 : 0));
			}
			else {
				g.setFont(getFont());
				FontMetrics fm = g.getFontMetrics();
				// A disabled label is drawn white at a 1px offset, then gray over it, for an
				// etched look.
				g.setColor(Color.white);
				g.drawString(label, (dim.width - fm.stringWidth(label)) / 2 + 1,
						(dim.height - fm.getHeight()) / 2 + fm.getAscent() + 1);
				g.setColor(Color.gray);
				g.drawString(label, (dim.width - fm.stringWidth(label)) / 2, (dim.height - fm
						.getHeight())
						/ 2 + fm.getAscent());
			}
		}
		// Without a state image, a 3D border is drawn instead; shrink by one so the right and
		// bottom lines stay inside the component.
		if (img == null) {
			dim.width--;
			dim.height--;
			switch (state) {
			case RAISED:
				if (hovered) {
					g.setColor(SystemColor.controlLtHighlight);
					g.drawLine(0, 0, dim.width - 1, 0);
					g.drawLine(0, 1, 0, dim.height - 1);
					g.setColor(SystemColor.controlDkShadow);
					g.drawLine(0, dim.height, dim.width, dim.height);
					g.drawLine(dim.width, 0, dim.width, dim.height - 1);
				}
				break;
			case SUNKEN:
				g.setColor(SystemColor.controlDkShadow);
				g.drawLine(0, 0, dim.width - 1, 0);
				g.drawLine(0, 1, 0, dim.height - 1);
				g.setColor(SystemColor.controlLtHighlight);
				g.drawLine(0, dim.height, dim.width, dim.height);
				g.drawLine(dim.width, 0, dim.width, dim.height - 1);
				break;
			}
		}
	}//end paint

	protected void processMouseEvent(MouseEvent e) {
		if (isEnabled() == false) {
			super.processMouseEvent(e);
			return;
		}
		switch (e.getID()) {
		case MouseEvent.MOUSE_EXITED:
			hovered = false;
			if (armed) {
				state = RAISED;
				repaint();
			}
			else {
				// A repaint is needed only when there is no image, since the hover border depends
				// on hovered.
				if (images[state] == null) {
					repaint();
				}
			}
			break;
		case MouseEvent.MOUSE_ENTERED:
			hovered = true;
			if (armed) {
				// Re-entering while the button is still held shows it pressed again.
				state = SUNKEN;
				repaint();
			}
			else {
				if (images[state] == null) {
					repaint();
				}
			}
			break;
		case MouseEvent.MOUSE_PRESSED:
			armed = true;
			state = SUNKEN;
			repaint();
			break;
		case MouseEvent.MOUSE_RELEASED:
			// The action fires only if the release comes while the button is still sunken, i.e.
			// the pointer is still inside.
			if (armed && state == SUNKEN) {
				state = RAISED;
				armed = false;
				// The event is dispatched synchronously through processEvent, not posted to the
				// event queue.
				processEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getActionCommand(), e
						.getModifiers()));
			}
			armed = false;
			repaint();
			break;
		}//end switch
		super.processMouseEvent(e);
	}//end processMouseEvent

	/**
	 * Removes the specified action listener so it will
	 * not receive action events from this button.
	 *
	 * @param l  the action listener
	 */
	public synchronized void removeActionListener(ActionListener l) {
		actionListener = AWTEventMulticaster.remove(actionListener, l);
	} //end removeActionListener

	/**
	 * Processes action events occurring on this button.
	 * If an action listener is registered for this button,
	 * the event is redirected to it.
	 *
	 * @param e  the action event
	 */
	protected void processActionEvent(ActionEvent e) {
		if (actionListener != null) {
			actionListener.actionPerformed(e);
		}
	} //end processActionEvent

	/**
	 * Adds the specified action listener to receive
	 * action events from this button.
	 *
	 * @param l  the action listener
	 */
	public synchronized void addActionListener(ActionListener l) {
		actionListener = AWTEventMulticaster.add(actionListener, l);
	} //end addActionListener

	public Dimension getPreferredSize() {
		return new Dimension(images[0] == null ? 0 : images[0].getWidth(this),
				images[0] == null ? 0 : images[0].getHeight(this));
	}//end getPreferredSize

	public Image[] getImages() {
		return images;
	}//end getImages

	public void setImages(Image[] imgs) {
		if (imgs != null) {
			for (int i = 0; i < imgs.length; i++) {
				images[i] = imgs[i];
			}
		}
		repaint();
	}//end setImages

	public void setEnabled(boolean bChanged) {
		super.setEnabled(bChanged);
		if (!bChanged) {
			// Re-enabling returns state from DISABLED to RAISED.
			state = DISABLED;
			armed = false;
		}
		else if (state == DISABLED) {
			state = RAISED;
		}
		repaint();
	}//end setEnabled

	/**
	 * Gets the label of this button.
	 *
	 * @return The button's label
	 */
	public String getLabel() {
		return label;
	}//end getLabel

	/**
	 * Sets the label for this button to the specified label.
	 */
	public void setLabel(String str) {
		label = str;
		repaint();
	}//end setLabel

	public boolean isFocusTraversable() {
		return true;
	}
}
