package jet.textobj;

/**
 * An ordered set of chars: each char has an index below getSize().
 * @see AsciiCharSet
 */
public interface CharSet {
	/**
	 * Gives an index below getSize() for a char of the set.
	 */
	public int indexOf(char c);
	public char charAt(int idx);
	public int getSize();
}
