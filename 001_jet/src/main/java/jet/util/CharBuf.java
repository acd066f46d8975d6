package jet.util;

/**
 * Character buffer of the rich-text objects, the char counterpart of ObjBuf. The main buffer is
 * kept exactly size() long, so getMainBuf hands out an array whose length is the text length.
 */
public class CharBuf implements Cloneable {
	private char[] mainbuf;

	public CharBuf() {
		mainbuf = new char[0];
	}

	public CharBuf(String s) {
		mainbuf = s.toCharArray();
	}

	public CharBuf(char[] arr) {
		this(arr, 0, arr.length);
	}

	public CharBuf(char[] arr, int offs, int len) {
		// The buffer keeps its own copy of the range.
		mainbuf = new char[len];
		System.arraycopy(arr, offs, mainbuf, 0, len);
	}

	public int size() {
		return mainbuf.length;
	}

	public char charAt(int ind) {
		return mainbuf[ind];
	}

	/**
	 * replace the character at the given index
	 */
	public void replace(char c, int ind) {
		mainbuf[ind] = c;
	}

	/**
	 * Returns the live array, not a copy.
	 */
	public char[] getMainBuf() {
		return mainbuf;
	}

	public void insert(char[] val, int offs, int ind, int len) {
		if (len == 0)
			return;
		// Every insert allocates an array of exact size, so the length of getMainBuf's array
		// always equals size(). ind must lie in [0, size()].
		char[] newbuf = new char[mainbuf.length + len];
		System.arraycopy(mainbuf, 0, newbuf, 0, ind);
		System.arraycopy(val, offs, newbuf, ind, len);
		System.arraycopy(mainbuf, ind, newbuf, ind + len, mainbuf.length - ind);
		mainbuf = newbuf;
	}

	public void insert(char c, int ind) {
		insert(new char[] {c}, 0, ind, 1);
	}

	public void insert(String s, int ind) {
		insert(s.toCharArray(), 0, ind, s.length());
	}

	// ind is the position after which val is inserted
	public void append(char[] val, int offs, int ind, int len) {
		// On an empty buffer ind is ignored and val goes at 0. Otherwise it goes after ind, so ind
		// 2 inserts at 3.
		insert(val, offs, size() == 0 ? 0 : ind + 1, len);
	}

	public void append(String s) {
		insert(s, size());
	}

	/**
	 * Cuts the buffer at ind: this keeps [0, ind) and the returned buffer holds the rest; null
	 * when ind is not inside the buffer.
	 */
	public CharBuf split(int ind) {
		// ind 0 moves everything into the result and leaves this buffer empty.
		if (ind < 0 || ind >= mainbuf.length)
			return null;
		CharBuf result = new CharBuf(mainbuf, ind, mainbuf.length - ind);
		char[] newbuf = new char[ind];
		System.arraycopy(mainbuf, 0, newbuf, 0, ind);
		mainbuf = newbuf;
		return result;
	}

	/**
	 * @return one byte per character, its low eight bits (all characters are at most 255 once
	 *         escaped for RTF)
	 */
	public byte[] toByteArray() {
		byte[] b = new byte[mainbuf.length];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) mainbuf[i];
		return b;
	}

	public Object clone() {
		// The clone gets its own array, because the constructor copies it.
		return new CharBuf(mainbuf);
	}

	public boolean equals(Object obj) {
		return obj instanceof CharBuf && java.util.Arrays.equals(mainbuf, ((CharBuf) obj).mainbuf);
	}

	public int hashCode() {
		return java.util.Arrays.hashCode(mainbuf);
	}

	public String toString() {
		return new String(mainbuf);
	}
}
