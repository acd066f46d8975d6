/*
 * Holds an int with its null flag for INTEGER columns and converts it to the other numeric types
 * by Java casts. Values come from an int, a result set column, text or another DbNumber, and
 * compareTo and equals order and match them with nulls handled first.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DbInteger extends DbNumber {
  public int value;

/**
   * returns the vaule as int
   *
   * @return int
   */
  public int get() {
    return value;
  }

/**
   * set a new value
   *
   * @param v int
   */
  public void set(int v) {
    value = v;
    bNull = false;
  }


  public void set(ResultSet rs, int pos) throws SQLException {
    // getInt returns 0 for SQL NULL, so wasNull decides the null flag.
    this.value = rs.getInt(pos);
    bNull = rs.wasNull();
  }

/**
   * gives back the value as int
   *
   * @return int
   */
  public int intValue() {
    return value;
  }

  public String toString() {
    if (bNull)
      return "NULL";
    else
      return String.valueOf(this.value);
  }

  public DbInteger() {}
  public DbInteger(int val) {
    this.value = val;
    this.bNull = false;
  }
  public DbInteger(DbColDesc desc) {
    super(desc);
  }

  public double doubleValue() {
    return (double) this.value;
  }

  public void set(DbValue a) {
    this.value = ((DbInteger) a).value;
    this.bNull = a.bNull;
  }

  public void setValue(DbNumber a) {
    if (a instanceof DbInteger) {
      set((DbValue)a);
    } else {
      bNull = a.bNull;
      if (!bNull) {
        // Other number types go through intValue, so a DbDouble holding 2.9 stores 2; a null
        // source keeps the old value and only copies bNull.
        value = a.intValue();
      }
    }
  }

  public void setValue(String s) {
    // Text such as "2.5" throws NumberFormatException and leaves this value as it was.
    this.value = Integer.parseInt(s);
    this.bNull = false;
  }

  public int compareTo(DbValue t) {
    DbInteger c =(DbInteger)t;

    // Null sorts before any non-null value: null against 7 gives -1, and 7 against null gives 1.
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

    // Unlike compareTo, a non-DbInteger argument gives false instead of a ClassCastException.
    if (a instanceof DbInteger) {
     DbInteger c = (DbInteger) a;

      if (c.bNull != this.bNull)
        return false;
      if (this.bNull == true)
        return true;
      if (this.value != c.value)
        return false;
      return true;
    } else {
      return false;
    }
  }

  public Object clone() {
    DbInteger o = new DbInteger(this.desc);
    o.bNull = bNull;
    o.value = value;
    return o;
  }

  public byte byteValue() {
    // Narrowing keeps only the low eight bits, so 300 becomes 44.
    return (byte)value;
  }

  public short shortValue() {
    return (short)value;
  }

}
