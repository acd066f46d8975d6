/*
 * Checks the GIF encoder by round trip. Each picture is saved as PNG or as a GIF from ImageIO,
 * loaded through the toolkit, encoded, read back with ImageIO and compared pixel by pixel. readGif
 * flattens every frame onto the logical screen, so a GIF split into several images still compares
 * as one picture. The cases cover few colours, interlaced input, a 4-bit palette, more than 256
 * colours, a single line of 600 colours, exactly 256 colours, and a file that does not exist.
 */
package guitools.image;

import static org.junit.Assert.*;

import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The GIF encoder, fed from the toolkit as its main is, writes a GIF that reads back with ImageIO
 * to the picture it was given.
 */
public class GIFTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The GIF's logical screen with each of its images drawn at its place. */
	static BufferedImage readGif(File f) throws Exception {
		// Uses the first GIF reader that ImageIO offers. The metadata trees are read in the
		// standard GIF stream and image formats.
		ImageReader r = ImageIO.getImageReadersByFormatName("gif").next();
		try (ImageInputStream in = ImageIO.createImageInputStream(f)) {
			r.setInput(in);
			IIOMetadataNode s = (IIOMetadataNode) ((IIOMetadataNode) r.getStreamMetadata()
					.getAsTree("javax_imageio_gif_stream_1.0")).getElementsByTagName("LogicalScreenDescriptor").item(0);
			// The canvas starts black, so any area that no frame covers reads as black.
			BufferedImage all = new BufferedImage(Integer.parseInt(s.getAttribute("logicalScreenWidth")),
					Integer.parseInt(s.getAttribute("logicalScreenHeight")), BufferedImage.TYPE_INT_RGB);
			// getNumImages(true) makes the reader scan the whole stream to count frames. Each
			// frame is drawn at its own offset, and later frames are drawn over earlier ones.
			for (int i = 0; i < r.getNumImages(true); i++) {
				IIOMetadataNode d = (IIOMetadataNode) ((IIOMetadataNode) r.getImageMetadata(i)
						.getAsTree("javax_imageio_gif_image_1.0")).getElementsByTagName("ImageDescriptor").item(0);
				all.getGraphics().drawImage(r.read(i), Integer.parseInt(d.getAttribute("imageLeftPosition")),
						Integer.parseInt(d.getAttribute("imageTopPosition")), null);
			}
			return all;
		}
	}

	static void assertReadsBack(BufferedImage expected, File gif) throws Exception {
		BufferedImage got = readGif(gif);
		// Sizes are compared first, so the pixel loop never reads outside expected.
		assertEquals(expected.getWidth(), got.getWidth());
		assertEquals(expected.getHeight(), got.getHeight());
		for (int y = 0; y < got.getHeight(); y++)
			for (int x = 0; x < got.getWidth(); x++)
				assertEquals(gif + " " + x + "," + y, expected.getRGB(x, y) & 0xffffff, got.getRGB(x, y) & 0xffffff);
	}

	File encode(File in) throws Exception {
		File out = new File(in.getPath() + ".out.gif");
		// Toolkit.createImage loads the file asynchronously, so the encoder receives an image
		// whose pixels may not be ready yet.
		new GIF(false).encode(Toolkit.getDefaultToolkit().createImage(in.getPath()),
				new DataOutputStream(new FileOutputStream(out)));
		return out;
	}

	@Test
	public void encodedImagesReadBack() throws Exception {
		// a few colours with white
		BufferedImage few = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 30; y++)
			for (int x = 0; x < 40; x++)
				few.setRGB(x, y, x < 20 ? 0xffffff : y < 15 ? 0xff0000 : 0x0000ff);
		File fewPng = tmp.newFile("few.png");
		ImageIO.write(few, "png", fewPng);
		assertReadsBack(few, encode(fewPng));

		// an interlaced GIF, each row of its own colour
		BufferedImage rows = new BufferedImage(30, 40, BufferedImage.TYPE_BYTE_INDEXED);
		for (int y = 0; y < 40; y++)
			for (int x = 0; x < 30; x++)
				rows.setRGB(x, y, (y * 6) << 16 | (255 - y * 6) << 8);
		File rowsGif = tmp.newFile("rows.gif");
		ImageWriter w = ImageIO.getImageWritersByFormatName("gif").next();
		ImageWriteParam p = w.getDefaultWriteParam();
		p.setProgressiveMode(ImageWriteParam.MODE_DEFAULT); // interlaced
		try (ImageOutputStream out = ImageIO.createImageOutputStream(rowsGif)) {
			w.setOutput(out);
			w.write(null, new IIOImage(rows, null, null), p);
		}
		// The expected picture is this GIF as read back, not rows. setRGB on TYPE_BYTE_INDEXED
		// maps each colour to the nearest entry of the default palette.
		assertReadsBack(readGif(rowsGif), encode(rowsGif));

		// a palette of 16 colours, 4 bits a pixel: the colour tables hold 16 entries
		byte[] r = new byte[16], g = new byte[16];
		for (int i = 0; i < 16; i++) {
			// Red runs from 0 to 240 and green from 255 down to 15, and blue reuses the red table.
			// For example, i = 3 gives 48, 207, 48.
			r[i] = (byte) (i * 16);
			g[i] = (byte) (255 - i * 16);
		}
		IndexColorModel cm = new IndexColorModel(4, 16, r, g, r);
		BufferedImage four = new BufferedImage(32, 20, BufferedImage.TYPE_BYTE_BINARY, cm);
		for (int y = 0; y < 20; y++)
			for (int x = 0; x < 32; x++)
				four.setRGB(x, y, cm.getRGB((x + y) % 16));
		File fourPng = tmp.newFile("four.png");
		ImageIO.write(four, "png", fourPng);
		assertReadsBack(four, encode(fourPng));

		// many colours: 30000 of them, more than 256 on two lines
		BufferedImage many = new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 150; y++)
			for (int x = 0; x < 200; x++)
				many.setRGB(x, y, x << 16 | y << 8 | (x + y) & 0xff);
		File manyPng = tmp.newFile("many.png");
		ImageIO.write(many, "png", manyPng);
		assertReadsBack(many, encode(manyPng));
	}

	@Test(timeout = 20000)
	public void lineOfMoreThan256ColoursIsEncoded() throws Exception {
		// the middle line alone holds 600 colours, the others one each
		BufferedImage wide = new BufferedImage(600, 3, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 600; x++)
			wide.setRGB(x, 1, x << 8 | 0x40);
		File widePng = tmp.newFile("wide.png");
		ImageIO.write(wide, "png", widePng);
		assertReadsBack(wide, encode(widePng));
	}

	@Test(timeout = 20000)
	public void lastTableFilledAtTheLastPixelIsEncoded() throws Exception {
		// 256 colours, the last of them at the last pixel
		BufferedImage full = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 16; y++)
			for (int x = 0; x < 16; x++)
				full.setRGB(x, y, (y * 16 + x) << 8);
		File fullPng = tmp.newFile("full.png");
		ImageIO.write(full, "png", fullPng);
		assertReadsBack(full, encode(fullPng));
	}

	@Test(timeout = 20000)
	public void encodeReturnsWhenTheImageFailsToLoad() throws Exception {
		File missing = new File(tmp.getRoot(), "missing.png");
		// The output stream creates the file before encoding, so an encoder that gives up on a
		// failed load leaves it at length 0.
		assertEquals(0, encode(missing).length());
	}
}
