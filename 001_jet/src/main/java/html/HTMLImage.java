/*
 * Lazily loads the image named by the node's src property, resolved against a base URL. It falls
 * back to the alt property when src is malformed or cannot be opened. It then blocks until the
 * image is fully loaded. A loaded image is kept in img and returned on later calls.
 */
package html;

import guitools.toolkit.JDebug;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class HTMLImage extends HTMLNode {
 Image img;
 //~~~constructors
 public HTMLImage(HTMLNode parent) { super(366, parent); }
 //~~~public methods
 public Image getImage(URL base, Component component) {
  if (img == null) {
   try {
    URL url = new URL(base, getProperty("src"));
    try {
	 url.openStream().close();	// make sure the resource can be opened before loading it
	 img = Toolkit.getDefaultToolkit().getImage(url);
	}
	catch (IOException ioe) {
	 try {
	  url = new URL(base, getProperty("alt"));
	  try {
       url.openStream().close();
	   img = Toolkit.getDefaultToolkit().getImage(url);
      }
      catch (IOException ioe2) {
		// A failed fallback is only logged, so img stays null and the next call tries again.
		JDebug.WARNING(ioe2);
	  }
	 }
	 catch (MalformedURLException me) {
	  JDebug.WARNING(me);
	 }
    }
   }
   catch (MalformedURLException me) {
	try {
	 URL url = new URL(base, getProperty("alt"));
	 try {
      url.openStream().close();
	  img = Toolkit.getDefaultToolkit().getImage(url);
     }
     catch (IOException ioe2) {
	  JDebug.WARNING(ioe2);
	 }
    }
	catch (MalformedURLException me2) {
     JDebug.WARNING(me2);
	}
   }
   if (img != null) {
	MediaTracker tracker = new MediaTracker(component);
	tracker.addImage(img, 0);
	// If the wait is interrupted, img is reset to null, so a later call repeats the whole load.
	try {tracker.waitForID(0);}
	catch (InterruptedException ie) {img = null;JDebug.WARNING(ie);}
   }
  }
  return img;
 }
}
