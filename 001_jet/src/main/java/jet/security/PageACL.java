/*
 * Maps authorization names to arrays of page numbers and stores the map in a binary format. The
 * stream holds a 4-byte major version 0 and minor version 1, then for each entry a length-prefixed
 * string of 2-byte big-endian chars, a page count and that many 4-byte big-endian ints. read
 * clears the map first and stops when a string length of -1 appears in place of a key; write emits
 * the version and the entries only.
 */
package jet.security;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public class PageACL {
	Hashtable pages;

	public PageACL() {
		pages = new Hashtable();
	}

	public void put(String authName, int[] pages) {
		this.pages.put(authName, pages);
	}

	public int[] get(String authName) {
		return (int[]) pages.get(authName);
	}

	/**
	 * Returns the pages of the first name, in array order, that has an entry, so earlier names
	 * take precedence; null when none do.
	 */
	public int[] get(String[] authNames) {
		int[] ret = null;
		for (int i = 0; i < authNames.length; i++) {
			ret = (int[]) pages.get(authNames[i]);
			if (ret != null)
				break;
		}
		return ret;
	}

	public void read(InputStream in) throws IOException {
		pages.clear();
		int major = readInt(in);
		int minor = readInt(in);
		// A stream with another version leaves the map empty instead of raising an error.
		if (major != 0 || minor != 1)
			return;
		String key = readString(in);
		int pgNum;
		int[] mask;
		while (key != null) {
			pgNum = readInt(in);
			mask = new int[pgNum];
			for (int j = 0; j < mask.length; j++) {
				mask[j] = readInt(in);
			}
			pages.put(key, mask);
			key = readString(in);
		}
	}

	public boolean containsKey(String key) {
		return pages.containsKey(key);
	}

	public Enumeration keys() {
		return pages.keys();
	}

	public void write(OutputStream out) throws IOException {
		int major = 0;//the major version of the format
		int minor = 1;//the minor version of the format
		writeInt(out, major);
		writeInt(out, minor);
		Enumeration ke = pages.keys();
		String key;
		int[] mask;
		while (ke.hasMoreElements()) {
			writeString(out, key = (String) ke.nextElement());
			mask = (int[]) pages.get(key);
			writeInt(out, mask.length);
			for (int j = 0; j < mask.length; j++) {
				writeInt(out, mask[j]);
			}
		}
	}

	char readChar(InputStream in) throws IOException {
		// Two bytes, high byte first, the inverse of writeChar.
		return (char) (in.read() << 8 | in.read());
	}

	void writeChar(OutputStream out, char c) throws IOException {
		out.write((c >>> 8) & 0xff);
		out.write((c) & 0xff);
	}

	public boolean isEmpty() {
		return this.pages.isEmpty();
	}

	int readInt(InputStream in) throws IOException {
		// Big-endian, the inverse of writeInt; example: bytes 00 00 01 02 give 258.
		return (in.read() << 24 | in.read() << 16 | in.read() << 8 | in.read());
	}

	void writeInt(OutputStream out, int i) throws IOException {
		out.write((i >>> 24) & 0xff);
		out.write((i >>> 16) & 0xff);
		out.write((i >>> 8) & 0xff);
		out.write(i & 0xff);
	}

	String readString(InputStream in) throws IOException {
		int len = readInt(in);
		if (len == -1)
			return null;
		char[] c = new char[len];
		for (int i = 0; i < c.length; i++)
			c[i] = readChar(in);
		return new String(c);
	}

	void writeString(OutputStream out, String str) throws IOException {
		char[] s = str.toCharArray();
		writeInt(out, s.length);
		for (int i = 0; i < s.length; i++)
			writeChar(out, s[i]);
	}

	/**
	 * Removes by authorization name; a name with no entry leaves the map unchanged.
	 */
	public void remove(String indexPos) {
		pages.remove(indexPos);
	}
	
	
}
