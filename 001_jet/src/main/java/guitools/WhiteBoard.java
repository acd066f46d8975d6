/*
 * A lightweight component that draws one image centred within its bounds. It can also draw a black
 * frame around the image (showBorder), around the whole component (showBound), or both. It acts as
 * its own ImageObserver: imageUpdate draws each animation frame at once and asks for a repaint
 * when loading is complete. update clears to the background before calling paint, which does not
 * fill.
 */
package guitools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * WhiteBoard - a white board that could have a border and has image property
 * Usage: used to show an image and it's border if has
 */
public class WhiteBoard extends Component 
{
	Image img = null;
	boolean bBorder = false;
	/**
	 * bBound frames the whole component; bBorder frames only the image.
	 */
	boolean bBound = false;

	public WhiteBoard(){}

	public WhiteBoard(Image img)
	{
		this.img = img;
	}

        public void paint(Graphics g) 
	{
		drawImage(g);
		if (bBound)
		{
			g.setColor(Color.black);
			Dimension d = getSize();
			g.drawRect(0,0,d.width-1,d.height-1);
		}
        }

	public void showBorder(boolean show)
	{ 
		bBorder = show; 
		repaint();
	}

	public void update(Graphics g)
	{
		Dimension d = getSize(); 
		g.setColor(getBackground());
		g.fillRect(0, 0, d.width, d.height);
		paint(g);
	}

	public void showBound(boolean show)
	{
		bBound = show; 
		repaint();
	}

	public boolean imageUpdate(Image img, int infoflags,
                               int x, int y, int width, int height){
         // Each new animation frame is drawn straight onto the component's graphics instead of
         // waiting for a repaint.
         if ((infoflags & FRAMEBITS) != 0)
		{
		drawImage(getGraphics());
         }
         // The image is complete: ask for a repaint and return false to stop receiving updates.
         if ((infoflags & ALLBITS) != 0) 
		{
             repaint();
             return false;
         }

         return true;
	}
	public Dimension getPreferredSize() 
	{ 
		Dimension d = new Dimension(0,0);
		if (img != null)
		{
			// These are -1 until the image's size is known.
			d.width = img.getWidth(this);
			d.height = img.getHeight(this);
		}
		return d;
	}
	public void setImage(Image image)
	{
		img = image;
		repaint();
	}

	private void drawImage(Graphics g)
	{
		if (img == null)
		{
			return;
		}
		Dimension d = getSize();
		// Centres the image, clamping to 0 so that an image larger than the component is anchored
		// top-left and cut off at the right and bottom. Example: component 100 wide, image 60
		// wide, x = 20.
		int x = (d.width - img.getWidth(this))/2, y;
		if (x < 0)
		{ 
			x = 0; 
		}
		y = (d.height - img.getHeight(this))/2;
		if (y < 0)
		{ 
			y = 0;
		}
		if (img != null)
		{
			g.drawImage(img, x, y, this);
		}
		if (bBorder)
		{
			g.setColor(Color.black);
			int w = img.getWidth(this),h;
			// The frame is clipped so that it ends at the component's edge.
			if ((w+x)>d.width)
			{ 
				w = d.width - x;
			}
			h = img.getHeight(this);
			if ((h+y)>d.height)
			{ 
				h = d.height - y;
			}
			g.drawRect(x,y,w,h);
		}
	}
}
