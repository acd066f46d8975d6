/*
 * Holds a double with its null flag and converts it to the other primitive types by Java casts.
 * Setters take a double, a result set column, text or another DbNumber, and compareTo and equals
 * order and match values with nulls handled first.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DbDouble extends DbNumber {
  public double value;

/**
   * returns the double value for this object
   *
   * @return double
   */

  public double get() {return value;}

/**
   * sets a new double value for this object
   *
   * @param a double
   */

  public void set(double a) {
    this.value = a;
    this.bNull = false;
  }

  public void set(ResultSet rs, int pos) throws SQLException {
    // getDouble returns 0 for SQL NULL, so wasNull is what marks the value as null.
    this.value = rs.getDouble(pos);
    bNull = rs.wasNull();
  }

  public int intValue() {
    // Casting truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
    return (int) value;
  }


  public String toString() {
    if (bNull)
      return "NULL";
    else
      return String.valueOf(value);
  }

  public DbDouble() {}
  public DbDouble(double val) {
    this.value = val;
    this.bNull = false;
  }
  public DbDouble(DbColDesc desc) {
    super(desc);
  }

  public double doubleValue() {
    return this.value;
  }

  public void set(DbValue a) {
    // A null DbDecimal yields 0 through doubleValue, and bNull is then copied so the result is
    // still null.
    if (a instanceof DbDecimal) {
      set(((DbDecimal) a).doubleValue());
    } else {
      this.value = ((DbDouble) a).value;
    }
    this.bNull = a.bNull;
  }

  public void setValue(DbNumber a) {
    if (a instanceof DbDouble) {
      set((DbValue) a);
    } else {
      bNull = a.bNull;
      if (!bNull) {
        value = a.doubleValue();
      }
    }
  }

  public void setValue(String s) {
    // Unparsable text is stored as NaN and still counts as non-null.
    try {
      this.value = Double.valueOf(s).doubleValue();
    } catch (NumberFormatException e) {
      this.value = Double.NaN;
    }
    this.bNull = false;
  }

  public int compareTo(DbValue t) {
    DbDouble c = (DbDouble) t;
    if (c.bNull)
      if (bNull)
        return 0;
      else
        return 1;

    if (bNull)
      if (c.bNull)
        return 0;
      else
        return -1;

    // NaN is neither equal to nor less than anything, so a NaN on either side makes this return 1.
    if (this.value == c.value)
      return 0;
    if (this.value < c.value)
      return -1;
    return 1;
  }

  public float floatValue() {
    return (float) value;
  }

  public long longValue() {
    return (long) value;
  }

  public boolean equals(DbValue a) {
    DbDouble c;

    c = (DbDouble) a;
    if (c.bNull != this.bNull)
      return false;
    if (this.bNull == true)
      return true;
    // Because NaN never equals itself, two NaN values are not equal, while 0.0 and -0.0 are.
    if (this.value != c.value)
      return false;
    return true;
  }

  public Object clone() {
    DbDouble o = new DbDouble(desc);
    o.bNull = bNull;
    o.value = value;
    return o;
  }

  public byte byteValue() {
    return (byte) value;
  }

  public short shortValue() {
    return (short) value;
  }

}
