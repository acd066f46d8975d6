package guitools.toolkit;

import guitools.Painter;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.SystemColor;

/**
 * Button that paints a text label to the right of its first image, or from the left edge when
 * there are no images.
 */
public class GifTextButton extends GifButton {

	private String drawText = null;
	private boolean labelVisible = true;

	public GifTextButton() {
		this(null, null);
	}

	public GifTextButton(Image image) {
		this(image, null);
	}

	public GifTextButton(Image image, String text) {
		super(image);
		drawText = text;
	}

	public void paint(Graphics g) {
		super.paint(g); // draw the button
		if (labelVisible && drawText != null) {
			Dimension dim = getSize();
			if (dim.width > 0 && dim.height > 0) {
				// Start 3px in, shifted 1px while pressed, and past the first image plus a 5px
				// gap; e.g. a 16px image gives x = 24, or 25 while pressed.
				int x = 3 + (showPressed ? 1 : 0)
						+ (images != null ? images[0].getWidth(this) + 5
								: 0);
				Painter.drawText(g, new Rectangle(x, 3, dim.width - x
						- 6 - 1, dim.height - 6 - 1),
						drawText, getFont(), isEnabled() ? getForeground()
								: SystemColor.inactiveCaption, false, false,
						false, 4);
			}
		}
	}

	/**
	 * Returns the preferred size of this component. The result is computed by
	 * finding out the minimum required size of the label and the image.
	 * 
	 * @return the component's preferred size
	 */
	public Dimension getPreferredSize() {
		// A hidden label adds nothing to the preferred size.
		return GifControl.computeSize(images, labelVisible ? drawText : null,
				getFont(), 5, 3);
	}

	public void setLabel(String str) {
		// A null label always repaints; an equal non-null label skips the repaint.
		if (null == str || !str.equals(drawText)) {
			drawText = str;
			repaint();
		}
	}

	public void setLabelVisible(boolean visible) {
		if (labelVisible != visible) {
			labelVisible = visible;
			repaint();
		}
	}

	public boolean isLabelVisible() {
		return labelVisible;
	}
}
