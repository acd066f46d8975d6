package guitools.image;

import guitools.toolkit.JDebug;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * GIF encoder.
 */
public class GIF implements ImageConsumer {

	private static final String GIF87A = "GIF87a";
	private static final String GIF89A = "GIF89a";

	/**
	 * BITMASKS[n] keeps the low n bits, for example BITMASKS[5] = 31.
	 */
	private static final int BITMASKS[];	// 0,1,3,7,15,... 65535
	private static final int MAXBITS = 12;	// maximal code bits 9 to 12.
	private static final int MAXCODE = 1 << MAXBITS;	// 4096

	// Prime hash table size
	private static final int HASHSIZE = 5003;

	private DataOutputStream giffile;
	private ImageProducer producer;
	private boolean completed = false;
	private Dimension imgsize;	//Width and height of the image
	private Hashtable props;
	private ColorModel model;
	private Object pixs;	//Pixels

	// list all color tables
	private Vector ColorTableList = new Vector();

	private boolean interlace = false;

	// buffer for a GIF packet (<=256 bytes)
	private byte[] buffer = new byte[256];
	private int bufcnt = 0;

	// Compression vars
	private int ClearCode;
	private int EOC;
	private boolean clear_flg = false;
	private int compcode;

	private int bytebuf = 0;	// buffer bits before being filled up to 8 bits
	private int bytebufbits = 0;	// how many bits in bytebuf

	private int bitsperpixel;	// bits per pixel (2 to 8)
	private int curcodebits;	// number of code bits (depends on compcode)
	private int curmaxcode;
	private int pixel = -1;	// current pixel

	/**
	 * Each slot holds {code, key}; a key of -1 marks an empty slot.
	 */
	private int[][] hashtable = new int[HASHSIZE][2];



	private boolean chart;

	static {
		BITMASKS = new int[17];		// masks for 0 to 16 bits
		// 2^1 - 1
		BITMASKS[1] = 1;
		// 2^2 - 1
		BITMASKS[2] = 3;
		// 2^3 - 1
		BITMASKS[3] = 7;
		// 2^i - 1
		for(int i = 4;i <= 16;i ++) {
			BITMASKS[i] = (1 << i) - 1;
		}
	}


	public void setHints(int hints) {
		if(imgsize != null && model != null) {
			if(model instanceof IndexColorModel) {
				pixs = new byte[imgsize.width * imgsize.height];
			}else {
				pixs = new int[imgsize.width * imgsize.height];
			}
		}
		// Pixels arriving in random order are accepted only when delivered as complete scanlines.
		if((hints & ImageConsumer.RANDOMPIXELORDER) != 0) {
			if((hints & ImageConsumer.COMPLETESCANLINES) == 0) {
				JDebug.OUTMSG("Trace info",getClass().getName(),"cannot process RANDOMPIXELORDER!! processing stopped",JDebug.DBG_INFO);
				producer.removeConsumer(this);
				synchronized(this) {
					completed = true;
					notify();
				}
				return;
			}
			interlace = true;
		}else {
			interlace = false;
		}
	}

	private void outLogicalScreen() {
		try {
			giffile.writeBytes(GIF87A);	// Output Header
			giffile.writeByte(imgsize.width);
			giffile.writeByte(imgsize.width >> 8);
			giffile.writeByte(imgsize.height);
			giffile.writeByte(imgsize.height >> 8);
			// The size field stores bits-1, so 8 bits per pixel gives 7, and the packed byte is
			// 0x80|0x70|0x07 = 0xF7 (global table, 256 entries).
			int pixelsize = 0xff & (bitsperpixel-1);
			giffile.writeByte((pixelsize<<4) | pixelsize | 0x80);
			giffile.writeByte(0);		// BG color
			giffile.writeByte(0);		// Pixel aspect ratio
		}catch(IOException e) {
			e.printStackTrace();
		}
	}

	private void output(int c) {
		// Concatenate the currently-unused high bits from the previous
		// output char with the new code.
		bytebuf &= BITMASKS[bytebufbits];
		bytebuf |= (c << bytebufbits);
		bytebufbits += curcodebits;

		// Flush to a byte.
		while(bytebufbits >= 8) {

			// Put out the byte.
			outByte((byte)bytebuf);
			bytebuf >>= 8;
			bytebufbits -= 8;
		}//while

		// If the next entry is going to be too big for the current
		// codesize, then increase curcodebits, if possible.
		if(compcode > curmaxcode || clear_flg) {
			if(clear_flg) {
				curcodebits = bitsperpixel + 1;
				curmaxcode = (1 << curcodebits) - 1;
				clear_flg = false;
			}else {
				curcodebits ++;
				if(curcodebits == MAXBITS) {
					// 12 bits is the largest code size
					curmaxcode = MAXCODE;
				}else {
					curmaxcode = (1 << curcodebits) - 1;
				}
			}
		}

		if(c == EOC) {
			// Code_Int is EOC, finish the byte.
			while(bytebufbits > 0) {
				outByte((byte) bytebuf);
				bytebuf >>= 8;
				bytebufbits -= 8;
				// The last partial byte is padded with zeros; bytebufbits never goes negative.
				bytebufbits = (bytebufbits < 0 ? 0 : bytebufbits);
			}

			flushBuffer();
		}
	}//output

	// LZW Algorithm
	private void compressPixels() {
		byte[] pixels;
		if(pixs instanceof int[]) {
			pixels = new byte[((int[])pixs).length];
			for(int i = 0;i < pixels.length;i ++) {
				pixels[i] = (byte)((int[])pixs)[i];
			}
		}else {
			pixels = new byte[((byte[])pixs).length];
			System.arraycopy((byte[])pixs,0,pixels,0,pixels.length);
		}

		int hash = 0;
		int currpos = 0;	// current position in the pixels
		int currline = 0;	// start line of one color table
		int width = imgsize.width;
		int xpos = 0;	// left position of every image block
		// ColorTableList holds four entries per table: reds, greens, blues and the end pixel
		// position.
		int tables = ColorTableList.size() / 4;

		try{
			// one image block for every color table
			for(int i = 0;i < tables;i ++) {
				int back_index = i * 4;
				int endpixelpos = ((Integer) ColorTableList.elementAt(back_index+3)).intValue();
				// A table covering whole lines gives a block whose height is its end position in
				// lines minus the start line; a piece of one line gives a block one line high.
				int height = endpixelpos / width - currline;
				xpos = currpos % width;
				boolean piece = xpos != 0 || endpixelpos % width != 0;
				outImageDescriptor(xpos,currline,piece ? endpixelpos - currpos : width,piece ? 1 : height);
				outColorTable((byte[])ColorTableList.elementAt(back_index),(byte[])ColorTableList.elementAt(back_index+1),(byte[])ColorTableList.elementAt(back_index+2));
				currline = endpixelpos / width;
				initEncoder();	// every image block is a code stream of its own
				giffile.writeByte(curcodebits-1);

				// The initial compcode size is bitsperpixel+1
				output(ClearCode);

				// hsize is a prime number so as to avoid collisions in the hash algorithm
				clearHashtable();
				int hsize = HASHSIZE;

				currpos ++;
				pixel = pixels[currpos-1];
				pixel = pixel & 0xff;
				loop:
				while(currpos < endpixelpos) {
					// Get the next pixel value.
					int k = pixels[currpos ++];
					k = k & 0xff;

					// Probe hash table... search a matching suffix
					int fcode = (k << MAXBITS) | pixel;
					// With MAXBITS 12 the pixel is shifted by 4 before XOR with the prefix.
					hash = ((k << (MAXBITS-8)) ^ pixel);

					// Modulo Lookup
					if(hashtable[hash][1] == fcode) {
						pixel = hashtable[hash][0];
						continue;
					}else if(hashtable[hash][1] > 0) {

						// Collision
						int disp = hsize - hash;	//secondary hash
						if(hash == 0) {
							disp = 1;
						}

						// Rehash
						while((hash -= disp) >= 0 || (hash += hsize) >= 0) {

							if(hashtable[hash][1] == fcode) {
								pixel = hashtable[hash][0];
								continue loop;
							}else if(hashtable[hash][1] <= 0) {

								//Empty slot
								break;
							}

						}//while
					}//else

					// No match, put the current code out and insert a new entry
					output(pixel);
					pixel = k;

					// If compcode is less than 12 bits, we can still add another record.
					if(compcode < MAXCODE) {
						hashtable[hash][0] = compcode ++;	// Update the table.
						hashtable[hash][1] = fcode;
					}else {

						// The next compcode won't fit into 12 bits, so
						// we have to reset everything to "start over",
						// with curcodebits = bitsperpixel+1.
						clearCode();
					}// if

				}

				// The last pending prefix has to be sent before the end code or its pixels would be
				// lost.
				output(pixel);
				output(EOC);
				giffile.writeByte(0x00);
			}//for
		}catch(IOException e) {
			e.printStackTrace();
		}

	}//compressPixels

	public GIF(boolean d) {
		chart = d;
	}

	public void encode(Image img,DataOutputStream o) {

		producer = img.getSource();
		giffile = o;
		synchronized(this) {
			producer.startProduction(this);
			if(!completed) {
				try {
					wait();
				}catch(Exception ex) {
				}
			}
		}
	}

	private void _encode() {
		initEncoder();
		outLogicalScreen();
		createColorTable();
		compressPixels();
		outTrailer();
	}

	private void outImageDescriptor(int xpos,int ypos,int width,int height) {
		try {
			// Output GIF image descriptor block
			giffile.writeByte(0x2c);	// Image separator
			giffile.writeByte(xpos);
			giffile.writeByte(xpos >> 8);
			giffile.writeByte(ypos);
			giffile.writeByte(ypos >> 8);
			giffile.writeByte(width);
			giffile.writeByte(width >> 8);
			giffile.writeByte(height);
			giffile.writeByte(height >> 8);

			// Local color map of the block, as large as the global one
			giffile.writeByte(0x80 | (bitsperpixel-1)); //Packed fields
		}catch(IOException ex) {
			ex.printStackTrace();
		}
	}

	private void outByte(byte b) {
		// buffer[0] is kept for the block length, so data starts at index 1 and a full block is
		// 255 bytes.
		buffer[++ bufcnt] = (byte) bytebuf;

		if(bufcnt == 255) {
			flushBuffer();
		}
	}

	private void outTrailer() {
		try {
			// Output GIF file terminator
			giffile.writeByte(0x3b);	// Trailer
			giffile.close();
		}catch(IOException e) {
			e.printStackTrace();
		}
	}

	public static void main(String args[]) {
		try {
			// the image is loaded through the toolkit of a visible frame
			Frame f = new Frame();
			f.setVisible(true);
			Image img = f.getToolkit().getImage(args[0]);

			new GIF(false).encode(img,new DataOutputStream(new FileOutputStream(new File(args[1]))));
		}catch(Exception e) {
			e.printStackTrace();
		}
		System.exit(0);
	}

	public void setPixels(int x,int y,int w,int h,ColorModel model,byte[] pixels,int off,int scansize) {
		if(pixs == null) {
			this.model = model;
			// The hint value 30 is passed so setHints allocates the pixel array from the model and
			// image size on the first call.
			setHints(30);
		}
		for(int j = 0;j < h;j ++) {
			System.arraycopy(pixels,off+j*scansize,(byte[])pixs,(y+j)*imgsize.width+x,w);
		}
	}

	public void setPixels(int x,int y,int w,int h,ColorModel model,int[] pixels,int off,int scansize) {
		if(pixs == null) {
			this.model = model;
			setHints(30);
		}
		for(int j = 0;j < h;j ++) {
			System.arraycopy(pixels,off+j*scansize,(int[])pixs,(y+j)*imgsize.width+x,w);
		}
	}

	private void clearCode() {
		clearHashtable();
		// After a clear, new codes restart right after ClearCode and EOC.
		compcode = ClearCode + 2;
		clear_flg = true;
		output(ClearCode);
	}

	// Write color map (RGB triples)
	private void outColorTable(byte r[],byte g[],byte b[]) {
		try {
			for(int i = 0;i < (1 << bitsperpixel);i ++) {
				giffile.writeByte(r[i]);
				giffile.writeByte(g[i]);
				giffile.writeByte(b[i]);
			}
		}catch(IOException e) {
			e.printStackTrace();
		}
	}

	// Initialize all related coding variables
	// Sets bitsperpixel, ClearCode, EOC,currmaxcode
	private void initEncoder() {
		bitsperpixel = model.getPixelSize(); // get bits per pixel
		// keep bitsperpixel between 2 and 8
		bitsperpixel = bitsperpixel < 2 ? 2 : bitsperpixel;
		bitsperpixel = bitsperpixel > 8 ? 8 : bitsperpixel;

		// With 8 bits per pixel ClearCode is 256, EOC 257, the first free code 258, and codes
		// start at 9 bits (max 511).
		ClearCode = 1 << (bitsperpixel);
		EOC = ClearCode + 1;
		compcode = ClearCode + 2;
		curcodebits = bitsperpixel + 1;
		curmaxcode = (1 << curcodebits) - 1;
	}

	// Flush pending data
	private void flushBuffer() {
		if(bufcnt > 0) {
			try {
				// The length byte is bufcnt before the increment; afterwards bufcnt counts that
				// byte too for the write.
				buffer[0] = (byte) bufcnt ++;
				giffile.write(buffer,0, bufcnt);
				bufcnt = 0;
			}catch(IOException e) {
				e.printStackTrace();
			}
		}
	}


	public void setDimensions(int width,int height) {
		imgsize = new Dimension(width,height);
	}

	public void setProperties(Hashtable table) {
		props = table;
	}

	public void imageComplete(int status) {
		synchronized(this) {
			// Encoding runs once all pixels have arrived; notify then wakes the thread waiting in
			// encode.
			producer.removeConsumer(this);
			completed = true;
			if(status != ImageConsumer.IMAGEERROR && status != ImageConsumer.IMAGEABORTED) {
				_encode();
			}
			try {
				notify();
			}catch(Exception ex) {
			}
		}
	}

	public void setColorModel(ColorModel model) {
		this.model = model;
	}

	private void clearHashtable() {
		for(int i = 0;i < HASHSIZE;i ++) {
			hashtable[i][1] = -1;
		}
	}

	// Create a color table for this image
	private void createColorTable() {

		byte[] r = new byte[256];
		byte[] g = new byte[256];
		byte[] b = new byte[256];
		if(!(model instanceof IndexColorModel)) { // build tables of at most 256 colors
			int[] t = (int[]) pixs;
			int ncol = 0;

			int[][] ftable = new int[HASHSIZE][2];
			for(int i = 0;i < HASHSIZE;i ++) {
				ftable[i][0] = -1;
				ftable[i][1] = -1;
			}
			int i = 0;
			int start = 0;	// start position of the current table
			loop:
			while(i < t.length) {
				// A table begun inside a line (see below) ends with that line at the latest, so that
				// each table is a band of whole lines or a piece of one line.
				if(ncol >= 256 || (start % imgsize.width != 0 && i % imgsize.width == 0)) {	// next table
					// A table that fills up ends at the start of the current line, so the pixels
					// already indexed on that line are turned back into ARGB and rescanned for the
					// next table.
					int next_position = i / imgsize.width * imgsize.width;	// position of next table
					if(next_position <= start) {
						// this line alone holds more than 256 colours: the table ends at this pixel
						next_position = i;
					}
					// restore the colors of the pixels that go into the next table
					for(int k = next_position;k < i;k ++) {
						t[k] = 0xff000000 | ((r[t[k]] & 0xff) << 16) | ((g[t[k]] & 0xff) << 8) | (b[t[k]] & 0xff);
					}

					start = i = next_position;
					ColorTableList.addElement(r);
					ColorTableList.addElement(g);
					ColorTableList.addElement(b);
					ColorTableList.addElement(new Integer(i));	// end position of table

					// initiate for next table
					r = new byte[256];
					g = new byte[256];
					b = new byte[256];
					for(int k = 0;k < HASHSIZE;k ++) {
						ftable[k][0] = -1;
						ftable[k][1] = -1;
					}
					ncol = 0;
				}
				// The hash is below 4096 for 8-bit channels, so it always fits the 5003-slot
				// table.
				int hash = (model.getRed(t[i]) << 4) ^ (model.getGreen(t[i]) << 2) ^ model.getBlue(t[i]);
				// an empty slot has index -1; its color -1 is also opaque white
				if(ftable[hash][1] != -1 && ftable[hash][0] == t[i]) {
					// Pixels are rewritten in place from ARGB values to indices into the current
					// table.
					t[i++] = ftable[hash][1];
					continue;
				}else if(ftable[hash][1] > 0) {
					int disp = HASHSIZE - hash;	//secondary hash
					if(hash == 0) {
						disp = 1;
					}

					// Rehash
					while((hash -= disp) >= 0 || (hash += HASHSIZE) >= 0) {

						if(ftable[hash][1] != -1 && ftable[hash][0] == t[i]) {
							t[i++] = ftable[hash][1];
							continue loop;
						}else if(ftable[hash][1] <= 0) {
							break;
						}
					}
				}

				//* below ... no matching found, use current position.
				ftable[hash][1] = ncol;
				ftable[hash][0] = t[i];
				r[ncol] = (byte) model.getRed(t[i]);
				g[ncol] = (byte) model.getGreen(t[i]);
				b[ncol] = (byte) model.getBlue(t[i]);
				t[i] = ncol++;
				i++;
			}
			ColorTableList.addElement(r);
			ColorTableList.addElement(g);
			ColorTableList.addElement(b);
			ColorTableList.addElement(new Integer(i));	// end position of table

		}else {

			// IndexColorModel, use the native color table instead.
			((IndexColorModel) model).getReds(r);
			((IndexColorModel) model).getGreens(g);
			((IndexColorModel) model).getBlues(b);
			ColorTableList.addElement(r);
			ColorTableList.addElement(g);
			ColorTableList.addElement(b);
			// With an IndexColorModel a single table covers every pixel.
			ColorTableList.addElement(new Integer(((byte[])pixs).length));	// end position of table
		}

		// Only the first table goes out as the global color table after the screen descriptor.
		outColorTable((byte[])ColorTableList.elementAt(0),(byte[])ColorTableList.elementAt(1),(byte[])ColorTableList.elementAt(2));
	}


}
