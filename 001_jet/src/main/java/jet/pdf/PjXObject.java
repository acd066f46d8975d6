package jet.pdf;

import java.awt.Dimension;
import java.util.Vector;

import com.ixridor.pj.object.PjName;
import com.ixridor.pj.object.PjNumber;
import com.ixridor.pj.object.PjReference;
import com.ixridor.pj.object.PjStream;

/**
 * Image XObject of a PDF page. The pixels come from PDFConsumer: one byte per pixel, an index into
 * the palette object paletteRef, or three bytes (RGB) per pixel when there is no palette
 * (paletteRef -1); hex encoded, or JPEG data when filter is 2.
 */
public class PjXObject extends PjStream {
	public PjXObject(String name, byte[] hexPixels, int paletteRef, Dimension size, int bitsPerPixel) {
		// Filter 1 means the pixels are hex encoded.
		this(name, hexPixels, paletteRef, size, bitsPerPixel, 1);
	}

	public PjXObject(String name, byte[] pixels, int paletteRef, Dimension size, int bitsPerPixel, int filter) {
		super(pixels);
		dictionary.add(PjName.TYPE, new PjName("XObject"));
		dictionary.add(new PjName("Subtype"), new PjName("Image"));
		dictionary.add(new PjName("Name"), new PjName(name));
		dictionary.add(new PjName("Width"), new PjNumber(size.width));
		dictionary.add(new PjName("Height"), new PjNumber(size.height));
		// Always 8 bits per component; bitsPerPixel only sets the size of the palette.
		dictionary.add(new PjName("BitsPerComponent"), new PjNumber(8));
		// Every filter other than 2 is treated as hex.
		dictionary.add(PjName.FILTER, new PjName(filter == 2 ? "DCTDecode" : "ASCIIHexDecode"));
		// JPEG data is always tagged DeviceRGB, whether or not a palette is given.
		if (paletteRef == -1 || filter == 2) {
			dictionary.add(new PjName("ColorSpace"), new PjName("DeviceRGB"));
		} else {
			Vector cs = new Vector(4);
			cs.addElement(new PjName("Indexed"));
			cs.addElement(new PjName("DeviceRGB"));
			// The highest palette index. Worked example: 8 bits per pixel gives 255.
			cs.addElement(new PjNumber((1 << bitsPerPixel) - 1));
			cs.addElement(new PjReference(new PjNumber(paletteRef)));
			dictionary.add(new PjName("ColorSpace"), new com.ixridor.pj.object.PjArray(cs));
		}
	}
}
