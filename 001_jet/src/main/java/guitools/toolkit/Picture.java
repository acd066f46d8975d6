/*
 * Draws one AWT Image centered in the component and reports the image's own size as the preferred
 * size; setImage repaints only when a different image object is given.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * A <Picture> is a class to display a <Image> object in a Container (graphical).
 */
public class Picture extends Component 
{
	Image image;

	public Picture()
	{
	}

	public Picture(Image image)
	{
		setImage(image);
	}

	public void paint(Graphics g)
	{
		Dimension size = getSize();
		if (size.width > 0 && size.height > 0 && image != null)
		{
			// AWT reports -1 for a dimension that is not yet loaded, and the component as observer
			// is notified later so it can repaint.
			g.drawImage(image, (size.width - image.getWidth(this)) / 2, (size.height - image.getHeight(this)) / 2, this);
		}
	}

	public Dimension getPreferredSize()
	{
		return image != null ? new Dimension(image.getWidth(this), image.getHeight(this)) : new Dimension();
	}

	public void setImage(Image image)
	{
		if (this.image != image)
		{
			this.image = image;
			repaint();
		}
	}
}
