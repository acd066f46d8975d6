/*
 * Holds an embedded picture and converts between image formats. parseWmf turns the stored "data"
 * chars into an AWT Image and records its bounds through setPictBounds, which also seeds the scale
 * and goal properties used for layout. imageToBitmap renders the Image into a 24-bit BMP held one
 * byte per char. The bitmapToWmfAscCharBuf methods wrap such a BMP, from a char array or a file,
 * into a metafile written as lowercase hex text. The conversions share the cursors bmppos and pos,
 * which each public method resets before use, so calls on one object must not overlap.
 */
package jet.textobj;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.io.RandomAccessFile;

import jet.util.CharBuf;

public class PictDest
	extends Dest {

	/**
	 * Set by parseWmf, a constructor or setImg; imageToBitmap reads it, and deepClone hands the
	 * same reference to the copy.
	 */
	Image img = null;
	/**
	 * Bounds in pixels; width and height also size the bitmap built by imageToBitmap, so they must
	 * be set before it is called.
	 */
	int x,y,width,height;

	public int getX() {
		return x;
	}

	/**
	 * Requires the "data" property to hold the metafile bytes as chars. Bounds come from the
	 * metafile's own destination rectangle, and setPictBounds keeps any scale or goal values
	 * already present.
	 */
	public void parseWmf() {
		CharBuf wbuf=getCharsValue("data");
		ByteFromCharBufStream stream=new ByteFromCharBufStream(wbuf);
		WmfBuff wb=new WmfBuff(stream);
		img=Toolkit.getDefaultToolkit().createImage(wb.getMemImgSrc());
		setPictBounds(wb.getDestX(),wb.getDestY(),wb.getDestWidth(),wb.getDestHeight());
	}

	public void setX(int x) {
		this.x=x;
	}
	//**************  read, write bmp output ****************
	private int readbmpByte(char bmp[]) {
		return  bmp[bmppos++];
	}

	private void writebmpByte(byte b, char bmp[]) {
		bmp[bmppos++]=(char) b;
	}

	/**
	 * Cursor into a raw bitmap char array, one byte per char; every method that uses it resets it
	 * to 0 first.
	 */
	int bmppos = 0; //used for bmp process
	/**
	 * Cursor into the hex output array; it advances by two for each byte written.
	 */
	int pos = 0;  //used for wmf process

	private int readbmpShort(char bmp[]) {
		int w1=readbmpByte(bmp);
		int w2=readbmpByte(bmp);
		return w1 | (w2<<8);
	}

	private int readbmpInt(char bmp[]) {
		int w1=readbmpByte(bmp);
		int w2=readbmpByte(bmp);
		int w3=readbmpByte(bmp);
		int w4=readbmpByte(bmp);
		return w1+(w2<<8)+(w3<<16)+(w4<<24);
	}

	private void writebmpShort(short s, char bmp[]) {
		writebmpByte((byte) (s&0xFF), bmp);
		writebmpByte((byte) ((s&0xFF00) >> 8), bmp);
	}

	private void writebmpInt(int val, char bmp[]) {
		writebmpByte((byte) (val&0xFF), bmp);
		writebmpByte((byte) ((val&0xFF00) >> 8), bmp);
		writebmpByte((byte) ((val&0xFF0000) >> 16), bmp);
		// For a negative val, (val&0xFF000000) >> 24 is sign-extended, but the cast to byte keeps
		// only the low 8 bits, so the top byte still comes out right.
		writebmpByte((byte) ((val&0xFF000000) >> 24), bmp);
	}

	//***************** read, write wmf output ***************
	private int readByte(RandomAccessFile af) throws IOException{
		// Unsigned read, so byte 0xFF comes back as 255 rather than -1, which the
		// shift-and-combine assembly of shorts and ints relies on.
		return af.readUnsignedByte();
	}

	private void writeByte(byte b, RandomAccessFile af) throws IOException {
		af.writeByte(b);
	}

	private void writeByte(byte b, char wmf[]) {
		// Writes the high nibble first (i = 2) and then the low nibble, so byte 0x3C becomes the
		// chars '3', 'c'.
		for(int i = 2; i > 0; i--)
			wmf[pos++] = (char) binaryToAsc(b, i);
	}

	private int readShort(RandomAccessFile af) throws  IOException {
		int n1=readByte(af);
		int n2=readByte(af);
		return n1 | (n2<<8);
	}

	private void writeShort(short s, RandomAccessFile af) throws IOException {
		af.writeByte((byte) (s&0xFF));
		af.writeByte((byte) ((s&0xFF00) >> 8));
	}

	private void writeShort(short s, char char_array[]) {
		writeByte((byte) (s&0xFF), char_array);
		writeByte((byte) ((s&0xFF00) >> 8), char_array);
	}

	private int readInt(RandomAccessFile af) throws IOException {
		int n1=readByte(af);
		int n2=readByte(af);
		int n3=readByte(af);
		int n4=readByte(af);
		return n1+(n2<<8)+(n3<<16)+(n4<<24);
	}

	private void writeInt(int val, RandomAccessFile af) throws IOException {
		af.writeByte((byte) (val&0xFF));
		af.writeByte((byte) ((val&0xFF00) >> 8));
		af.writeByte((byte) ((val&0xFF0000) >> 16));
		af.writeByte((byte) ((val&0xFF000000) >> 24));
	}

	private void writeInt(int val, char char_array[]) {
		writeByte((byte) (val&0xFF), char_array);
		writeByte((byte) ((val&0xFF00) >> 8), char_array);
		writeByte((byte) ((val&0xFF0000) >> 16), char_array);
		writeByte((byte) ((val&0xFF000000) >> 24), char_array);
	}

	//******************************************************


	//************************  bitmap->wmf ********************
	private byte binaryToAsc(byte b, int whichPart) {
		// whichPart 1 selects the low nibble and 2 the high one; any other value yields '0'.
		int value = 0;
		if(whichPart == 1)
			value = b & 0x0F;
		else if(whichPart == 2)
			value = (b & 0xF0) >>> 4;	//不带进位的移位运算
		return hexToAsc((byte)value);
	}

	//将半字节的值转换为对应的十六进制字符
	private byte hexToAsc(byte b) {
		// Nibbles 0-9 map to '0'-'9' (0x30 upward) and 10-15 to 'a'-'f'; for example 11 becomes
		// 0x61 + 1, which is 'b'.
		return  (b<=9 && b>=0)?(byte)(b + 0x30):(byte)((b + 0x61) - 10);
	}

	/**
	 * Expects a complete BMP, one byte per char: the 14-byte file header, then the 40-byte info
	 * header. Of those 54 bytes, only the file size, width and height are kept.
	 */
	public char[] bitmapToWmfAscCharBuf(char srcb[]) {
		bmppos=0;
		readbmpShort(srcb);
		int bftSize=readbmpInt(srcb);
		readbmpShort(srcb);
		readbmpShort(srcb);
		readbmpInt(srcb);
		readbmpInt(srcb);
		int widthInPixels=readbmpInt(srcb);
		int heightInPixels=readbmpInt(srcb);
		readbmpShort(srcb);
		readbmpShort(srcb);
		readbmpInt(srcb);
		readbmpInt(srcb);
		readbmpInt(srcb);
		readbmpInt(srcb);
		readbmpInt(srcb);
		readbmpInt(srcb);

		// Two hex chars per byte. The writes fill 2*(len+38) chars: 46 header bytes, the bitmap
		// minus 14 bytes, and a 6-byte end record. A 1000-char bitmap therefore gives a 2120-char
		// array whose last 44 chars stay zero.
		char wmfAscCharBuf[]= new char[2*(srcb.length+60)];

		pos = 0;
		int RECFNALT = 0x0F43;
		int abFileType = 1;
		int abHeaderSize = 9;
		int abVersion = 0x0300;
		// Sizes are in 16-bit words. abMaxRecord counts the 14 words of record header and
		// parameters plus the bitmap without its 14-byte file header. A 1000-byte bitmap gives
		// (1000+14)/2 = 507 words.
		int abSize = (bftSize + 60) / 2;
		int abObjects = 1;
		int abMaxRecord=(bftSize + 14)/2;
		int abMemoryLimit =0 ;
		long freeMemory = Runtime.getRuntime().freeMemory();

		if (wmfAscCharBuf.length > freeMemory)
			return new char[0];
		//write wmf header and the bitmap record header
		writeShort((short)abFileType,wmfAscCharBuf);
		writeShort((short)abHeaderSize,wmfAscCharBuf);
		writeShort((short)abVersion,wmfAscCharBuf);
		writeInt(abSize,wmfAscCharBuf);
		writeShort((short)abObjects,wmfAscCharBuf);
		writeInt(abMaxRecord,wmfAscCharBuf);
		writeShort((short)abMemoryLimit,wmfAscCharBuf);
		// Starts the single bitmap record: its size in words, repeated from the header's
		// largest-record field, then its function code.
		writeInt(abMaxRecord,wmfAscCharBuf);
		writeShort((short)RECFNALT,wmfAscCharBuf);

		int rop = 0xCC0020; //Dest=Source
		int dibPaletteId = 0;
		// Source and destination both cover the whole bitmap from origin 0,0, so the picture is
		// copied unscaled; dimensions above 32767 do not survive the cast to short.
		short srcHeight = (short)heightInPixels;
		short srcWidth = (short)widthInPixels;
		int ySrc = 0;
		int xSrc = 0;
		short destHeight = (short)heightInPixels;
		short destWidth = (short)widthInPixels;
		int yDest = 0;
		int xDest = 0;
		writeInt(rop,wmfAscCharBuf);
		writeShort((short)dibPaletteId,wmfAscCharBuf);
		writeShort(srcHeight,wmfAscCharBuf);
		writeShort(srcWidth,wmfAscCharBuf);
		writeShort((short)ySrc,wmfAscCharBuf);
		writeShort((short)xSrc,wmfAscCharBuf);
		writeShort(destHeight,wmfAscCharBuf);
		writeShort(destWidth,wmfAscCharBuf);
		writeShort((short)yDest,wmfAscCharBuf);
		writeShort((short)xDest,wmfAscCharBuf);
		// Reading the header moved the cursor to 54, so it is rewound before the copy from the
		// start.
		bmppos = 0;
		for (int i = 0;i < 14 ;i++ )//skip the 14-byte bitmap file header
			readbmpByte(srcb);

		for (int i = 14; i < srcb.length ; i++) //write the bitmap without its file header
			writeByte((byte) readbmpByte(srcb), wmfAscCharBuf);

		// End record: a size of 3 words with function 0, written as the bytes 03 00 00 00 00 00.
		writeByte((byte)3,wmfAscCharBuf);    //conclude the wmf file
		for (int i = 0; i < 5; i++) {
			writeByte((byte) 0, wmfAscCharBuf);
		}
		return wmfAscCharBuf;
	}

	/**
	 * Same conversion as the char-array version, but the BMP is read from a file; an IOException
	 * from reading reaches the caller.
	 */
	public char[] bitmapToWmfAscCharBuf(String fileName) throws IOException {
		RandomAccessFile af = new RandomAccessFile(fileName, "r");
		long fileSize = af.length();
		//read bitmap header from af
		readShort(af); // file type
		int bftSize = readInt(af);

		readShort(af); // reserved
		readShort(af); // reserved
		readInt(af); // offset of the pixel bits
		readInt(af); // info header size
		int bmpBiWidthInPixels = readInt(af);
		int bmpBiHeightInPixels = readInt(af);
		readShort(af); // planes
		readShort(af); // bits per pixel
		readInt(af); // compression
		readInt(af); // image size
		readInt(af); // x pixels per metre
		readInt(af); // y pixels per metre
		readInt(af); // colours used
		readInt(af); // important colours

		//write wmf header
		int RECFNALT = 0x0F43;
		int abFileType = 1;
		int abHeaderSize = 9;
		int abVersion = 0x0300;
		int abSize = (bftSize + 60) / 2;
		int abObjects = 1;
		int abMaxRecord=(bftSize + 14)/2;
		int abMemoryLimit =0 ;

		// each byte is written as two hex characters
		if (fileSize > Integer.MAX_VALUE / 2 - 60) {
			af.close();
			throw new IOException("Bitmap file too large: " + fileName);
		}
		// The guard above keeps 2*(fileSize+60) within int range, so this cast cannot wrap.
		char wmfAscCharBuf[] = new char[2 * ((int) fileSize + 60)];
		pos = 0;
		writeShort((short)abFileType,wmfAscCharBuf);
		writeShort((short)abHeaderSize,wmfAscCharBuf);
		writeShort((short)abVersion,wmfAscCharBuf);
		writeInt(abSize,wmfAscCharBuf);
		writeShort((short)abObjects,wmfAscCharBuf);
		writeInt(abMaxRecord,wmfAscCharBuf);
		writeShort((short)abMemoryLimit,wmfAscCharBuf);
		writeInt(abMaxRecord,wmfAscCharBuf);
		writeShort((short)RECFNALT,wmfAscCharBuf);

		int rop = 0xCC0020; //Dest=Source
		int dibPaletteId = 0;
		short srcHeight = (short)bmpBiHeightInPixels;
		short srcWidth = (short)bmpBiWidthInPixels;
		int ySrc = 0;
		int xSrc = 0;
		short destHeight = (short)bmpBiHeightInPixels;
		short destWidth = (short)bmpBiWidthInPixels;
		int yDest = 0;
		int xDest = 0;
		writeInt(rop,wmfAscCharBuf);
		writeShort((short)dibPaletteId,wmfAscCharBuf);
		writeShort(srcHeight,wmfAscCharBuf);
		writeShort(srcWidth,wmfAscCharBuf);
		writeShort((short)ySrc,wmfAscCharBuf);
		writeShort((short)xSrc,wmfAscCharBuf);
		writeShort(destHeight,wmfAscCharBuf);
		writeShort(destWidth,wmfAscCharBuf);
		writeShort((short)yDest,wmfAscCharBuf);
		writeShort((short)xDest,wmfAscCharBuf);

		// Rewinds after the 54 header bytes, so the copy starts at the beginning of the file and
		// then skips the 14-byte file header.
		af.seek(0);
		for (int i = 0;i < 14 ;i++ )//skip the 14-byte bitmap file header
			readByte(af);

		// Copies fileSize-14 bytes, so the output follows the file's real length rather than the
		// bftSize value stored in its header.
		for (int i = 14; i < fileSize ; i++) //write the bitmap without its file header
			writeByte((byte) readByte(af), wmfAscCharBuf);

		writeByte((byte)3,wmfAscCharBuf);    //conclude the wmf file
		for (int i = 0; i < 5; i++) {
			writeByte((byte) 0, wmfAscCharBuf);
		}
		af.close();
		return wmfAscCharBuf;
	}

	/**
	 * Builds an uncompressed 24-bit BMP from img, sized by the width and height fields. Rows are
	 * padded to a multiple of 4 bytes: a width of 5 gives 15 bytes padded to 16, so diff is 1, and
	 * a 5x2 image takes 54 + 2*16 = 86 chars.
	 */
	public char[] imageToBitmap() {
		int biWidth = width; //Pixels
		int biHeight = height; //Pixels
		int tempWidth = biWidth * 3;
		int diff = 0;
		if (tempWidth % 4 == 0) { //行补零
			diff = tempWidth - tempWidth;
		}
		else {
			tempWidth = ((tempWidth + 3) / 4) * 4;
			diff = tempWidth - biWidth * 3; //space occupied by the raw picture
		}


		int trueBmpFileSize = biWidth * biHeight * 3 + 54 + biHeight * (tempWidth - biWidth * 3); // 54B file header, 行补零
		int BmpSize = 54;
		char bmpBuf[] = new char[trueBmpFileSize];
		bmppos = 0;
		//bmp header
		writebmpByte((byte) 0x42, bmpBuf);
		writebmpByte((byte) 0x4D, bmpBuf);
		writebmpInt(trueBmpFileSize, bmpBuf); //the file size of the bitmap
		writebmpShort((short) 0, bmpBuf);
		writebmpShort((short) 0, bmpBuf);
		writebmpInt(BmpSize, bmpBuf);

		//bitmap -- BITMAPINFOHEAD
		int biSize = 40;
		int biWidthInPixels = biWidth;
		int biHeightInPixels = biHeight;
		int biPlanes = 1;
		int biBitCount = 24;
		int biCompression = 0;
		int biSizeImage = trueBmpFileSize - BmpSize;
		// 3780 pixels per metre is about 96 dpi (96 / 0.0254 ≈ 3779.5).
		int biXPelsPerMeter = 3780;
		int biYPelsPerMeter = 3780;
		int biClrUsed = 0;
		int biClrImportant = 0;

		writebmpInt(biSize, bmpBuf);
		writebmpInt(biWidthInPixels, bmpBuf);
		writebmpInt(biHeightInPixels, bmpBuf);
		writebmpShort((short) biPlanes, bmpBuf);
		writebmpShort((short) biBitCount, bmpBuf);
		writebmpInt(biCompression, bmpBuf);
		writebmpInt(biSizeImage, bmpBuf);
		writebmpInt(biXPelsPerMeter, bmpBuf);
		writebmpInt(biYPelsPerMeter, bmpBuf);
		writebmpInt(biClrUsed, bmpBuf);
		writebmpInt(biClrImportant, bmpBuf);

		//write data
		int pix[] = new int[biWidth * biHeight];
		// Grabs pixels as default ARGB ints, one per pixel, row by row from the top-left corner.
		PixelGrabber pg = new PixelGrabber(img, 0, 0, biWidth, biHeight, pix,
		                                   0, biWidth);
		try {
			pg.grabPixels();
		}
		catch (InterruptedException ex) {
		}
		if ((pg.getStatus() & ImageObserver.ABORT) != 0) {
		}

		int r = 0, g = 0, b = 0;
		// Rows are written bottom-up because a positive BMP height stores the last row first; each
		// pixel goes out as blue, green, red.
		for (int i = biHeight - 1; i >= 0; i--) {
			for (int j = 0; j < biWidth; j++) {
				b = pix[i * biWidth + j] & 0xff;
				r = (pix[i * biWidth + j] >> 16) & 0xff; //从int颜色值中提取RGB值
				g = (pix[i * biWidth + j] >> 8) & 0xff;
				writebmpByte((byte) b, bmpBuf);
				writebmpByte((byte) g, bmpBuf);
				writebmpByte((byte) r, bmpBuf);

			}
			for (int k = 0; k < diff; k++) { //行补零
				writebmpByte((byte) 0, bmpBuf);
			}
		}
		return bmpBuf;
	}

	public PictDest(Image img) {
		super();
		this.img = img;
	}

	public PictDest() {
		super();
	}

	public Image getImg() {
		return img;
	}

	public void setImg(Image img) {
		this.img = img;
	}

	public Rectangle getBounds() {
		return new Rectangle(x, y, width, height);
	}

	public int getWidth() {
		return width;
	}

	public void setPicwgoal(int w) {
		this.width = w;
		// Sets the field (pixels) and the stored goal value, converted to twips at 96 dpi.
		setIntValue("picwgoal", w * 1440 / 96);
	}

	public int getHeight() {
		return height;
	}

	public void setPichgoal(int h) {
		this.height = h;
		setIntValue("pichgoal", h * 1440 / 96);
	}

	public int getY() {
		return y;
	}

	public void setY(int i) {
		y = i;
	}

	/**
	 * Stores the bounds in pixels and fills in only missing properties: scales default to 100
	 * percent and goals to the size in twips, so w = 200 gives picwgoal 3000. Values read from the
	 * document beforehand are kept.
	 */
	public void setPictBounds(int xleft, int ytop, int w, int h) {
		x = xleft;
		y = ytop;
		width = w;
		height = h;
		if(!hasValue("picscalex"))
			setIntValue("picscalex", 100);
		if(!hasValue("picscaley"))
			setIntValue("picscaley", 100);
		if(!hasValue("picwgoal"))
			setIntValue("picwgoal", w * 1440 / 96);
		if(!hasValue("pichgoal"))
			setIntValue("pichgoal", h * 1440 / 96);
	}

	public void setPictBounds(Rectangle r) {
		x = r.x;
		y = r.y;
		width = r.width;
		height = r.height;
		if(!hasValue("picscalex"))
			setIntValue("picscalex", 100);
		if(!hasValue("picscaley"))
			setIntValue("picscaley", 100);
		if(!hasValue("picwgoal"))
			setIntValue("picwgoal", r.width * 1440 / 96);
		if(!hasValue("pichgoal"))
			setIntValue("pichgoal", r.height * 1440 / 96);
	}

	/**
	 * Copies only the four size and scale properties, overwriting any values already on the
	 * target.
	 */
	public void copyPropsTo(PictDest to) {
		to.setIntValue("picwgoal", getIntValue("picwgoal"));
		to.setIntValue("pichgoal", getIntValue("pichgoal"));
		to.setIntValue("picscalex", getIntValue("picscalex"));
		to.setIntValue("picscaley", getIntValue("picscaley"));
	}

	/**
	 * The superclass clone comes first; bounds and properties are then copied, and the Image is
	 * shared rather than duplicated.
	 */
	public Obj deepClone(DLLBufable rptr,boolean deep) {
		PictDest p = (PictDest) super.deepClone(rptr,deep);
		p.x = x;
		p.y = y;
		p.width = width;
		p.height = height;

		p.img = img;
		copyPropsTo(p);
		return p;
	}
}
