/*
 * String property holding an image path. Images are loaded from disk and cached in a static table
 * keyed by File, with a BMP decoder as fallback. url holds the last resolved path, which
 * getGifBytes reads. A hidden Frame and Canvas act as image observer and give an off-screen
 * drawing surface.
 */
package jet.controls;

import guitools.image.GIF;

import java.awt.Canvas;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import jet.Env;
import jet.util.BitmapReader;
import jet.util.TempFile;

public class JetImgProperty extends JetString implements JetResourceable {
	/**
	 * -1 until setResourceID is called.
	 */
	int id = -1;
	String url;
	private static Hashtable imgs = new Hashtable(10);
	private static Frame frame = new Frame();
	private static Canvas canvas = new Canvas();
	static {
		frame.add(canvas);
		// addNotify makes the canvas displayable without showing the frame, so canvas.createImage
		// in setImage returns an off-screen image rather than null.
		frame.addNotify();
	}

	public Object getResource() {
		return getObject();
	}

	public Object getResource(String base) {
		// base is prepended as is, e.g. "img/" plus "logo.gif" gives "img/logo.gif".
		url = base + get();
		Image img;
		File f = new File(url);
		// Loads only if the file is not cached and is a regular file; a missing file with no cache
		// entry returns null.
		if ( (img = (Image) imgs.get(f)) == null && f.isFile()) {
			MediaTracker mt = new MediaTracker(canvas);
			img = Toolkit.getDefaultToolkit().getImage(url);
			mt.addImage(img, 0);
			try {
				mt.waitForID(0);
				// Cached only after loading finishes; an interrupt leaves it uncached.
				imgs.put(f, img);
			}
			catch (InterruptedException e) {
			}

			/** retry as BMP*/
			if (((img.getWidth(canvas) == -1) || (img.getHeight(canvas) == -1))) {
				try {
					BitmapReader br = BitmapReader.loadFromBMP(new DataInputStream(new FileInputStream(f)));
					if (br != null) {
						img = Toolkit.getDefaultToolkit().createImage(br.getMemImgSrc());
						mt.addImage(img, 0);
						mt.waitForID(0);
						imgs.put(f, img);
					}
				}
				catch (IOException e) {
				}
				catch (InterruptedException e) {
				}
			}
		}
		return img;
	}

	public void set(String value) {
		super.set(value);
		// Clears url so getObject derives the path again from the new value.
		url = null;
	}

	public JetImgProperty() {
	}

	public JetImgProperty(JetObject pobj, String pname) {
		super(pobj, pname);
		value = "";
	}

	public String getLocalPath() {
		return url;
	}

	public void setLocalPath(String path) {
		set(path);
	}

	public String getURL() {
		return url;
	}

	public void setURL(String path) {
		url = path;
	}

	public byte[] getGifBytes() throws IOException {
		if (url == null)
			return null;
		byte[] buffer;
		File file = new File(url);
		// A missing file means the image exists only in the cache, for example one stored by
		// setImage.
		boolean isDeleted = !file.exists();

		FileInputStream fis;
		if (isDeleted) {
			// encode the cached image into a temporary GIF file
			Image img = (Image) imgs.get(file);
			file = new TempFile(Env.temporaryPath, url).
					createTempFile();
			GIF oFile = new GIF(false);
			oFile.setDimensions(img.getWidth(canvas), img.getHeight(canvas));
			oFile.encode(img, new DataOutputStream(new FileOutputStream(file)));
		}

		fis = new FileInputStream(file);
		// Reads the number of bytes available() reports, with a single read call.
		buffer = new byte[fis.available()];
		fis.read(buffer);
		fis.close();

		// Removes the temporary GIF written for a cached-only image.
		if (isDeleted)
			file.delete();
		return buffer;
	}

	public void setImage(String imgPath, Image img) {

		set(imgPath);
		// Set after set(), because set clears url.
		url = imgPath;
		int w = img.getWidth(canvas), h = img.getHeight(canvas);
		// Copies the image onto an off-screen image of the same size and caches it under imgPath,
		// so getObject finds it without reading the disk.
		Image img1 = canvas.createImage(w, h);
		Graphics g = img1.getGraphics();
		g.setClip(0, 0, w, h);
		g.drawImage(img, 0, 0, canvas);
		g.dispose();
		img = img1;

		imgs.put(new File(imgPath), img);
	}

	public int getResourceID() {
		return id;
	}

	public void setResourceID(int i) {
		id = i;
	}

	public Object getObject() {
		// An Image value, or a value changed by others, goes to the base class; otherwise the path
		// is resolved, looked up in the cache and, if absent, loaded with an empty base.
		if (value instanceof Image)
			return super.getObject();
		else if (isChangeByOther())
			return super.getObject();
		else {
			if (url == null)
				url = get();
			if (url == null)
				return null;

			Object obj = imgs.get(new File(url));
			if (obj == null)
				obj = getResource("");
			return obj;
		}
	}
}
