/*
 * Maps the type attribute of an HTML list to one of eight numbering or bullet styles, forcing the
 * result into the family that fits an ordered or unordered list.
 */
package html;

import java.util.Hashtable;

public class
HTMLListType
{
	public
	static
	final
	int
	ArabicNumbers = 0;

	public
	static
	final
	int
	LowerAlpha = 1;

	public
	static
	final
	int
	UpperAlpha = 2;

	public
	static
	final
	int
	LowerRoman = 3;

	public
	static
	final
	int
	UpperRoman = 4;

	public
	static
	final
	int
	Disc = 5;

	public
	static
	final
	int
	Square = 6;

	public
	static
	final
	int
	Circle = 7;

	/**
	 * Keys match case-sensitively, so "a" and "A" give different styles.
	 */
	private
	static
	final
	Hashtable
	styles = new Hashtable();

	static {
		styles.put("1", new Integer(ArabicNumbers));
		styles.put("a", new Integer(LowerAlpha));
		styles.put("A", new Integer(UpperAlpha));
		styles.put("i", new Integer(LowerRoman));
		styles.put("I", new Integer(UpperRoman));
		styles.put("disc", new Integer(Disc));
		styles.put("square", new Integer(Square));
		styles.put("circle", new Integer(Circle));
	}

	public static
	int
	getType(String type,
			boolean unordered)
	{
		// Null or unknown types give Square or ArabicNumbers; a known style of the wrong family is
		// replaced the same way, e.g. ("i", true) gives Square.
		Integer i = type != null ? (Integer)styles.get(type) : null;
		int t = (i == null) ? (unordered ? Square : ArabicNumbers) : i.intValue();
		if (unordered && (t < Disc || t > Circle))
			t = Square;
		if (!unordered && (t < ArabicNumbers || t >= Disc))
			t = ArabicNumbers;
		return t;
	}
}
