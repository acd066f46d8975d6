/*
 * Encodes bytes as text in a 32-symbol alphabet at 5 bits per character, so every 5 input bytes
 * give 8 characters, and decodes it back. The input is read as one unsigned big-endian number and
 * emitted least-significant group first, which decode undoes by reading characters from the end.
 * Strings use the platform default charset.
 */
package jet.util;

import java.math.BigInteger;

public class BaseX 
{
	private static String scodes = "ABCDEFGHIJKLMNOPQRSTUVWXYZ123456";
	private static byte[] codes = scodes.getBytes();

	private static int BITNUM = 5;
	private static int BYTENUM = 5;
	private static int CHARNUM = 8;

	public static byte[] encode(String data)
	{
		return encode(data.getBytes());
	}

	public static byte[] encode(byte[] data)
	{
		byte[] buf = null;
		if (data.length%BYTENUM != 0)
			buf = new byte[(data.length/BYTENUM + 1)*CHARNUM];
		else
			buf = new byte[data.length/BYTENUM*CHARNUM];

		BigInteger dataBI;

		dataBI = new BigInteger(1, data);
		long val;

		int bufI = 0;
		// Counts the whole 5-bit groups; when the length is not a multiple of 5, one more
		// character carries the leftover bits and the buffer is trimmed, so 1 byte gives 8/5 = 1
		// plus 1 = 2 characters.
		int dataBINum = data.length*8/BITNUM;
		for (int i = 0; i < dataBINum; i++) {
			val = dataBI.longValue()&0x1F; 
			int pos = (int)val;
			buf[bufI++] = codes[pos];
			dataBI = dataBI.shiftRight(BITNUM);
		} if (data.length%BYTENUM != 0) {
			val = dataBI.longValue()&0x1F; 
			int pos = (int)val;
			buf[bufI++] = codes[pos];
			byte dataB[] = new byte[bufI];
			System.arraycopy(buf, 0, dataB, 0, bufI);
			buf = dataB;
		}
		return buf;
	}
	
	public static byte[] decode(String data)
	{
		return decode(data.getBytes());
	}

	public static byte[] decode(byte[] data)
	{
		BigInteger retBI = new BigInteger("0");
		BigInteger tempBI;

		int c = 0;

		for (int i = data.length-1; i >= 0; i--) {
			tempBI = retBI.shiftLeft(BITNUM);
			c = scodes.indexOf(data[i]);
			// Any character outside the alphabet makes the whole result null.
			if (c == -1) return null;
			tempBI = tempBI.or(new BigInteger(c + ""));	
			retBI = tempBI;
		} 

		// The byte count rounds down and drops the padding bits: 2 characters give 10/8 = 1 byte,
		// and 8 characters give 5.
		byte[] ret = new byte[data.length*BYTENUM/CHARNUM];
		for (int i = ret.length - 1; i >= 0; i--) {
			c = retBI.intValue()&0xFF;
			ret[i] = (byte)c;
			retBI = retBI.shiftRight(8);
		}
	
		return ret;
	}
}
