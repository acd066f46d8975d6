/*
 * Turns AWT fonts and images into PDF font and image objects and records them in one page resource
 * dictionary, returning the resource name to use in content (F1, F2… for fonts, I1, I2… for
 * images). The no-argument constructor sets up the resource dictionary, ProcSet and name tables
 * through createResource. After that, getFont, getChFont, getUserFont and regImage register
 * objects with the inherited registerObject. Each of them caches the resource name so a repeated
 * font or image reuses its first registration.
 */
package jet.pdf;

import com.ixridor.pj.Pdf;
import com.ixridor.pj.exception.PjException;
import com.ixridor.pj.object.PjArray;
import com.ixridor.pj.object.PjCIDFontType0;
import com.ixridor.pj.object.PjCIDSystemInfo;
import com.ixridor.pj.object.PjDictionary;
import com.ixridor.pj.object.PjFontDescriptor;
import com.ixridor.pj.object.PjFontTrueType;
import com.ixridor.pj.object.PjFontType0;
import com.ixridor.pj.object.PjFontType1;
import com.ixridor.pj.object.PjName;
import com.ixridor.pj.object.PjNumber;
import com.ixridor.pj.object.PjProcSet;
import com.ixridor.pj.object.PjReference;
import com.ixridor.pj.object.PjResources;
import com.ixridor.pj.object.PjStream;
import com.ixridor.pj.object.PjString;
import com.mirevo.awt.JFont;
import com.mirevo.awt.JFontEnv;
import com.mirevo.awt.JFontHeader;
import com.mirevo.awt.JFontMetrics;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.MediaTracker;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.util.EncodingTools;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

public class PdfExt extends Pdf {
	/**
	 * Index 0 is the bold suffix; index 1 ("Oblique") is the italic suffix for Helvetica and
	 * Courier, and index 2 ("Italic") is used only for Times.
	 */
	private final static String  bolditalic[]= {"Bold","Oblique","Italic"};
	private final static int BOLD=0;
	private final static int ITALIC=1;
	/**
	 * Static and shared by all instances; it maps AWT and common family names to the standard PDF
	 * base-font names that convertFont starts from.
	 */
	static Hashtable fontTable=new Hashtable();
	/**
	 * Maps a PDF font name to its resource name; getChFont, getFont and getUserFont all use it,
	 * with user fonts keyed under a "*" prefix.
	 */
	Hashtable fonts = new Hashtable(10);
	/**
	 * Keyed by Image.hashCode(), so images with equal hash codes share one resource name.
	 */
	IntKeyHashtable imgs=new IntKeyHashtable(10);
	IntVector res=new IntVector();
	/**
	 * Starts at 1 and is shared by all three font methods, so resource names run F1, F2… in
	 * registration order whatever the font kind.
	 */
	int fontCount=1;
	int imgCount=1;
	PjResources resources;
	Vector procsetVector;
	Hashtable fontResHt;
	Hashtable imgHt;

	static {
		fontTable.put("Dialog","Helvetica");
		fontTable.put("SansSerif","Helvetica");
		fontTable.put("Helvetica","Helvetica");
		fontTable.put("Serif","Times-Roman");
		fontTable.put("TimesRoman","Times-Roman");
		fontTable.put("Times New Roman","Times-Roman");
		fontTable.put("DialogInput","Courier");
		fontTable.put("Monospaced","Courier");
		fontTable.put("Courier","Courier");
		fontTable.put("ZapfDingbats","ZapfDingbats");
		fontTable.put("Default","Times-Roman");
	}

	/**
	 * Builds a descriptor with fixed metrics (1000-unit ascent and cap height, -200 descent, bbox
	 * 0 -200 1000 1000) for any CJK font, and returns its object id so the CID font can reference
	 * it.
	 */
	private int makeType0FontDesc(String fontName) {
		PjDictionary fontDesc=new PjDictionary();
		Vector vec=new Vector(4);
		vec.addElement(new PjNumber(0.0F));
		vec.addElement(new PjNumber(-200.0F));
		vec.addElement(new PjNumber(1000.0F));
		vec.addElement(new PjNumber(1000.0F));
		PjArray bbox=new PjArray(vec);
		fontDesc.add(new PjName("MissingWidth"), new PjNumber(1000.0F));
		fontDesc.add(new PjName("Ascent"), new PjNumber(1000.0F));
		fontDesc.add(new PjName("CapHeight"), new PjNumber(1000.0F));
		fontDesc.add(new PjName("Descent"), new PjNumber(-200.0F));
		fontDesc.add(new PjName("Flags"), new PjNumber(4.0F));
		fontDesc.add(new PjName("FontBBox"), bbox);
		fontDesc.add(new PjName("FontName"), new PjString(fontName));
		fontDesc.add(new PjName("ItalicAngle"), new PjNumber(0.0F));
		fontDesc.add(new PjName("StemV"), new PjNumber(100.0F));

		return registerObject(fontDesc);
	}
	public PdfExt() {
		super();
		// The resource fields are set only here, so only instances built with this constructor
		// have the dictionaries the registration methods write into.
		createResource();
	}
	public PdfExt(String s) throws IOException, PjException {
		super(s);
	}
	/**
	 * convert the Java Font name to Adobe Acrobat Font name
	 * @param f java.awt.Font
	 * @return font name for Adobe Acrobat
     * @see PdfExt#getFont
	 */
	public final static String convertFont(Font f) {
		String fontName=f.getName();
		String retName=(String)fontTable.get(fontName);
		// Unmapped families fall back to Courier.
		if (retName==null) 	retName="Courier";
		String sufix="-";
		if (f.isBold()) {
			// Times variants drop "-Roman" before a style suffix. For example, Serif bold italic
			// goes "Times-Roman" → "Times" + "-Bold" + "Italic" = "Times-BoldItalic", while
			// SansSerif bold italic gives "Helvetica-BoldOblique".
			if (retName.startsWith("Times")) retName="Times";
			sufix+=bolditalic[BOLD];
		}
		if (f.isItalic()) {
			if (retName.startsWith("Times")) {
				retName="Times";
				sufix+=bolditalic[2];
			}
			else
				sufix+=bolditalic[ITALIC];
		}
		// A plain font leaves the suffix as just "-", so the mapped name such as "Times-Roman" is
		// returned unchanged.
		if (sufix.length()>1)
			retName+=sufix;
		return retName;
	}
	private static final char[] hexalph = {
		'0','1','2','3','4','5','6','7','8','9',
		'A','B','C','D','E','F'
	};

	/**
	 * Hex-encode an array of bytes.  Return a
	 * byte array containing the hex values, in ASCII.
	 */
	public final static byte[] toHex(byte[] buf)
	{
		// Two hex digits per byte, room for the line breaks (one before every 32nd byte after the
		// first, so (length-1)/32 of them), plus the closing '>' and newline.
		byte[] ret = new byte[buf.length*2+buf.length/32+2];
		int idx = 0, i;

		for (i=0; i<buf.length; i++)
		{
			// Newline every 32 bytes
			if (i != 0 && i%32 == 0)
				ret[idx++] = '\n';

			// Masking after the shift drops sign extension, so byte 0xAB (negative in Java) yields
			// 'A' then 'B'.
			int c = (buf[i]>>4) & 0x0F;
			ret[idx++] = (byte)hexalph[c];
			c = buf[i] & 0x0F;
			ret[idx++] = (byte)hexalph[c];
		}

		// The output has no leading '<'. The '>' ends the data for the ASCIIHexDecode filter that
		// callers attach to these streams.
		ret[idx++] = '>';
		ret[idx++] = '\n';

		return ret;
	}
	private void createResource() {
		resources=getResources();
		// A new instance starts with this null, so the ProcSet of PDF, Text and colour images is
		// set on the resources once.
		if (procsetVector==null) {
			procsetVector=new Vector();
			procsetVector.addElement(new PjName("PDF"));
			procsetVector.addElement(new PjName("Text"));
			procsetVector.addElement(PjName.IMAGEC);
			resources.setProcSet(new PjProcSet(procsetVector));
		}
		int ids=getResourceID(); //id of the resource
		//use IntVector to keep track of ids;
		res.addElement(ids);
		fontResHt=new Hashtable();
		imgHt=new Hashtable();
	}
	/**
	 * register Image and add relative resource
	 * @param img the image
	 * @return the resource name
	 */
	public String regImage(Image img) {
		// Blocks until the image is fully loaded so PDFConsumer can read all pixels. Load failures
		// are only printed, and the consumer's isOk check then decides whether anything is
		// registered.
		try {
			MediaTracker tracker=new MediaTracker(new Canvas());
			tracker.addImage(img,0);
			tracker.waitForID(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String resName=(String)imgs.get(img.hashCode());

		// The method returns null when the image is not cached and the consumer could not read it.
		if (resName==null) {
			PDFConsumer consumer=new PDFConsumer(img);
			if (consumer.isOk()) {
				byte[] pixel=consumer.getPixels();
				byte[] pallette=consumer.getPallette();
				Dimension dim=consumer.getSize();
				int pObjId=-1;
				// The palette stream is registered first so its object id can go into the image
				// XObject. -1 means no palette.
				if (pallette!=null) {
					PjStream stream=new PjStream(toHex(pallette));
					stream.getDictionary().getHashtable().put(PjName.FILTER, new PjName("ASCIIHexDecode"));
					pObjId=registerObject(stream);
				}
				resName="I"+imgCount++;
				int pixObjId=registerObject(new PjXObject(resName,toHex(pixel),pObjId,dim,consumer.getBitPerPix()));
				imgHt.put(new PjName(resName),new PjReference(new PjNumber(pixObjId)));
				// The whole XObject dictionary is rebuilt from imgHt each time, so the resources
				// always list every image registered so far.
				resources.setXObject(new PjDictionary(imgHt));
				imgs.put(img.hashCode(),resName);
			}
		}
		return resName;
	}
	/**
	 * register Image with the given pixel data and add relative resource
	 * @param img the image
	 * @return the resource name
	 */
	public String regImage(Image img,byte[] pixel,int fe) {
		try {
			MediaTracker tracker=new MediaTracker(new Canvas());
			tracker.addImage(img,0);
			tracker.waitForID(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String resName=(String)imgs.get(img.hashCode());

		if (resName==null) {
			PDFConsumer consumer=new PDFConsumer(img);
			if (consumer.isOk()) {
				// The consumer's own pixel result is discarded here; the call remains, but only
				// the palette, size and bits per pixel are taken from the consumer.
				consumer.getPixels();
				byte[] pallette=consumer.getPallette();
				Dimension dim=consumer.getSize();
				int pObjId=-1;
				if (pallette!=null) {
					PjStream stream=new PjStream(toHex(pallette));
					stream.getDictionary().getHashtable().put(PjName.FILTER, new PjName("ASCIIHexDecode"));
					pObjId=registerObject(stream);
				}
				resName="I"+imgCount++;
				int pixObjId=registerObject(new PjXObject(resName,pixel,pObjId,dim,consumer.getBitPerPix(),fe));
				imgHt.put(new PjName(resName),new PjReference(new PjNumber(pixObjId)));
				resources.setXObject(new PjDictionary(imgHt));
				imgs.put(img.hashCode(),resName);
			}
		}
		return resName;
	}


	/**
	 * register Font
	 * @param f Font
	 * @return resource name for the font
	 */
	public String getChFont(Font f) {
		if (f instanceof JFont)
			return getUserFont((JFont)f);
		String resName;
		int fontObjId,baseFontId=-1;
		// Encoding type 0 selects the GB font, collection and encoding. Every other value uses the
		// MSung font with MS950 encoding and the CNS1 collection, which is why case 1 and default
		// are identical.
		int encoding=EncodingTools.encodingType();
		String fontName="MSung-Light-Acro";
		switch (encoding) {
			case 0: // GB
				fontName="STSong-Light-Acro";
				break;
			default: // use CNS1 for all other encoding methods.
		}
		resName=(String)fonts.get(fontName);

		if (resName==null) {
			//create a PjCIDFontType0 object
			PjCIDFontType0 cidFont=new PjCIDFontType0();
			cidFont.setBaseFont(new PjName(fontName));

			PjFontType0 font=new PjFontType0();
			font.setBaseFont(new PjName(fontName));
			switch (encoding) {
				case 0:
					font.setEncoding(PjFontType0.ENCODING_GB);
					baseFontId=registerObject(PjCIDSystemInfo.GB1);
					break;
				case 1:
					font.setEncoding(PjFontType0.ENCODING_MS950);
					baseFontId=registerObject(PjCIDSystemInfo.CNS1);
					break;
				default: //use default encoding
					font.setEncoding(PjFontType0.ENCODING_MS950);
					baseFontId=registerObject(PjCIDSystemInfo.CNS1);
					break;
			}
			cidFont.setCIDSystemInfo(new PjReference(new PjNumber(baseFontId)));
			//add a font descriptor dictionary
			int fontDescId=makeType0FontDesc(fontName);
			cidFont.setFontDescriptor(new PjReference(new PjNumber(fontDescId)));

			fontObjId=registerObject(cidFont);
			Vector vec=new Vector(1);
			vec.addElement(new PjReference(new PjNumber(fontObjId)));
			font.setDescendantFonts(new PjArray(vec));


			fontObjId=registerObject(font);
			resName="F"+fontCount++;
			// The font dictionary is rebuilt from fontResHt, so it keeps every font registered so
			// far.
			fontResHt.put(new PjName(resName),new PjReference(new PjNumber(fontObjId)));
			resources.setFont(new PjDictionary(fontResHt));
			fonts.put(fontName,resName);
		}
		return resName;
	}
	/**
	 * register Font Name
	 * @param f Font
	 * @return resource name for the font name
	 */
	public String getFont(Font f) {
		String fontName=convertFont(f);
		// The cache key is the converted name, so "Serif" and "TimesRoman" at the same style share
		// one resource.
		String resName=(String)fonts.get(fontName);

		if (resName==null) {
			PjFontType1 font=new PjFontType1();
			font.setBaseFont(new PjName(fontName));
			// Standard fonts are registered as Type1 with WinAnsiEncoding and no embedded data or
			// widths.
			font.setEncoding(new PjName("WinAnsiEncoding"));
			int fontObjId=registerObject(font);
			resName="F"+fontCount++;
			fontResHt.put(new PjName(resName),new PjReference(new PjNumber(fontObjId)));
			resources.setFont(new PjDictionary(fontResHt));
			fonts.put(fontName,resName);
		}
		return resName;
	}

	public IntVector getRes() {
		return res;
	}

	public String getUserFont(JFont jfont) {
		String resName = null;
		JFontHeader fontHeader = jfont.getFontHeader();
		JFontMetrics fontMetrics = (JFontMetrics)jfont.getFontMetrics((JFontEnv)jfont);
		String fontName = fontHeader.getBaseFont();
		// Spaces are replaced with hyphens before the name becomes both the BaseFont and the cache
		// key.
		fontName=fontName.replace(' ','-');
		// The "*" prefix keeps user fonts apart from standard and CJK entries in the shared fonts
		// table.
		resName = (String) fonts
				.get(new StringBuffer().append("*").append(fontName).toString());
		if (resName == null) {
			PjFontTrueType font = new PjFontTrueType();
			font.setBaseFont(new PjName(fontName));
			font.setFirstChar(fontHeader.getFirstChar());
			font.setLastChar(fontHeader.getLastChar());
			int[] widths = fontHeader.getWidths();
			Vector w = new Vector(widths.length);
			int n = fontHeader.getFirstChar();
			// The widths array is indexed by character code, so output starts at firstChar and
			// runs to the array's end. For example, firstChar 32 with 256 widths gives 224
			// entries.
			for (int i = n; i < widths.length; i++) {
				w.addElement(new PjNumber(widths[i]));
			}
			font.setWidths(new PjArray(w, 16));
			PjDictionary dict = new PjDictionary();
			dict.add(PjName.TYPE, PjName.ENCODING);
			// The encoding dictionary names WinAnsiEncoding as its base encoding.
			dict.add(new PjName("BaseEncoding"), new PjName("WinAnsiEncoding"));
			font.setFontEncoding(dict);
			PjFontDescriptor desc = new PjFontDescriptor();
			// The descriptor takes its metrics from the font's JFontMetrics, unlike the fixed
			// values makeType0FontDesc writes for CJK fonts.
			desc.setAscent(fontMetrics.getPDFAscent());
			desc.setDescent(fontMetrics.getPDFDescent());
			desc.setCapHeight(fontMetrics.getCapHeight());
			desc.setFlags(fontMetrics.getFlags());
			desc.setItalicAngle(fontMetrics.getItalicAngle());
			desc.setStemV(fontMetrics.getStemV());
			desc.setFontName(fontName);
			desc.setFontBBox(fontMetrics.getFontBBox());
			font.setFontDescriptor(desc);
			int fontObjId = registerObject(font);
			resName = "F" + (fontCount++);
			fontResHt.put(new PjName(resName), new PjReference(new PjNumber(
					fontObjId)));
			resources.setFont(new PjDictionary(fontResHt));
			fonts.put(new StringBuffer().append("*").append(fontName)
					.toString(), resName);
		}
		return resName;
	}
}
