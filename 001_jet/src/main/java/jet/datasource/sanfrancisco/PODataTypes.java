/*
 * Maps Java, primitive and SanFrancisco wrapper type names to java.sql.Types codes, and converts
 * column values of those types into the plain Java values JDBC readers expect. The constructor
 * fills the htTypes table through the add*Types methods, and getType reads it. Each convert method
 * accepts the plain Java form and, for most types, the SanFrancisco wrapper; any other object, or
 * null, gives 0, false or null. A single shared instance is created when the class loads and can
 * be replaced with setPODataTypes.
 */
package jet.datasource.sanfrancisco;

import com.ibm.sf.gf.DBoolean;
import com.ibm.sf.gf.DCharacter;
import com.ibm.sf.gf.DDecimal;
import com.ibm.sf.gf.DDouble;
import com.ibm.sf.gf.DFloat;
import com.ibm.sf.gf.DInteger;
import com.ibm.sf.gf.DLong;
import com.ibm.sf.gf.DShort;
import com.ibm.sf.gf.DTime;
import com.ibm.sf.gf.SFException;

import java.math.BigDecimal;

import jet.util.KeywordTable;

/**
 * Manages the data types for the PODataSource and converts between JDBC data
 * types (java.sql types) and Business Object data types.
 */
public class PODataTypes {

	/**
	 * Value passed to the KeywordTable that holds the type mapping.
	 */
	public static final int NOT_SUPPORT_TYPE = 1111;

	/**
	 * Shared instance created when the class is loaded.
	 */
	public static PODataTypes datatypes = null;
	static
	{
		datatypes = new PODataTypes();
	}

	/**
	 * Keys are fully qualified class names or primitive names, and values are java.sql.Types
	 * codes.
	 */
	public KeywordTable htTypes = new KeywordTable(NOT_SUPPORT_TYPE);

	public void addDecimalTypes() {

		htTypes.put("java.math.BigDecimal", java.sql.Types.DECIMAL);
		htTypes.put("com.ibm.sf.gf.DDecimal", java.sql.Types.DECIMAL);
	}

	public void addCharTypes() {
		htTypes.put("char", java.sql.Types.VARCHAR);
		htTypes.put("java.lang.String", java.sql.Types.VARCHAR);
		htTypes.put("com.ibm.sf.gf.DCharacter", java.sql.Types.VARCHAR);

	}

	public void addTimestampTypes() {
		htTypes.put("java.sql.Timestamp", java.sql.Types.TIMESTAMP);
		htTypes.put("java.util.Date", java.sql.Types.TIMESTAMP);
		htTypes.put("com.ibm.sf.gf.DTime", java.sql.Types.TIMESTAMP);

	}

	/**
	 * Only Byte is recognised here; there is no SanFrancisco wrapper for this type.
	 */
	public byte convertTinyIntTypes(Object o) {
		byte b = 0;
		if (o != null && (o instanceof Byte)) {

			b = ((Byte) o).byteValue();
		}
		return b;
	}

	public int convertIntegerTypes(Object o) {
		int i = 0;
		if (o != null) {
			if (o instanceof Integer) {
				i = ((Integer) o).intValue();
			} else if (o instanceof DInteger) {
				i = ((DInteger) o).intValue();
			}
		}
		return i;
	}

	public java.sql.Time convertTimeTypes(Object o) {
		java.sql.Time d = null;
		if (o != null && (o instanceof java.sql.Time)) {
			d = (java.sql.Time) o;
		}
		return d;
	}

	public void addSmallIntTypes() {

		htTypes.put("short", java.sql.Types.SMALLINT);
		htTypes.put("java.lang.Short", java.sql.Types.SMALLINT);
		htTypes.put("com.ibm.sf.gf.DShort", java.sql.Types.SMALLINT);

	}

	public void addBigIntTypes() {
		htTypes.put("long", java.sql.Types.BIGINT);
		htTypes.put("java.lang.Long", java.sql.Types.BIGINT);
		htTypes.put("com.ibm.sf.gf.DLong", java.sql.Types.BIGINT);

	}

	public void addFloatTypes() {
		htTypes.put("float", java.sql.Types.FLOAT);
		htTypes.put("java.lang.Float", java.sql.Types.FLOAT);
		htTypes.put("com.ibm.sf.gf.DFloat", java.sql.Types.FLOAT);

	}

	/**
	 * Takes the same names the add methods registered, for example "com.ibm.sf.gf.DLong" returns
	 * Types.BIGINT.
	 */
	public int getType(String type) {
		return htTypes.get(type);
	}

	public boolean convertBitTypes(Object o) {
		boolean b = false;
		if (o != null) {
			if (o instanceof Boolean) {
				b = ((Boolean) o).booleanValue();
			} else if (o instanceof DBoolean) {
				b = ((DBoolean) o).booleanValue();
			}
		}
		return b;
	}

	public void addTinyIntTypes() {
		htTypes.put("byte", java.sql.Types.TINYINT);
		htTypes.put("java.lang.Byte", java.sql.Types.TINYINT);
	}

	public void addIntegerTypes() {
		htTypes.put("int", java.sql.Types.INTEGER);
		htTypes.put("java.lang.Integer", java.sql.Types.INTEGER);
		htTypes.put("com.ibm.sf.gf.DInteger", java.sql.Types.INTEGER);
	}

	public void addTimeTypes() {
		htTypes.put("java.sql.Time", java.sql.Types.TIME);
	}

	/**
	 * Each name is registered once, and java.util.Date goes under TIMESTAMP rather than DATE.
	 */
	public PODataTypes() {

		addBitTypes();
		addTinyIntTypes();
		addSmallIntTypes();
		addIntegerTypes();
		addBigIntTypes();
		addFloatTypes();
		addDoubleTypes();
		addDecimalTypes();
		addCharTypes();
		addDateTypes();
		addTimeTypes();
		addTimestampTypes();

	}

	public void addBitTypes() {
		htTypes.put("boolean", java.sql.Types.BIT);
		htTypes.put("java.lang.Boolean", java.sql.Types.BIT);
		htTypes.put("com.ibm.sf.gf.DBoolean", java.sql.Types.BIT);

	}

	public void addDoubleTypes() {
		htTypes.put("double", java.sql.Types.DOUBLE);
		htTypes.put("java.lang.Double", java.sql.Types.DOUBLE);
		htTypes.put("com.ibm.sf.gf.DDouble", java.sql.Types.DOUBLE);
	}


	public void addDateTypes() {
		htTypes.put("java.sql.Date", java.sql.Types.DATE);

	}

	/**
	 * Rescales using half-even rounding. With scale 2, 2.345 becomes 2.34 and 2.355 becomes 2.36.
	 * A null from the one-argument form stays null.
	 */
	public BigDecimal convertDecimalTypes(Object o, int scale) {
		BigDecimal d = convertDecimalTypes(o);
		if (d != null)
			d = d.setScale(scale, BigDecimal.ROUND_HALF_EVEN);
		return d;
	}

	public BigDecimal convertDecimalTypes(Object o) {
		BigDecimal d = null;
		if (o != null) {

			if (o instanceof BigDecimal) {
				d = (BigDecimal) o;
			} else if (o instanceof DDecimal) {
				try {
					DDecimal deci = (DDecimal) o;
					// If the wrapper cannot supply its value or the value cannot be parsed, d
					// stays null.
					d = new BigDecimal(deci.getCompareValue());
				} catch (SFException sfe) {
				} catch (java.lang.NumberFormatException n) {
				}
			}
		}
		return d;
	}

	public String convertCharTypes(Object o) {

		String s = null;
		if (o != null) {
			if (o instanceof String) {
				s = (String) o;
			} else if (o instanceof DCharacter) {
				DCharacter d = (DCharacter) o;
				// A DCharacter becomes a one-character string.
				s = String.valueOf(d.charValue());
			}
		}
		return s;
	}

	public java.sql.Timestamp convertTimestampTypes(Object o) {
		java.sql.Timestamp d = null;
		if (o != null) {
			// Timestamp is a subclass of java.util.Date, so it is tested first and returned as it
			// is, with its nanoseconds kept.
			if (o instanceof java.sql.Timestamp) {
				d = (java.sql.Timestamp) o;
			} else if (o instanceof java.util.Date) {
				d = new java.sql.Timestamp(((java.util.Date) o).getTime());
			} else if (o instanceof DTime) {
				try {
					DTime dt = (DTime) o;
					// The deprecated constructor expects the year minus 1900 and a 0-based month,
					// so 15 March 2000 becomes year 100, month 2, day 15, with nanoseconds 0.
					d = new java.sql.Timestamp(dt.getYear() - 1900, dt.getMonth() - 1,
							dt.getDayOfMonth(), dt.getHours(), dt.getMinutes(),
							dt.getSeconds(), 0);
				} catch (SFException sfe) {
				}
			}
		}
		return d;
	}

	public short convertSmallIntTypes(Object o) {
		short s = 0;
		if (o != null) {
			if (o instanceof Short) {
				s = ((Short) o).shortValue();
			} else if (o instanceof DShort) {
				s = ((DShort) o).shortValue();
			}
		}
		return s;
	}

	public long convertBigIntTypes(Object o) {
		long l = 0;
		if (o != null) {
			if (o instanceof Long) {
				l = ((Long) o).longValue();
			} else if (o instanceof DLong) {
				l = ((DLong) o).longValue();
			}
		}
		return l;
	}

	public float convertFloatTypes(Object o) {
		float f = 0;
		if (o != null) {
			if (o instanceof Float) {
				f = ((Float) o).floatValue();
			} else if (o instanceof DFloat) {
				f = ((DFloat) o).floatValue();
			}
		}
		return f;
	}

	public double convertDoubleTypes(Object o) {
		double d = 0;
		if (o != null) {
			if (o instanceof Double) {
				d = ((Double) o).doubleValue();
			} else if (o instanceof DDouble) {
				d = ((DDouble) o).doubleValue();
			}
		}
		return d;
	}

	public java.sql.Date convertDateTypes(Object o) {
		java.sql.Date d = null;
		if (o != null) {
			// Only java.sql.Date is accepted; a plain java.util.Date gives null here.
			if (o instanceof java.sql.Date) {
				d = (java.sql.Date) o;
			}
		}
		return d;
	}

	/**
	 * Replaces the shared instance that the static datatypes field exposes.
	 */
	public static void setPODataTypes(PODataTypes types) {
		datatypes = types;
	}

}
