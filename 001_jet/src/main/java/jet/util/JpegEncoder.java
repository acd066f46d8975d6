/*
 * Grabs the image's pixels, copies them into an RGB BufferedImage and writes that through the
 * JDK's JPEG ImageWriter at an explicit compression quality.
 */
package jet.util;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes an image as JPEG at a quality from 0 to 100.
 */
public class JpegEncoder {
	private Image image;
	private int quality;
	private OutputStream out;

	public JpegEncoder(Image image, int quality, OutputStream out) {
		this.image = image;
		// Clamps into 0..100, e.g. 150 becomes 100 and -5 becomes 0.
		this.quality = Math.max(0, Math.min(100, quality));
		this.out = out;
	}

	/**
	 * encodes the image to the output stream, which stays open.
	 */
	public void Compress() throws IOException {
		PixelGrabber pg = MessageDigestMaker.grab(image);
		int w = pg.getWidth(), h = pg.getHeight();
		// The grabbed pixels are in the default RGB model, row by row with scanline width w;
		// TYPE_INT_RGB drops their alpha.
		BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		bi.setRGB(0, 0, w, h, (int[]) pg.getPixels(), 0, w);
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		// ImageWriteParam takes quality from 0.0 to 1.0, so 75 becomes 0.75.
		param.setCompressionQuality(quality / 100f);
		ImageOutputStream ios = ImageIO.createImageOutputStream(out);
		try {
			writer.setOutput(ios);
			writer.write(null, new IIOImage(bi, null, null), param);
		} finally {
			// Flushing pushes the buffered bytes into out; neither ios nor out is closed here.
			ios.flush();
			writer.dispose();
		}
	}
}
