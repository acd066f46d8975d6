/*
 * Grabs an AWT image's pixels into an int array, replays them through a MemoryImageSource into
 * this consumer, and blocks the constructor until imageComplete signals. The producer calls
 * setDimensions before setColorModel, which sizes the byte buffer from those dimensions, and only
 * then calls setPixels. Afterwards getPixels, getPallette, getSize and getBitPerPix read the
 * captured data.
 */
package jet.pdf;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.util.Hashtable;

/**
 *
 * Implementation of the image consumer to get access to image's bits
 *
 */

class PDFConsumer implements ImageConsumer {
  ImageProducer ip;
  ColorModel rgb;
  Dimension dim;
  byte bits[];
  /**
   * Serves only as the ImageObserver when asking the image for its width and height.
   */
  private static final Component me = new Component(){};

  public void setHints(int hintflags) {

  }

  public boolean isOk() {
    // Becomes true once imageComplete has removed this consumer from the producer.
    return !ip.isConsumer(this);
  }

  PDFConsumer(Image img){
    int w = img.getWidth(me);
    int h = img.getHeight(me);

    int pix[] = new int[w * h];
    // The grabber fills pix row by row with scan width w, so pixel (x, y) lands at index y*w + x.
    PixelGrabber pg = new PixelGrabber(img, 0, 0, w, h, pix, 0, w);

    try {
      pg.grabPixels();
    }
    catch (InterruptedException e) {
      System.err.println("interrupted waiting for pixels!");
    }
    if ((pg.getStatus()  & ImageObserver.ABORT) != 0) {
      System.err.println("image fetch aborted or errored");
    }

    ip = new MemoryImageSource(w, h, pix, 0, w);
    ip.startProduction(this);

    // wait until imageComplete has been delivered
    synchronized (this) {
      // If imageComplete already ran inside startProduction, the consumer is gone and its notify
      // has passed, so waiting then would block forever.
      if (ip.isConsumer(this))
        try{
          wait();
        } catch (Exception e) { }
    }
  }

  public int getBitPerPix(){
    return rgb.getPixelSize();
  }

  public void setPixels(int x, int y, int w, int h, ColorModel model, byte pixels[], int off, int stride) {
    System.arraycopy(pixels, 0, bits, stride*y, w*h);
  }
  public void setPixels(int x, int y, int w, int h, ColorModel model, int pixels[], int off, int stride){
     try{
      for (int i=0; i<pixels.length; i++){
        // Three bytes per pixel: with y = 0, pixel i = 2 writes bytes 6, 7 and 8.
        int j = ((y*stride + i))*3;
          bits[j] = (byte)model.getRed(pixels[i]);
          bits[j+1] = (byte)model.getGreen(pixels[i]);
          bits[j+2] = (byte)model.getBlue(pixels[i]);
      }
      }
      catch(Exception e){}
  }

  public byte[] getPixels() {
    return bits;
  }

  public void setDimensions(int width, int height) {
    dim = new Dimension(width, height);
  }

  public void setProperties(Hashtable props) {

  }

  public Dimension getSize(){
    return dim;
  }

  public void imageComplete(int status) {
    // Removing the consumer before notifying lets the constructor's isConsumer check and isOk see
    // that production has ended.
    ip.removeConsumer(this);

    synchronized (this) {
      try {
        notify();
      } catch (Exception e) { }
    }

  }

  public byte[] getPallette() {

    //a direct color model has no palette
    if(rgb instanceof DirectColorModel){
      return null;
    }

    IndexColorModel icm = (IndexColorModel)rgb;

    // An 8-bit model gives 256 entries, so the palette takes 768 bytes, stored as red, green, blue
    // per entry.
    int colorsCont = 1 << icm.getPixelSize();
    byte pall[] = new byte[colorsCont*3];
    byte tmp[] = new byte[colorsCont];

    icm.getReds(tmp);
    for(int i = 0; i < colorsCont; i++)
      pall[3*i] = tmp[i];

   icm.getGreens(tmp);
   for(int i = 0; i < colorsCont; i++)
      pall[3*i+1] = tmp[i];

   icm.getBlues(tmp);
   for(int i = 0; i < colorsCont; i++)
      pall[3*i+2] = tmp[i];

    return pall;
  }

  public void setColorModel(ColorModel model) {

    rgb = model;

    if (model instanceof DirectColorModel) {
      // Needs dim, so setDimensions must already have been called.
      bits = new byte[dim.height * dim.width * 3];
    }
    else {
      bits = new byte[dim.height * dim.width];
    }

  }
}
