package com.mirevo.image.encoder;

import com.mirevo.image.encoder.gif.GIFEncoder;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import jet.util.JpegEncoder;

/** This class encodes java.awt.Image objects into either JPEG format (if
    the source is more than 8-bits-per-pixel and has only one
    frame) or GIF format (otherwise.)
*/
public class ImageEncoder {

    /**
     * Format codes; ENCODE_LOSTFRAMES is a bit flag OR'ed onto GIF or JPEG, so GIF with lost
     * frames returns 1|4=5.
     */
    public static final int ENCODE_ERR = -1;
    public static final int ENCODE_GIF = 1;
    public static final int ENCODE_JPEG = 2;
    public static final int ENCODE_LOSTFRAMES = 4;

    /** encode the image src and put the result in output. The
	resulting image is either JPEG or GIF, depending upon the
	pixel depth and the number of frames. Return the
	format code if successful or -1 upon error.
    */
    public int encode(Image src, DataOutputStream output) {
        // Convert the Image into a Vector of frames
        Vector frames = new Vector();
        boolean encodable = true;

        ImageFrameGrabber ifg = new ImageFrameGrabber();

        encodable = ifg.startGrab(src, frames);

        // No frames means the grab failed or was aborted, so nothing is written.
        if (frames.size() > 0) // if there is any graphical data...
            {
                // Defer to the other encode() method.
                int status = _encode(output, frames, src);

                // An error code is never combined with the lost-frames flag, so callers can test
                // for -1 directly.
                return (status == ENCODE_ERR) ? ENCODE_ERR :
                        (encodable) ? status : (status | ENCODE_LOSTFRAMES);
            }

        return ENCODE_ERR;
    }

    private int _encode(DataOutputStream output, Vector frames, Image img) {
        // Compute the greatest number of bits-per-pixel in the input frames.
        int maxBitsPerPixel = 0;

        for (int i = 0; i < frames.size(); i++)
            maxBitsPerPixel = Math.max(((ImageFrame)
                                                frames.elementAt(i)).model.getPixelSize(), maxBitsPerPixel);

        try {
            // JPEG is chosen only for a single frame deeper than 8 bits; anything else, such as an
            // 8-bit image or an animation, goes to GIF.
            if (maxBitsPerPixel > 8 && frames.size() == 1) {
                // The JPEG path encodes the original Image at quality 100 rather than the grabbed
                // frames.
                JpegEncoder jjpgen = new JpegEncoder(img, 100, output);
                jjpgen.Compress();
                // Only the JPEG path closes the output stream; after GIF encoding the caller still
                // owns it.
                output.close();
                return ENCODE_JPEG;
            } else {
                GIFEncoder.encode(output, frames);
                return ENCODE_GIF;
            }
        } catch (IOException e) {
            return ENCODE_ERR;
        }
    }


    /** encode the image src and put the result in output. The
	resulting image is in the requested format (GIF or JPEG);
	any other format code falls back to the automatic choice.
	Return the format code if successful or -1 upon error.
    */
    public int encode(Image src, DataOutputStream output, int nFormat) {
        // Convert the Image into a Vector of frames
        Vector frames = new Vector();
        int status = ENCODE_ERR;
        boolean encodable = true;

        ImageFrameGrabber ifg = new ImageFrameGrabber();

        encodable = ifg.startGrab(src, frames);

        if (frames.size() > 0) // if there is any graphical data...
            {
                // Defer to the other encode() method.

                status = (nFormat == ENCODE_GIF || nFormat == ENCODE_JPEG) ?
                        _encode(output, frames, nFormat, src) : _encode(output, frames, src);

                return (status == ENCODE_ERR) ? ENCODE_ERR :
                        (encodable) ? status : (status | ENCODE_LOSTFRAMES);
            }

        return ENCODE_ERR;
    }

    private int _encode(DataOutputStream output, Vector frames, int nFormat, Image img) {
        // Compute the greatest number of bits-per-pixel in the input frames.
        int maxBitsPerPixel = 0;

        for (int i = 0; i < frames.size(); i++)
            maxBitsPerPixel = Math.max(((ImageFrame)
                                                frames.elementAt(i)).model.getPixelSize(), maxBitsPerPixel);

        try {
            // A forced JPEG is written even for multi-frame or low-depth images.
            if (nFormat == ENCODE_JPEG) {
                JpegEncoder jjpgen = new JpegEncoder(img, 100, output);
                jjpgen.Compress();
                output.close();
                return ENCODE_JPEG;
            } else if (nFormat == ENCODE_GIF) {
                GIFEncoder.encode(output, frames);
                return ENCODE_GIF;
            }
        } catch (IOException e) {
            return ENCODE_ERR;
        }
        // Reached only when nFormat is neither GIF nor JPEG.
        return ENCODE_ERR;
    }

    /** A test method. */
    public static void main(String argv[]) {
        if (argv.length == 2) {
            Image img = Toolkit.getDefaultToolkit().getImage(argv[0]);
            // Wait until the image is fully loaded
            MediaTracker tracker = new MediaTracker(new Component() {});

            tracker.addImage(img, 0);

            try {
                // If the wait fails, encoding still proceeds with whatever has loaded.
                tracker.waitForID(0);
                tracker.removeImage(img);
            } catch (Exception e) {
            }

            ImageEncoder i = new ImageEncoder();

            try {
                DataOutputStream output = new DataOutputStream(new FileOutputStream(new File(argv[1])));
                i.encode(img, output);
                output.close();

            } catch (Throwable e) {
                e.printStackTrace();
            }

            System.exit(0);
        } else {
            System.err.println("Usage: java com.mirevo.image.encoder.ImageEncoder <Source File> <Destination File>");
            System.exit(1);
        }
    }
}
