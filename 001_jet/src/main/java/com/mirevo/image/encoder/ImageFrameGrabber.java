package com.mirevo.image.encoder;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.util.Hashtable;
import java.util.Vector;

/** This ImageConsumer gathers and extracts an Image's representative frames. */
public class ImageFrameGrabber implements ImageConsumer {

    private Vector frames = null;
    private ImageFrame frame = null;
    private boolean imgError = false;
    private boolean imgCompleted = false;
    private ImageProducer producer = null;

    public void setHints(int hintflags) {
        // do nothing
    }

    /**
     * Commence production of frames for an Image.
     *
     * @param img The source to be grabbed from.
     * @param frames The location into which the frames are to be grabbed.
     * @return Whether or not the image is properly encodable.
     */
    public synchronized boolean startGrab(Image img, Vector frames) {
        // Wait until the image is fully loaded
        MediaTracker tracker = new MediaTracker(new Component() {});

        tracker.addImage(img, 0);

        try {
            tracker.waitForID(0);
            tracker.removeImage(img);
        } catch (Exception e) {
            // Clearing img skips production entirely, so the caller gets no frames.
            img = null;
            imgError = true;
            tracker.removeImage(img);
        }

        if (img != null) {
            this.frames = frames;
            frame = new ImageFrame();
            // Resets the state flags so one grabber can be reused for another image.
            imgError = imgCompleted = false;

            // Finally, get the pixel data
            producer = img.getSource();
            producer.startProduction(this);

            // wait(500) releases the monitor so imageComplete can set the flag and notify; the
            // timeout rechecks the flag in case the notification is missed.
            while (!imgCompleted) {
                try {
                    wait(500);
                } catch (InterruptedException e) {
                }
            }
        }

        return !imgError;
    }

    public void setPixels(int x, int y, int w, int h, ColorModel model,
                      byte pixels[], int off, int scansize) {
        // The first delivery allocates a width*height buffer, so setDimensions must have run
        // before it.
        if (frame.pixels == null) {
            frame.x = x;
            frame.y = y;
            frame.pixels = new byte[frame.width * frame.height];
        } else {
            frame.x = Math.min(frame.x, x);
            frame.y = Math.min(frame.y, y);
        }

        copyRows(pixels, x, y, w, h, off, scansize);
    }

    // Each delivered row of w pixels is read at off+row*scansize and placed at (x, y+row).
    private void copyRows(Object pixels, int x, int y, int w, int h, int off, int scansize) {
        for (int row = 0; row < h; row++) {
            System.arraycopy(pixels, off + row * scansize, frame.pixels, (y + row) * frame.width + x, w);
        }
    }

    public void setPixels(int x, int y, int w, int h, ColorModel model,
                          int pixels[], int off, int scansize) {
        
        if (frame.pixels == null) {
            frame.x = x;
            frame.y = y;
            frame.pixels = new int[frame.width * frame.height];
        } else {
            frame.x = Math.min(frame.x, x);
            frame.y = Math.min(frame.y, y);
        }
        try {
            copyRows(pixels, x, y, w, h, off, scansize);
        } catch (ArrayIndexOutOfBoundsException e) { // buffer too small: double it and retry
            int nLen = ((int [])frame.pixels).length;
            int [] nBuffer = new int [nLen * 2];
            System.arraycopy((int [])frame.pixels, 0, nBuffer, 0, nLen);
            frame.pixels = nBuffer;
            copyRows(pixels, x, y, w, h, off, scansize);
        }
        
    }

    public void setDimensions(int w, int h) {
        frame.width = w;
        frame.height = h;
    }

    public void setProperties(Hashtable table) {
    }

    public void imageComplete(int status) {
        // Aborted, error and static-done all end the grab, but only static-done keeps the frame.
        if (status == ImageConsumer.IMAGEABORTED ||
            status == ImageConsumer.IMAGEERROR || status == ImageConsumer.STATICIMAGEDONE) {
            producer.removeConsumer(this);

            if (status == ImageConsumer.STATICIMAGEDONE) {
                frames.addElement(frame);
            } else {
                frame = null;
                imgError = true;
            }

            imgCompleted = true;
        } else if (status == ImageConsumer.SINGLEFRAMEDONE) {
            frames.addElement(frame);
            producer.removeConsumer(this);
            imgCompleted = true;
        }

        if (imgCompleted) {
            try {
                // imageComplete is not synchronized, so notify() throws
                // IllegalMonitorStateException unless the caller holds the lock; it is swallowed
                // here, and the timed wait still sees the flag.
                notify();
            } catch (Exception e) {
                // DO NOT THROW OR PRINT EXCEPTION
            }
        }
    }

    public void setColorModel(ColorModel model) {
        frame.model = model;
    }
}
