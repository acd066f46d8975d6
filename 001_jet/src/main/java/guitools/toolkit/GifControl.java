package guitools.toolkit;

import guitools.DisableFilter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.MemoryImageSource;
import java.util.Hashtable;

/** A basic class for components that display gif or jpg images.
*/
public abstract class GifControl extends Component {
public static final int ENABLE = 0;
public static final int DISABLE = 1;
public static final int IMAGECOUNT = 2;
/** The hash table that is used to store gif pictures.
*/
protected static Hashtable gifImgs = new Hashtable();
/** the pathname of the gif file
*/
String gifName;
/** image[0] is the normal image; image[1] is the disabled version.
	If automatic generated, image[1] is filtered from image[0]
*/
Image [] images;
boolean showPressed;
boolean mouseDown;

String actionCommand;

public void setActionCommand(String actionCommand) {
    this.actionCommand =  actionCommand;
}

public String getActionCommand() {
    return actionCommand;
}

/**
	@param gif The gif file name.
*/
public synchronized void setGif(String gif) {
	// A null or empty name maps to "Default", which is only filled by setImage.
	if (gif == null || gif.length() == 0) {
		gif = "Default";
	}
	gifName = gif;
	images = (Image [])gifImgs.get(gif);
	// Loaded images are not put into gifImgs here, so each name is loaded again every time.
	if (images == null && !gif.equals("Default")){
    	    images = new Image[IMAGECOUNT];
    	    images[0] = getToolkit().getImage(gif);
    	    MediaTracker mt = new MediaTracker(this);
    	    mt.addImage(images[ENABLE], ENABLE);
    	    try{
                        // Blocks until loading finishes or fails; a failed load leaves the width
                        // or height at -1.
                        mt.waitForID(ENABLE);
        	} catch (InterruptedException e) {
        	    JDebug.WARNING(e);
        	}
                int w = images[0].getWidth(this);
      	        int h = images[0].getHeight(this);
                if (w != -1 && h != -1) {
                        finished();
                        repaint();
                        return;
                }
                images = null;	// the failed image cannot render
	}
        // Reached on cache hits, "Default" or failed loads; with null, setImage keeps the current
        // images and just resizes and repaints.
        setImage(null);
}

/** @return the path name of the gif image.
*/
public String getGif() {
	return gifName;
}

public GifControl() {
    this("");
}

public GifControl(String gif) {
	setGif(gif);
}

public GifControl(Image img) {
    setImage(img);
}

public void paint(Graphics g) {
	Dimension d = getSize();
	if (d.width > 0 && d.height > 0) {
    	g.setColor(SystemColor.control);
    	g.fillRect(0, 0, d.width, d.height);
    	if (images != null && images[0] != null) {
       	drawImage(g, (d.width - images[0].getWidth(this)) / 2,
							 (d.height - images[0].getHeight(this)) / 2);
      }
	}
}

protected void finished() {
    setSize(getPreferredSize());
}

protected abstract void pressed(boolean pr);


/** If the image is created ok, it will render.
*/
public boolean isImageOk() {
	if (images == null) return false;
	return true;
}

static Dimension computeSize(Image [] images, String str, Font f,
										int spacing, int wideEdge) {
	Dimension d = new Dimension();
    if (images != null) {
        // A throwaway component acts as the ImageObserver to read the size.
        Component component = new Component() {};
    	d.width = images[0].getWidth(component);
    	d.height = images[0].getHeight(component);
    }
    if (f != null && str != null && str.length() > 0) {
        FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(f);
    	// Spacing is added only when there is both an image and text, e.g. a 16-wide image,
    	// spacing 5 and 30-wide text give 51, plus 2*wideEdge.
    	d.width += (images != null ? spacing : 0) + fm.stringWidth(str);
    	d.height = Math.max(d.height, fm.getAscent() + fm.getDescent());
    }
	d.width += 2 * wideEdge;
	d.height += 2 * wideEdge;
    return d;
}

public Dimension getPreferredSize() {
	return computeSize(images, null, null, 0, 3);
}

protected void  drawImage(Graphics g, int x, int y) {
    if (images != null ) {
        // The disabled image is made lazily the first time a disabled component is drawn, and then
        // stored in the shared array.
        if (!this.isEnabled() && images[DISABLE] == null &&
                images[ENABLE] != null) {
			final int width = images[ENABLE].getWidth(this),
            	  	height = images[ENABLE].getHeight(this);
			Image dimg =  createImage(
            	    new FilteredImageSource(
					new FilteredImageSource(images[ENABLE].getSource(),
										new CropImageFilter(0,0,width, height)),
					new DisableFilter(width, height, getBackground())));
			images[DISABLE] = dimg;
			MediaTracker mt = new MediaTracker(this);
			mt.addImage(images[DISABLE], DISABLE);
			try{
                          mt.waitForID(DISABLE);
            } catch (InterruptedException e) {
				JDebug.WARNING(e);
			}
      	// On error the slot is cleared, so it is rebuilt on the next disabled paint.
      	if (mt.isErrorID(DISABLE)) {
				images[DISABLE] = null;
			}
		}
    	if (images[isEnabled() ? ENABLE : DISABLE] != null) {
            g.drawImage(images[isEnabled() ? ENABLE : DISABLE], x, y, this);
		}
	}
}

public void setImage(Image image) {
	if (image != null) {
		images = new Image[IMAGECOUNT];
		images[ENABLE] = image;

        final int w = images[ENABLE].getWidth(this),
    	  		  h = images[ENABLE].getHeight(this);
		// Width or height of -1 means the image is not yet loaded; it is replaced by the shared
		// default image.
		if (w == -1 || h == -1) {
			images = (Image [])gifImgs.get("Default");
			if(images ==null) {
    	    		    	images = new Image[IMAGECOUNT];
					images[ENABLE] = getDefaultImage();
					gifImgs.put("Default", images);
			}
        }
	}
    finished();
    repaint();
}

/**
    image[0] is the normal image; image[1] is the disabled version.  If
    automatic generated, image[1] is filtered from image[0]
*/
public Image getImage() {
	if (images == null) {
		return getDefaultImage();
	}
	return images[ENABLE];
}

/**
    image[0] is the normal image; image[1] is the disabled version.  If null,
    image[1] is filtered from image[0]
*/
public void setImages(Image[] images) {
	// Arrays of any other length are ignored, but the size and repaint still happen.
	if (images != null && images.length == IMAGECOUNT) {
		this.images = images;
	}
    finished();
    repaint();
}

protected Image getDefaultImage() {
	// All pixels are zero, a blank 16x16 image.
	int[] pixels = new int[16*16];
    return Toolkit.getDefaultToolkit().createImage(
    	       new MemoryImageSource(16, 16, pixels, 0, 16));
}

/** Repaints only when the enabled state may change the image shown.
*/
public void setEnabled(boolean enabled) {
	// Calls the superclass only when the component is disabled now or is being disabled; enabling
	// an already enabled control does nothing.
	if (!isEnabled() || !enabled) {
		super.setEnabled(enabled);
		repaint();
	}
}
}
