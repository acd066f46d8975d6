package jet.util;

/**
 * Interface fields are implicitly public static final, so these are fixed type codes, and
 * getPropType returns one of them.
 */
public interface Propertiable{
	/*
	 * property types returned by getPropType()
	 */
	static int IGNORED       = 0;

	static int BOOLEAN       = 1;

	static int COLOR         = 2;

	static int ENUMERATION   = 3;

	static int UNIT          = 4;

	static int NUMBER        = 5;

	static int STRING        = 6;

	static int IMAGE         = 7;

	static int CUSTOMER      = 8;

	static int VECTOR        = 9;

	/**
	 * @param value the obeject is changed
	 */
	public void setObject(Object value);

	public void setChangeByObject(Object value);

	/**
	 * provide to detect if the object is changed by other.
	 */
	boolean isChangeByOther();

	Object getNormalObject();

	/**
	 * accept an input string
	 */
	void set(String des);

	/**
	 * it must one of above values (ENUMERATION, ...)
	 */
	public int getPropType();
	public Object getObject();
}
