/*
 * Implements a null-layout container that paints its visible lightweight children into an
 * off-screen buffer and copies that buffer to the screen. The buffer covers the image area: the
 * board's bounds, capped at the screen size, intersected with the union of the children's bounds.
 * imageX, imageY, imageWidth and imageHeight record that area in board coordinates, and buffer
 * pixel (0,0) maps to (imageX, imageY). A repaint request either redraws the matching part of the
 * buffer and blits it at once, or, while an update lock is held or no screen graphics exist, is
 * merged into dirtyArea and drawn later by update, paint or the last unlockUpdate. Scrolling moves
 * every child by the change in offset, reuses shifted buffer pixels where it can and redraws only
 * the exposed strips.
 */
package guitools.toolkit;

import com.mirevo.awt.JGraphics;
import com.mirevo.awt.JImage;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.util.Vector;

/** A paint board class. */

public class TPaintBoard extends Container {
    /**
     * Off-screen buffer, null while the image area is empty. It can be larger than imageWidth by
     * imageHeight, since updateImage only reallocates it when it is too small.
     */
    private Image cachedImage;
    /**
     * Image area in board coordinates; buffer pixel (0,0) corresponds to board point (imageX,
     * imageY).
     */
    private int imageX, imageY, imageWidth, imageHeight;
    /**
     * True while scrolls moves children, so the repaint requests those moves cause are ignored.
     */
    private boolean moving;
    /**
     * Region awaiting redraw. The negative size marks it empty, and Rectangle.union with such a
     * rectangle returns the other operand, so the first union simply adopts the new region.
     */
    private Rectangle dirtyArea = new Rectangle(32767, 32767, -32768, -32768);
    /**
     * updateLock and cursorLock are nesting counters; offsetX and offsetY are the current scroll
     * position, already added to every child's location.
     */
    private int updateLock, offsetX, offsetY, cursorLock;
    /**
     * Notified before and after each blit of the buffer in drawImage.
     */
    private Vector repaintImageListeners = new Vector(2);
    /**
     * When set, paintXorFigure runs after the face, clipped to the image area.
     */
    protected boolean hasXorFigure;

    /**
	A method used to create a image for this image board.
	@param width The width of this image.
	@param height The height of this image.
	*/
	public Image createImage(int width, int height)
	{
		// Every buffer the board allocates goes through this method, so the off-screen image is
		// always wrapped in JImage.
		Image img = super.createImage(width, height);
		return new JImage(img);
	}

    /**
     * Shifts the new child by the current scroll offset, so a component placed at (10,10) while
     * scrolled to (-50,0) lands at (-40,10), in line with children already moved by scrolls;
     * remove and removeAll subtract the offset again.
     */
    protected void addImpl(Component comp, Object constraints, int index)
    {
        Point p = comp.getLocation();
        p.translate(offsetX, offsetY);
        comp.setLocation(p);
        super.addImpl(comp, constraints, index);
    }

    /**
     * Must be paired with unlockUpdate; while the count is above zero, update draws nothing and
     * repaint requests are collected in dirtyArea.
     */
    public void lockUpdate()
    {
        updateLock++;
    }

	/** Scrolls this image board.
	 @param x Where this image board is scrolled to along the x-axis.
	 @param y Where this image board is scrolled to along the y-axis.
	 */
    public synchronized void scrolls(int x, int y)
    {
        // x and y are absolute offsets and the step is measured from the current one: scrolling
        // from (0,0) to (-10,0) gives dx = -10 and moves each child 10 pixels left.
        int dx = x - offsetX;
        int dy = y - offsetY;
        if (dx != 0 || dy != 0)
        {
            Component comp;

            int count = getComponentCount();
            if (count > 0)
            {
                // moving suppresses the repaint each setLocation triggers, and the lock holds off
                // other drawing until the whole set has moved.
                moving = true;
                updateLock++;
                Component[] vec = getComponents();

				Point p;

				for (int i = count-1; i >= 0 ; i--)
				{
					if ((comp = vec[i]) != null)
					{
						p = comp.getLocation();
						comp.setLocation(p.x + dx, p.y + dy);
					}
				}
            	updateLock--;

                moving = false;
            }

            offsetX = x;
            offsetY = y;

            // With updates unlocked the buffer is patched and blitted here; otherwise the whole
            // board is marked dirty below.
            if (updateLock == 0)
            {
                Rectangle r = calculateImageArea();
                int olddx, olddy, deltaWidth, deltaHeight;

                // olddx and olddy measure how far the image area's origin moved and deltaWidth and
                // deltaHeight how much it grew; they correct the copy offset and size the strips
                // to redraw.
                olddx = r.x - imageX;
                olddy = r.y - imageY;
                deltaWidth = r.width - imageWidth;
                deltaHeight = r.height - imageHeight;

				if (r.width != imageWidth)
					imageWidth = r.width;

				if (r.height != imageHeight)
					imageHeight = r.height;

				if (r.x != imageX)
					imageX = r.x;

				if (r.y != imageY)
					imageY = r.y;

				Image oldImage = null;
				boolean hadImage = cachedImage != null;

                if (r.isEmpty())
					cachedImage = null;
				else
				{
					// A new buffer is taken when none exists or it is too small, and also, on 1.2
					// or later runtimes from two specific vendors, whenever content moves right or
					// down; in that case the copy below reads from the old image instead of
					// drawing the buffer onto itself.
					if (cachedImage == null ||
						cachedImage.getWidth(this) < imageWidth ||
						cachedImage.getHeight(this) < imageHeight ||
						(System.getProperty("java.version").compareTo("1.2") >= 0 &&
						(System.getProperty("java.vendor").equals("Sun Microsystems Inc.") ||
						System.getProperty("java.vendor").equals("IBM Corporation")) &&
						(dx > 0 || dy > 0)))
					{
						oldImage = cachedImage;
						cachedImage = createImage(imageWidth, imageHeight);
					}

					if (cachedImage != null)
					{
						Graphics g = getImageGraphic();
						try
						{
							// Only when a buffer existed and the step is smaller than the image
							// can old pixels be reused; otherwise everything is redrawn.
							if (hadImage && Math.abs(dx) < imageWidth && Math.abs(dy) < imageHeight)
							{
								//first copy a portion of the old image.
								g.drawImage(oldImage == null ? cachedImage : oldImage,
									dx - olddx, dy - olddy, this);

								Rectangle r1;
								// Example: imageWidth 200, olddx 0 and dx -10 expose the strip
								// starting at x 190, 10 wide, on the right; dx 10 exposes a
								// 10-wide strip at x 0 instead.
								if (dx != 0)
								{
									r1 = new Rectangle(
										dx < 0 ? imageWidth + dx + olddx : 0,
										dy <= 0 ? 0 : dy + olddy,
										(dx < 0 ? -dx : dx) - olddx,
										imageHeight + (dy <= 0 ? dy : -dy) + olddy);

									// Only this first strip uses clipRect on the fresh graphics;
									// the later strips replace the clip with setClip so each is
									// confined to its own rectangle.
									g.clipRect(r1.x, r1.y, r1.width, r1.height);
									g.setColor(getBackground());
									g.fillRect(r1.x, r1.y, r1.width, r1.height);
									updateComponents(g, r1);
								}

								// Growth of the image area to the right or bottom exposes pixels
								// the copy could not supply.
								if (deltaWidth > 0)
								{
									r1 = new Rectangle(imageWidth - deltaWidth, 0,
										deltaWidth, imageHeight - (deltaHeight > 0 ? deltaHeight : 0));
									g.setClip(r1.x, r1.y, r1.width, r1.height);
									g.setColor(getBackground());
									g.fillRect(r1.x, r1.y, r1.width, r1.height);
									updateComponents(g, r1);
								}

								if (dy != 0)
								{
									r1 = new Rectangle(0, dy < 0 ? imageHeight + dy + olddy : 0,
										imageWidth,
										(dy < 0 ? -dy : dy) - olddy);
									g.setClip(r1.x, r1.y, r1.width, r1.height);
									g.setColor(getBackground());
									g.fillRect(r1.x, r1.y, r1.width, r1.height);
									updateComponents(g, r1);
								}

								if (deltaHeight > 0)
								{
									r1 = new Rectangle(0, imageHeight - deltaHeight,
														imageWidth, deltaHeight);
									g.setClip(r1.x, r1.y, r1.width, r1.height);
									g.setColor(getBackground());
									g.fillRect(r1.x, r1.y, r1.width, r1.height);
									updateComponents(g, r1);
								}
							}
							else
							{
								// Without reusable pixels the whole image area is cleared and
								// every intersecting child repainted.
								Rectangle r1 =  new Rectangle(0, 0, imageWidth, imageHeight);
								g.clipRect(r1.x, r1.y, r1.width, r1.height);
								g.setColor(getBackground());
								g.fillRect(r1.x, r1.y, r1.width, r1.height);
								updateComponents(g, r1);
							}
						}
						finally
						{
							g.dispose();
						}
					}
				}

                // The patched buffer is then copied to the screen through the board's clipped
                // graphics.
                Graphics gs = getGraphics();
                if (gs != null)
                {
					try
					{
						Dimension d = getSize();
						gs.clipRect(0, 0, d.width, d.height);
						updateImage(gs);
					}
					finally
					{
						gs.dispose();
					}
                }
            }
            else
            {
                // Board-local bounds, so the next unlock, update or paint redraws everything.
                Rectangle b = getBounds();
                b.x = 0;
                b.y = 0;
                dirtyArea = dirtyArea.union(b);
            }

            // Subclass hook; runs after each real offset change, whether or not the board was
            // redrawn.
            scrolling(dx, dy);
        }
    }

//a callback method which is called after scrolling
	protected void scrolling(int dx, int dy)
	{
	}

    public TPaintBoard()
    {
        super();
        setLayout(null);
        enableEvents(AWTEvent.COMPONENT_EVENT_MASK);
    }

    /**
     * Returns the parts of r1 outside r2 as up to four non-overlapping rectangles: a full-width
     * band above the overlap, bands left and right of it, and a full-width band below. Example:
     * (0,0,10,10) minus (3,3,4,4) gives (0,0,10,3), (0,3,3,4), (0,7,10,3) and (7,3,3,4). No
     * overlap or an empty r2 yields a copy of r1; r2 covering r1 yields an empty vector.
     */
    public static Vector minusRect(Rectangle r1, Rectangle r2)
    {
        Vector vector = new Vector();
        if(!r1.intersects(r2) || r2.isEmpty())
            vector.addElement(new Rectangle(r1));
        else if(r1.equals(r2) || (r2.contains(r1.x, r1.y) &&
            r2.contains(r1.x + r1.width, r1.y + r1.height)))
            return vector;
        else
        {
            Rectangle r1_1;

            if (r1.contains(r2.x, r2.y) && r1.contains(r2.x + r2.width,
				r2.y + r2.height))
			{
				r1_1 = r2;
			}
			else
				r1_1 = r1.intersection(r2);

            int x11 = r1.x, y11 = r1.y;
            int x12 = x11 + r1.width, y12 = y11 + r1.height;
            int x21 = r1_1.x, y21 = r1_1.y;
            int x22 = x21 + r1_1.width, y22 = y21 + r1_1.height;

            if (y21 - y11 > 0)
				vector.addElement(new Rectangle(x11, y11, r1.width, y21-y11));

			if (x21 - x11 > 0)
				vector.addElement(new Rectangle(x11, y21, x21 - x11, r1_1.height));

			if (y12 - y22 > 0)
				vector.addElement(new Rectangle(x11, y22, r1.width, y12 - y22));

			if (x12 - x22 > 0)
				vector.addElement(new Rectangle(x22, y21, x12 - x22, r1_1.height));
        }
        return vector;
    }

    /**
     * Fills the parts of the clip outside the image area with the background, then blits the
     * buffer; a null clip, or one that misses the image area, draws nothing.
     */
    protected void updateImage(Graphics g)
    {
        Rectangle r1 = new Rectangle(imageX, imageY, imageWidth, imageHeight);
        Rectangle r;
        if ((r = g.getClipBounds()) == null)
			return;
		if (r.intersects(r1))
		{
			Vector rects = minusRect(r, r1);
			g.setColor(getBackground());
			for (int i = rects.size()-1; i >= 0; i--)
			{
				r = (Rectangle)rects.elementAt(i);
				g.fillRect(r.x, r.y, r.width, r.height);
			}
			drawImage(g);
		}
    }


    /**
     * Brings the buffer up to date for a region given in board coordinates. It recomputes the
     * image area, then redraws the request merged with dirtyArea and cut to that area, or the
     * whole area when a fresh buffer cannot reuse old pixels.
     */
    protected void updateImage(int x, int y, int width, int height)
    {
        Rectangle r = calculateImageArea();
        // No visible lightweight children leaves nothing to buffer, so the image is dropped.
        if (r.isEmpty())
        {
            cachedImage = null;
            return;
        }

        x += r.x - imageX;
        y += r.y - imageY;

        int oldX = imageX, oldY = imageY;

        //update the image's bounds
        imageX = r.x;
        imageY = r.y;
        imageWidth = r.width;
        imageHeight = r.height;

        Rectangle r1;

        //create new off-screen image
        if (cachedImage == null ||
            cachedImage.getWidth(this) < imageWidth ||
            cachedImage.getHeight(this) < imageHeight)
        {
            Image oldImage = cachedImage;
            cachedImage = createImage(imageWidth, imageHeight);

            // Old pixels are kept only when the origin did not move, since they are copied back to
            // (0,0) unchanged; otherwise the whole area is redrawn.
            if (oldImage != null && oldX == r.x && oldY == r.y)
            {
				Graphics g = getImageGraphic();
				try
				{
					//redraw the image because of bounds changed
					g.drawImage(oldImage, 0, 0, this);
				}
				finally
				{
					g.dispose();
				}
            	Rectangle r2 = new Rectangle(x, y, width, height);
                if (!dirtyArea.isEmpty())
                    r2 = dirtyArea.union(r2);
                r1 = r.intersection(r2);
            }
            else
                r1 = r;
        }
        else
        {
            Rectangle r2 = new Rectangle(x, y, width, height);

            //include the pending dirty area too
            if (!dirtyArea.isEmpty())
                r2 = dirtyArea.union(r2);

            r1 = r.intersection(r2);
        }

        if (cachedImage != null && !r1.isEmpty())
        {
            // Reset before drawing, because the region being drawn already includes the pending
            // dirty area.
            dirtyArea.setBounds(32767, 32767, -32768, -32768);

			Graphics g = getImageGraphic();
			try
			{
            	//update background and child components
            	r1.x -= imageX;
            	r1.y -= imageY;
            	g.clipRect(r1.x, r1.y, r1.width, r1.height);
            	g.setColor(getBackground());
            	g.fillRect(r1.x, r1.y, r1.width, r1.height);
				updateComponents(g, r1);
			}
			finally
			{
            	g.dispose();
			}
        }
	}

    /**
     * Bounding box of the rectangles, one pixel wider and taller than their exact extent:
     * (0,0,10,10) and (5,5,10,10) give (0,0,16,16). An empty vector yields a negative width and
     * height, which counts as empty.
     */
    public Rectangle getRectanglesArea(Vector rects)
    {
		Rectangle r = new Rectangle(32767, 32767, -32768, -32768);
		int right, bottom, minX, minY, maxX, maxY;

		minX = 32767;
		minY = 32767;
		maxX = -32768;
		maxY = -32768;

		int i;
		for (i = rects.size()-1; i >= 0; i--)
		{
			r = (Rectangle)rects.elementAt(i);
			right = r.x + r.width;
			bottom = r.y + r.height;

			minX = (r.x < minX) ? r.x : minX;
			minY = (r.y < minY) ? r.y : minY;
			maxX = (right > maxX) ? right : maxX;
			maxY = (bottom > maxY) ? bottom : maxY;
		}

		r = new Rectangle(minX, minY, maxX-minX+1, maxY-minY+1);
		return r;
	}

    /**
     * Only records the region; it is drawn by the next update, paint, final unlock or drawing
     * repaint.
     */
    public void prepareRepaintImage(Rectangle dirtyBounds)
    {
		//calculate the dirty area
		dirtyArea = dirtyBounds.union(dirtyArea);
	}

    /**
     * When unlocked, refreshes the buffer from dirtyArea, or for the new area if only the image
     * area changed, then blits; while locked it draws nothing.
     */
    public void update(Graphics g)
    {
        if (updateLock == 0)
        {
            Rectangle r;

            if (cachedImage == null || !dirtyArea.isEmpty())
			{
				updateImage(dirtyArea.x, dirtyArea.y, dirtyArea.width, dirtyArea.height);
			}
			else
			{
				//check if the image area changed
				// if changed, then update the image
				r = calculateImageArea();
				if (imageX != r.x || imageY != r.y ||
					imageWidth != r.width || imageHeight != r.height)
				{
					updateImage(r.x, r.y, r.width, r.height);
				}
			}

			updateImage(g);
		}
	}

    public boolean isLockingUpdate()
    {
        if (updateLock <= 0)
            return false;
        else
            return true;
    }

    /**
     * Handled only while showing. On a resize only newly exposed strips are redrawn: growing from
     * 100x80 to 120x90 updates (100,0,20,80) and (0,80,120,10). Shrinking redraws nothing here.
     */
    protected void processComponentEvent(ComponentEvent evt)
    {
		if (evt.getID() == ComponentEvent.COMPONENT_RESIZED && isShowing())
		{
			int deltaWidth, deltaHeight;
			Dimension d = getSize();
			if (cachedImage == null)
			{
				if (updateLock == 0)
					updateImage(0, 0, d.width, d.height);
				else
					dirtyArea = dirtyArea.union(new Rectangle(0, 0, d.width, d.height));
			}
			else
			{
				deltaWidth = d.width - imageWidth;
				deltaHeight = d.height - imageHeight;
				if (deltaWidth > 0)
					updateImage(imageWidth, 0, deltaWidth, imageHeight);
				if (deltaHeight > 0)
					updateImage(0, imageHeight, d.width, deltaHeight);
			}
		}
        super.processComponentEvent(evt);
    }

    protected void paintXorFigure(Graphics g){}

    /**
     * Mirrors update but wraps the graphics in JGraphics; while locked it paints only the face and
     * XOR figure over what is on screen, leaving the buffer untouched.
     */
    public void paint(Graphics g1)
    {
		Graphics g = JGraphics.createGraphics(g1);

        if (updateLock == 0)
        {
			Rectangle r = calculateImageArea();

			if (cachedImage == null || !dirtyArea.isEmpty())
				updateImage(dirtyArea.x, dirtyArea.y, dirtyArea.width, dirtyArea.height);
			else
			{
				//check if the image area changed
				// if changed, then update the image
				if (imageX != r.x || imageY != r.y ||
					imageWidth != r.width || imageHeight != r.height)
				{
					updateImage(r.x, r.y, r.width, r.height);
				}
			}

			updateImage(g);
		}
        else
        {
			paintFace(g);

			 //paint a xor shape
			if (hasXorFigure)
			{
				if (cachedImage != null)
					g.clipRect(imageX, imageY, imageWidth, imageHeight);
				paintXorFigure(g);
			}
		}
	}

	/** Gets the image of this paint board.
	*/
    public Image getImage()
    {
        return cachedImage;
    }

    public synchronized void setCursor(Cursor cur)
    {
        // the cursor is kept while it is locked
        if (cursorLock == 0)
            super.setCursor(cur);
    }

    /**
     * Listeners run in reverse registration order before and after the blit; the face and then the
     * XOR figure are drawn on top, the latter clipped to the image area.
     */
    protected void drawImage(Graphics g)
    {
        int i;
        for (i = repaintImageListeners.size()-1; i >= 0; i--)
        {
            ((RepaintImageListener)repaintImageListeners.elementAt(i)).beforeDrawImage();
        }
        // draw the offscreen image
        if (cachedImage != null)
			g.drawImage(cachedImage, imageX, imageY, imageX + imageWidth,
				imageY + imageHeight, 0, 0, imageWidth, imageHeight, this);

        for (i = repaintImageListeners.size()-1; i >= 0; i--)
        {
            ((RepaintImageListener)repaintImageListeners.elementAt(i)).afterDrawImage();
        }

        paintFace(g);

        //paint a xor shape
        if (hasXorFigure)
        {
			g.clipRect(imageX, imageY, imageWidth, imageHeight);
			paintXorFigure(g);
		}
	}

    protected void paintFace(Graphics g){}

    /**
     * Paints each visible lightweight child that meets rect, given in buffer coordinates, through
     * a graphics whose origin is the child's top-left. Children are visited from the last index to
     * the first, so index 0, the top of the AWT stacking order, is painted last and ends up on
     * top.
     */
    protected void updateComponents(Graphics cachedImageGraphic, Rectangle rect)
    {
        int count = getComponentCount();
        if (count > 0)
        {
            Component[] vec = getComponents();
            Component comp;
            Rectangle r;
            for (int i = count-1; i >= 0 ; i--)
            {
                if ((comp = vec[i]) != null && comp.isVisible() &&
                    comp.isLightweight())
                {
					Graphics g;
                    r = comp.getBounds();
                    r.translate(-imageX, -imageY);
                    if (r.intersects(rect))
                    {
						g = cachedImageGraphic.create(r.x, r.y, r.width, r.height);
						try
						{
							comp.paint(g);
						}
						finally
						{
							g.dispose();
						}
                    }
                }
            }
        }
    }

    /**
     * Reports the buffer's actual size, which can exceed the image area; cachedImage must not be
     * null here.
     */
    public Dimension getImageSize()
    {
        return new Dimension(cachedImage.getWidth(this),
            cachedImage.getHeight(this));
    }

    /**
     * The result is board-local and never larger than Unit.screenSize(); with no visible
     * lightweight children it is empty, since the empty sentinel from calculateChildrenArea
     * intersects nothing.
     */
    public Rectangle calculateImageArea()
    {
        Dimension d = Unit.screenSize();

        Rectangle r = getBounds();
        r.x = 0;
        r.y = 0;
        //the required calculateImageArea function will return
        //a rectangle that is not great than the screen size.
        r.width = r.width > d.width ? d.width : r.width;
        r.height = r.height > d.height ? d.height : r.height;
        return r.intersection(calculateChildrenArea());
    }

    /**
     * Union of the bounds of visible lightweight children in board coordinates, or the empty
     * sentinel when there are none.
     */
    public Rectangle calculateChildrenArea()
    {
        int count = getComponentCount();
        Rectangle comps = new Rectangle(32767, 32767, -32768, -32768);

        if (count != 0)
        {
            Component[] vec = getComponents();
            Component comp;
            for (int i = count-1; i >= 0; i--)
            {
                if ((comp = vec[i]) != null && comp.isVisible() &&
                    comp.isLightweight())
                {
                    comps = comps.union(comp.getBounds());
                }
            }
            return comps;
        }
        return comps;
    }

	/**
	 * Screen graphics are wrapped in JGraphics; null passes through when the board has no graphics
	 * yet.
	 */
	public Graphics getGraphics()
	{
		Graphics g = super.getGraphics();
		if (g != null)
			g = JGraphics.createGraphics(g);
		return g;
	}


    public int lockCursor()
    {
        return ++cursorLock;
    }

    /**
     * Sets the cursor before raising the count, because setCursor is ignored once the count is
     * above zero; a nested lock keeps the first cursor.
     */
    public int lockCursor(Cursor cur)
	{
		if (cursorLock == 0)
			setCursor(cur);
		return ++cursorLock;
	}

    public int getCursorLock()
    {
        return cursorLock;
    }

    /**
     * The last release applies cur; releases at zero change nothing.
     */
    public int releasCursorLock(Cursor cur)
    {
        if (cursorLock > 0)
        {
            cursorLock--;
            if (cursorLock == 0)
                setCursor(cur);
        }
        return cursorLock;
    }

    /**
     * Same as the other release but restores the default cursor.
     */
    public int releasCursorLock()
    {
        if (cursorLock > 0)
        {
            cursorLock--;
            if (cursorLock == 0)
                setCursor(Cursor.getDefaultCursor());
        }
        return cursorLock;
    }

	public void addRepaintImageListener(RepaintImageListener listener)
	{
		repaintImageListeners.addElement(listener);
	}

	public void removeRepaintImageListener(RepaintImageListener listener)
	{
		repaintImageListeners.removeElement(listener);
	}

	public void printAll(Graphics g)
	{
		print(g);
	}

	/**
	 * Prints only the children, placed relative to the current image origin, with no background or
	 * face.
	 */
	public void print(Graphics g)
	{
		updateComponents(g, calculateChildrenArea());
	}

	/** Removes an specified Component from this container.
	@param index The Component's index.
	*/
	public void remove(int index)
	{
		// Undoes the shift addImpl applied, so the removed child keeps the location it had before
		// being added.
		Component comp = getComponent(index);
		Point p = comp.getLocation();
		p.translate(-offsetX, -offsetY);
		super.remove(index);
		comp.setLocation(p);
	}

	/** Removes all the Components from this container.
	*/
	public void removeAll()
	{
		// The lock keeps the moves from drawing; unlockUpdate then redraws whatever they marked
		// dirty.
		lockUpdate();
		int i;
		Component comp;
		Point p;
		for (i = getComponentCount()-1; i >= 0; i--)
		{
			comp = getComponent(i);
			p = comp.getLocation();

			p.translate(-offsetX, -offsetY);
			comp.setLocation(p);
		}
		super.removeAll();
		unlockUpdate();
	}

    /**
	Repaints a rectangle area of this image's client area.
     @param tm The time to repain the board.
     @param x the x position of the rectangle.
     @param y The y position of the rectangle.
     @param width The width of the rectangle.
     @param height The height of the rectangle.
	*/
	public void repaint(long tm, int x, int y, int width, int height)
	{
		// Child moves during scrolls are ignored here; scrolls redraws the affected area itself.
		if (moving)
			return;

        Rectangle thisShape = getBounds();
        thisShape.x = 0;
        thisShape.y = 0;

		//calculate the dirty area
		Rectangle r1 = thisShape.intersection(new Rectangle(x, y, width, height));
		if (!r1.isEmpty())
		{
			// Drawn at once only when unlocked and showing and screen graphics exist; otherwise
			// the clipped region waits in dirtyArea.
			if (updateLock == 0 && isShowing())
			{
				updateImage(r1.x, r1.y, r1.width, r1.height);
                Graphics g = getGraphics();
				if (g != null)
				{
					try
					{
						g.clipRect(r1.x, r1.y, r1.width, r1.height);
						updateImage(g);
					}
					finally
					{
						g.dispose();
					}
				}
				else
					dirtyArea = r1.union(dirtyArea);
			}
			else
				dirtyArea = r1.union(dirtyArea);
		}
	}

	/**
	Gets the transparent peer that contains this absolute point.
	@param x this absolute point X.
	@param y this absolute point Y.
	*/
	public TransparentPeer getTransparentPeerAt(int x, int y)
	{
		// Searches from index 0, the top of the stacking order, and returns the first visible
		// TransparentPeer whose shape contains the point converted to its own coordinates, or
		// null.
		int count = getComponentCount();
		Component[] vec = getComponents();
		Component comp;
		for (int i = 0; i < count; i++)
		{
			if ((comp = vec[i]) != null && comp instanceof TransparentPeer && comp.isVisible())
			{
      	                Point p = comp.getLocation();
                    	p.x = x - p.x;
                    	p.y = y - p.y;
	        	if (comp.contains(p))
				return (TransparentPeer)comp;
			}
		}
		return null;
	}

	/** Gets the offsets of this paint board.
	@return The offsets of this paint board.
	*/
	public Point getClientAreaOffsets()
	{
		return new Point(offsetX, offsetY);
	}


	/** A method used to unlock the update of this image board
	*/
	public void unlockUpdate()
	{
    	// Extra unlocks are ignored; the last one replays the collected region through repaint,
    	// which draws it at once if the board is showing.
    	if (updateLock > 0)
    	{
    		updateLock--;
			if (updateLock == 0 && !dirtyArea.isEmpty())
				repaint(dirtyArea.x, dirtyArea.y, dirtyArea.width, dirtyArea.height);
		}
	}

	/** A method used to unlock the update of this image board
	@param invalid The invalid dirty update area.
	*/
    public void unlockUpdate(Rectangle invalid)
    {
    	// Unlike the plain unlock, the last release replaces the collected region with invalid, so
    	// anything marked while locked but outside invalid is not redrawn.
    	if (updateLock > 0)
    	{
	    	updateLock--;
			if (updateLock == 0)
			{
				dirtyArea.setBounds(invalid);
				if (!dirtyArea.isEmpty())
					repaint(dirtyArea.x, dirtyArea.y, dirtyArea.width, dirtyArea.height);
			}
    	}
    }

	/** Draws a area of this image board to the graphics.
	@param g The graphics where this image area is drawn to.
	@param r The image area.
	*/
	public void drawArea(Graphics g, Rectangle r)
	{
		// Paints the children that meet r into g, whose origin stands for r's top-left in board
		// coordinates, each clipped to its part inside r. Example: with r at (100,50), a child at
		// (120,60) is painted at (20,10).
		int cnt = getComponentCount();
		if (cnt > 0)
		{
			Component[] vec = getComponents();
			Component c;
			for (int i = cnt - 1; i >= 0; i--)
			{
				c = vec[i];
				Graphics g1;
				if (c != null && c.isVisible() && c.isLightweight())
				{
					Rectangle cr = c.getBounds(), cr1;
					if ((cr1 = cr.intersection(r)) != null && !cr1.isEmpty())
					{
						g1 = g.create(cr.x - r.x, cr.y - r.y, cr.width, cr.height);
						g1.setClip(cr1.x - cr.x, cr1.y - cr.y, cr1.width, cr1.height);
						try
						{
							c.paint(g1);
						}
						finally
						{
							g1.dispose();
						}
					}
				}
			}
		}
	}

	/** Gets the graphis of this entire image board.
	@return The graphis of this entire image board.
	*/
	public Graphics getImageGraphic()
	{
		// Each call returns a new graphics on the buffer that the caller must dispose, or null
		// without a buffer.
		return cachedImage != null ? cachedImage.getGraphics() : null;
	}

	/** Gets the offsets of the off-screen image.
	@return The offsets of the off-screen image.
	*/
	public Point getImageOffsets()
	{
		return new Point(imageX, imageY);
	}
}
