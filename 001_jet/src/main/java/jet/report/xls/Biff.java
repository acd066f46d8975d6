/*
 * Base for BIFF spreadsheet records: it defines the record type codes and writes integers to a
 * stream least significant byte first. output writes the record header, which is the subclass's
 * opcode and then the length field. Subclasses call it and then write their own payload, so length
 * must equal the payload bytes they write. getBytes turns text into bytes in a named encoding.
 */
package jet.report.xls;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public abstract class Biff
{
	public static final int DIMENSIONS = 0x0000;
	public static final int BLANK = 0x0001;
	public static final int INTEGER = 0x0002;
	public static final int NUMBER = 0x0003;
	public static final int LABEL = 0x0004;
	public static final int BOOLERR = 0x0005;
	public static final int FORMULA = 0x0006;
	public static final int STRING = 0x0007;
	public static final int ROW = 0x0008;
	public static final int BOF = 0x0009;
	public static final int EOF = 0x000a;
	public static final int INDEX = 0x000b;
	public static final int CALCCOUNT = 0x000c;
	public static final int CALCMODE = 0x000d;
	public static final int PRECISION = 0x000e;
	public static final int REFMODE = 0x000f;
	public static final int DELTA = 0x0010;
	public static final int ITERATION = 0x0011;
	public static final int PROTECT = 0x0012;
	public static final int PASSWORD = 0x0013;
	public static final int HEADER = 0x0014;
	public static final int FOOTER = 0x0015;
	public static final int EXTERNCOUNT = 0x0016;
	public static final int EXTERNSHEET = 0x0017;
	public static final int NAME = 0x0018;
	public static final int WINDOWPROTECT = 0x0019;
	public static final int VERTICALPAGEBREAKS = 0x001a;
	public static final int HORIZONTALPAGEBREAKS = 0x001b;
	public static final int NOTE = 0x001c;
	public static final int SELECTION = 0x001d;
	public static final int FORMAT = 0x001e;
	public static final int FORMATCOUNT = 0x001f;
	public static final int COLUMNDEFAULT = 0x0020;
	public static final int ARRAY = 0x0021;
	public static final int DATE1904 = 0x0022;
	public static final int EXTERNNAME = 0x0023;
	public static final int COLWIDTH = 0x0024;
	public static final int DEFAULTROWHEIGHT = 0x0025;
	public static final int LEFTMARGIN = 0x0026;
	public static final int RIGHTMARGIN = 0x0027;
	public static final int TOPMARGIN = 0x0028;
	public static final int BOTTOMMARGIN = 0x0029;
	public static final int PRINTROWHEADERS = 0x002a;
	public static final int PRINTGRIDLINES = 0x002b;
	public static final int FILEPASS = 0x002f;
	public static final int FONT = 0x0031;
	public static final int FONT2 = 0x0032;
	public static final int TABLE = 0x0036;
	public static final int TABLE2 = 0x0037;
	public static final int CONTINUE = 0x003c;
	public static final int WINDOW1 = 0x003d;
	public static final int WINDOW2 = 0x003e;
	public static final int BACKUP = 0x0040;
	public static final int PANE = 0x0041;
	public static final int CODENAME = 0x0042;
	public static final int ATTRIBUTE = 0x0043;
	public static final int FONTEND = 0x0045;
	public static final int PLS = 0x004d;
	public static final int DCON = 0x0050;
	public static final int DCONREF = 0x0051;
	public static final int DCONNAME = 0x0052;
	public static final int DEFCOLWIDTH = 0x0055;
	
	/**
	 * Byte count of the payload that follows the two header shorts; subclasses set it.
	 */
	int length;
	
	public void output(OutputStream os) throws IOException {
		writeShort(os, opcode());
		writeShort(os, length);
	}
	
	/**
	 * Writes 8 bytes: the low 32 bits, then the high 32 bits, each least significant byte first.
	 */
	void writeLong(OutputStream os, long v) throws IOException {
		int v1 = (int) v;
		writeInt(os, v1);
		v1 = (int)(v >> 32);
		writeInt(os, v1);
	}
	
	/**
	 * Only the low 16 bits are written, low byte first. Example: 0x1234 goes out as 0x34 then
	 * 0x12.
	 */
	void writeShort(OutputStream os, int s) throws IOException{
		os.write(s & 0x00FF);
		os.write ((s & 0xFF00) >> 8);
	}
	
	abstract public int opcode();	
	
	/**
	 * Writes three bytes, from bits 0-7, 8-15 and 16-23. Example: 0x00112233 goes out as 0x33,
	 * 0x22, 0x11.
	 */
	void writeRGB(OutputStream os, int i) throws IOException {
		writeShort(os, i);
		os.write ((i & 0x00FF0000) >> 16);
	}
	
	/**
	 * An unknown encoding name falls back to the platform default charset. Only the first 255
	 * bytes are kept, so a longer string is cut and a multibyte character may be split.
	 */
	byte[] getBytes(String str, String encode) {
		byte[] b = null;
		try{
			b = str.getBytes(encode);
		}catch(UnsupportedEncodingException e){
			b = str.getBytes();	
		}
		if(b.length > 255){
			byte b1[] = new byte[255];
			System.arraycopy(b,0,b1,0,255);
			b = b1;	
		}
		return b;
	}
	
	/**
	 * Low 16 bits first, then the high 16 bits, giving 4 bytes least significant first.
	 */
	void writeInt(OutputStream os, int in) throws IOException {
		writeShort(os, in);
		writeShort(os, in >> 16);
	}
}
