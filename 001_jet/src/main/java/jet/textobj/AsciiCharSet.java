package jet.textobj;

/**
 * The char set where every char is its own index, as in ASCII, over the whole char range, so that
 * any char of a text can index a table of getSize() entries.
 */
public class AsciiCharSet implements CharSet {
	public int indexOf(char c) {
		return c;
	}

	public char charAt(int idx) {
		return (char) idx;
	}

	public int getSize() {
		// 65536 covers every char value, so indexOf never reaches getSize().
		return 65536;
	}
}
