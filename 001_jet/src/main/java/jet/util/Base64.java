/*
 * Encodes bytes to standard Base64 text bytes with '=' padding and decodes them back, using the
 * 64-symbol table in codes. String inputs are turned into bytes with ISO-8859-1, falling back to
 * the platform charset, and null counts as empty.
 */
package jet.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class Base64 
{
	private static byte[] codes;
	static {
		String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
		try {
			codes = chars.getBytes("8859_1");
		} catch (java.io.UnsupportedEncodingException exc) {
			codes = chars.getBytes();
		}
	}

	public static byte[] encode(String data)
	{
		byte[] d;
		if (data == null) data = "";
		try {
			d = data.getBytes("8859_1");
		} catch (java.io.UnsupportedEncodingException exc) {
			d = data.getBytes();
		}
		return encode(d);
	}

	public static byte[] encode(byte[] data)
	{
		int len = data.length;
		// Round the length up to a multiple of 3 so the output holds whole 4-character groups; 1
		// byte gives 4 characters.
		if (len%3 != 0 )
			len += 3 - len%3;

		byte[] buf = new byte[len/3*4];
		if (buf.length > 0) {
			// Padding is written first; a partial final group breaks out before reaching these
			// slots, so 'M' (77) encodes to 'T', 'Q', '=', '='.
			buf[buf.length-1] = (byte)'=';
			buf[buf.length-2] = (byte)'=';
		}

		int bufI = 0;
		int dataI = 0;
		while (dataI < data.length) {
			// Turns the signed byte into 0..255 before shifting.
			int b0 = (data[dataI++]+256)&0xFF;
			buf[bufI++] = codes[b0>>2];
			if (dataI == data.length) {
				buf[bufI] = codes[(b0&3)<<4];
				break;
			}
			int b1 = (data[dataI++]+256)&0xFF;
			buf[bufI++] = codes[((b0&3)<<4) + (b1>>4)];
			if (dataI == data.length) {
				buf[bufI] = codes[(b1&15)<<2];
				break;
			}
			int b2 = (data[dataI++]+256)&0xFF;
			buf[bufI++] = codes[((b1&15)<<2) + (b2>>6)];
			buf[bufI++] = codes[b2&63];
		}
		return buf;
	}

	private static int indexOf(byte ch) throws IOException
	{
		for (int i=0; i < codes.length; i++)
			if (codes[i] == ch) return i;
		throw new IOException();
	}

	public static byte[] decode(String data) throws IOException
	{
		byte[] d;
		if (data == null) data = "";
		try {
			d = data.getBytes("8859_1");
		} catch (java.io.UnsupportedEncodingException exc) {
			d = data.getBytes();
		}
		return decode(d);
	}

	public static byte[] decode(byte[] data) throws IOException
	{
		// Only whole 4-character groups are accepted; a character outside the table, including '='
		// in the first two places of a group, raises IOException.
		if (data.length%4 != 0)
			throw new IOException("Invalid string format: "+data);

		byte[] buf = new byte[data.length];
		int bufI = 0;
		try {
			int dataI = 0;
			while (dataI < data.length) {
				int b0 = indexOf(data[dataI++]);
				int b1 = indexOf(data[dataI++]);
				buf[bufI++] = (byte)(((b0<<2)&0xFC) + ((b1>>4)&3));
				byte ch = data[dataI++];
				// '=' ends decoding, even if more groups follow.
				if (ch == '=') break;
				int b2 = indexOf(ch);
				buf[bufI++] = (byte)(((b1<<4)&0xF0) + ((b2>>2)&15));
				ch = data[dataI++];
				if (ch == '=') break;
				int b3 = indexOf(ch);
				buf[bufI++] = (byte)(((b2<<6)&0xC0) + (b3&63));
			}
		} catch (IOException e) {
			throw new IOException("Invalid string format: "+data);
		}
		// The buffer was sized to the input length; copy out just the bytes produced.
		byte[] tmp = new byte[bufI];
		System.arraycopy(buf, 0, tmp, 0, bufI);
		return tmp;
	}
}
