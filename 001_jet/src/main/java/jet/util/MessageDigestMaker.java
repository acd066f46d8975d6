package jet.util;

import java.awt.Image;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Makes a key from the pixels or bytes of an image, so that equal pictures give equal keys.
 */
public class MessageDigestMaker {
	private MessageDigest md;

	public MessageDigestMaker() {
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e.toString());
		}
	}

	/**
	 * @return the digest of the image's size and pixels, folded to an int
	 */
	public synchronized Integer generate(Image img) {
		// An image that cannot be grabbed adds no bytes to the digest.
		int[] pixels = new int[0];
		md.reset();
		try {
			PixelGrabber pg = grab(img);
			pixels = (int[]) pg.getPixels();
			// The size is hashed first, so the same pixels in a 2x3 and a 3x2 image give different
			// keys.
			update(pg.getWidth());
			update(pg.getHeight());
		} catch (IOException e) {
		}
		for (int i = 0; i < pixels.length; i++)
			update(pixels[i]);
		return fold(md.digest());
	}

	/**
	 * @return the digest of the bytes (such as an image file's), folded to an int
	 */
	public synchronized Integer generate(byte[] data) {
		md.reset();
		return fold(md.digest(data));
	}

	/**
	 * Horner's rule over signed bytes, with int overflow wrapping. Example: bytes {1, 2} give
	 * 1*31+2 = 33.
	 */
	private static Integer fold(byte[] d) {
		int key = 0;
		for (int i = 0; i < d.length; i++)
			key = key * 31 + d[i];
		return Integer.valueOf(key);
	}

	private void update(int v) {
		// Big-endian: 0x01020304 feeds the bytes 1, 2, 3, 4.
		md.update((byte) (v >> 24));
		md.update((byte) (v >> 16));
		md.update((byte) (v >> 8));
		md.update((byte) v);
	}

	/**
	 * @return the grabber holding the image's pixels in the default RGB model, row by row; the
	 *         image is loaded first
	 */
	static PixelGrabber grab(Image img) throws IOException {
		// -1, -1 grabs the full size; true forces default RGB ints.
		PixelGrabber pg = new PixelGrabber(img, 0, 0, -1, -1, true);
		try {
			if (!pg.grabPixels())
				throw new IOException("image not loaded");
		} catch (InterruptedException e) {
			throw new IOException(e.toString());
		}
		return pg;
	}
}
