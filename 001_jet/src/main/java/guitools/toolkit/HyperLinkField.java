package guitools.toolkit;

import guitools.GuiComponent;
import guitools.MsgBox;
import guitools.Painter;
import guitools.PainterConstants;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Vector;

/**
 * This component shows a text or an image, which is some sort of URL. When it is clicked on, its
 * URL actually doesn't go anywhere, instead,it does whatever defined by its HyperLinkExecutable
 * object's method, which must be especially set to this component.
 * 
 */
public class HyperLinkField extends GuiComponent implements PainterConstants, Externalizable {

	private String displayValue;
	private String url;
	private HyperLinkExecutable executable;
	private Image displayImage;
	private boolean autoFit = false;
	private int alignment = 4; //see PainterConstants

	public void setDisplayValue(String str) {
		displayValue = str;
	}//end setDisplayValue

	public String getDisplayValue() {
		return displayValue;
	}//end getDisplayValue

	/**
	 * Set this component to auto fit the internal text or image when "this.setSize" is called. Its (
	 * "this") parent must be set with a Null layout manager to ensure this.
	 */
	public void setAutoFit(boolean flag) {
		autoFit = flag;
	}//end setAutoFit

	public boolean getAutoFit() {
		return autoFit;
	}//end getAutoFit

	public HyperLinkField() {
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		setFont(new Font("Dialog", Font.PLAIN, 12));
		setBackground(Color.white); //default = white
		setForeground(Color.blue); //default = blue
	}//end constructor

	//assume the size and text has been set to the parent
	public void paint(Graphics g) {
		Rectangle rect = getBounds();
		// Paint in local coordinates; getBounds is relative to the parent.
		rect.y = rect.x = 0;
		if (displayImage != null) {
			// The image is stretched to fill the component, inset by 1px on the top and left.
			g.drawImage(displayImage, rect.x + 1, rect.y + 1, rect.width - 1, rect.height - 1, this);
		}
		else {
			Color bgColor = getBackground();
			if (bgColor != null) {
				g.setColor(bgColor);
				g.fillRect(0, 0, rect.width, rect.height);
			}
			Painter.drawText(g, rect, displayValue, getFont(), getForeground(), false, true, false,
					alignment);
		}
	}//end paint

	protected void processMouseEvent(MouseEvent e) {
		switch (e.getID()) {
		case MouseEvent.MOUSE_RELEASED:
			if (executable != null) {
				// A non-null return is an error message and is shown as a warning.
				String strError = executable.execute(this, displayValue, url);
				if (strError != null) {
					MsgBox.promptWarning(this, strError, 0);
				}
			}
			break;
		case MouseEvent.MOUSE_ENTERED:
			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			break;
		case MouseEvent.MOUSE_EXITED:
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			break;
		}
		super.processMouseEvent(e);
	}//end processMouseEvent

	public void setHyperLinkExecutable(HyperLinkExecutable linkExec) {
		executable = linkExec;
	}//end setHyperLinkExecutable

	public void setURL(String strURL) {
		url = strURL;
		// The URL doubles as the tooltip text.
		setToolTipText(url);
	}//end setURL

	public String getURL() {
		return url;
	}//end getURL

	public void setDisplayImage(Image i) {
		displayImage = i;
	}//end setDisplayImage

	public Image getDisplayImage() {
		return displayImage;
	}//end getDisplayImage

	public Dimension getPreferredSize() {
		// Without autoFit the current size is reported, so layout never resizes the component.
		if (!autoFit) {
			return getSize();
		}
		if (displayImage != null) {
			Dimension prefSize = new Dimension();
			prefSize.width = displayImage.getWidth(this);
			prefSize.height = displayImage.getHeight(this);
			return prefSize;
		}
		// Text is measured with a 10000px width limit, which in practice keeps it on one line.
		return Painter.layoutText(new Vector(1), displayValue, 10000, getFont(), (char) 0xffff);
	}//end getPreferredSize

	public int getAlignment() {
		return alignment;
	}//end getAlignment

	public void setAlignment(int align) {
		alignment = align;
	}//end setAlignment

	/**
	 * Only size, display value and URL are written; image, alignment, colors and executable are
	 * not restored. readExternal must read in this same order.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(new Integer(getSize().width));
		out.writeObject(new Integer(getSize().height));
		out.writeObject(displayValue);
		out.writeObject(url);
	}//end writeExternal

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		setSize(((Integer) in.readObject()).intValue(), ((Integer) in.readObject()).intValue());
		displayValue = (String) in.readObject();
		url = (String) in.readObject();
	}//end readExternal
}//end HyperLinkField
