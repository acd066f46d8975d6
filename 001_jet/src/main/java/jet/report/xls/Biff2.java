/*
 * Builds a record whose payload is one two-byte value, for a fixed set of settings opcodes. create
 * fills in a default value for each supported opcode and returns null for any other. output writes
 * the header with length 2 and then the value. The public constants give named values and color
 * indexes that callers can pass to create(opcode, value).
 */
package jet.report.xls;

import java.io.IOException;
import java.io.OutputStream;

public class Biff2
	extends Biff
{
	/**
	 * Set only by create; opcode() reports it in the header.
	 */
	private int opcode;
	public static final int MANUAL = 0;
	public static final int AUTOMATIC = 1;
	/**
	 * Written through writeShort, so -1 goes out as 0xFFFF.
	 */
	public static final int AUTONOTABLE = -1;
	public static final int DISPLAYED = 0;
	public static final int FULL = 1;
	public static final int R1C1 = 0;
	public static final int A1 = 1;
	public static final int OFF = 0;
	public static final int ON = 1;
	public static final int NOTPROTECTED = 0;
	public static final int PROTECTED = 1;
	public static final int SYS1904 = 1;
	public static final int ELSE = 0;
	public static final int NOHEADERS = 0;
	public static final int HEADERS = 1;
	public static final int NOGRIDLINES = 0;
	public static final int GRIDLINES = 1;
	public static final int NOBACKUP = 0;
	public static final int ISBACKUP = 1;
	public static final int WHITE = 1;
	public static final int RED = 2;
	public static final int GREEN = 3;
	public static final int BLUE = 4;
	public static final int YELLOW = 5;
	public static final int PINK = 6;
	public static final int TURQUOISE = 7;
	public static final int DARK_RED = 8;
	public static final int DARK_BLUE = 10;
	public static final int DARK_YELLOW = 11;
	public static final int VIOLET = 12;
	public static final int TEAL = 13;
	public static final int GREY_25 = 14;
	public static final int GREY_50 = 15;
	public static final int PERIWINKLE = 16;
	public static final int PLUM = 17;
	public static final int IVORY = 18;
	public static final int LIGHT_TURQUOISE = 19;
	public static final int DARK_PURPLE = 20;
	public static final int CORAL = 21;
	public static final int OCEAN_BLUE = 22;
	public static final int ICE_BLUE = 23;	
	public static final int SKY_BLUE = 32;
	public static final int LIGHT_GREEN = 34;
	public static final int LIGHT_YELLOW = 35;
	public static final int PALE_BLUE = 36;
	public static final int ROSE = 37;
	public static final int LAVENDER = 38;
	public static final int TAN = 39;
	public static final int LIGHT_BLUE = 40;
	public static final int AQUA = 41;
	public static final int LIME = 42;
	public static final int GOLD = 43;
	public static final int LIGHT_ORANGE = 44;
	public static final int ORANGE = 45;
	public static final int BLUE_GREY = 46;
	public static final int GREY_40 = 47;
	public static final int DARK_TEAL = 48;
	public static final int SEA_GREEN = 49;
	public static final int DARK_GREEN = 50;
	public static final int OLIVE_GREEN = 51;
	public static final int BROWN = 52;
	public static final int INDIGO = 54;
	public static final int GREY_80 = 55;
	/**
	 * 32767 fits in the two-byte field that output writes.
	 */
	public static final int BLACK = 32767;
	int value;
	
	public void output(OutputStream os) throws IOException {
		super.output(os);
		// Only the low 16 bits of value are written, to match length = 2.
		writeShort(os, value);
	}
	
	/**
	 * The caller's value replaces the default only when the opcode is supported; otherwise null
	 * comes back, so callers must check it.
	 */
	public static final Biff2 create(int opcode, int value) {
		Biff2 b = create(opcode);
		if (b != null) {
			b.value = value;
		}
		return b;
	}
	
	public static final Biff2 create(int opcode) {
		Biff2 b = new Biff2();
		b.opcode = opcode;
		// Each supported opcode gets its default payload here; a later create(opcode, value) call
		// overwrites it.
		switch(opcode){
			case Biff.CALCCOUNT: b.value = 100;		
				break;
			case Biff.CALCMODE: b.value = Biff2.AUTOMATIC;
				break;
			case Biff.PRECISION: b.value = Biff2.FULL;
				break;
			case Biff.REFMODE: b.value = Biff2.A1;
				break;
			case Biff.ITERATION: b.value = 0;
				break;
			case Biff.WINDOWPROTECT: b.value = NOTPROTECTED;
				break;
			case Biff.FORMATCOUNT: b.value = 21;
				break;
			case Biff.DATE1904: b.value = ELSE;
				break;
			case Biff.DEFAULTROWHEIGHT: b.value = 33023;
				break;
			case Biff.PRINTROWHEADERS: b.value = NOHEADERS;//行列
				break;
			case Biff.PRINTGRIDLINES: b.value = NOGRIDLINES;//边线
				break;
			case Biff.BACKUP: b.value = NOBACKUP;
				break;
			case Biff.FONTEND:
				b.value = 32767;
				break;
			case Biff.DEFCOLWIDTH: b.value = 8;
				break;  
			// Any opcode not listed, such as Biff.LABEL, drops the new object and returns null.
			default:
				b = null;
		}
		return b;
	}	
	
	/**
	 * Private so records come only from create; length 2 matches the single writeShort in output.
	 */
	private Biff2() {
		length = 2;
	}
	
	public final int opcode() {
		return opcode;
	}
}
