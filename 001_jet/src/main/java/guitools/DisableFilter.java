package guitools;

import java.awt.Color;
import java.awt.image.ColorModel;
import java.awt.image.ImageFilter;

/**
 * The class used to get filtered and disabled image. You should use your own background color
 * to get a decent result.
 */
public class DisableFilter extends ImageFilter {
	private static ColorModel defaultRGB = ColorModel.getRGBdefault();

	private int[] raster;
	private int iWidth;
	private int iHeight;
	private Color background = null;

	/**
	 * Advertising singlePass hint to improve performance, since setPixels
	 * will always store data in its raster buffer.
	 */
	public void setHints(int hints) {
		consumer.setHints(TOPDOWNLEFTRIGHT
				| COMPLETESCANLINES
				| SINGLEPASS
				| (hints & SINGLEFRAME));
	}

	/**
	 * Construct and initialize a DisableFilter with default background color.
	 *
	 * @param width image width
	 * @param height image height
	 */
	public DisableFilter(int width, int height) {
		this(width, height, Color.lightGray);
	}

	/**
	 * Construct and initialize a DisableFilter and use partial colors
	 * of background to render searched edge pixels.
	 *
	 * @param width image width
	 * @param height image height
	 * @param background user defined background color
	 */
	public DisableFilter(int width, int height, Color background) {
		iWidth = width;
		iHeight = height;
		this.background = background != null ? background : Color.lightGray;
	}

	/**
	 * Get the luminous of specified RGB information.
	 *
	 * @param r red component
	 * @param g green component
	 * @param b blue component
	 */
	private static double getLuminous(int r, int g, int b) {
		return .21 * r + .7 * g + .09 * b;
	}

	/**
	 * Fill raster buffer with ColorModel masked pixels.
	 *
	 * @param x x coord
	 * @param y y coord
	 * @param w width
	 * @param h height
	 * @param model color model
	 * @param pixels pixels array
	 * @param off offset
	 * @param scansize scan line size
	 */
	public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pixels, int off, int scansize) {
		int srcOff = off;
		// The buffer is row-major with the constructor width as stride; source rows step by
		// scansize.
		int dstOff = y * iWidth + x;
		for (int sy = 0; sy < h; sy++) {
			for (int sx = 0; sx < w; sx++) {
				raster[dstOff++] = model.getRGB(pixels[srcOff++] & 0xff);
			}
			srcOff += scansize - w;
			dstOff += iWidth - w;
		}
	}

	/**
	 * Fill raster buffer with ColorModel masked pixels.
	 *
	 * @param x x coord
	 * @param y y coord
	 * @param w width
	 * @param h height
	 * @param model color model
	 * @param pixels pixels array
	 * @param off offset
	 * @param scansize scan line size
	 */
	public void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels, int off, int scansize) {
		int srcOff = off;
		int dstOff = y * iWidth + x;
		// Pixels already in the default model are copied row by row without conversion.
		if (model == defaultRGB) {
			for (int sy = 0; sy < h; sy++) {
				System.arraycopy(pixels, srcOff, raster, dstOff, w);
				srcOff += scansize;
				dstOff += iWidth;
			}
		}
		else {
			for (int sy = 0; sy < h; sy++) {
				for (int sx = 0; sx < w; sx++) {
					raster[dstOff++] = model.getRGB(pixels[srcOff++]);
				}
				srcOff += scansize - w;
				dstOff += iWidth - w;
			}
		}
	}

	/**
	 * Try to create the raster buffer. But not initialize buffer's content.
	 *
	 * @param width image actual width
	 * @param height image actual height
	 */
	public void setDimensions(int width, int height) {
		if (raster == null) {
			// The buffer uses the size given to the constructor, not the size reported here; the
			// image must not be larger than that or setPixels goes out of bounds.
			raster = new int[iWidth * iHeight];
			consumer.setDimensions(iWidth, iHeight);
		}
	}

	/**
	 * Turns the buffered pixels into the disabled image and passes it on.
	 */
	public void imageComplete(int status) {
		// On error or abort the buffered pixels are dropped and only the status goes on.
		if (status == IMAGEERROR || status == IMAGEABORTED) {
			consumer.imageComplete(status);
			return;
		}
		// initialize and search edge pixels, and transform body pixels
		double gap = getLuminous(background.getRed(),
				background.getGreen(), background.getBlue());
		Color fg1 = background.brighter();
		// Packed as opaque ARGB so it can be compared directly with raster entries.
		int bluredRGB = 0xff000000 | (fg1.getRed() << 16)
				| (fg1.getGreen() << 8)
				| fg1.getBlue();
		Color fg2 = background.darker();
		int edgeRGB = 0xff000000 | (fg2.getRed() << 16)
				| (fg2.getGreen() << 8)
				| fg2.getBlue();
		for (int y = 0; y < iHeight; y++) {
			for (int x = 0; x < iWidth; x++) {
				int rgb = raster[y * iWidth + x];
				if ((rgb & 0xff000000) != 0) {
					// not transparent
					rgb = getLuminous((rgb >> 16) & 0xff, (rgb >> 8) & 0xff, rgb & 0xff) >= gap
						? ((x > 0 && y > 0 && raster[(y - 1) * iWidth + x - 1] == edgeRGB) ? bluredRGB : 0)
						: edgeRGB;
					raster[y * iWidth + x] = rgb;
				}
				else {
					// transparent, so handle the shadow pixel
					if (x > 0 && y > 0 && raster[(y - 1) * iWidth + x - 1] == edgeRGB) {
						raster[y * iWidth + x] = bluredRGB;
					}
				}
			}
		}
		int[] rowBits = new int[iWidth];
		for (int y = 0; y < iHeight; y++) {
			for (int x = 0; x < iWidth; x++) {
				rowBits[x] = raster[y * iWidth + x];
			}
			// Sent one row at a time in the default model, matching the top-down, complete
			// scanline hints.
			consumer.setPixels(0, y, iWidth, 1, defaultRGB, rowBits, 0, iWidth);
		}
		consumer.imageComplete(status);
	}

	/**
	 * Always passes the default RGB model on, since all pixels are
	 * delivered in that model.
	 */
	public void setColorModel(ColorModel model) {
		consumer.setColorModel(defaultRGB);
	}
}
